/*
 * Shows the top-level purchase menu as a list and, when a row is tapped, records which product
 * line was chosen and moves on to the next screen. Most rows write a code under the
 * shared-preferences key NAMEoperator and open TrxActivity directly. The wallet and game rows
 * instead open BeliFragmentGameOnlineActivity with an int extra, and that activity writes the key
 * once the user picks an entry there.
 */
package mironex.mobile368;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

public class BeliFragment extends Fragment {
    /**
     * Row labels. itemname, description and imgid are parallel arrays: index i in each describes
     * the same row, so all three must keep the same length and order (eight entries) or the
     * adapter will pair the wrong text and icon.
     */
    private String[] itemname = {"Transaksi Manual", "Pulsa Reguler, SMS, Telepon", "Paket Data Kuota Internet", "Voucher Data Kuota Internet",  "Token PLN", "Dompet Digital", "Game Online", "Transfer Bank"};
    private String[] description = {"Tulis kodenya sendiri", "Pulsa Reguler, SMS, dan Telepon Semua Operator", "Paket Data Kuota Internet  Semua Operator", "Voucher Data Kuota Internet Indosat, Telkomsel, XL, AXIS, Tri, dan Smartfren", "Token listrik PLN", "e-Money Mandiri, OVO, ShopeePay, DANA, GO-PAY, GO-JEK DRIVER, GRAB DRIVER, LinkAja, M-Tix CINEMA 21", "Uang game Mobile Legend, Free Fire, PUBG, Arena of Valor, Garena, Ragnarok, Era of Celestial, Bleach Mobile 3D, Speed Drifters, Dragon Nest, Love Nikki", "Kirim uang / transfer ke rekening bank"};
    private Integer[] imgid = {R.drawable.ic_lain,  R.drawable.ic_smartphone, R.drawable.ic_signal, R.drawable.ic_voucher, R.drawable.ic_pln, R.drawable.ic_wallet, R.drawable.ic_game, R.drawable.ic_bank};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_beli, container, false);
        BeliListAdapter adapter = new BeliListAdapter(getActivity(), itemname, imgid, description);
        ListView listView = rootView.findViewById(R.id.list);
        listView.setAdapter(adapter);

        // One Intent is built each time the view is created and reused for every tap; each wallet
        // or game tap overwrites the same extra before starting it.
        Intent it = new Intent(getActivity(), BeliFragmentGameOnlineActivity.class);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sp.edit();
            // The position is the row index in itemname, e.g. tapping "Token PLN" gives position 4
            // and stores "LainTokenPLN". Cases 5 and 6 leave NAMEoperator as it was and only set
            // which sub-list to show: 0 for wallets, 1 for games.
            switch (position) {
                case 0:
                    editor.putString("NAMEoperator", "LainKode");
                    editor.apply();
                    break;
                case 1:
                    editor.putString("NAMEoperator", "PulsaAllOperator");
                    editor.apply();
                    break;
                case 2:
                    editor.putString("NAMEoperator", "PaketAllOperator");
                    editor.apply();
                    break;
                case 3:
                    editor.putString("NAMEoperator", "VoucherAllOperator");
                    editor.apply();
                    break;
                case 4:
                    editor.putString("NAMEoperator", "LainTokenPLN");
                    editor.apply();
                    break;
                case 5:
                    it.putExtra("intVariableName", 0);
                    break;
                case 6:
                    it.putExtra("intVariableName", 1);
                    break;
                case 7:
                    editor.putString("NAMEoperator", "TransferBank");
                    editor.apply();
                    break;
            }
            // apply() updates the in-memory preferences at once, so this read already returns the
            // value written above; for rows 5 and 6 it returns whatever was stored earlier. The
            // value only feeds the debug log.
            SharedPreferences sharp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String datanih = sharp.getString("NAMEoperator", "Operator unknown");
            Log.d("dariTabPulsa", datanih);
            // Wallet and game entries open a sub-list first
            if (position == 5 || position == 6) {
                startActivity(it);
            } else
                startActivity(new Intent(getActivity(), TrxActivity.class));
        });
        return rootView;
    }

}
