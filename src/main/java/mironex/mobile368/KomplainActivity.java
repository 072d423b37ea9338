/*
 * Shows a four-item complaint menu and routes each choice. The choices are a WhatsApp chat link, a
 * dialog offering three customer-service phone lines, the TrxActivity screen tagged for SMS
 * complaints, and WebInfoActivity. menuALL and descALL feed UserDealerListAdapter as parallel
 * arrays, so an entry's index in both is the position the click handler switches on. Placing a
 * direct call needs CALL_PHONE; without it, the tap only requests the permission.
 */
package mironex.mobile368;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class KomplainActivity extends AppCompatActivity {
    /**
     * Titles and descriptions must keep the same length and order, because positions 0 to 3 in the
     * click switch refer to these indices.
     */
    private final String[] menuALL = {"Komplain via WhatsApp", "Komplain via Telepon", "Komplain via Pesan", "368 Info & Promo"};
    private final String[] descALL = {"Komplain melalui chatting WhatsApp", "Komplain melalui panggilan telepon", "Komplain melalui pesan (SMS/XMPP/WA)", "Cek informasi promo 368"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            //Show back button on action bar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.activity_komplain);

        // Remove dropshadow/elevation
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }



        UserDealerListAdapter adapter = new UserDealerListAdapter(this, menuALL, descALL);
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);

        list.setOnItemClickListener((parent, view, position, id) -> {
            // The default shared preferences are opened on every click, though only position 2
            // writes to them.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor dataSeller = preferences.edit();

            switch(position){
                case 0:
                    //Komplain via WhatsApp
                    final Intent intentkomplainWA = new Intent(Intent.ACTION_VIEW);
                    // This plain ACTION_VIEW on the web send link lets the system choose any app
                    // that handles it, unlike HistoryActivity, which pins the WhatsApp package.
                    intentkomplainWA.setData(Uri.parse("https://api.whatsapp.com/send?phone=+6281200000000"));
                    startActivity(intentkomplainWA);
                    break;

                case 1:
                    //Untuk telepon CS
                    new AlertDialog.Builder(this)
                            .setTitle("Pilih CS")
                            .setMessage("Silahkan pilih salah satu dari nomor CS kami, disarankan memilih yang beropertor sama (agar biayanya lebih murah)")
                            .setNeutralButton("CS 1 (0857)", (dialog, which) -> {
                                // All three CS buttons follow the same steps. If
                                // MainActivity.hasntPermissions returns true for CALL_PHONE, the
                                // button shows a toast and requests the permission with code 1
                                // instead of calling, so the user must tap again after granting.
                                // Otherwise ACTION_CALL dials at once.
                                final Intent intentkomplain = new Intent(Intent.ACTION_CALL, Uri.parse("tel:085700000000"));
                                String[] permission = new String[]{Manifest.permission.CALL_PHONE};
                                if (MainActivity.hasntPermissions(this, permission)) {
                                    Toast.makeText(this, "Mohon izikan permission dahulu, lalu coba lagi.", Toast.LENGTH_SHORT).show();
                                    ActivityCompat.requestPermissions(this, permission, 1);
                                } else {
                                    // startActivity with ACTION_CALL throws SecurityException when
                                    // CALL_PHONE is not held; the exception is printed and no call
                                    // is made.
                                    try {
                                        startActivity(intentkomplain);
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton("CS 2 (0812)", (dialog, which) -> {
                                final Intent intentkomplain2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:081200000000"));
                                String[] permission2 = new String[]{Manifest.permission.CALL_PHONE};
                                if (MainActivity.hasntPermissions(this, permission2)) {
                                    Toast.makeText(this, "Mohon izikan permission dahulu, lalu coba lagi.", Toast.LENGTH_SHORT).show();
                                    ActivityCompat.requestPermissions(this, permission2, 1);
                                } else {
                                    try {
                                        startActivity(intentkomplain2);
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    }
                                }

                            })
                            .setPositiveButton("CS 3 (0896)", (dialog, which) -> {
                                final Intent intentkomplain3 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:089600000000"));
                                String[] permission3 = new String[]{Manifest.permission.CALL_PHONE};
                                if (MainActivity.hasntPermissions(this, permission3)) {
                                    Toast.makeText(this, "Mohon izikan permission dahulu, lalu coba lagi.", Toast.LENGTH_SHORT).show();
                                    ActivityCompat.requestPermissions(this, permission3, 1);
                                } else {
                                    try {
                                        startActivity(intentkomplain3);
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    }
                                }

                            })
                            .show();

                    break;

                // Only this case writes NAMEoperator, and it starts no activity itself; the check
                // after the switch opens TrxActivity.
                case 2:
                    //Untuk chat via SMS
                    dataSeller.putString("NAMEoperator","UserKomplainSMS");
                    // apply() writes to disk asynchronously but updates the in-memory preferences
                    // at once, so the read just below already sees the new value.
                    dataSeller.apply();
                    break;

                case 3:
                    startActivity(new Intent(this, WebInfoActivity.class));
                    break;
            }

            // Read back only for logging; a key never set yields "Operator unknown", and for other
            // positions the log shows whatever an earlier SMS choice stored.
            String namanyaOperator = PreferenceManager.getDefaultSharedPreferences(this).getString("NAMEoperator", "Operator unknown");
            Log.d("dariTabKomplain", namanyaOperator);
            // Of the four entries, only position 2 passes this test, so TrxActivity opens just for
            // the SMS choice.
            if (position != 0 && position != 1 && position != 3 && position != 4) {
                startActivity(new Intent(this, TrxActivity.class));
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
