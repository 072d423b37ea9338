/*
 * Shows a second-level list, either digital wallets or online games, chosen by the int extra
 * "intVariableName" that BeliFragment sets. onCreate fills the three parallel arrays and installs
 * a click listener for the chosen list, then builds the adapter from those arrays. A tap stores a
 * product code under the shared-preferences key NAMEoperator and calls ngirimNih, which logs the
 * stored code and opens TrxActivity. This activity stays on the back stack, so returning from
 * TrxActivity shows the same list again.
 */
package mironex.mobile368;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class BeliFragmentGameOnlineActivity extends AppCompatActivity {
    /**
     * Filled in onCreate by the switch below. itemname, description and imgid must stay the same
     * length and in the same order, since index i of each makes up row i.
     */
    String[] itemname;
    String[] description;
    Integer[] imgid;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylistview);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        list = this.findViewById(R.id.list);
        Intent it = getIntent();
        // A missing extra falls back to 0, so the wallet list is shown by default.
        int intValue = it.getIntExtra("intVariableName", 0);
        switch (intValue) {
            case 0:
                setTitle("Dompet Digital");
                itemname = new String[]{"OVO", "ShopeePay", "DANA", "GO-PAY", "GO-JEK DRIVER", "GRAB DRIVER", "LinkAja", "M-Tix CINEMA 21", "e-Money Mandiri"};
                description = new String[]{"Saldo OVO untuk Grab, Tokopedia, dll", "Saldo ShopeePay", "Saldo DANA untuk TIX ID, Bukalapak, dll", "Saldo aplikasi GO-JEK untuk memesan: GO-RIDE, GO-CAR, GO-FOOD, GO-MART, GO-SEND, GO-BOX, GO-TIX, dll.", "Saldo khusus driver GO-JEK", "Saldo khusus driver GRAB", "Saldo LinkAja (T-Cash)", "Saldo M-Tix CINEMA 21 untuk aplikasi CINEMA 21", "Saldo kartu toll berlogo e-Money Mandiri"};
                imgid = new Integer[]{R.drawable.ic_ovo, R.drawable.ic_shopeepay, R.drawable.ic_dana, R.drawable.ic_gopay, R.drawable.ic_gojek_driver, R.drawable.ic_grabdriver, R.drawable.ic_linkaja, R.drawable.ic_mtix, R.drawable.ic_emoney};
                // Registering the listener before setAdapter works because clicks can only arrive
                // once the list has rows. Each position maps to the entry at the same index in
                // itemname, e.g. position 3 is "GO-PAY" and stores "SaldoGojek".
                list.setOnItemClickListener((parent, view, position, id) -> {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = sp.edit();

                    // Positions 0 to 8 each have a case, matching the nine wallet entries. Adding
                    // an entry needs a new case here, or a tap on it opens TrxActivity with the
                    // previous code still stored.
                    switch (position) {
                        case 0:
                            editor.putString("NAMEoperator", "SaldoOVO");
                            editor.apply();
                            break;
                        case 1:
                            editor.putString("NAMEoperator", "SaldoShopee");
                            editor.apply();
                            break;
                        case 2:
                            editor.putString("NAMEoperator", "SaldoDANA");
                            editor.apply();
                            break;
                        case 3:
                            editor.putString("NAMEoperator", "SaldoGojek");
                            editor.apply();
                            break;
                        case 4:
                            editor.putString("NAMEoperator", "SaldoGojekDriver");
                            editor.apply();
                            break;
                        case 5:
                            editor.putString("NAMEoperator", "SaldoGrabDriver");
                            editor.apply();
                            break;
                        case 6:
                            editor.putString("NAMEoperator", "SaldoLinkAja");
                            editor.apply();
                            break;
                        case 7:
                            editor.putString("NAMEoperator", "SaldoMTix");
                            editor.apply();
                            break;
                        case 8:
                            editor.putString("NAMEoperator", "SaldoEmoney");
                            editor.apply();
                            break;
                    }
                    // Called after apply(), so the read in ngirimNih sees the code just written.
                    ngirimNih();

                });
                break;
            case 1:
                setTitle("Game Online");
                itemname = new String[]{"Voucher Game Google Play", "Mobile Legend", "Free Fire", "PUBG", "Arena of Valor", "Voucher Garena Shell", "Ragnarok", "Era of Celestial", "Bleach Mobile 3D", "Speed Drifters", "Dragon Nest", "Love Nikki"};
                description = new String[]{"Beli voucher game Google Play", "Topup diamond game Mobile Legend", "Topup diamond game Freefire", "Topup UC game PUBG", "Topup diamond game Arena of Valor", "Beli voucher shell game Garena", "Topup BCC game Ragnarok", "Topup diamond game Era of Celestial", "Topup crystal game Bleach Mobile 3D", "Topup diamond game Speed Drifters", "Topup diamond game Dragon Nest", "Topup diamond game Love Nikki"};
                // Entries without their own icon reuse ic_game, but the array still needs one
                // element per entry so that indexes line up with itemname.
                imgid = new Integer[]{R.drawable.ic_game, R.drawable.ic_mobilelegend, R.drawable.ic_freefire, R.drawable.ic_pubg, R.drawable.ic_arenaofvalor, R.drawable.ic_game, R.drawable.ic_game, R.drawable.ic_game, R.drawable.ic_game, R.drawable.ic_game, R.drawable.ic_game, R.drawable.ic_game};
                list.setOnItemClickListener((parent, view, position, id) -> {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = sp.edit();

                    // Cases 0 to 11 match the twelve game entries, e.g. position 1 ("Mobile
                    // Legend") stores "GameMobileLegend" and position 11 ("Love Nikki") stores
                    // "GameLoveNikki".
                    switch (position) {
                        case 0:
                            editor.putString("NAMEoperator", "GameGooglePlay");
                            editor.apply();
                            break;
                        case 1:
                            editor.putString("NAMEoperator", "GameMobileLegend");
                            editor.apply();
                            break;
                        case 2:
                            editor.putString("NAMEoperator", "GameFreefire");
                            editor.apply();
                            break;
                        case 3:
                            editor.putString("NAMEoperator", "GamePUBG");
                            editor.apply();
                            break;
                        case 4:
                            editor.putString("NAMEoperator", "GameArenaOfValor");
                            editor.apply();
                            break;
                        case 5:
                            editor.putString("NAMEoperator", "GameGarena");
                            editor.apply();
                            break;
                        case 6:
                            editor.putString("NAMEoperator", "GameRagnarok");
                            editor.apply();
                            break;
                        case 7:
                            editor.putString("NAMEoperator", "GameEraOfCelestial");
                            editor.apply();
                            break;
                        case 8:
                            editor.putString("NAMEoperator", "GameBleachMobile3D");
                            editor.apply();
                            break;
                        case 9:
                            editor.putString("NAMEoperator", "GameSpeedDrifters");
                            editor.apply();
                            break;
                        case 10:
                            editor.putString("NAMEoperator", "GameDragonNest");
                            editor.apply();
                            break;
                        case 11:
                            editor.putString("NAMEoperator", "GameLoveNikki");
                            editor.apply();
                            break;
                    }
                    ngirimNih();
                });
                break;
        }
        // Runs after the switch so the adapter receives the arrays for the list chosen above.
        BeliListAdapter adapter = new BeliListAdapter(this, itemname, imgid, description);
        list.setAdapter(adapter);
    }
    /**
     * Reads NAMEoperator back only to log it under the tag "dariTabPulsa", falling back to
     * "Operator unknown" if the key was never set. It then starts TrxActivity without finishing
     * this activity.
     */
    void ngirimNih() {
        SharedPreferences sharp = PreferenceManager.getDefaultSharedPreferences(this);
        String datanih = sharp.getString("NAMEoperator", "Operator unknown");
        Log.d("dariTabPulsa",datanih);
        startActivity(new Intent(this, TrxActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow enabled in onCreate closes this activity and returns to the screen that
        // opened it; any other menu item is reported as not handled.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return false;
    }
}
