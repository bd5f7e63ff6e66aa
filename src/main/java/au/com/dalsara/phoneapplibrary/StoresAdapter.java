/*
 * Feeds store rows to a ListView, either the whole StoreMarker array numbered from one or, in
 * selected mode, a single highlighted row. getView inflates or reuses a map_row view and fills in
 * a name and a distance in kilometres. The context passed in must be a MappingActivity, since rows
 * are styled through it and selected mode reads the selected index and marker from it.
 */
package au.com.dalsara.phoneapplibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;
import au.com.dalsara.phoneapplibrary.dataclasses.StoreMarker;

class StoresAdapter extends BaseAdapter {
	StoreMarker[] storeMarkers;
	/**
	 * Static, so every adapter instance shares it, and each construction replaces it.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Fixed at construction; when true the list shows only one row, built from element 0 and the
	 * activity's selection.
	 */
	boolean markerSelected = false;
	Context ActivityContext;

	public StoresAdapter(final Context context, final StoreMarker[] storeMarkers, final boolean markerSelected) {
		this.storeMarkers = storeMarkers;
		this.markerSelected = markerSelected;
		ActivityContext = context;

		try {
			inflater = (LayoutInflater) ActivityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception ex) {
			StaticMethods.MessageBox(ActivityContext, ex.getMessage(), "StoresAdapter.StoresAdapter");
		} // try clause
	} // StoresAdapter constructor

	/*************
	 * What is the size of the passed Array list size
	 ************/
	@Override
	public int getCount() {
		// Selected mode always has exactly one row, whatever the array length.
		if (markerSelected) {
			return 1;
		} else {
			return storeMarkers.length;
		}
	}

	@Override
	public Object getItem(final int position) {
		if (markerSelected) {
			return storeMarkers[0];
		} else {
			return storeMarkers[position];
		}
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	/*************
	 * Depends upon data size called for each row, Create each Layout list row
	 ************/
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View vi = convertView;
		double distance;

		try {
			if (vi == null) {
				vi = inflater.inflate(R.layout.map_row, null);
			} // if clause

			final Typeface tfMedium = Typeface.createFromAsset(parent.getContext().getAssets(), "appfont-medium.otf");

			final TextView storeName = (TextView) vi.findViewById(R.id.maprow_name);
			final TextView storeDistance = (TextView) vi.findViewById(R.id.maprow_distance);

			// Throws ClassCastException if the context is not a MappingActivity; the catch below
			// then shows a message box and the row is returned unfilled.
			MappingActivity mappingActivity = (MappingActivity)ActivityContext;


			/* Typical Format: 1. AUBURN - 1.8km */
			if (!markerSelected) {

				storeName.setText((position + 1) + ". " + storeMarkers[position].getName());
				distance = storeMarkers[position].getDistance();
				/* Reset possible highlighted area */
				vi.setSelected(false);
				// The normal selector background replaces whatever a recycled view carried over.
				vi.setBackgroundDrawable(mappingActivity.getResources().getDrawable(R.drawable.listviewitem_map_selector));
			} else {

				// The number shown is the activity's selected index plus one, e.g. index 4 gives
				// "5. ", while the name still comes from element 0.
				storeName.setText((mappingActivity.getSelectedIndex() + 1) + 
						". " + 
						storeMarkers[0].getName());
				distance = mappingActivity.getSelectedStoreMarker().getDistance();
				vi.setSelected(true);
				vi.setBackgroundDrawable(mappingActivity.getResources().getDrawable(R.drawable.gradient_transparent_colour_dark_light_dark));
			} // if clause
			
			// GenericHeight is truncated to int by the cast, e.g. 55.9 becomes 55.
			vi.setLayoutParams(new AbsListView.LayoutParams(StaticVariables.ScreenWidth, (int)StaticVariables.GenericHeight));
			storeName.setTypeface(tfMedium);
			// Rounds to one decimal under the default locale, so 1.84 becomes "1.8km".
			final String distanceKilometresRounded = String.format("%.1f", distance);
			storeDistance.setText(distanceKilometresRounded + "km");
			storeDistance.setTypeface(tfMedium);
			parent.invalidate();
			vi.invalidate();
		} catch (Exception ex) {
			StaticMethods.MessageBox(ActivityContext, ex.getMessage(), "StoresAdapter.getView");
		} // try clause

		return vi;
	} // getView method
}
