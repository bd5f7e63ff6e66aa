/*
 * Adapts an array of SideMenuItem to side menu rows, each showing an icon and a name. Row height
 * is one fifteenth of the list height; the text gets half of that, and the padding a quarter. Each
 * getView finds a text size by stepping down until it fits, and stores the size in
 * StaticVariables.GenericTextSize for other code to read. Only position 0 gets the top-item
 * background.
 */
package au.com.dalsara.phoneapplibrary;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;

class SideMenuAdapter extends BaseAdapter{

    /**
     * Each adapter keeps the inflater of the activity that made it.
     */
    private LayoutInflater inflater = null;
    Context ActivityContext;
    SideMenuItem[] items;

    public SideMenuAdapter(Context mainActivity, SideMenuItem[] itemList) {
        ActivityContext = mainActivity;
        items = itemList;
        try {
            inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        catch(Exception e) {
            StaticMethods.MessageBox(ActivityContext, e.getMessage(), "SideMenuAdapter.SideMenuAdapter");
        }
    }

    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the SideMenuItem itself; the item id is simply its position.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Turns the theme's actionBarSize attribute into pixels. Returns 0 if the theme does not
     * define it or the lookup throws.
     */
    public int getActionBarHeight() {
        int actionBarHeight = 0;
        try {
            TypedValue tv = new TypedValue();
            if (ActivityContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,ActivityContext.getResources().getDisplayMetrics());
        }
        catch(Exception e) {
            StaticMethods.MessageBox(ActivityContext, e.getMessage(), "SideMenuAdapter.getActionBarHeight");
        }
        return actionBarHeight;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated only when there is none.
        View vi = convertView;
        try {
            if(vi == null)
                vi = inflater.inflate(R.layout.side_menu_row, null);

            ListView list = (ListView)parent;
            int ListHeight = list.getHeight();
            // The list reports height 0 before layout, so the screen height minus the action bar
            // stands in.
            if (ListHeight == 0)
                ListHeight = StaticVariables.ScreenHeight - getActionBarHeight();
            // For example, a 900 px list gives rows of 60, text height 30 and padding 15.
            int ItemHeight = ListHeight/15;
            int TextHeight = ItemHeight*10/20;
            int Padding = ItemHeight*5/20;

            // Shrink the text size until it fits within the row's text height
            float TempSize = ListHeight;
            Paint paint = new Paint();
            final float scale = parent.getContext().getResources().getDisplayMetrics().density;
            paint.setTextSize(TempSize*scale);
            float TempHeight = paint.getTextSize();
            // With density 2 and text height 30, TempSize drops from 900 one step at a time until
            // 15 × 2 ≤ 30, ending at 15. The loop runs ListHeight minus the final size times.
            while (TempHeight > TextHeight) {
                TempSize = TempSize - 1;
                paint.setTextSize(TempSize*scale);
                TempHeight = paint.getTextSize();
            }
            // The stored value is unscaled. setTextSize(float) reads it as sp, so at density 2 and
            // default font scale, 15 sp is drawn at about 30 px.
            StaticVariables.GenericTextSize = TempSize;

            LinearLayout layout = (LinearLayout)vi.findViewById(R.id.side_menu_row_layout);
            ImageView icon = (ImageView)vi.findViewById(R.id.side_menu_row_image);
            TextView text = (TextView)vi.findViewById(R.id.side_menu_row_text);

            // Rows are filled only when the first item exists. Otherwise the inflated or recycled
            // view is returned as it is.
            if (items != null && items[0] != null) {
                text.setTypeface(StaticSaveDataTemporary.tfLight);
                icon.setImageDrawable(items[position].getIcon());
                text.setText(items[position].getName());
                text.setTextSize(StaticVariables.GenericTextSize);
                text.setPadding(Padding, Padding, Padding, Padding);

                // Only position 0 gets the top-item shape; a recycled row loses it.
                if (position == 0)
                    vi.setBackgroundDrawable(ActivityContext.getResources().getDrawable(R.drawable.side_menu_top_item_shape));
                else
                    vi.setBackgroundDrawable(null);
            }
        }
        catch(Exception e) {
            StaticMethods.MessageBox(ActivityContext, e.getMessage(), "SideMenuAdapter.getView");
        }
        return vi;
    }
}
