/*
 * Builds a single transaction form from the operator string stored under NAMEoperator in the
 * default shared preferences, and sends the resulting command text by SMS, WhatsApp, Telegram or
 * an XMPP send service. onCreate shows, hides and relabels views for that operator. When the
 * nominal spinner stays visible, getKodeTrx parses the raw kode JSON on a worker thread, and
 * getKodeOnPost fills the spinners on the main thread; their selections feed selectedText and
 * selected2Text. The send menu item assembles akhir and its masked twin akhirnopin, checks the
 * required fields and calls sendmessage to offer the channels. onResume starts a polling loop and
 * a broadcast receiver, which onPause must remove; onPause also saves the PIN choice and spinner
 * positions that onCreate restores.
 */
package mironex.mobile368;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrxActivity extends AppCompatActivity {
    private static final String TAG = "TrxActivity"; //untuk debugging
    /**
     * All six preference and editor fields below are assigned only in the VIA XMPP handler of
     * sendmessage, where the three preference objects all point at the same default shared
     * preferences file.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private SharedPreferences.Editor NOPINeditor;
    private SharedPreferences NOPINpreferences;
    private SharedPreferences CENTREpreferences;
    private SharedPreferences.Editor CENTREeditor;
    /**
     * Amount last parsed by the textwatcherHitung watcher; it is a long, so inputs of up to
     * nineteen digits parse before the spelled-out note is built.
     */
    private long uang;
    /**
     * akhir and akhirnopin hold the command built by the send action, identical except that the
     * PIN is replaced by ***. bacaJSON and bacaJSON2 are the array keys getKodeBg reads from the
     * raw JSON. selectedText and selected2Text are codes picked in the two code spinners. trxkenya
     * keeps its last value between sends while trxke is hidden.
     */
    private String message, jid, mPassword,smscenter,hasilceklogin,selectedText,selected2Text,akhir,akhirnopin,id,trxkenya,operator,phone,onlinecenter,bacaJSON,bacaJSON2;
    private TextView notes0,kodeoperator,additional1note,dotseparator;
    private EditText additional1,additional2,additional3,tujuan,trxke,pin;
    /**
     * smscentre and whatsappcentre are created in code rather than taken from the layout, so
     * sendmessage can place them as the custom view of its confirmation dialogs; onlinecentre and
     * the others come from the layout.
     */
    private Spinner smscentre,ppobdropdown,onlinecentre,nominal,whatsappcentre;
    /**
     * Shared by both date-picking operators; it keeps the last picked date, so reopening the
     * picker starts from it and updateLabel formats it.
     */
    private final Calendar myCalendar = Calendar.getInstance();
    private DatePickerDialog.OnDateSetListener date;
    /**
     * kodeList and deskList are parallel: the same index is one code and its description.
     * getKodeBg replaces both with new lists on every load.
     */
    private ArrayList<String> kodeList;
    private ArrayList<String> deskList;
    ImageView operator_img;
    /**
     * Parallel lists for the second JSON array, used only by the bank dropdown of TransferBank.
     */
    private ArrayList<String> kode2List;
    private ArrayList<String> desk2List;
    private CheckBox ingatpin;
    /**
     * Handle to the PINsaved preferences file, whose single key pinnya holds the remembered PIN.
     */
    private SharedPreferences getPIN;
    /**
     * Single-threaded, so code loads queued by repeated text changes run one at a time in
     * submission order.
     */
    ExecutorService executorku;
    /**
     * Bound to the main looper so the result of a background load can touch views on the UI
     * thread.
     */
    Handler handlerku;
    ActivityResultLauncher<Intent> someActivityResultLauncher;
    /**
     * Created anew in each onResume and drives the 2000 ms loop; onPause relies on it being
     * non-null, which holds because onResume always runs before onPause.
     */
    private Handler handler;
    /**
     * Registered in onResume and unregistered in onPause, so each pair of calls uses the same
     * receiver instance.
     */
    private BroadcastReceiver messageReceiver;

    /**
     * Writes myCalendar into additional1 as two-digit day, two-digit month and four-digit year
     * with no separators; day 5 of month index 2 becomes 0503 followed by the year, because MM
     * prints the zero-based Calendar month plus one.
     */
    private void updateLabel() {
        String myFormat = "ddMMyyyy";
        SimpleDateFormat sdformat = new SimpleDateFormat(myFormat, Locale.US);
        additional1.setText(sdformat.format(myCalendar.getTime()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            // The home arrow enabled here is handled in onOptionsItemSelected, which finishes the
            // activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.activity_trx);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setElevation(0);
        }

        // Reconnection is tried only when the stored JID, password and CEKLOGIN flag all exist and
        // the flag equals TERLOGIN; the same three values are reused unchanged by the polling loop
        // in onResume.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        jid = sharedPref.getString("xmpp_jid",null);
        mPassword = sharedPref.getString("xmpp_password",null);
        SharedPreferences preferences = getSharedPreferences("CEKLOGIN", MODE_PRIVATE);
        hasilceklogin = preferences.getString("loginKU", null);
        if(hasilceklogin!=null&&jid!=null&&mPassword!=null&&hasilceklogin.equals("TERLOGIN")) {
            // When not yet authenticated, the receive service is started, and the connection
            // service is started only if it is not already listed as running, which avoids sending
            // a second start request to it.
            if(!MyXMPPConnection.getState().equals(MyXMPPConnection.ConnectionState.AUTHENTICATED)) {
                Intent intentku = new Intent(this, MyXMPPConnectionService.class);
                turnonReceive();
                if (!isMyServiceRunning(MyXMPPConnectionService.class)) {
                    startService(intentku);
                }
            }
        }
        // Starts empty rather than null, because the send action concatenates it and a null would
        // appear as the text null in the command.
        selectedText = "";
        TextView kodeTrx = findViewById(R.id.kodetrx);
        operator_img = findViewById(R.id.operator_img);
        TextView summryTxt = findViewById(R.id.operator_txt);
        ppobdropdown = findViewById(R.id.ppobdropdown);
        LinearLayout layoutPpobDropdown = findViewById(R.id.idygppobdropdown);
        onlinecentre = findViewById(R.id.onlinecentre);
        kodeoperator = findViewById(R.id.kodeoperator);
        LinearLayout layoutTujuan = findViewById(R.id.layoutTujuan);
        LinearLayout layoutPin = findViewById(R.id.layoutPin);
        LinearLayout layoutAdditional = findViewById(R.id.groupadditional);
        additional1 = findViewById(R.id.additional1);
        additional1note = findViewById(R.id.additional1note);
        additional2 = findViewById(R.id.additional2);
        additional3 = findViewById(R.id.additional3);
        LinearLayout layoutNominal = findViewById(R.id.groupnominal);
        nominal = findViewById(R.id.nominal);
        dotseparator = findViewById(R.id.dotseparator);
        tujuan = findViewById(R.id.tujuan);
        ImageView pick = findViewById(R.id.pick);
        pick.setOnClickListener(view -> doLaunchContactPicker());

        pin = findViewById(R.id.pwin);
        ingatpin = findViewById(R.id.checkBox);

        TextView labeltrxke = findViewById(R.id.labeltrxke);
        trxke = findViewById(R.id.trxke);
        notes0 = findViewById(R.id.notes0);
        TextView notes2 = findViewById(R.id.notes2);
        TextView notes4 = findViewById(R.id.notes4);

        // Default second key that getKodeBg looks up for every operator; only TransferBank
        // replaces it with kodebank.
        bacaJSON2 ="kosong";
        executorku = Executors.newSingleThreadExecutor();
        handlerku = new Handler(Looper.getMainLooper());

        getPIN = getSharedPreferences("PINsaved", MODE_PRIVATE);
        // Restores the remembered PIN; the checkbox is ticked only when a non-empty PIN was saved,
        // so an empty saved value leaves it unticked and onPause will then clear the file.
        String value = getPIN.getString("pinnya", "");
        pin.setText(value);
        ingatpin.setChecked(!Objects.requireNonNull(value).equals(""));
        // Logs only whether a PIN exists, not the PIN itself.
        Log.d("TRXACT", "pin tersimpan: " + !value.equals(""));


        // SMS CENTER
        int paddingi = (int) (20f * this.getResources().getDisplayMetrics().density + 0.5f);
        smscentre = new Spinner(this);    // Bukan menggunakan XML, melainkan langsung
        smscentre.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));         // atribut LayoutParam
        // The text of the chosen row of this array is used later as the SMS recipient number.
        final ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(this,
                R.array.smscentre_arrays,
                android.R.layout.simple_spinner_item);          // Layout android bawaan
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        smscentre.setPadding(paddingi,0,paddingi,0);
        smscentre.setAdapter(adapter);

        // ONLINE CENTRE
        final ArrayAdapter<CharSequence> adapteronline =
                ArrayAdapter.createFromResource(this,
                        R.array.onlinecentre_arrays,
                        android.R.layout.simple_spinner_item);          // Layout android bawaan
        // Unlike the SMS and WhatsApp spinners, only the position of this spinner matters;
        // sendmessage maps it to a string resource.
        adapteronline.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        onlinecentre.setAdapter(adapteronline);

        // WA CENTER
        whatsappcentre = new Spinner(this);    // Bukan menggunakan XML, melainkan langsung
        whatsappcentre.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));         // atribut LayoutParam
        // The text of the chosen row becomes the phone parameter of the WhatsApp URL.
        final ArrayAdapter<CharSequence> adapterwhatsapp =
                ArrayAdapter.createFromResource(this,
                        R.array.whatsappcentre_arrays,
                        android.R.layout.simple_spinner_item);          // Layout android bawaan
        adapterwhatsapp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        whatsappcentre.setPadding(paddingi,0,paddingi,0);
        whatsappcentre.setAdapter(adapterwhatsapp);

        //GET PREVIOUS SPINNER POSITION
        SharedPreferences sharedPreferences = getSharedPreferences("FileName2", MODE_PRIVATE);
        int indexi = sharedPreferences.getInt("userChoiceSpinner2", -1);

        SharedPreferences sharedPreferencesonline = getSharedPreferences("FileName12", MODE_PRIVATE);
        int indexion = sharedPreferencesonline.getInt("userChoiceSpinner12", -1);

        SharedPreferences sharedPreferenceswhatsapp = getSharedPreferences("FileName22", MODE_PRIVATE);
        int indexiwa = sharedPreferenceswhatsapp.getInt("userChoiceSpinner22", -1);

        // -1 not exist
        if (indexi != -1) {
            smscentre.setSelection(indexi);
        }
        if (indexion != -1) {
            onlinecentre.setSelection(indexion);
        }
        if (indexiwa != -1) {
            whatsappcentre.setSelection(indexiwa);
        }

        Log.d("TrxActivity", "setselect: "+indexi + ","+indexion + ","+indexiwa);

        // The default Operator unknown matches no case below, so it falls into the default branch
        // that hides the nominal and image and shows an error summary.
        operator = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("NAMEoperator","Operator unknown");
        Log.d("dariTrxAct",operator);

        // The launcher must be registered before the activity is started, hence here in onCreate;
        // the callback passes the result code and data to getKontak, which also handles a
        // cancelled pick.
        someActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // There are no request codes
                    Intent data = result.getData();
                    int hasilsatu = result.getResultCode();
                    getKontak(hasilsatu,data);
                });

        // Each case sets bacaJSON, the array key for getKodeBg, and hides or relabels fields. The
        // views left visible here decide which containers are shown after the switch and which
        // command format the send action builds.
        switch (operator) {
            default:
                nominal.setVisibility(View.GONE);
                operator_img.setVisibility(View.GONE);
                summryTxt.setText(R.string.trx_act_error);
                break;
            case "PulsaAllOperator":
                bacaJSON ="default";
                operator_img.setImageResource(R.drawable.ic_smartphone);
                summryTxt.setText(R.string.trx_act_p_all);

                // Picks the code list from the prefix of the number typed for prepaid credit and
                // reloads the nominal spinner after each edit.
                TextWatcher textWatcherpulsa = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Resetting here means an edit whose prefix matches no list falls back to
                        // default instead of keeping the previous operator's key.
                        bacaJSON = "default";
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Text with no digits at all, for example only spaces, sets default and
                        // skips reloading the list.
                        if(!tujuan.getText().toString().replaceAll("\\D","").equals("")) {
                            try {
                                if (tujuan.getText().toString().length() >= 4) {
                                    // The first four characters are taken from the raw text, not
                                    // the digit-only form, so a number typed with a leading plus
                                    // gives a different prefix than one typed with a leading 0.
                                    String first = tujuan.getText().toString().substring(0,4);
                                    List<String> indosat = Arrays.asList(getResources().getStringArray(R.array.indosat_prefix));
                                    List<String> telkomsel = Arrays.asList(getResources().getStringArray(R.array.telkomsel_prefix));
                                    List<String> xl = Arrays.asList(getResources().getStringArray(R.array.xl_prefix));
                                    List<String> axis = Arrays.asList(getResources().getStringArray(R.array.axis_prefix));
                                    List<String> tri = Arrays.asList(getResources().getStringArray(R.array.tri_prefix));
                                    List<String> smartfren = Arrays.asList(getResources().getStringArray(R.array.smartfren_prefix));

                                    // Lists are checked in this order and the first match wins;
                                    // prefixes from the axis list select the xl key here, while
                                    // the package watcher maps them to axisinet.
                                    if (indosat.contains(first)) {
                                        bacaJSON = "indosat";
                                    } else if (telkomsel.contains(first)) {
                                        bacaJSON = "telkomsel";
                                    } else if (xl.contains(first)) {
                                        bacaJSON = "xl";
                                    } else if (axis.contains(first)) {
                                        bacaJSON = "xl";
                                    } else if (tri.contains(first)) {
                                        bacaJSON = "tri";
                                    } else if (smartfren.contains(first)) {
                                        bacaJSON = "smart";
                                    }
                                }else {
                                    bacaJSON = "default";
                                }
                                // Runs after every edit that contains a digit, including text
                                // shorter than four characters, which reloads the default list.
                                getKodeTrx(); //get kode untuk nominal
                            } catch (NumberFormatException nfe) {
                                System.out.println("not a number");
                            }
                        }else{
                            bacaJSON="default";
                        }
                    }
                };
                tujuan.addTextChangedListener(textWatcherpulsa);

                break;
            case "PaketAllOperator":
                bacaJSON ="default";
                operator_img.setImageResource(R.drawable.ic_signal);
                summryTxt.setText(R.string.trx_act_i_all);

                // Same prefix detection as the credit watcher but choosing the inet keys; with
                // fewer than four characters there is no else branch, so the default set in
                // beforeTextChanged stays and is reloaded.
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        bacaJSON = "default";
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(!tujuan.getText().toString().replaceAll("\\D","").equals("")) {
                            try {
                                if (tujuan.getText().toString().length() >= 4) {
                                    String first = tujuan.getText().toString().substring(0,4);
                                    List<String> indosat = Arrays.asList(getResources().getStringArray(R.array.indosat_prefix));
                                    List<String> telkomsel = Arrays.asList(getResources().getStringArray(R.array.telkomsel_prefix));
                                    List<String> xl = Arrays.asList(getResources().getStringArray(R.array.xl_prefix));
                                    List<String> axis = Arrays.asList(getResources().getStringArray(R.array.axis_prefix));
                                    List<String> tri = Arrays.asList(getResources().getStringArray(R.array.tri_prefix));
                                    List<String> smartfren = Arrays.asList(getResources().getStringArray(R.array.smartfren_prefix));

                                    if (indosat.contains(first)) {
                                        bacaJSON = "indosatinet";
                                    } else if (telkomsel.contains(first)) {
                                        bacaJSON = "telkomselinet";
                                    } else if (xl.contains(first)) {
                                        bacaJSON = "xlinet";
                                    } else if (axis.contains(first)) {
                                        bacaJSON = "axisinet";
                                    } else if (tri.contains(first)) {
                                        bacaJSON = "triinet";
                                    } else if (smartfren.contains(first)) {
                                        bacaJSON = "smartinet";
                                    }
                                }
                                getKodeTrx(); //get kode untuk nominal
                            }catch(NumberFormatException nfe) {
                                System.out.println("not a number");
                            }

                        }else{
                            bacaJSON="default";
                        }
                    }
                };
                tujuan.addTextChangedListener(watcher);

                break;
            // A fixed key and no watcher, so the list is loaded once after the switch.
            case "VoucherAllOperator":
                bacaJSON ="voucherinet";
                operator_img.setImageResource(R.drawable.ic_voucher);
                summryTxt.setText(R.string.trx_act_i_v_all);
                break;
            // Register uses additional1 as name, additional2 as area, tujuan as number and the
            // nominal spinner for the level; the send action orders them as value2, value3, value,
            // selectedText.
            case "DealerRegister":
                bacaJSON ="leveldealer";
                kodeoperator.setText(R.string.dealer_register_awal_2);
                nominal.setVisibility(View.VISIBLE);
                additional1.setVisibility(View.VISIBLE);
                additional1.setHint("Nama Downline");
                additional1.setInputType(InputType.TYPE_CLASS_TEXT);
                additional2.setVisibility(View.VISIBLE);
                additional2.setHint("Daerah");
                additional2.setInputType(InputType.TYPE_CLASS_TEXT);
                trxke.setVisibility(View.GONE);
                operator_img.setVisibility(View.GONE);
                summryTxt.setText(R.string.trx_act_d_register);
                tujuan.setHint("Nomor Downline");
                break;
            // Only the PIN is entered; the send action joins the prefix and PIN with a single
            // space instead of the separator.
            case "DealerList":
                kodeoperator.setText(R.string.dealer_list_awal);
                tujuan.setVisibility(View.GONE);
                nominal.setVisibility(View.GONE);
                trxke.setVisibility(View.GONE);
                operator_img.setVisibility(View.GONE);
                summryTxt.setText(R.string.trx_act_d_cek_list_downline);
                break;
            case "DealerUbahLevel":
                bacaJSON ="leveldealer";
                kodeoperator.setText(R.string.dealer_ubah_level_2);
                nominal.setVisibility(View.VISIBLE);
                trxke.setVisibility(View.GONE);
                operator_img.setVisibility(View.GONE);
                summryTxt.setText(R.string.trx_act_d_ubah_level);
                tujuan.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setHint("Kode Downline (cek di list downline)");
                break;
            // The user types the full transaction code in additional1; kodeoperator is hidden and
            // the send action puts value2 first instead of the prefix.
            case "LainKode": //additional dimunculin, additional1 buat inputan
                additional1.setVisibility(View.VISIBLE);
                additional1.setHint("Kode Transaksi");
                additional1.setInputType(InputType.TYPE_CLASS_TEXT);
                kodeoperator.setVisibility(View.GONE);
                nominal.setVisibility(View.GONE);
                operator_img.setImageResource(R.drawable.ic_lain);
                summryTxt.setText(R.string.trx_act_l_trxm);
                break;
            // additional1 is made non-focusable so a tap opens the date picker instead of the
            // keyboard; its text is filled only by updateLabel.
            case "UserLaporanMutasiTrx": //cek laporan mutasi trx
                bacaJSON ="ceklaporanmutasitrx";
                additional1.setVisibility(View.VISIBLE);
                additional1.setBackgroundResource(R.drawable.border_only_none);
                additional1.setHint("Pilih Tanggal");
                additional1.setClickable(true);
                additional1.setFocusable(false);
                additional1.setFocusableInTouchMode(false);
                additional1.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                date = (view, year, month, day) -> {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, month);
                    myCalendar.set(Calendar.DAY_OF_MONTH, day);
                    updateLabel();
                };
                // The picker opens at the date currently in myCalendar, which is today on the
                // first tap and the last picked date afterwards.
                additional1.setOnClickListener(v -> new DatePickerDialog(TrxActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show());

                tujuan.setVisibility(View.GONE);
                trxke.setVisibility(View.GONE);
                operator_img.setVisibility(View.GONE);
                summryTxt.setText(R.string.trx_act_u_cek_laporan_mutasi_trx);
                break;
            // PIN and nominal are hidden; the send action sends the tujuan text unchanged as the
            // whole message.
            case "UserManual": //pin dan nominal dihilangkan dari layout
                nominal.setVisibility(View.GONE);
                trxke.setVisibility(View.GONE);
                pin.setVisibility(View.GONE);
                ingatpin.setVisibility(View.GONE);
                operator_img.setVisibility(View.GONE);
                summryTxt.setText(R.string.trx_act_u_manual);
                tujuan.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setHint("Isi Pesan");
                pick.setVisibility(View.GONE);
                break;
            case "UserTopupSaldo":
                // textwatcherHitung turns additional1 into a numeric amount field and hides
                // nominal, image and trxke; it does not touch kodeoperator or the summary, so
                // calling it before them is safe.
                textwatcherHitung();
                kodeoperator.setText(R.string.user_topup_saldo_awal);
                summryTxt.setText(R.string.trx_act_d_topup_saldo);
                tujuan.setVisibility(View.GONE);
                break;
            case "UserDaftarParalel":
                kodeoperator.setText(R.string.user_paralel_awal_2);
                tujuan.setHint("Nomor Paralel");
                nominal.setVisibility(View.GONE);
                trxke.setVisibility(View.GONE);
                operator_img.setVisibility(View.GONE);
                summryTxt.setText(R.string.trx_act_u_daftar_paralel);
                break;
            // Also reached from the cek-harga menu item, which stores this operator name and opens
            // a new instance of this activity.
            case "UserCekHarga":  //inputan buat diisi kode awal
                kodeoperator.setText(R.string.user_harga_awal);
                additional1.setVisibility(View.VISIBLE);
                additional1.setHint("Kode Awal; cth: XR,I,S,OVO,dll");
                additional1.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setVisibility(View.GONE);
                nominal.setVisibility(View.GONE);
                trxke.setVisibility(View.GONE);
                operator_img.setVisibility(View.GONE);
                summryTxt.setText(R.string.trx_act_u_cek_harga);
                break;
            case "UserCekSaldo":
                kodeoperator.setText(R.string.user_saldo_awal);
                nominal.setVisibility(View.GONE);
                trxke.setVisibility(View.GONE);
                tujuan.setVisibility(View.GONE);
                operator_img.setVisibility(View.GONE);
                summryTxt.setText(R.string.trx_act_u_cek_saldo);
                break;
            // tujuan stays visible beside the date, so the send action writes the date, then the
            // number.
            case "UserCekTrx":
                kodeoperator.setText(R.string.user_cek_awal_2);
                additional1.setVisibility(View.VISIBLE);
                additional1.setHint("Pilih Tanggal");
                additional1.setClickable(true);
                additional1.setFocusable(false);
                additional1.setFocusableInTouchMode(false);
                additional1.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                date = (view, year, month, day) -> {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, month);
                    myCalendar.set(Calendar.DAY_OF_MONTH, day);
                    updateLabel();
                };
                additional1.setOnClickListener(v -> new DatePickerDialog(TrxActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show());
                nominal.setVisibility(View.GONE);
                trxke.setVisibility(View.GONE);
                operator_img.setVisibility(View.GONE);
                summryTxt.setText(R.string.trx_act_u_cek_sta_trx);
                break;
            // additional1 carries the new PIN; the masked command hides both old and new PIN.
            case "UserUbahPin": // additional1 untuk pin baru
                kodeoperator.setText(R.string.user_pin_awal_2);
                pin.setHint("Pin Lama");
                additional1.setHint("Pin Baru");
                additional1.setVisibility(View.VISIBLE);
                additional1.setInputType(InputType.TYPE_CLASS_TEXT);
                nominal.setVisibility(View.GONE);
                trxke.setVisibility(View.GONE);
                tujuan.setVisibility(View.GONE);
                operator_img.setVisibility(View.GONE);
                summryTxt.setText(R.string.trx_act_u_ubah_pin);
                break;
            case "UserKomplainSMS":
                kodeoperator.setText(R.string.user_komplain_awal);
                additional1.setVisibility(View.VISIBLE);
                additional1.setHint("Isi Komplain");
                additional1.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setVisibility(View.GONE);
                nominal.setVisibility(View.GONE);
                trxke.setVisibility(View.GONE);
                operator_img.setVisibility(View.GONE);
                summryTxt.setText(R.string.trx_act_u_komplain_sms);
                break;
            case "DealerCek":
                kodeoperator.setText(R.string.dealer_cek_awal);
                nominal.setVisibility(View.GONE);
                trxke.setVisibility(View.GONE);
                operator_img.setVisibility(View.GONE);
                summryTxt.setText(R.string.trx_act_d_cek_saldo_downline);
                tujuan.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setHint("Kode Downline (cek di list downline)");
                break;
            case "DealerKirim":
                textwatcherHitung();
                kodeoperator.setText(R.string.dealer_kirim_awal);
                summryTxt.setText(R.string.trx_act_d_kirim_saldo);
                tujuan.setHint("Nomor Downline");
                break;
            case "DealerTarik":
                textwatcherHitung();
                kodeoperator.setText(R.string.dealer_tarik_awal_2);
                summryTxt.setText(R.string.trx_act_d_tarik_saldo);
                tujuan.setHint("Nomor Downline");
                break;
            // The dropdown position picks the prefix shown in kodeoperator; positions without a
            // case leave the previous prefix.
            case "PPOBgas":
                bacaJSON ="ppob";
                layoutPpobDropdown.setVisibility(View.VISIBLE);
                trxke.setVisibility(View.GONE);
                tujuan.setHint("Nomor Pelanggan");
                operator_img.setImageResource(R.drawable.ic_gas);
                summryTxt.setText(R.string.trx_act_ob_gas);
                ArrayAdapter<CharSequence> adapterppob = ArrayAdapter.createFromResource(this,
                        R.array.ppob_gas_arrays,
                        android.R.layout.simple_spinner_item);          // Layout android bawaan
                adapterppob.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ppobdropdown.setAdapter(adapterppob);
                ppobdropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                        // The position is turned into a string only to switch on it; the PDAM and
                        // tv cable listeners switch on the int directly.
                        String kodenya = ppobdropdown.getSelectedItemPosition()+"";
                        switch (kodenya) {
                            default:
                                break;
                            case "0":
                                kodeoperator.setText(R.string.trx_act_ob_gas_0);
                                break;
                            case "1":
                                kodeoperator.setText(R.string.trx_act_ob_gas_1);
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(android.widget.AdapterView<?> parent) {}
                });
                break;

            // No dropdown: the prefix is fixed, and the nominal spinner stays visible, so codes
            // come from the ppob array.
            case "PPOBbpjs":
                bacaJSON ="ppob";
                trxke.setVisibility(View.GONE);
                tujuan.setHint("Nomor Pelanggan");
                operator_img.setImageResource(R.drawable.ic_bpjs);
                summryTxt.setText(R.string.trx_act_ob_bpjs);
                kodeoperator.setText(R.string.ppob_bpjs_awal);
                break;

            case "PPOBtagihanpln":
                bacaJSON ="ppob";
                trxke.setVisibility(View.GONE);
                tujuan.setHint("Nomor Pelanggan");
                operator_img.setImageResource(R.drawable.ic_tagihanpln);
                summryTxt.setText(R.string.trx_act_ob_tagihan_pln);
                kodeoperator.setText(R.string.ppob_tagihanpln_awal);
                break;

            // Nine positions, 0 to 8, each with its own prefix resource; position 1 also gets
            // special formatting in the send action.
            case "PPOBpdam":
                bacaJSON ="ppob";
                trxke.setVisibility(View.GONE);
                tujuan.setHint("Nomor Pelanggan");
                operator_img.setImageResource(R.drawable.ic_pdam);
                summryTxt.setText(R.string.trx_act_ob_pdam);
                layoutPpobDropdown.setVisibility(View.VISIBLE);
                ArrayAdapter<CharSequence> adapterppobpdam = ArrayAdapter.createFromResource(this,
                        R.array.ppob_pdam_arrays,
                        android.R.layout.simple_spinner_item);          // Layout android bawaan
                adapterppobpdam.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ppobdropdown.setAdapter(adapterppobpdam);
                ppobdropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                        int test = ppobdropdown.getSelectedItemPosition();
                        switch (test) {
                            default:
                                break;
                            case 0:
                                kodeoperator.setText(R.string.trx_act_ob_pdam_0);
                                break;
                            case 1:
                                kodeoperator.setText(R.string.trx_act_ob_pdam_1);
                                break;
                            case 2:
                                kodeoperator.setText(R.string.trx_act_ob_pdam_2);
                                break;
                            case 3:
                                kodeoperator.setText(R.string.trx_act_ob_pdam_3);
                                break;
                            case 4:
                                kodeoperator.setText(R.string.trx_act_ob_pdam_4);
                                break;
                            case 5:
                                kodeoperator.setText(R.string.trx_act_ob_pdam_5);
                                break;
                            case 6:
                                kodeoperator.setText(R.string.trx_act_ob_pdam_6);
                                break;
                            case 7:
                                kodeoperator.setText(R.string.trx_act_ob_pdam_7);
                                break;
                            case 8:
                                kodeoperator.setText(R.string.trx_act_ob_pdam_8);
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(android.widget.AdapterView<?> parent) {
                    }
                });
                break;

            case "PPOBpascabayar":
                bacaJSON ="ppob";
                trxke.setVisibility(View.GONE);
                tujuan.setHint("Nomor Pelanggan");
                operator_img.setImageResource(R.drawable.ic_pascabayar);
                summryTxt.setText(R.string.trx_act_ob_pascabayar);
                layoutPpobDropdown.setVisibility(View.VISIBLE);
                ArrayAdapter<CharSequence> adapterppobbayar = ArrayAdapter.createFromResource(this,
                        R.array.ppob_pascabayar_arrays,
                        android.R.layout.simple_spinner_item);          // Layout android bawaan
                adapterppobbayar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ppobdropdown.setAdapter(adapterppobbayar);
                ppobdropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                        String kodenya = ppobdropdown.getSelectedItemPosition()+"";
                        switch (kodenya) {
                            default:
                                break;
                            case "0":
                                kodeoperator.setText(R.string.trx_act_ob_pascabayar_0);
                                break;
                            case "1":
                                kodeoperator.setText(R.string.trx_act_ob_pascabayar_1);
                                break;
                            case "2":
                                kodeoperator.setText(R.string.trx_act_ob_pascabayar_2);
                                break;
                            case "3":
                                kodeoperator.setText(R.string.trx_act_ob_pascabayar_3);
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(android.widget.AdapterView<?> parent) {
                    }
                });
                break;

            case "PPOBfinance":
                bacaJSON ="ppob";
                trxke.setVisibility(View.GONE);
                tujuan.setHint("Nomor Pelanggan");
                operator_img.setImageResource(R.drawable.ic_finance);
                summryTxt.setText(R.string.trx_act_ob_finance);
                layoutPpobDropdown.setVisibility(View.VISIBLE);
                ArrayAdapter<CharSequence> adapterppobfinance = ArrayAdapter.createFromResource(this,
                        R.array.ppob_finance_arrays,
                        android.R.layout.simple_spinner_item);          // Layout android bawaan
                adapterppobfinance.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ppobdropdown.setAdapter(adapterppobfinance);
                ppobdropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                        String kodenya = ppobdropdown.getSelectedItemPosition()+"";
                        switch (kodenya) {
                            default:
                                break;
                            case "0":
                                kodeoperator.setText(R.string.trx_act_ob_finance_0);
                                break;
                            case "1":
                                kodeoperator.setText(R.string.trx_act_ob_finance_1);
                                break;
                            case "2":
                                kodeoperator.setText(R.string.trx_act_ob_finance_2);
                                break;
                            case "3":
                                kodeoperator.setText(R.string.trx_act_ob_finance_3);
                                break;
                            case "4":
                                kodeoperator.setText(R.string.trx_act_ob_finance_4);
                                break;
                            case "5":
                                kodeoperator.setText(R.string.trx_act_ob_finance_5);
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(android.widget.AdapterView<?> parent) {
                    }
                });
                break;

            case "PPOBtelkom":
                bacaJSON ="ppob";
                trxke.setVisibility(View.GONE);
                tujuan.setHint("Nomor Pelanggan");
                operator_img.setImageResource(R.drawable.ic_telkom);
                summryTxt.setText(R.string.trx_act_ob_telkom);
                kodeoperator.setText(R.string.ppob_telkom_awal);
                break;

            case "PPOBtvkabel":
                bacaJSON ="ppob";
                trxke.setVisibility(View.GONE);
                tujuan.setHint("Nomor Pelanggan");
                operator_img.setImageResource(R.drawable.ic_tvkabel);
                summryTxt.setText(R.string.trx_act_ob_tv_kabel);
                layoutPpobDropdown.setVisibility(View.VISIBLE);
                ArrayAdapter<CharSequence> adapterppobtvkabel = ArrayAdapter.createFromResource(this,
                        R.array.ppob_tvkabel_arrays,
                        android.R.layout.simple_spinner_item);          // Layout android bawaan
                adapterppobtvkabel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ppobdropdown.setAdapter(adapterppobtvkabel);
                ppobdropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                        int test = ppobdropdown.getSelectedItemPosition();
                        switch (test) {
                            default:
                                break;
                            case 0:
                                kodeoperator.setText(R.string.trx_act_ob_tv_kabel_0);
                                break;
                            case 1:
                                kodeoperator.setText(R.string.trx_act_ob_tv_kabel_1);
                                break;
                            case 2:
                                kodeoperator.setText(R.string.trx_act_ob_tv_kabel_2);
                                break;
                            case 3:
                                kodeoperator.setText(R.string.trx_act_ob_tv_kabel_3);
                                break;
                            case 4:
                                kodeoperator.setText(R.string.trx_act_ob_tv_kabel_4);
                                break;
                            case 5:
                                kodeoperator.setText(R.string.trx_act_ob_tv_kabel_5);
                                break;
                            case 6:
                                kodeoperator.setText(R.string.trx_act_ob_tv_kabel_6);
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(android.widget.AdapterView<?> parent) {
                    }
                });
                break;

            // Besides the transfer codes, bacaJSON2 loads a bank list that getKodeOnPost sets as
            // the dropdown adapter, so the dropdown has no entries until that load finishes.
            case "TransferBank":
                bacaJSON ="transferbank";
                bacaJSON2 ="kodebank";
                trxke.setVisibility(View.GONE);
                tujuan.setHint("Nomor Rekening");
                operator_img.setImageResource(R.drawable.ic_bank);
                summryTxt.setText(R.string.trx_act_s_trfbank);
                layoutPpobDropdown.setVisibility(View.VISIBLE);
                break;
            case "SaldoGojek": //Gopay Customer
                bacaJSON ="gojekcust";
                operator_img.setImageResource(R.drawable.ic_gopay);
                summryTxt.setText(R.string.trx_act_s_gopay);
                break;
            case "SaldoGojekDriver":
                bacaJSON ="gojekdriver";
                operator_img.setImageResource(R.drawable.ic_gojek_driver);
                summryTxt.setText(R.string.trx_act_s_gojek_driver);
                break;
            case "SaldoOVO":
                bacaJSON ="ovo";
                operator_img.setImageResource(R.drawable.ic_ovo);
                summryTxt.setText(R.string.trx_act_s_ovo);
                break;
            case "SaldoGrabDriver":
                bacaJSON ="grabdriver";
                operator_img.setImageResource(R.drawable.ic_grabdriver);
                summryTxt.setText(R.string.trx_act_s_grab_driver);
                break;
            case "SaldoShopee":
                bacaJSON ="shopee";
                operator_img.setImageResource(R.drawable.ic_shopeepay);
                summryTxt.setText(R.string.trx_act_s_shopee);
                break;
            case "SaldoMTix":
                bacaJSON ="mtix";
                operator_img.setImageResource(R.drawable.ic_mtix);
                summryTxt.setText(R.string.trx_act_s_mtix);
                break;
            case "SaldoLinkAja": //top up saldo linkaja
                bacaJSON ="linkaja";
                operator_img.setImageResource(R.drawable.ic_linkaja);
                summryTxt.setText(R.string.trx_act_s_linkaja);
                break;
            case "SaldoDANA": //top up saldo DANA
                bacaJSON ="dana";
                operator_img.setImageResource(R.drawable.ic_dana);
                summryTxt.setText(R.string.trx_act_s_dana);
                break;
            case "SaldoEmoney":
                bacaJSON ="emoney";
                operator_img.setImageResource(R.drawable.ic_emoney);
                summryTxt.setText(R.string.trx_act_s_emoney);
                break;
            case "LainTokenPLN":
                bacaJSON ="pln";
                operator_img.setImageResource(R.drawable.ic_pln);
                summryTxt.setText(R.string.trx_act_l_tpln);
                kodeTrx.setVisibility(View.VISIBLE);
                // Shows the kodeTrx label after replacing each # in its layout text with the
                // pln_awal string.
                kodeTrx.setText(kodeTrx.getText().toString().replaceAll("#",getString(R.string.pln_awal)));
                break;

            // Game cases switch tujuan to a plain-text input for IDs; getKontak and the send
            // action check that input type and the Game name to strip only spaces instead of
            // reformatting phone numbers.
            case "GameFreefire":
                bacaJSON ="freefire";
                tujuan.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setHint("ID Game");
                tujuan.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setHint("ID Game");
                operator_img.setImageResource(R.drawable.ic_freefire);
                summryTxt.setText(R.string.trx_act_s_freefire);
                break;
            case "GameMobileLegend":
                bacaJSON ="mobilelegend";
                tujuan.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setHint("ID Game");
                operator_img.setImageResource(R.drawable.ic_mobilelegend);
                summryTxt.setText(R.string.trx_act_s_mobilelegend);
                break;
            case "GamePUBG":
                bacaJSON ="pubg";
                tujuan.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setHint("ID Game");
                operator_img.setImageResource(R.drawable.ic_pubg);
                summryTxt.setText(R.string.trx_act_s_pubg);
                break;
            case "GameRagnarok":
                bacaJSON ="ragnarok";
                tujuan.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setHint("ID Game");
                operator_img.setImageResource(R.drawable.ic_game);
                summryTxt.setText(R.string.trx_act_s_ragnarok);
                break;
            case "GameEraOfCelestial":
                bacaJSON ="eraofcelestial";
                tujuan.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setHint("ID Game");
                operator_img.setImageResource(R.drawable.ic_game);
                summryTxt.setText(R.string.trx_act_s_eraofcelestial);
                break;
            case "GameDragonNest":
                bacaJSON ="dragonnest";
                tujuan.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setHint("ID Game");
                operator_img.setImageResource(R.drawable.ic_game);
                summryTxt.setText(R.string.trx_act_s_dragonnest);
                break;
            case "GameSpeedDrifters":
                bacaJSON ="speeddrifters";
                tujuan.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setHint("ID Game");
                operator_img.setImageResource(R.drawable.ic_game);
                summryTxt.setText(R.string.trx_act_s_speeddrifters);
                break;
            case "GameLoveNikki":
                bacaJSON ="lovenikki";
                tujuan.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setHint("ID Game");
                operator_img.setImageResource(R.drawable.ic_game);
                summryTxt.setText(R.string.trx_act_s_lovenikki);
                break;
            case "GameBleachMobile3D":
                bacaJSON ="bleachmobile3d";
                tujuan.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setHint("ID Game");
                operator_img.setImageResource(R.drawable.ic_game);
                summryTxt.setText(R.string.trx_act_s_bleachmobile3d);
                break;
            case "GameArenaOfValor":
                bacaJSON ="arenaofvalor";
                tujuan.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setHint("ID Game");
                kodeTrx.setVisibility(View.VISIBLE);
                kodeTrx.setText(kodeTrx.getText().toString().replaceAll("#",getString(R.string.emoney_awal)));
                operator_img.setImageResource(R.drawable.ic_arenaofvalor);
                summryTxt.setText(R.string.trx_act_s_arenaofvalor);
                break;
            case "GameGooglePlay":
                bacaJSON ="googleplay";
                tujuan.setInputType(InputType.TYPE_CLASS_TEXT);
                tujuan.setHint("ID Tujuan");
                operator_img.setImageResource(R.drawable.ic_game);
                summryTxt.setText(R.string.trx_act_s_googleplay);
                break;
            // Unlike the other game cases, the input type of tujuan is left as the layout set it.
            case "GameGarena":
                bacaJSON ="garena";
                operator_img.setImageResource(R.drawable.ic_game);
                summryTxt.setText(R.string.trx_act_s_garena);
                break;
        }
        //Mendapatkan kode nominal dari raw kode
        if(nominal.getVisibility()!=View.GONE) {
            getKodeTrx(); //get kode untuk nominal
        }else{
            layoutNominal.setVisibility(View.GONE);
        }
        if(nominal.getVisibility()==View.GONE) {
            layoutNominal.setVisibility(View.GONE);
        }
        // Hides the containers and helper notes of any field the switch hid, so no empty labels
        // remain.
        if(tujuan.getVisibility()==View.GONE) {
            layoutTujuan.setVisibility(View.GONE);
            pick.setVisibility(View.GONE);
            notes2.setVisibility(View.GONE);
        }
        if(pin.getVisibility()==View.GONE) {
            layoutPin.setVisibility(View.GONE);
        }
        if(trxke.getVisibility()==View.GONE) {
            labeltrxke.setVisibility(View.GONE);
            notes4.setVisibility(View.GONE);
        }
        // The additional group is shown as soon as any of the three additional fields is visible.
        if(additional1.getVisibility()!=View.GONE||additional2.getVisibility()!=View.GONE||additional3.getVisibility()!=View.GONE) {
            layoutAdditional.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without contacts permission the picker is not launched on this tap; the user grants the
     * permission and taps again, as the toast asks.
     */
    public void doLaunchContactPicker() {
        String[] permissions = {Manifest.permission.READ_CONTACTS};
        if (MainActivity.hasntPermissions(this, permissions)) {
            Toast.makeText(getApplicationContext(), "Mohon izikan permission dahulu, lalu coba lagi.", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, permissions, 1);
        }else{
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, uri);
            someActivityResultLauncher.launch(contactPickerIntent);
        }
    }

    /**
     * Fills tujuan with the picked contact's number, reformatted according to tujuan's input type
     * and the operator, then moves focus to the PIN field.
     */
    void getKontak(int hasilsatu, Intent data){
        Cursor cursor = null;

        try {
            if(hasilsatu != RESULT_OK){
                // A cancelled pick only shows a toast; tujuan keeps its text.
                Toast.makeText(this, "Batal memilih kontak.", Toast.LENGTH_SHORT).show();
            }else{
                Uri uri = data.getData();
                if (uri != null) {
                    // The picker returns a phone data Uri whose last path segment is that row's
                    // _ID, used as the selection argument below.
                    id = uri.getLastPathSegment();
                }

                // querying contact data store
                cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[]{id}, null);
                if (cursor != null) {
                    int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    if (cursor.moveToFirst()) { // data yang diminta ada / kontak ada
                        String number = null;
                        if(tujuan.getInputType()!=InputType.TYPE_CLASS_TEXT){
                            // For a numeric tujuan, a stored +62 812-3456 becomes digits
                            // 628123456; most operators then get 0 plus the digits after the first
                            // two, giving 08123456.
                            if(cursor.getString(phoneIndex).length()>3) {
                                if (cursor.getString(phoneIndex).replaceAll("\\D", "").startsWith("628")) {
                                    // These operators keep the 628 form, except the postpaid PPOB
                                    // case, which is converted to the 08 form like the rest.
                                    if(operator.equals("SaldoEmoney")||operator.equals("TransferBank")||operator.equals("LainTokenPLN")|| operator.contains("PPOB")){
                                        if(operator.equals("PPOBpascabayar")){
                                            number = "0"+cursor.getString(phoneIndex).replaceAll("\\D","").substring(2); //remove prefiks 628 to be 08
                                        }else {
                                            number = cursor.getString(phoneIndex).replaceAll("\\D", ""); // akan diawali dengan 628
                                        }
                                    }else {
                                        number = "0" + cursor.getString(phoneIndex).replaceAll("\\D", "").substring(2); //remove prefiks 628 to be 08
                                    }
                                } else{
                                    number=cursor.getString(phoneIndex).replaceAll("\\D",""); //terpaksa numbernya 08 atau +62
                                }
                            }else{
                                number=cursor.getString(phoneIndex).replaceAll("\\D","");
                            }
                        }else{
                            // For text inputs, Game and Dealer operators lose only spaces, and all
                            // others receive the number exactly as stored.
                            if (operator.contains("Game")||operator.contains("Dealer")) {
                                number = cursor.getString(phoneIndex).replaceAll(" ",""); //delete space
                            }else {
                                number = cursor.getString(phoneIndex); // full
                            }
                        }
                        if (number != null) {
                            phone = number;
                        }
                        tujuan.setText(phone);
                        pin.requestFocus();
                        // The 100 ms delay lets the focus change settle before the soft keyboard
                        // is requested for the PIN field.
                        pin.postDelayed(() -> {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(pin, InputMethodManager.SHOW_IMPLICIT);
                            }
                        },100);
                    } else {
                        Toast.makeText(this, "", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            // Closed in finally so the cursor is released on success, on an empty result and after
            // an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 2000 ms loop started in onResume, so no menu refresh or service start runs
        // while the activity is paused.
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        // The checkbox decides persistence: ticked stores the current PIN text, unticked clears
        // the whole PINsaved file.
        if(ingatpin.isChecked()){
            getPIN = getSharedPreferences("PINsaved", MODE_PRIVATE);
            getPIN.edit().putString("pinnya", pin.getText().toString()).apply();
        }else{
            getPIN = getSharedPreferences("PINsaved", MODE_PRIVATE);
            getPIN.edit().clear().apply();
        }
        // Saves the three spinner positions under the file and key names that onCreate reads back.
        int ppi = smscentre.getSelectedItemPosition();
        SharedPreferences share = getSharedPreferences("FileName2", MODE_PRIVATE);
        SharedPreferences.Editor shareEdit = share.edit();
        shareEdit.putInt("userChoiceSpinner2", ppi);
        shareEdit.apply();
        int ppion = onlinecentre.getSelectedItemPosition();
        SharedPreferences shareon = getSharedPreferences("FileName12", MODE_PRIVATE);
        SharedPreferences.Editor shareonEdit = shareon.edit();
        shareonEdit.putInt("userChoiceSpinner12", ppion);
        shareonEdit.apply();
        int ppiwa = whatsappcentre.getSelectedItemPosition();
        SharedPreferences share2 = getSharedPreferences("FileName22", MODE_PRIVATE);
        SharedPreferences.Editor share2Edit = share2.edit();
        share2Edit.putInt("userChoiceSpinner22", ppiwa);
        share2Edit.apply();

        Log.d("TrxActivity", "onpause: "+ppi + ","+ppion + "," + ppiwa);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Operators containing User, Dealer or PPOB get the ditrx menu; all others get the menu
        // that also has the price-check item.
        if (operator.contains("User")||operator.contains("Dealer")||operator.contains("PPOB")) {
            getMenuInflater().inflate(R.menu.ditrx, menu);
        }else{
            getMenuInflater().inflate(R.menu.ditrx_cek_harga, menu);
        }
        if(operator.contains("AllOperator")) {
            // The note is shown only for the operators whose code list follows the typed prefix.
            notes0.setVisibility(View.VISIBLE);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar menu items
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        int itemId = item.getItemId();
        // Builds akhir and akhirnopin from the visible fields through a chain of format rules,
        // then checks that the required fields are filled before sendmessage.
        if (itemId == R.id.action_send) {
            // The SMS centre is read at menu time and read again when KIRIM SMS is pressed, so a
            // change in the dialog spinner counts.
            smscenter = smscentre.getSelectedItem().toString();
            String value2, value3, value4;
            // If any of the three additional fields has a plain number input type, all three are
            // reduced to digits; an amount typed as 15.000 then becomes 15000.
            if (additional1.getInputType()==InputType.TYPE_CLASS_NUMBER||additional2.getInputType()==InputType.TYPE_CLASS_NUMBER||additional3.getInputType()==InputType.TYPE_CLASS_NUMBER){
                value2 = additional1.getText().toString().replaceAll("\\D","");
                value3 = additional2.getText().toString().replaceAll("\\D","");
                value4 = additional3.getText().toString().replaceAll("\\D","");
            } else {
                value2 = additional1.getText().toString();
                value3 = additional2.getText().toString();
                value4 = additional3.getText().toString();
            }

            String separator=dotseparator.getText().toString();

            String kodeawalan = kodeoperator.getText().toString();
            String pin_value = pin.getText().toString();
            // trxkenya is refreshed only while trxke is visible; otherwise the previous value,
            // null on a fresh screen, is used.
            if(trxke.getVisibility()!=View.GONE) {
                trxkenya = trxke.getText().toString();
                Log.d("TrxActivity","trxkenta: "+ trxkenya);
            }
            String trxkedengantitik="";
            // A trxke of 2 gives the suffix .2, while empty, 1 or 0 give no suffix.
            if(trxkenya!=null&&!trxkenya.equals("")&&!trxkenya.equals("1")&&Integer.parseInt(trxkenya)!=0&&!trxkenya.equals("")) {
                trxkedengantitik = "."+ trxkenya;
            }
            // Only the 628 to 08 rewrite and space removal touch noraw: for example 6281234
            // becomes 081234 for a credit operator, stays as is for TransferBank, and loses only
            // spaces for Game and Dealer operators.
            String value, noraw = tujuan.getText().toString();
            if(noraw.length()>3) {
                if (noraw.startsWith("628")) {
                    if(operator.equals("SaldoEmoney")||operator.equals("TransferBank")||operator.equals("LainTokenPLN")|| operator.contains("PPOB")){
                        if(operator.contains("Game")||operator.contains("Dealer")){
                            noraw = noraw.replaceAll(" ",""); //delete space
                        }
                    }else{
                        if(operator.contains("Game")||operator.contains("Dealer")){
                            noraw = noraw.replaceAll(" ",""); //delete space
                        }else {
                            noraw = "0" + noraw.substring(2); //remove prefiks 628 to be 08
                        }
                    }
                } else{
                    if(operator.contains("Game")||operator.contains("Dealer")){
                        noraw = noraw.replaceAll(" ",""); //delete space
                    }
                }
            }else{
                if(operator.contains("Game")||operator.contains("Dealer")){
                    noraw = noraw.replaceAll(" ",""); //delete space
                }
            }
            value=noraw;

            // Base format for nominal operators: with prefix X, code S5, a dot separator, number
            // 0812, PIN 1234 and trxke 2, akhir is XS5.0812.1234.2 and akhirnopin is
            // XS5.0812.***.2.
            this.akhir = kodeawalan +  this.selectedText+separator+value + separator +pin_value+trxkedengantitik;
            this.akhirnopin = kodeawalan +  this.selectedText+separator+value +separator+"***"+trxkedengantitik;
            // The following ifs run in order and each overrides the previous result, so the last
            // matching rule decides the format.
            if (nominal.getVisibility() == View.GONE) {
                this.akhir = kodeawalan + separator + value +separator+pin_value+trxkedengantitik;
                this.akhirnopin = kodeawalan + separator + value +separator+ "***"+trxkedengantitik;
            }

            if (tujuan.getVisibility() == View.GONE && additional1.getVisibility() != View.GONE) {
                this.akhir = kodeawalan + separator + value2 +separator+pin_value+trxkedengantitik;
                this.akhirnopin = kodeawalan + separator + value2 +separator+ "***"+trxkedengantitik;
            }

            if (tujuan.getVisibility() != View.GONE && additional1.getVisibility() != View.GONE) {
                this.akhir = kodeawalan + separator + value2 + separator+value +separator+pin_value+trxkedengantitik;
                this.akhirnopin = kodeawalan + separator + value2 + separator+value +separator+ "***"+trxkedengantitik;
            }

            // With tujuan hidden, visible additional fields are written in reverse order, third
            // before second before first, ahead of the PIN.
            if (tujuan.getVisibility() == View.GONE && additional1.getVisibility() != View.GONE && additional2.getVisibility() != View.GONE) {
                this.akhir = kodeawalan + separator + value3 + separator+value2 +separator+pin_value+trxkedengantitik;
                this.akhirnopin = kodeawalan + separator + value3 + separator+value2 +separator+ "***"+trxkedengantitik;
            }
            if (tujuan.getVisibility() == View.GONE && additional1.getVisibility() != View.GONE && additional2.getVisibility() != View.GONE && additional3.getVisibility() != View.GONE) {
                this.akhir = kodeawalan + separator + value4 + separator +value3 + separator+value2 +separator+pin_value+trxkedengantitik;
                this.akhirnopin = kodeawalan + separator + value4 + separator +value3 + separator+value2 +separator+ "***"+trxkedengantitik;
            }

            if (operator.equals("TransferBank")){
                // TransferBank uses no prefix and writes the bank code directly before the account
                // number, without a separator between them.
                this.akhir = selectedText + separator +selected2Text+value+ separator +pin_value;
                this.akhirnopin = selectedText + separator +selected2Text+value+ separator + "***";
            }

            if (operator.equals("UserManual")) {
                // The free-text message is sent as typed, with no PIN.
                this.akhir = noraw;
                this.akhirnopin = noraw;
            }

            if (operator.equals("UserUbahPin")) {
                this.akhir = kodeawalan + separator +pin_value+ separator +value2;
                this.akhirnopin = kodeawalan + separator +"***"+ separator +"***";
            }

            if (operator.equals("UserDaftarOnline")) {
                // value2 is wrapped in quotes with a fixed XMPP domain appended; no case in
                // onCreate sets up this operator.
                this.akhir = kodeawalan + separator +"\""+ value2 + "@xmpp.example\""+ separator +pin_value;
                this.akhirnopin = kodeawalan + separator +"\""+ value2 + "@xmpp.example\""+ separator + "***";
            }

            if (operator.equals("DealerList")) {
                this.akhir = kodeawalan +" "+ pin_value;
                this.akhirnopin = kodeawalan +" "+ "***";
            }

            if (operator.equals("DealerRegister")) {
                this.akhir = kodeawalan + separator +value2+ separator +value3+ separator +value+ separator +this.selectedText+ separator +pin_value;
                this.akhirnopin = kodeawalan + separator +value2+ separator +value3+ separator +value+ separator +this.selectedText+ separator + "***";
            }

            if (operator.equals("UserLaporanMutasiTrx")) {
                this.akhir = kodeawalan + this.selectedText + separator +value2 + separator +pin_value;
                this.akhirnopin = kodeawalan + this.selectedText + separator + value2 + separator + "***";
            }

            if (operator.equals("DealerUbahLevel")) {
                this.akhir = kodeawalan + separator +value + separator +this.selectedText+ separator +pin_value;
                this.akhirnopin = kodeawalan + separator +value + separator +this.selectedText+ separator + "***";
            }

            if (operator.equals("DealerTarik")) {
                // A minus sign is put before the amount from additional1, which textwatcherHitung
                // made numeric.
                this.akhir = kodeawalan + separator +"-"+value2 + separator +value+ separator +pin_value;
                this.akhirnopin = kodeawalan + separator +"-"+value2 + separator +value+ separator + "***";
            }

            if (operator.equals("UserCekTrx")) {
                this.akhir = kodeawalan + separator+value2 +separator +value+ separator +pin_value;
                this.akhirnopin = kodeawalan + separator+value2 +separator +value+ separator +"***";
            }

            if (operator.equals("UserCekSaldo")) {
                this.akhir = kodeawalan + separator+pin_value;
                this.akhirnopin = kodeawalan + separator+"***";
            }

            if (operator.equals("LainKode")) {
                this.akhir = value2+ separator +value+ separator +pin_value+trxkedengantitik;
                this.akhirnopin = value2+ separator +value+ separator +"***"+trxkedengantitik;
            }

            if (operator.equals("PPOBgas")) {
                this.akhir = this.selectedText+ kodeawalan+separator +value+ separator +pin_value;
                this.akhirnopin = this.selectedText+ kodeawalan+separator +value+ separator +"***";
            }

            if (operator.equals("PPOBbpjs")) {
                this.akhir = this.selectedText+ kodeawalan+separator +value+ separator +pin_value;
                this.akhirnopin = this.selectedText+ kodeawalan+separator +value+ separator +"***";
            }

            if (operator.equals("PPOBtagihanpln")) {
                this.akhir = this.selectedText+ kodeawalan+separator +value+ separator +pin_value;
                this.akhirnopin = this.selectedText+ kodeawalan+separator +value+ separator +"***";
            }

            if (operator.equals("PPOBtelkom")) {
                this.akhir = this.selectedText+ kodeawalan+separator +value+ separator +pin_value;
                this.akhirnopin = this.selectedText+ kodeawalan+separator +value+ separator +"***";
            }

            if (operator.equals("PPOBfinance")) {
                this.akhir = this.selectedText+ kodeawalan+separator +value+ separator +pin_value;
                this.akhirnopin = this.selectedText+ kodeawalan+separator +value+ separator +"***";
            }

            if (operator.equals("PPOBtvkabel")) {
                this.akhir = this.selectedText+ kodeawalan+separator +value+ separator +pin_value;
                this.akhirnopin = this.selectedText+ kodeawalan+separator +value+ separator +"***";
            }

            if (operator.equals("PPOBpdam")) {
                // For PDAM position 1, code CEK is sent as is and BYR gets a K inserted before the
                // prefix; any other code leaves the format chosen by the earlier rules.
                if(ppobdropdown.getSelectedItemPosition()==1) {
                    if (this.selectedText.equals("CEK")) {
                        this.akhir = this.selectedText+ kodeawalan+separator +value+ separator +pin_value;
                        this.akhirnopin = this.selectedText+ kodeawalan+separator +value+ separator +"***";
                    }else if (this.selectedText.equals("BYR")){
                        this.akhir = this.selectedText+ "K"+kodeawalan+separator +value+ separator +pin_value;
                        this.akhirnopin = this.selectedText+ "K"+kodeawalan+separator +value+ separator +"***";
                    }
                }else{
                    this.akhir = this.selectedText+ kodeawalan+separator +value+ separator +pin_value;
                    this.akhirnopin = this.selectedText+ kodeawalan+separator +value+ separator +"***";
                }

            }

            if (operator.equals("PPOBpascabayar")) {
                this.akhir = this.selectedText+ kodeawalan+separator +value+ separator +pin_value;
                this.akhirnopin = this.selectedText+ kodeawalan+separator +value+ separator +"***";
            }

            // When tujuan is visible, a number and a PIN are needed and a selected code containing
            // the text tujuan counts as incomplete; UserManual alone may send with an empty PIN.
            if (tujuan.getVisibility() != View.GONE) {
                if (noraw.length() > 0 && pin_value.length() > 0) {
                    if(!this.selectedText.contains("tujuan")) {
                        isiChecking1();
                    }else{
                        mohonLengkapi();
                    }
                } else if (tujuan.length() > 0 && pin.length() == 0&&operator.equals("UserManual")) {
                    sendmessage();
                } else {
                    mohonLengkapi();
                }
            } else if (additional1.getVisibility() != View.GONE) {
                // Without tujuan, a filled additional1 plus PIN is enough; additional2 and
                // additional3 are not checked on this path.
                if (additional1.length() > 0 && pin.length() > 0) {
                    sendmessage();
                } else {
                    mohonLengkapi();
                }

            } else if (pin.length() > 0) {
                sendmessage();
            } else {
                mohonLengkapi();
            }

            return true;
        }
        // Stores UserCekHarga as the operator and opens a new instance of this activity on top;
        // this instance keeps its own operator value, and the call falls through to the
        // superclass.
        if (itemId == R.id.action_cek_harga) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("NAMEoperator", "UserCekHarga");
            editor.apply();
            startActivity(new Intent(this, TrxActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Common result of every failed completeness check; nothing is sent and no field is changed.
     */
    private void mohonLengkapi() {
        Toast.makeText(getApplicationContext(), "Mohon lengkapi.", Toast.LENGTH_SHORT).show();
    }


    /**
     * Confirmation dialog showing only akhirnopin; its negative, neutral and positive buttons open
     * the SMS, WhatsApp or Telegram, and XMPP paths, and only these paths use the unmasked akhir.
     */
    private void sendmessage() {
        new AlertDialog.Builder(this)
                .setTitle("Transaksi melalui")
                .setMessage("Anda akan mengirim transaksi dengan kode: \n"+ this.akhirnopin)
                .setNegativeButton("VIA SMS", (dialog, which) -> {
                    // A view can have only one parent, so the reused spinner is detached from the
                    // dialog of an earlier send before being set into a new one; otherwise the
                    // second dialog would throw.
                    if(smscentre.getParent()!=null) {
                        ((ViewGroup) smscentre.getParent()).removeView(smscentre);
                    }
                    new AlertDialog.Builder(this)
                            .setView(smscentre)
                            .setTitle("Konfirmasi")
                            .setMessage("Anda akan mengirim transaksi dengan kode: \n"+ this.akhirnopin + "\n(transaksi via SMS dikenakan biaya SMS)\n\nSilakan pilih nomor SMS Centre:")
                            .setPositiveButton("KIRIM SMS", (dialog1, which1) -> {
                                try {
                                    // The centre is read again here so that a change made in the
                                    // dialog's spinner is the one used.
                                    smscenter = smscentre.getSelectedItem().toString();
                                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                    // Opens the default messaging app with the sms: recipient and
                                    // prefilled body; the user still has to confirm sending there.
                                    sendIntent.setData(Uri.parse("sms:" +smscenter));
                                    sendIntent.putExtra("sms_body",  this.akhir);
                                    startActivity(sendIntent);
                                    Toast.makeText(getApplicationContext(), "Pilih SIM!", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "Transaksi gagal dikirim. Mohon coba lagi!", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            })
                            .setNeutralButton("BATAL", (dialog1, which1) -> {

                            }).setIcon(R.drawable.ic_info_blue)
                            .show();
                })
                .setNeutralButton("VIA WA/TELEGRAM", (dialog, which) -> {
                    if(whatsappcentre.getParent()!=null) {
                        ((ViewGroup) whatsappcentre.getParent()).removeView(whatsappcentre);
                    }
                    new AlertDialog.Builder(this)
                            .setView(whatsappcentre)
                            .setTitle("Konfirmasi")
                            .setMessage("Anda akan mengirim transaksi dengan kode: \n"+ this.akhirnopin + "\n\nSilakan pilih nomor WA Centre:")
                            .setPositiveButton("Kirim WhatsApp", (dialog1, which1) -> {
                                try {
                                    String numberPhone = whatsappcentre.getSelectedItem().toString();
                                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                    // The command is URL-encoded in UTF-8 so dots, spaces and
                                    // other characters survive as the prefilled text.
                                    String whatsappurl = "https://api.whatsapp.com/send?phone="+numberPhone+"&text="+ URLEncoder.encode(this.akhir, "UTF-8");
                                    // The package is fixed, so if WhatsApp is missing,
                                    // startActivity throws and the inner catch shows the
                                    // app-not-found toast.
                                    sendIntent.setPackage("com.whatsapp");
                                    sendIntent.setData(Uri.parse(whatsappurl));
                                    try {
                                        startActivity(sendIntent);
                                        Toast.makeText(getApplicationContext(), "Silahkan tekan tombol kirim", Toast.LENGTH_SHORT).show();
                                    }catch (Exception e){
                                        Toast.makeText(getApplicationContext(), "Aplikasi tidak ditemukan", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "Transaksi gagal dikirim. Mohon coba lagi!", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            })
                            .setNegativeButton("Salin Kode dan Kirim Telegram", (dialog1, which1) -> {
                                try {
                                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                    ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                                    // Telegram gets no prefilled text here, so akhir is put on the
                                    // clipboard before the bot chat opens, and the user pastes it.
                                    clipboard.setPrimaryClip(ClipData.newPlainText("akhir", akhir));
                                    String telegramurl = "tg://resolve/?domain=" + "sampletrxbot";
                                    sendIntent.setPackage("org.telegram.messenger");
                                    sendIntent.setData(Uri.parse(telegramurl));
                                    try {
                                        startActivity(sendIntent);
                                        Toast.makeText(getApplicationContext(), "Silakan PASTE/TEMPEL kode transaksi lalu kirim", Toast.LENGTH_LONG).show();
                                    }catch (Exception e){
                                        Toast.makeText(getApplicationContext(), "Aplikasi tidak ditemukan", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "Transaksi gagal dikirim. Mohon coba lagi!", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            })
                            .setNeutralButton("BATAL", (dialog1, which1) -> {

                            }).setIcon(R.drawable.ic_info_blue)
                            .show();
                })
                .setPositiveButton("VIA XMPP", (dialog, which) -> {
                    try {
                        // Any non-null login flag passes this check, unlike onCreate, which also
                        // requires the value TERLOGIN.
                        String ceklogin = getSharedPreferences("CEKLOGIN", MODE_PRIVATE).getString("loginKU", null);
                        if (ceklogin != null) {
                            // Only the disconnected state blocks sending; connecting and
                            // authenticated states both continue to the send service.
                            if(MyXMPPConnection.getState().equals(MyXMPPConnection.ConnectionState.DISCONNECTED)){
                                Toast.makeText(getApplicationContext(), "Indikator VIA XMPP berwarna MERAH, mohon coba beberapa saat lagi!", Toast.LENGTH_LONG).show();
                            }else {

                                Log.d(TAG, "The client is authenticated to the server,Sending Message");

                                // Maps positions 0 to 5 to online centre string resources; another
                                // position leaves onlinecenter with its previous value.
                                switch (onlinecentre.getSelectedItemPosition()) {
                                    case 0:
                                        onlinecenter = getString(R.string.onlinecentre_1);
                                        break;
                                    case 1:
                                        onlinecenter = getString(R.string.onlinecentre_2);
                                        break;
                                    case 2:
                                        onlinecenter = getString(R.string.onlinecentre_3);
                                        break;
                                    case 3:
                                        onlinecenter = getString(R.string.onlinecentre_5);
                                        break;
                                    case 4:
                                        onlinecenter = getString(R.string.onlinecentre_6);
                                        break;
                                    case 5:
                                        onlinecenter = getString(R.string.onlinecentre_7);
                                        break;
                                }

                                String[] permissions = {Manifest.permission.INTERNET};
                                if (MainActivity.hasntPermissions(this, permissions)) {
                                    Toast.makeText(getApplicationContext(), "Mohon izikan permission dahulu, lalu coba lagi.", Toast.LENGTH_SHORT).show();
                                    ActivityCompat.requestPermissions(this, permissions, 1);
                                } else {
                                    // The full command, the masked command and the centre are
                                    // written to the default preferences under ONLINEsave,
                                    // NOPINsave and ONLINEcentre; apply updates the in-memory
                                    // values at once.
                                    preferences = PreferenceManager.getDefaultSharedPreferences(this);
                                    editor = preferences.edit();
                                    editor.putString("ONLINEsave", this.akhir);
                                    editor.apply();

                                    NOPINpreferences = PreferenceManager.getDefaultSharedPreferences(this);
                                    NOPINeditor = NOPINpreferences.edit();
                                    NOPINeditor.putString("NOPINsave", this.akhirnopin);
                                    NOPINeditor.apply();

                                    CENTREpreferences = PreferenceManager.getDefaultSharedPreferences(this);
                                    CENTREeditor = CENTREpreferences.edit();
                                    CENTREeditor.putString("ONLINEcentre", onlinecenter);
                                    CENTREeditor.apply();
                                }

                                // The send service is started and this screen closes, whichever
                                // branch of the permission check ran.
                                Intent mServiceIntent = new Intent(this, SendService.class);
                                startService(mServiceIntent);
                                finish();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Mohon LOGIN terlebih dahulu untuk TRANSAKSI VIA XMPP!", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(this, OnlineActivity.class));
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Transaksi gagal dikirim. Mohon coba lagi!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }


                }).setIcon(R.drawable.ic_info_blue)
                .show();
    }

    @Override
    protected void onResume() {
        // This runnable re-posts itself every 2000 ms to refresh the connection icon and restart
        // the receive service when needed. onPause stops the loop and unregisters the receiver.
        handler = new Handler();
        // The first run is 2000 ms after resume, not at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TrxActivity.this.invalidateOptionsMenu();
                // Uses the login values read once in onCreate, so a login made while this screen
                // is open is not noticed until the activity is recreated.
                if(hasilceklogin!=null&&jid!=null&&mPassword!=null&&hasilceklogin.equals("TERLOGIN")) {
                    if(!MyXMPPConnection.getState().equals(MyXMPPConnection.ConnectionState.AUTHENTICATED)&&!isMyServiceRunning(ReceiveService.class)) {
                        turnonReceive();
                    }
                }
                handler.postDelayed(this, 2000);
            }
        }, 2000);

        // Listens on the local intentKey action; only a key extra equal to successcredential,
        // received while the connection service is running, restarts the receive service and shows
        // the reconnected toast.
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                message = intent.getStringExtra("key");
                if("successcredential".equals(message)) {
                    if (isMyServiceRunning(MyXMPPConnectionService.class)) {
                        turnonReceive();
                        SingleToast.show(TrxActivity.this, "Berhasil terkoneksi kembali", Toast.LENGTH_SHORT);
                    }
                }
            }
        };
        IntentFilter messageFilter = new IntentFilter("intentKey");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, messageFilter);

        super.onResume();
    }

    private void turnonReceive() {
        // Each call sends a start request; callers check beforehand whether the receive service is
        // already running.
        Intent receiverIntent = new Intent(this, ReceiveService.class);
        startService(receiverIntent);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Sets the connection item's icon from the shared connection state: green when
        // authenticated, yellow while connecting or disconnecting, red when disconnected, and
        // unchanged for any other state.
        MenuItem myitem = menu.findItem(R.id.checkconnect);

        if (MyXMPPConnection.getState().equals(MyXMPPConnection.ConnectionState.AUTHENTICATED)) {
            myitem.setIcon(ContextCompat.getDrawable(this,R.drawable.ic_check_on));
        }else if (MyXMPPConnection.getState().equals(MyXMPPConnection.ConnectionState.CONNECTING) || MyXMPPConnection.getState().equals(MyXMPPConnection.ConnectionState.DISCONNECTING)) {
            myitem.setIcon(ContextCompat.getDrawable(this,R.drawable.ic_check_yellow));
        }else if (MyXMPPConnection.getState().equals(MyXMPPConnection.ConnectionState.DISCONNECTED)) {
            myitem.setIcon(ContextCompat.getDrawable(this,R.drawable.ic_check_off));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns true when any service listed by ActivityManager has the given class name; a null
     * manager counts as not running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public String readRawResource(int res) {
        // Opens the raw resource as a stream and returns its whole text through readStream.
        return readStream(getResources().openRawResource(res));
    }

    private String readStream(InputStream is) {
        // The "\\A" delimiter makes the whole stream one token. An empty resource returns "".
        // Closing the scanner closes the stream.
        try (Scanner s = new Scanner(is).useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /**
     * Second stage of the send check for operators with a visible tujuan: when additional2 is
     * visible, both it and additional1 must be filled, when only additional1 is visible it must be
     * filled, and otherwise sending goes ahead.
     */
    private void isiChecking1() {
        if (additional2.getVisibility() != View.GONE) {
            if (additional2.length() > 0 &&additional1.length() > 0) {
                sendmessage();
            } else {
                mohonLengkapi();
            }

        } else if (additional1.getVisibility() != View.GONE) {
            if (additional1.length() > 0) {
                sendmessage();
            } else {
                mohonLengkapi();
            }
        } else {
            sendmessage();
        }
    }

    /**
     * Runs on the executor thread: parses the raw kode JSON, whose top-level object must hold
     * arrays under both bacaJSON and bacaJSON2, each element having kode and deskripsi strings.
     */
    public void getKodeBg() {
        // Read from raw file
        String json = readRawResource(R.raw.kode);
        // New lists are created on every call, so entries of an earlier operator key never mix
        // with the current one.
        kode2List = new ArrayList<>();
        desk2List = new ArrayList<>();
        kodeList = new ArrayList<>();
        deskList = new ArrayList<>();
        if (json != null) {
            try {
                JSONObject dataJsonObj = new JSONObject(json);
                JSONArray kode = dataJsonObj.getJSONArray(bacaJSON);
                // Both arrays are looked up before either loop runs, so a missing second key stops
                // both lists from being filled.
                JSONArray kode2 = dataJsonObj.getJSONArray(bacaJSON2);

                for (int i = 0; i < kode.length(); i++) {
                    JSONObject c = kode.getJSONObject(i);

                    String kodeii = c.getString("kode");
                    String deskripsiii = c.getString("deskripsi");

                    kodeList.add(kodeii);
                    deskList.add(deskripsiii);
                }

                for (int i = 0; i < kode2.length(); i++) {
                    JSONObject c = kode2.getJSONObject(i);

                    String kode2ii = c.getString("kode");
                    String desk2ripsiii = c.getString("deskripsi");

                    kode2List.add(kode2ii);
                    desk2List.add(desk2ripsiii);
                }
            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Json parsing error: " + e.getMessage(), Toast.LENGTH_LONG).show());
            }

        } else {
            Log.e(TAG, "Couldn't get json from server.");
            runOnUiThread(() -> Toast.makeText(getApplicationContext(),
                    "Couldn't get json from server. Check LogCat for possible errors!",
                    Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Runs on the main thread after getKodeBg, binding a fresh adapter over kodeList and deskList
     * to the nominal spinner.
     */
    public void getKodeOnPost() {
        CustomSpinnerAdapter customSpinnerAdapter=new CustomSpinnerAdapter(getApplicationContext(), kodeList, deskList);
        nominal.setAdapter(customSpinnerAdapter);

        nominal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // A Spinner reports its initial selection once laid out, so selectedText normally
            // takes the first code without a tap; an empty list gives kesalahan.
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

                if (kodeList.size() > 0){
                    selectedText = kodeList.get(position);
                }else{
                    selectedText = "kesalahan";
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {}
        });


        // Hides the keyboard opened for tujuan when the spinner is pressed; performClick on
        // release keeps accessibility click handling, and returning false lets the spinner still
        // open.
        nominal.setOnTouchListener((v, event) -> {
            InputMethodManager imm1 =
                    (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    imm1.hideSoftInputFromWindow(tujuan.getWindowToken(), 0);
                    break;

                case MotionEvent.ACTION_UP:
                    v.performClick();
                    break;

                default:
                    break;
            }
            return false;
        });

        // For TransferBank only, the second list becomes the bank dropdown, and its selection goes
        // to selected2Text, which the send action puts before the account number.
        if(operator.equals("TransferBank")){
            CustomSpinnerAdapter spinnerbank=new CustomSpinnerAdapter(getApplicationContext(), kode2List, desk2List);
            ppobdropdown.setAdapter(spinnerbank);

            ppobdropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

                    if (kode2List.size() > 0){
                        selected2Text = kode2List.get(position);
                    }else{
                        selected2Text = "kesalahan";
                    }
                }
                public void onNothingSelected(AdapterView<?> arg0) {}
            });


            ppobdropdown.setOnTouchListener((v, event) -> {
                InputMethodManager imm12 =
                        (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imm12.hideSoftInputFromWindow(tujuan.getWindowToken(), 0);
                        break;

                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break;

                    default:
                        break;
                }
                return false;
            });
        }
    }

    /**
     * Called once after the switch and from the prefix watchers on every edit; the single-thread
     * executor runs the loads in order, each followed by a main-thread update.
     */
    public void getKodeTrx() {
        // executed in another Thread
        executorku.execute(() -> {
            //Background work here
            getKodeBg();
            // Posting to the main looper is required because getKodeOnPost sets adapters and
            // listeners on views.
            handlerku.post(TrxActivity.this::getKodeOnPost);
        });
    }

    /**
     * Turns additional1 into a numeric amount field and shows the amount in words in
     * additional1note as the user types.
     */
    public void textwatcherHitung(){
        TextWatcher textWatcher = new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The note is built from digits only, so 15.000 and 15000 give the same words; the
                // output of NumberToWords gets rupiah appended and the two replacements shorten
                // satu ratus and satu ribu.
                if(!additional1.getText().toString().replaceAll("\\D","").equals("")) {
                    try {
                        String getstring = additional1.getText().toString().replaceAll("\\D","");
                        // More than nineteen digits overflow a long, so parseLong throws and the
                        // catch clears the note instead of showing a wrong amount.
                        uang = Long.parseLong(getstring);
                        String ubahomzet = NumberToWords.convert(uang) + "rupiah";
                        ubahomzet = ubahomzet.replace("satu ratus","seratus");
                        ubahomzet = ubahomzet.replace("satu ribu","seribu");
                        additional1note.setText(ubahomzet);
                    } catch (NumberFormatException nfe) {
                        System.out.println("not a number");
                        additional1note.setText("");
                    }
                }else{
                    additional1note.setText("");
                }
            }
        };

        // Attaches InputFilterMinMax with Integer.MAX_VALUE to the amount field, and the watcher
        // is added after it so it only sees text that passed the filter.
        additional1.setFilters(new InputFilter[] { new InputFilterMinMax(Integer.MAX_VALUE) });
        additional1.addTextChangedListener(textWatcher);
        additional1note.setVisibility(View.VISIBLE);
        additional1.setVisibility(View.VISIBLE);
        additional1.setHint("Nominal");
        // The plain number input type set here is what makes the send action reduce all three
        // additional fields to digits.
        additional1.setInputType(InputType.TYPE_CLASS_NUMBER);
        nominal.setVisibility(View.GONE);
        operator_img.setVisibility(View.GONE);
        trxke.setVisibility(View.GONE);
    }

}
