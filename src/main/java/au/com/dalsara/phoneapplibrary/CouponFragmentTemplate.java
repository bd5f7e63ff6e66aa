/*
 * Fragment whose view is the coupon template layout, with no data filled in.
 */
package au.com.dalsara.phoneapplibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that shows the coupon template layout.
 *
 */
public class CouponFragmentTemplate extends Fragment { 
	public static final String TAG = "CouponFragmentTemplate2";
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){ 
		 
		 // attachToRoot is false because the fragment manager adds the returned view to the
		 // container itself.
		 return inflater.inflate(R.layout.coupon_template, container, false);
		 
	 }
}
