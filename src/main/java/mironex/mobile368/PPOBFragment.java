/*
 * Lists the PPOB bill types with their icons and opens TrxActivity for the tapped one. The chosen
 * bill type is passed through the default SharedPreferences key "NAMEoperator", not as an intent
 * extra. BeliListAdapter draws each row from three of the parallel arrays. operatorKey is used
 * only when a row is clicked.
 */
package mironex.mobile368;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * The four arrays are parallel: index i of itemname, description, imgid and operatorKey describe
 * the same PPOB row.
 */
public class PPOBFragment extends Fragment {
    private final String[] itemname = {"Gas", "BPJS Kesehatan", "Tagihan PLN", "PDAM", "Pascabayar", "Finance", "Telkom", "TV Kabel"};
    private final String[] description = {"Bayar tagihan gas", "Bayar iuran BPJS Kesehatan", "Bayar tagihan listrik PLN pascabayar", "Bayar tagihan air PDAM", "Bayar tagihan HP pascabayar", "Bayar angsuran finance/leasing", "Bayar tagihan Telkom/IndiHome", "Bayar tagihan TV kabel"};
    private final Integer[] imgid = {R.drawable.ic_gas, R.drawable.ic_bpjs, R.drawable.ic_tagihanpln, R.drawable.ic_pdam, R.drawable.ic_pascabayar, R.drawable.ic_finance, R.drawable.ic_telkom, R.drawable.ic_tvkabel};
    /**
     * Each key chooses the TrxActivity form. For example, position 3 stores "PPOBpdam", and the
     * PDAM test opens the same row.
     */
    private final String[] operatorKey = {"PPOBgas", "PPOBbpjs", "PPOBtagihanpln", "PPOBpdam", "PPOBpascabayar", "PPOBfinance", "PPOBtelkom", "PPOBtvkabel"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_beli, container, false);
        BeliListAdapter adapter = new BeliListAdapter(getActivity(), itemname, imgid, description);
        ListView listView = rootView.findViewById(R.id.list);
        listView.setAdapter(adapter);

        // Each row stores its key in "NAMEoperator", which TrxActivity reads after it opens.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // apply() writes to disk later, but it updates the in-memory preferences at once, so
            // the TrxActivity started on the next line reads the new key.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString("NAMEoperator", operatorKey[position]).apply();
            // Logs the key that was stored, under the tag "dariTabPPOB".
            Log.d("dariTabPPOB", operatorKey[position]);
            startActivity(new Intent(getActivity(), TrxActivity.class));
        });
        return rootView;
    }
}
