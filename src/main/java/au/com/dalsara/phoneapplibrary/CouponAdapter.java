/*
 * Fills list rows from an array of CouponDrawer objects, one row per element, matched by index.
 * getView reuses a recycled row when one is given, then sets the image, up to three small text
 * lines, one large line and two subscript layouts from the coupon at that position. Any exception
 * there is shown in a message box, and the row is returned with whatever was set before the
 * failure.
 */
package au.com.dalsara.phoneapplibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.dalsara.phoneapplibrary.classes.CouponDrawer;
import au.com.dalsara.phoneapplibrary.data.StaticMethods;

/**
 * Simple adaptor that populates coupon template with bitmap image,
 * detail text.
 *
 */
class CouponAdapter extends BaseAdapter {
	CouponDrawer[] coupons; 
	Context context; 
	/**
	 * The inflater of the context this adapter was made with.
	 */
	private LayoutInflater inflater=null;
	
	/**
	 * The inflater is fetched once here and reused for every row that getView inflates.
	 */
	public CouponAdapter(Context ctx, CouponDrawer[] couponArray){
		try{
			coupons = couponArray;
			context = ctx;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}catch(Exception e){
			StaticMethods.MessageBox(context, e.getMessage(), "CouponAdapter.CouponAdapter");
		}
	}
	@Override
	public int getCount() {
		return coupons.length;
	}

	@Override
	public Object getItem(int position) {
		return coupons[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the array index, so it stays with the position and does not follow a coupon if
		// the array order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		try{
		    // A non-null convertView is a row used before; each view below is set to its shown or
		    // its hidden state, so no text or visibility left over from the old coupon remains.
		    if(convertView==null)
		        vi = inflater.inflate(R.layout.coupon_template, null);
	
			TextView tvCouponLineSmall1 = (TextView)vi.findViewById(R.id.coupon_line_small_1);
			TextView tvCouponLineSmall2 = (TextView)vi.findViewById(R.id.coupon_line_small_2);
			TextView tvCouponLineSmall3 = (TextView)vi.findViewById(R.id.coupon_line_small_3);
			TextView tvCouponLineLarge = (TextView)vi.findViewById(R.id.coupon_line_large);
			ImageView ivCouponImage = (ImageView)vi.findViewById(R.id.coupon_image);
			LinearLayout llCouponSubscriptFor = (LinearLayout)vi.findViewById(R.id.coupon_layout_for);
			LinearLayout llCouponSubscriptOff = (LinearLayout)vi.findViewById(R.id.coupon_layout_off);
			
			// For a null coupon nothing below runs, and the row keeps whatever the inflated or
			// recycled view already shows.
			if(coupons != null && coupons[position] != null){
				
				//Load coupon background and text
				ivCouponImage.setImageDrawable(coupons[position].getCouponImage());			
				// getSmallTextLines must return at least three entries; a null entry hides its
				// line with GONE so the other lines close up, e.g. {"A", null, "C"} shows A
				// directly above C.
				if (coupons[position].getSmallTextLines()[0] == null){
					tvCouponLineSmall1.setText("");
					tvCouponLineSmall1.setVisibility(TextView.GONE);
					
				}else{
					tvCouponLineSmall1.setText(coupons[position].getSmallTextLines()[0]);
					tvCouponLineSmall1.setVisibility(TextView.VISIBLE);
				}
				if (coupons[position].getSmallTextLines()[1] == null){
					tvCouponLineSmall2.setText("");
					tvCouponLineSmall2.setVisibility(TextView.GONE);
				}else{
					tvCouponLineSmall2.setText(coupons[position].getSmallTextLines()[1]);
					tvCouponLineSmall2.setVisibility(TextView.VISIBLE);
				}
				if (coupons[position].getSmallTextLines()[2] == null){
					tvCouponLineSmall3.setText("");
					tvCouponLineSmall3.setVisibility(TextView.GONE);
				}else{
					tvCouponLineSmall3.setText(coupons[position].getSmallTextLines()[2]);
					tvCouponLineSmall3.setVisibility(TextView.VISIBLE);
				}
				if (coupons[position].getLargeTextLine() == null){
					tvCouponLineLarge.setText("");
					tvCouponLineLarge.setVisibility(TextView.GONE);
				}else{
					tvCouponLineLarge.setText(coupons[position].getLargeTextLine());
					tvCouponLineLarge.setVisibility(TextView.VISIBLE);
				}
				
				// The two subscript layouts are switched independently, each by its own flag.
				if(coupons[position].isShowingSubscriptFor()){
					llCouponSubscriptFor.setVisibility(LinearLayout.VISIBLE);
				}else{
					llCouponSubscriptFor.setVisibility(LinearLayout.GONE);
				}
				if(coupons[position].isShowingSubscriptOff()){
					llCouponSubscriptOff.setVisibility(LinearLayout.VISIBLE);
				}else{
					llCouponSubscriptOff.setVisibility(LinearLayout.GONE);
				}

			}
		}catch(Exception e){
			StaticMethods.MessageBox(context, e.getMessage(), "CouponAdapter.getView");
		}

	    return vi;
	}
}
