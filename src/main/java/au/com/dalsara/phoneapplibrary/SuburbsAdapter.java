/*
 * Feeds Suburb rows to a ListView, showing the postcode, the locality and the state in parentheses
 * on each row. All three texts use three quarters of ItemTextSize in pixels and the shared light
 * typeface. setItemTextSize should be called before rows are drawn, because the size starts at 0.
 */
package au.com.dalsara.phoneapplibrary;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;
import au.com.dalsara.phoneapplibrary.dataclasses.Suburb;

class SuburbsAdapter extends BaseAdapter {
    Context ActivityContext;
    Suburb[] suburbs;
    /**
     * Static and shared by every instance; each constructor replaces it, and if the lookup fails
     * it keeps its old value after the message box.
     */
    private static LayoutInflater inflater = null;
    /**
     * Base row text size in pixels; as a float field it is 0 until setItemTextSize sets it.
     */
    private float ItemTextSize;

    public SuburbsAdapter(Context c, Suburb[] tempSuburbs) {
        this.suburbs = tempSuburbs;
        ActivityContext = c;

        try {
            inflater = (LayoutInflater) ActivityContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception ex) {
            StaticMethods.MessageBox(ActivityContext, ex.getMessage(),
                    "SuburbsAdapter.SuburbsAdapter");
        } // try clause
    } // SuburbsAdapter constructor

    public float getItemTextSize() {
        return ItemTextSize;
    }

    public void setItemTextSize(float tempSize) {
        ItemTextSize = tempSize;
    }

    /*************
     * What is the size of the passed Array list size
     ************/
    @Override
    public int getCount() {
        // Throws NullPointerException when the array is null.
        return suburbs.length;
    }

    @Override
    public Object getItem(int position) {
        return suburbs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*************
     * Depends upon data size called for each row Create each Layout list row
     ************/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        try {
            if (vi == null) {
                // New rows are inflated without a parent; recycled rows are refilled below.
                vi = inflater.inflate(R.layout.find_a_store_suburb_row, null);
            } // if clause

            TextView suburbPostcode = (TextView) vi
                    .findViewById(R.id.suburb_postcode);
            TextView suburbName = (TextView) vi.findViewById(R.id.suburb_name);
            TextView suburbState = (TextView) vi
                    .findViewById(R.id.suburb_state);

            // Rows are filled only when the array and its first element are non-null; otherwise
            // the view is returned unchanged, as inflated or recycled.
            if ((suburbs != null) && (suburbs[0] != null)) {
                suburbPostcode.setText(suburbs[position].getPostCode());
                // Uses pixel units at three quarters of the base, e.g. 40 gives 30 px.
                suburbPostcode
                        .setTextSize(TypedValue.COMPLEX_UNIT_PX, ItemTextSize
                                * 3 / 4);
                suburbPostcode.setTypeface(StaticSaveDataTemporary.tfLight);

                suburbName.setText(suburbs[position].getLocality());
                suburbName
                        .setTextSize(TypedValue.COMPLEX_UNIT_PX, ItemTextSize
                                * 3 / 4);
                suburbName.setTypeface(StaticSaveDataTemporary.tfLight);

                // The state is wrapped in parentheses, so X becomes (X).
                suburbState.setText("(" + suburbs[position].getState() + ")");
                suburbState
                        .setTextSize(TypedValue.COMPLEX_UNIT_PX, ItemTextSize
                                * 3 / 4);
                suburbState.setTypeface(StaticSaveDataTemporary.tfLight);
            } // if clause
        } catch (Exception ex) {
            // Any exception, such as a null element at this position, stops the filling here; the
            // partly filled view is still returned.
            StaticMethods.MessageBox(ActivityContext, ex.getMessage(),
                    "SuburbsAdapter.getView");
        } // try clause

        return vi;
    } // getView method
}
