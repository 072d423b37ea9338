/*
 * Shows the dealer menu of six downline actions. A tap stores the matching code under the
 * shared-preferences key NAMEoperator, logs it and opens TrxActivity. The purchase menus write the
 * same key, so the latest tap in any of these lists decides the stored value.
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

public class DealerFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dealer, container, false);
        // judul and deskripsi are parallel, with index i of each making up row i. Both must keep
        // six entries in the same order as the switch cases below.
        String[] judul = {"Kirim Saldo","Tarik Saldo","Cek List Downline","Cek Saldo Downline","Registrasi Downline", "Ubah Level Downline" };
        String[] deskripsi = {"Transfer saldo ke downline Anda","Tarik saldo dari downline Anda","Cek daftar dan kode downline Anda","Cek saldo downline Anda dengan kode downline","Daftarkan downline baru Anda","Ubah level transaksi downline Anda"};

        UserDealerListAdapter adapter = new UserDealerListAdapter(getActivity(), judul, deskripsi);
        ListView listView = rootView.findViewById(R.id.list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sp.edit();
            // Position is the row index, e.g. tapping "Cek Saldo Downline" gives 3 and stores
            // "DealerCek".
            switch (position) {
                case 0:
                    editor.putString("NAMEoperator", "DealerKirim");
                    editor.apply();
                    break;
                case 1:
                    editor.putString("NAMEoperator", "DealerTarik");
                    editor.apply();
                    break;
                case 2:
                    editor.putString("NAMEoperator", "DealerList");
                    editor.apply();
                    break;
                case 3:
                    editor.putString("NAMEoperator", "DealerCek");
                    editor.apply();
                    break;
                case 4:
                    editor.putString("NAMEoperator", "DealerRegister");
                    editor.apply();
                    break;
                case 5:
                    editor.putString("NAMEoperator", "DealerUbahLevel");
                    editor.apply();
                    break;
            }
            // apply() updates the in-memory preferences at once, so this read returns the code
            // just written; it is used only for the debug log.
            SharedPreferences sharp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String datanih = sharp.getString("NAMEoperator", "Operator unknown");
            Log.d("dariTabPulsa", datanih);
            startActivity(new Intent(getActivity(), TrxActivity.class));
        });
        return rootView;
    }
}
