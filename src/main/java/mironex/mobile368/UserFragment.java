/*
 * Shows a list of nine user menu entries. Choosing one of the first eight stores a code under the
 * NAMEoperator preference and opens TrxActivity; the last entry opens KomplainActivity instead.
 * The adapter pairs itemname and description by index, and the switch cases follow the itemname
 * order.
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

public class UserFragment extends Fragment {
    /**
     * Order matters: each position here is the case number handled in the click listener below.
     */
    private final String[] itemname={
            "Pesan Manual","Cek Saldo","Topup Saldo Via Tiket","Cek Harga Terbaru",
            "Cek Status Transaksi","Cek Laporan/Mutasi Transaksi","Daftar Paralel Baru","Ubah Pin","Hubungi CS",
    };

    private final String[] description={
            "Kirim pesan yang seluruhnya diketik manual", "Cek sisa saldo Anda","Isi saldo dengan metode tiket",
            "Cek harga berdasarkan kode awal", "Cek status dari transaksi yang telah dikirimkan",
            "Cek laporan/mutasi harian dari transaksi yang telah dikirimkan",
            "Tambahkan nomor tambahan untuk bertransaksi","Ganti pin lama Anda dengan yang baru",
            "Hubungi customer service untuk komplain atau bantuan lainnya",
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user, container, false);

        UserDealerListAdapter adapter=new UserDealerListAdapter(getActivity(), itemname, description);
        ListView list=view.findViewById(R.id.list);
        list.setAdapter(adapter);

        list.setOnItemClickListener((parent, view1, position, id) -> {
            // The code goes into the default preferences, which are shared across the app, before
            // the next activity is started.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
            switch (position) {
                case 0://Pesan Manual
                    editor.putString("NAMEoperator","UserManual");
                    editor.apply();
                    break;
                case 1://Cek Saldo
                    editor.putString("NAMEoperator","UserCekSaldo");
                    editor.apply();
                    break;
                case 2://Topup Saldo
                    editor.putString("NAMEoperator","UserTopupSaldo");
                    editor.apply();
                    break;
                case 3://Cek Harga
                    editor.putString("NAMEoperator","UserCekHarga");
                    editor.apply();
                    break;
                case 4://Cek Status
                    editor.putString("NAMEoperator","UserCekTrx");
                    editor.apply();
                    break;
                case 5://Cek Laporan/Mutasi Trx
                    editor.putString("NAMEoperator","UserLaporanMutasiTrx");
                    editor.apply();
                    break;
                case 6://Daftar Paralel
                    editor.putString("NAMEoperator","UserDaftarParalel");
                    editor.apply();
                    break;
                case 7://Ubah Pin
                    editor.putString("NAMEoperator","UserUbahPin");
                    editor.apply();
                    break;
                case 8://Help Desk
                    Intent komplain = new Intent(getContext(), KomplainActivity.class);
                    startActivity(komplain);
                    break;
            }
            // apply() updates the in-memory preferences at once, so this read already sees the
            // code just stored. It falls back to 'Operator unknown' if no code was ever stored, as
            // when the first tap is on the last entry.
            Log.d("dariTabPulsa", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("NAMEoperator", "Operator unknown"));

            // Position 8 already started KomplainActivity in the switch, so it is excluded here.
            if(position!=8) {
                Intent goTrx = new Intent(getActivity(), TrxActivity.class);
                startActivity(goTrx);
            }
        });

        return view;
    }
}
