/*
 * Adapter that shows two parallel lists of strings, a code and its description, as one row per
 * code. Each row is inflated from the trx_details layout.
 */
package mironex.mobile368;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter {
    final ArrayList<String> desks;
    final ArrayList<String> kodes;
    final LayoutInflater inflter;

    public CustomSpinnerAdapter(Context applicationContext, ArrayList<String> kode,
                                ArrayList<String> desk) {
        this.kodes = kode;
        this.desks = desk;
        inflter = LayoutInflater.from(applicationContext);
    }
    @Override
    public int getCount() {
        // Row count comes from kodes alone, so desks must have at least as many entries or getView
        // throws IndexOutOfBoundsException.
        return kodes.size();
    }
    @Override
    public Object getItem(int i) {
        return null;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, and the recycled view passed in is ignored.
        view = inflter.inflate(R.layout.trx_details, null);
        TextView kode = view.findViewById(R.id.trxcodeKode);
        TextView deskripsi = view.findViewById(R.id.trxcodeDesk);
        kode.setText(kodes.get(i));
        deskripsi.setText(desks.get(i));
        return view;
    }
}
