/*
 * Fills each row of the userlist layout with a title from itemname and a subtitle from description
 * at the same position. The row count comes from itemname, so description must be at least as
 * long, or a later row throws.
 */
package mironex.mobile368;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class UserDealerListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] description;
    private final String[] itemname;

    UserDealerListAdapter(Activity context, String[] itemname, String[] description) {
        super(context,R.layout.userlist, itemname);
        this.description=description;
        this.context=context;
        this.itemname=itemname;
    }

    static class ViewHolder {
        TextView txtTitle;
        TextView txtDesc;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // reuse views
        if (view == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            view = layoutInflater.inflate(R.layout.userlist, parent, false);
            // configure view holder
            viewHolder = new ViewHolder();
            viewHolder.txtTitle = view.findViewById(R.id.item);
            viewHolder.txtDesc = view.findViewById(R.id.desc);
            view.setTag(viewHolder);
        }

        // fill data
        viewHolder = (ViewHolder) view.getTag();
        viewHolder.txtTitle.setText(itemname[position]);
        viewHolder.txtDesc.setText(description[position]);

        return view;
    }
}
