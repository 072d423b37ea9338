/*
 * Binds Cars items to car_details rows and caches each row's views in a ViewHolder. The place text
 * gets a color chosen from a day and month parsed from the start of the name. The row's bubble is
 * shifted one way or the other depending on whether the color text contains "/Keluar". Two filter
 * methods rebuild the backing list in place, one matching on name and one on place, then notify
 * the adapter.
 */
package mironex.mobile368;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

class MyCustomAdapter extends ArrayAdapter<Cars> {
	private final Context context;
	private final ArrayList<Cars> car;
	
	MyCustomAdapter(Context context, int textViewResourceId,
	                ArrayList<Cars> objects) {
		// The same list goes to super and into car, so edits made by the filters change what
		// ArrayAdapter shows.
		super(context, textViewResourceId, objects);
		this.context = context;
		this.car = objects;
	}
	
	@Override
	public @NonNull
	View getView(int position, View view, @NonNull ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is supplied; recycled rows get their
		// holder back from the tag.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (inflater != null) {
				view = inflater.inflate(R.layout.car_details, parent, false);
			}
			// set up the ViewHolder
			holder = new ViewHolder();
			holder.carColor = view.findViewById(R.id.carColor);
			holder.carName = view.findViewById(R.id.carName);
			holder.carPlace = view.findViewById(R.id.carPlace);
			// store the holder with the view.
			view.setTag(holder);
		} else {
			// reuse the recycled view's holder
			holder = (ViewHolder) view.getTag();
		}
		// object item based on the position
		Cars objectItem = car.get(position);
		// set the text values on the ViewHolder's views
		holder.carName.setText(objectItem.getName());
		holder.carColor.setText(objectItem.getColor());
		if(objectItem.getName() != null) {
			// the name starts with a two-digit day and, at index 3, a two-digit month
			Integer tanggal = Integer.parseInt(objectItem.getName().substring(0, 2));
			Integer bulan = Integer.parseInt(objectItem.getName().substring(3, 5));
			// The even test runs first, so any even day is black whatever the month. For example,
			// "31/12" gives green, "29/02" gives purple, "30/01" gives black and "15/03" gives
			// primary dark.
			if (tanggal % 2 == 0) {
				holder.carPlace.setTextColor(ContextCompat.getColor(context, R.color.black));
				holder.carPlace.setText(objectItem.getPlace());
			} else if(tanggal.equals(Integer.parseInt("31"))) {
				holder.carPlace.setTextColor(ContextCompat.getColor(context, R.color.colorGreenDark));
				holder.carPlace.setText(objectItem.getPlace());
			} else if(tanggal.equals(Integer.parseInt("29")) && bulan.equals(Integer.parseInt("02"))) {
				holder.carPlace.setTextColor(ContextCompat.getColor(context, R.color.colorPurple));
				holder.carPlace.setText(objectItem.getPlace());
			} else {
				holder.carPlace.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
				holder.carPlace.setText(objectItem.getPlace());
			}
		}
		if(objectItem.getColor() != null) {
			String warna = objectItem.getColor();
			RelativeLayout padding = view.findViewById(R.id.atasbuatbeground);
			LinearLayout ColorBorder = view.findViewById(R.id.buatbeground);
			// Color text containing "/Keluar" gets the blue border plus 80 px of left padding on
			// the outer layout. Any other text gets the plain border plus 80 px of right padding,
			// which places the two kinds of row on opposite sides.
			if (warna.contains("/Keluar")) {
				ColorBorder.setBackground(ContextCompat.getDrawable(context, R.drawable.border_shadow_blue));
				ColorBorder.setPadding(10, 0, 25, 0);
				padding.setPadding(80, 0, 0, 0);
			} else {
				ColorBorder.setBackground(ContextCompat.getDrawable(context, R.drawable.border_shadow));
				ColorBorder.setPadding(25, 0, 10, 0);
				padding.setPadding(0, 0, 80, 0);
			}
		}
		// return the view
		return view;
	}
	
	void filter(String search) {
		// The snapshot is copied from the current list. Successive searches therefore narrow the
		// previous result, and an empty search keeps the list unchanged.
		ArrayList<Cars> oldCars = new ArrayList<>();
		oldCars.addAll(car);
		search = search.toLowerCase(Locale.getDefault());
		car.clear();
		if (search.length() == 0) {
			car.addAll(oldCars);
		} else {
			for (Cars temp : oldCars) {
				// The match is a case-insensitive substring check in the default locale; searching
				// "12" keeps every row whose name contains "12".
				if (temp.getName().toLowerCase(Locale.getDefault()).contains(search)) {
					car.add(temp);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Works the same way as filter, but matches the search text against getPlace instead of
	 * getName.
	 */
	void filterIsi(String search) {
		ArrayList<Cars> oldCars = new ArrayList<>();
		oldCars.addAll(car);
		search = search.toLowerCase(Locale.getDefault());
		car.clear();
		if (search.length() == 0) {
			car.addAll(oldCars);
		} else {
			for (Cars temp : oldCars) {
				if (temp.getPlace().toLowerCase(Locale.getDefault()).contains(search)) {
					car.add(temp);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	// class for caching the views in a row
	private static class ViewHolder {
		TextView carName, carPlace, carColor;
	}
	
}
