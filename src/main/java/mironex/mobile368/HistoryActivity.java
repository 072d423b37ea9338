/*
 * Shows the stored transaction history from DroidDatabaseHelper in a list. The user can copy,
 * report or delete a single row, bulk-delete by age, and filter by date or by text. Each reload
 * calls db.getData(). Each filter choice builds a fresh MyCustomAdapter, stores it in
 * myCustomAdapter and sets it on listView, so later steps act on the adapter the list shows.
 * Deletions write straight to the History table and then call refill, which reloads the list and
 * runs checkRefill; an empty table leads to a dialog that closes the activity. The dialog fields
 * are kept only so onPause can dismiss them.
 */
package mironex.mobile368;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HistoryActivity extends AppCompatActivity {
    /**
     * The getData() method of this helper supplies the rows for every reload, and
     * getWritableDatabase() is used for every delete.
     */
    private DroidDatabaseHelper db = null;
    /**
     * Replaced by a new instance on each filter choice; filtering, refill and both empty checks
     * act on whichever instance it holds at that moment.
     */
    private MyCustomAdapter myCustomAdapter = null;
    private ListView listView = null;
    /**
     * Handles to the dialogs created through builder.create(), kept so onPause can dismiss them;
     * confirmation, date-picker and search dialogs opened with show() are not stored here.
     */
    private AlertDialog deleteDialog, filterDialog, itemDialog, emptyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        db = new DroidDatabaseHelper(this);
        final ArrayList<Cars> cars = db.getData();

        //For plain customized adapter
        myCustomAdapter = new MyCustomAdapter(this, R.layout.car_details, cars);

        listView = findViewById(R.id.simpleListView);
        listView.setAdapter(myCustomAdapter);
        // Long-press opens an action menu for one row; returning true consumes the press, so no
        // ordinary item click follows it.
        listView.setOnItemLongClickListener((arg0, v, pos, arg3) -> {
            Log.v("long clicked","pos: " + pos);

            //buat efek transparan
            Animation anim = new AlphaAnimation(0.10f, 1.0f);
            // Fades the pressed row from 10% to full opacity over 2000 ms as visual feedback.
            anim.setDuration(2000);
            v.startAnimation(anim);
            // Reads the row from the adapter the list shows now, which a filter may have replaced.
            final Cars histori = (Cars) arg0.getItemAtPosition(pos);
            // getPlace() is the text shown as title, copied and sent in the report, while
            // getName() is the value later used to pick rows for deletion.
            final String historiHP = histori.getPlace();
            final String historiNama = histori.getName();

            CharSequence pilihan[] = new CharSequence[] {"Salin", "Komplain via WhatsApp", "Hapus"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(historiHP);
            builder.setItems(pilihan, (dialog, which) -> {
                switch (which) {
                    case 0:
                        // Puts the row's place text on the clipboard as plain text labelled
                        // HistorySelected.
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("HistorySelected", historiHP);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getApplicationContext(), "Berhasil disalin ke papan klip", Toast.LENGTH_SHORT).show();
                        break;

                    case 1:
                        //Komplain via WA
                        try {
                            Intent intentWA = new Intent(Intent.ACTION_VIEW);
                            // The message is URL-encoded as UTF-8 so spaces and '#' survive in the
                            // query string, e.g. place "A B" gives text "A B #Apk368", encoded as
                            // "A+B+%23Apk368".
                            String url = "https://api.whatsapp.com/send?phone=+6281200000000&text=" + URLEncoder.encode(historiHP + " #Apk368", "UTF-8");
                            // Pinning the WhatsApp package leaves no browser fallback; if that app
                            // is absent, startActivity throws and the inner catch shows the
                            // not-found toast.
                            intentWA.setPackage("com.whatsapp");
                            intentWA.setData(Uri.parse(url));

                            try {
                                startActivity(intentWA);
                                Toast.makeText(getApplicationContext(), "Silahkan tekan tombol kirim", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "Aplikasi tidak ditemukan", Toast.LENGTH_LONG).show();
                            }
                        } catch (UnsupportedEncodingException e) {
                            Log.e("HistoryActivity", "UnsupportedEncodingException");
                        }
                        break;

                    case 2:
                        // On yes, removeDBselected deletes by historiNama and then refills the
                        // list; no does nothing.
                        AlertDialog.Builder konfirmasi = new AlertDialog.Builder(this);

                        //Pertanyaan
                        konfirmasi.setMessage("Hapus histori terpilih?")
                                .setPositiveButton(android.R.string.yes, (dialog1, which1) -> removeDBselected(historiNama))
                                .setNegativeButton(android.R.string.no, (dialog12, which12) -> {
                                    //do NOTHING...
                                })
                                .setIcon(R.drawable.ic_warning_blue)
                                .show();
                        //Dialog selesai

                        break;
                }

            });
            itemDialog = builder.create();
            itemDialog.show();
            return true;
        });

        // Runs before any filter exists, so an empty table at once shows the non-cancelable dialog
        // that closes the screen.
        checkRefill();
        scrollMyListViewToBottom();

        //Tombol2 pada HistoryActivity
        Button hapusTransaksi = findViewById(R.id.hapushistory);
        Button filterTransaksi = findViewById(R.id.filtertrx);

        //Dipencet nya tombol hapus history, lalu muncul dialog box
        hapusTransaksi.setOnClickListener(v -> {
            // Each of the three choices asks for a second confirmation, and only its yes button
            // runs removeDB, removeDBexTODAY or removeDBexMONTH respectively.
            CharSequence pilihan[] = new CharSequence[] {"Hapus semua history", "Hapus semua kecuali hari ini", "Hapus semua kecuali bulan ini"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Hapus history");
            builder.setItems(pilihan, (dialog, which) -> {
                switch (which) {
                    case 0:
                        new AlertDialog.Builder(HistoryActivity.this)
                                .setTitle("Hapus history")
                                .setMessage("Apakah Anda yakin akan menghapus SEMUA HISTORY?")
                                .setPositiveButton(android.R.string.yes, (dialog1, which1) -> removeDB())
                                .setNegativeButton(android.R.string.no, (dialog12, which12) -> {
                                    //do NOTHING...
                                })
                                .setIcon(R.drawable.ic_warning_blue)
                                .show();
                        break;
                    case 1:
                        new AlertDialog.Builder(HistoryActivity.this)
                                .setTitle("Hapus history")
                                .setMessage("Apakah Anda yakin akan menghapus SEMUA HISTORY KECUALI TANGGAL HARI INI?")
                                .setPositiveButton(android.R.string.yes, (dialog1, which1) -> removeDBexTODAY())
                                .setNegativeButton(android.R.string.no, (dialog12, which12) -> {
                                    //do NOTHING...
                                })
                                .setIcon(R.drawable.ic_warning_blue)
                                .show();
                        break;

                    case 2:
                        //Pertanyaan
                        new AlertDialog.Builder(HistoryActivity.this)
                                .setTitle("Hapus history")
                                .setMessage("Apakah Anda yakin akan menghapus SEMUA HISTORY KECUALI BULAN INI?")
                                .setPositiveButton(android.R.string.yes, (dialog1, which1) -> removeDBexMONTH())
                                .setNegativeButton(android.R.string.no, (dialog12, which12) -> {
                                    //do NOTHING...
                                })
                                .setIcon(R.drawable.ic_warning_blue)
                                .show();

                        break;
                }
            });
            deleteDialog = builder.create();
            deleteDialog.show();

        });

        //Tombol filter
        filterTransaksi.setOnClickListener(v -> {
            CharSequence pilihan[] = new CharSequence[] {"Semua histori", "Pilih tanggal", "Cari histori" };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Filter History");
            builder.setItems(pilihan, (dialog, which) -> {
                switch (which) {
                    case 0:

                        // Shows all rows again by building a new adapter from the full table,
                        // which drops any filter that was applied.
                        final ArrayList<Cars> cars1 = db.getData();
                        myCustomAdapter = new MyCustomAdapter(HistoryActivity.this, R.layout.car_details, cars1);
                        listView.setAdapter(myCustomAdapter);
                        scrollMyListViewToBottom();

                        break;

                    case 1:

                        // The Calendar starts at the current date, so the picker opens on today.
                        final Calendar myCalendar = Calendar.getInstance();
                        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // The chosen day is formatted as dd/MM/yy, the same pattern
                            // removeDBexTODAY matches against the tanggal column, and is then
                            // passed to MyCustomAdapter.filter.
                            String myFormat = "dd/MM/yy";
                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                            String date_showed = "" + sdf.format(myCalendar.getTime());
                            Toast.makeText(HistoryActivity.this.getApplicationContext(), date_showed, Toast.LENGTH_SHORT).show();
                            // A fresh adapter is loaded from the full table before filtering, so a
                            // new date filter starts from every row rather than from the previous
                            // filter's result.
                            final ArrayList<Cars> cars12 = db.getData();
                            myCustomAdapter = new MyCustomAdapter(HistoryActivity.this, R.layout.car_details, cars12);
                            listView.setAdapter(myCustomAdapter);
                            myCustomAdapter.filter(date_showed);
                            scrollMyListViewToBottom();
                            // Checked after filtering, so zero matches brings up the show-all
                            // dialog.
                            checkFilter();
                        };

                        new DatePickerDialog(this, date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        break;

                    case 2:
                        AlertDialog.Builder pencarian = new AlertDialog.Builder(this);
                        pencarian.setTitle("Cari Histori");
                        pencarian.setMessage("Masukkan nomor/nama/dll yang ingin dicari");

// Set up the input
                        final EditText input = new EditText(this);

                        input.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                        pencarian.setView(input);

                        input.requestFocus();
                        pencarian.setPositiveButton("Cari",
                                (dialog1, which1) -> {
                                    String isiKataCari = input.getText().toString();
                                    // As with the date filter, the search starts from a fresh
                                    // full-table adapter; the typed text goes to filterIsi
                                    // unchanged, including an empty string.
                                    final ArrayList<Cars> cars12 = db.getData();
                                    myCustomAdapter = new MyCustomAdapter(HistoryActivity.this, R.layout.car_details, cars12);
                                    listView.setAdapter(myCustomAdapter);
                                    myCustomAdapter.filterIsi(isiKataCari);
                                    scrollMyListViewToBottom();
                                    checkFilter();
                                }
                        );
                        // Batal only closes the dialog and leaves the list as it was.
                        pencarian.setNegativeButton("Batal",
                                (dialog12, which12) -> dialog12.cancel()
                        );

                        pencarian.show();

                        break;
                }

                // Runs as soon as any option is tapped, so for the date and search choices it
                // tests the adapter as it stands before the user answers; their own listeners call
                // checkFilter again after filtering.
                checkFilter();
            });

            filterDialog = builder.create();
            filterDialog.show();
        });

    }

    //Saat result 0
    private void checkFilter() {
        // When the current adapter is empty, shows a non-cancelable dialog whose only button
        // rebuilds the adapter from the whole table; the dialog goes into emptyDialog, which
        // checkRefill also uses.
        if (myCustomAdapter.getCount() == 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Filter: history tidak ditemukan")
                    .setCancelable(false)
                    .setMessage("History transaksi sesuai FILTER tidak ada")
                    .setPositiveButton("Tampilkan Semua histori", (dialog, which) -> {

                        final ArrayList<Cars> cars1 = db.getData();
                        myCustomAdapter = new MyCustomAdapter(HistoryActivity.this, R.layout.car_details, cars1);
                        listView.setAdapter(myCustomAdapter);
                        scrollMyListViewToBottom();

                    });
            emptyDialog = alert.create();
            emptyDialog.show();
        }
    }

    //Saat result 0
    private void checkRefill() {
        // When the list is empty, shows a non-cancelable dialog whose yes button finishes the
        // activity; it is reached from onCreate and after every delete through refill, so removing
        // the last rows closes this screen.
        if (myCustomAdapter.getCount() == 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Belum ada history")
                    .setCancelable(false)
                    .setMessage("History transaksi online Anda kosong")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> finish());
            emptyDialog = alert.create();
            emptyDialog.show();
        }
    }

    //Bagian ini supaya AlertDialog yang terbuka di-dismiss saat Pause
    @Override
    protected void onPause() {
        super.onPause();
        // Each dialog is dismissed and nulled, so a later pause does not touch a dialog that was
        // already dismissed.
        if(deleteDialog!=null){
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if(filterDialog!=null){
            filterDialog.dismiss();
            filterDialog = null;
        }
        if(itemDialog!=null){
            itemDialog.dismiss();
            itemDialog = null;
        }
        if(emptyDialog!=null){
            emptyDialog.dismiss();
            emptyDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // cancelAll removes this app's posted notifications every time the screen returns to the
        // foreground.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll(); //Clear all notifications
        }
    }

    private void scrollMyListViewToBottom() {
        // Posted to the view's queue so it runs after the newly set adapter is applied; the last
        // index is selected, e.g. 5 rows gives position 4, and an empty list passes -1.
        listView.post(() -> listView.setSelection(myCustomAdapter.getCount() - 1));
    }


    //Bagian buat scroll menu//

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dihistory, menu);
        return true;
    }

    //Action bar (refresh activity dll)//
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns true without calling the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        int itemId = item.getItemId();
        if (itemId == R.id.action_infohistory) {
            new AlertDialog.Builder(this)
                    .setTitle("Info history")
                    .setMessage("CATATAN: Semua history yang ada tersimpan secara OFFLINE di handphone Anda. Jika aplikasi dihapus, maka seluruh history akan hilang. Mohon untuk dicatat di tempat lain.\n\nHapus history (ikon tempat sampah): menghapus history yang ada.\nFilter history: menyaring histori sesuai yang diinginkan (tanggal/isi teksnya)")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    })
                    .setIcon(R.drawable.ic_info_blue)
                    .show();
        } else if (itemId == R.id.action_refresh) {
            // Refresh restarts the activity with its own intent, so onCreate reloads the table and
            // any filter is gone.
            final Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
        // Info and refresh both fall through to the superclass after their own handling.
        return super.onOptionsItemSelected(item);
    }




    //Method untuk menghapus data pada tabel
    private void removeDB() {
        // Deletes every row of the History table with no where clause; refill then finds the list
        // empty and shows the closing dialog.
        SQLiteDatabase db = this.db.getWritableDatabase();
        db.delete("History", null, null);
        try {
            Toast.makeText(this, "SEMUA HISTORY berhasil dihapus", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "SEMUA HISTORY gagal dihapus", Toast.LENGTH_SHORT).show();
        }
        refill();
    }

    //Method untuk menghapus data tertentu pada tabel by Java
    private void removeDBselected(String nama) {
        SQLiteDatabase db = this.db.getWritableDatabase();
        // Deletes every row whose tanggal column equals the given value, which the long-click
        // handler takes from getName(); all rows sharing that value are removed together.
        db.delete("History", "tanggal=?", new String[]{nama});
        try {
            Toast.makeText(this, "Berhasil dihapus", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "Gagal dihapus", Toast.LENGTH_SHORT).show();
        }
        refill();
    }


    //Method hapus semua transaksi kecuali pada tanggal ini
    private void removeDBexTODAY() {
        // Today's date is formatted as dd/MM/yy in the default locale, and rows whose tanggal does
        // not begin with it are deleted; because of the trailing %, a tanggal with more text after
        // that date still counts as today.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        String date = sdf.format(new Date());
        SQLiteDatabase db = this.db.getWritableDatabase();
        db.execSQL("DELETE FROM History WHERE tanggal NOT LIKE '" + date + "%'");
        try {
            Toast.makeText(this, "SEMUA HISTORY KECUALI HARI INI berhasil dihapus", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "SEMUA HISTORY KECUALI HARI INI gagal dihapus", Toast.LENGTH_SHORT).show();
        }
        refill();
    }

    //Method hapus semua transaksi kecuali pada bulan ini
    private void removeDBexMONTH() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        String date = sdf.format(new Date());
        // substring(2) drops the two day digits, leaving "/MM/yy", and the surrounding % signs
        // keep every row that contains that text anywhere in tanggal.
        date = date.substring(2);
        SQLiteDatabase db = this.db.getWritableDatabase();
        db.execSQL("DELETE FROM History WHERE tanggal NOT LIKE '%" + date + "%'");
        try {
            Toast.makeText(this, "SEMUA HISTORY KECUALI BULAN INI berhasil dihapus", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "SEMUA HISTORY KECUALI BULAN INI gagal dihapus", Toast.LENGTH_SHORT).show();
        }
        refill();
    }

    //INI UNTUK NGEFILL ULANG LIST
    private void refill() {
        final ArrayList<Cars> cars = db.getData();
        // listView already holds an adapter from onCreate, so the else branch normally runs: it
        // empties the current adapter and fills it from a new getData() call.
        if (listView.getAdapter() == null) {
            //Adapter untuk plain customized adapter
            MyCustomAdapter adapter = new MyCustomAdapter(this, R.layout.car_details, cars);
            listView.setAdapter(adapter);
        } else {
            // replace the old adapter's data with the current table contents
            myCustomAdapter.clear();
            myCustomAdapter.addAll(db.getData());
            // notify the adapter that the data set has changed
            myCustomAdapter.notifyDataSetChanged();
        }
        // Checked after reloading, so a delete that leaves the table empty leads to the closing
        // dialog.
        checkRefill();
    }

}
