package mironex.mobile368;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Rows of UserDealerListAdapter with an icon in front. imgid must be at least as long as itemname.
 */
class BeliListAdapter extends UserDealerListAdapter {

    private final Integer[] imgid;

    BeliListAdapter(Activity context, String[] itemname, Integer[] imgid, String[] description) {
        super(context, itemname, description);
        this.imgid = imgid;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = super.getView(position, view, parent);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(imgid[position]);
        return view;
    }
}
