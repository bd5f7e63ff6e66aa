/*
 * Shows vouchers for the chosen store as a gallery strip above one large coupon slot, or, when no
 * store is chosen, opens a redirection dialog that leads to the store finder. onStart builds the
 * Coupons array, puts a template fragment into the slot, binds the gallery and posts timed
 * presses. Each press runs showNextCoupon, which calls switchFragment. switchFragment captures the
 * template's current rendering onto the outgoing coupon, fills the template with the next coupon
 * through populateCoupon, and rebinds the gallery. onStop removes the presses still waiting and
 * recycles the gallery images; the methods share Coupons, frag, currentIndex and NextCouponIndex.
 */
package au.com.dalsara.phoneapplibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.dalsara.phoneapplibrary.classes.CouponDrawer;
import au.com.dalsara.phoneapplibrary.data.CustomDialogManager;
import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;
import au.com.dalsara.phoneapplibrary.interfaces.FragmentIndex;

public class CouponsFragment extends Fragment {

	public static final String TAG = "CouponsFragment";

	Gallery coverFlow;
	/**
	 * Template fragment whose view populateCoupon fills and getBitmapFromView captures; it stays
	 * null when no store is chosen.
	 */
	Fragment frag;
	ImageAdapter coverImageAdapter;
	public CouponAdapter couponAdapter;
	/**
	 * Indexed by both currentIndex and NextCouponIndex; null until onStart reaches its else
	 * branch.
	 */
	public CouponDrawer[] Coupons;
	/**
	 * Starts at 0 while currentIndex is also 0, so the first timed press only re-renders coupon 0
	 * and captures nothing.
	 */
	public int NextCouponIndex = 0;
	public final int DEFAULT_SPACING = 0;
	/**
	 * Stays -1 until onStart sets it to 0, so switchFragment must only run after that, since it
	 * indexes Coupons with this value.
	 */
	int currentIndex = -1;
	Handler nextCouponHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_coupons, container,
				false);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		try {

			// On the empty-store path none of the gallery, template or handler is created, which
			// is why onStop checks each for null.
			if (StaticSaveData.MyStoreId.isEmpty()) {

				CustomDialogManager.showRedirectionDialog(getActivity(), this, getFragmentManager(), "Vouchers");

			} else {

				// ------------------
				// Create Our Images
				Coupons = populateCoupons();

				// The fragment is created by class name, and its view is filled later by the first
				// press, not here.
				frag = Fragment.instantiate(getActivity(),
						"au.com.dalsara.phoneapplibrary.CouponFragmentTemplate");

				FragmentTransaction tx = getActivity()
						.getSupportFragmentManager().beginTransaction();
				// commit only schedules the replace, so the template's view is first read by the
				// press posted at 1000 ms rather than in this method.
				currentIndex = 0;
				tx.replace(R.id.single_coupon2, frag);
				tx.commit();

				// The gallery is looked up in the activity's hierarchy rather than in rootView.
				coverFlow = (Gallery) getActivity().findViewById(
						R.id.coupons_coverflow);
				coverImageAdapter = new ImageAdapter(getActivity(), Coupons);

				coverFlow.setAdapter(coverImageAdapter);
				coverFlow.setAlpha(1);
				// Unselected items keep full opacity, the same as the selected one.
				coverFlow.setUnselectedAlpha(1);

				// Calculate Coverflow spacing
				final float scale = getResources().getDisplayMetrics().density;
				// DEFAULT_SPACING is 0, so the spacing is 0 px at every density; for example 0 ×
				// 2.0 gives 0.
				int gallerySpacing = (int) (DEFAULT_SPACING * scale);
				// Set galleries spacing
				coverFlow.setSpacing(gallerySpacing);
				coverFlow.setSelection(0, true);
				// Set Gallery animation duration
				coverFlow.setAnimationDuration(1000);

				// The handler is tied to the thread running onStart, so every showNextCoupon call
				// runs on that same UI thread.
				nextCouponHandler = new Handler();
				Runnable nextCouponRunnable = new Runnable() {
					@Override
					public void run() {
						showNextCoupon();
					}
				};

				// The inclusive bound posts length + 1 presses, at 1000, 2000, ... ms. With 3
				// coupons that is 4 presses showing 0, 1, 2, 0, so the cycle ends back on the
				// first coupon. onStop removes the presses still waiting; onStart posts them again.
				for (int i = 0; i <= Coupons.length; i++) {
					nextCouponHandler.postDelayed(nextCouponRunnable,
							(i + 1) * 1000);
				}

				FrameLayout flInfoPage = (FrameLayout)getActivity().findViewById(R.id.coupons_info_page);
				FrameLayout flBlankPage = (FrameLayout)getActivity().findViewById(R.id.coupons_blank_page);
				// The info page replaces the blank page only once the coupon setup above has
				// finished without an exception.
				hideAndShowView(flBlankPage,flInfoPage);
			}

		} catch (Exception ex) {
			// Any failure above is reported in a message box tagged with this method's name
			// instead of being rethrown.
			StaticMethods.MessageBox(getActivity(), ex.getMessage(),
					"CouponsFragment.onStart");
		}
	}

	/**
	 * Releases the gallery images and the waiting presses before the fragment stops.
	 */
	@Override
	public void onStop() {
		try {
			if (nextCouponHandler != null)
				nextCouponHandler.removeCallbacksAndMessages(null);
			if (coverImageAdapter != null)
				coverImageAdapter.recycleImages();

		} catch (Exception ex) {
			StaticMethods.MessageBox(getActivity(), ex.getMessage(),
					"CouponsFragment.onStop");
		}
		// Requests a collection right after the gallery bitmaps are released.
		System.gc();
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only REDIRECTION_INDEX is handled; every other request code is ignored after the super
		// call.
		switch (requestCode) {

		case StaticVariables.REDIRECTION_INDEX:
			try {
				((MainActivity) getActivity()).switchFragment(
						FragmentIndex.FindAStore, true);
			} catch (Exception ex) {
				StaticMethods.MessageBox(getActivity(), ex.getMessage(),
						"CouponsFragment.onActivityResult");
			}
			break;
		}
	}
	

	public CouponDrawer[] populateCoupons() {

		// The length comes from StaticSaveDataTemporary.CouponCount; slots 0 to 2 are filled
		// below, and any later slots stay null.
		CouponDrawer[] list = new CouponDrawer[StaticSaveDataTemporary.CouponCount];

		try {

			String[] coupon0text = new String[] { "Vouchers Coming", "",
					"Soon" };

			list[0] = new CouponDrawer(coupon0text, "", getResources()
					.getDrawable(R.drawable.prod_asahi), false, false);
			list[1] = new CouponDrawer(coupon0text, "", getResources()
					.getDrawable(R.drawable.prod_johnnie_walker_red_cola_bottles),
					false, false);
			list[2] = new CouponDrawer(coupon0text, "", getResources()
					.getDrawable(R.drawable.prod_jim_beam), false, false);

		} catch (Exception ex) {
			StaticMethods.MessageBox(getActivity(), ex.getMessage(),
					"CouponsFragment.populateCoupons");
		}

		return list;
	}

	public void populateCoupon(CouponDrawer currentCoupon, View parentFragment) {
		try {

			// These start as the four-line views. Each branch below reassigns the set for 4, 3 or
			// 2 lines, while any other length keeps the four-line views and leaves the containers'
			// visibility unchanged.
			ImageView ivCouponImage = (ImageView) parentFragment
					.findViewById(R.id.coupon_image);
			LinearLayout llCouponText4 = (LinearLayout) parentFragment
					.findViewById(R.id.coupon_template_layout_text_of4);
			LinearLayout llCouponText3 = (LinearLayout) parentFragment
					.findViewById(R.id.coupon_template_layout_text_of3);
			LinearLayout llCouponText2 = (LinearLayout) parentFragment
					.findViewById(R.id.coupon_template_layout_text_of2);
			TextView tvCouponLineSmall1 = (TextView) parentFragment
					.findViewById(R.id.coupon_line_small_1of4);
			TextView tvCouponLineSmall2 = (TextView) parentFragment
					.findViewById(R.id.coupon_line_small_2of4);
			TextView tvCouponLineSmall3 = (TextView) parentFragment
					.findViewById(R.id.coupon_line_small_3of4);
			TextView tvCouponLineSmall4 = (TextView) parentFragment
					.findViewById(R.id.coupon_line_small_4of4);
			TextView tvCouponLineLarge = (TextView) parentFragment
					.findViewById(R.id.coupon_line_large_of4);
			LinearLayout llCouponSubscriptFor = (LinearLayout) parentFragment
					.findViewById(R.id.coupon_layout_for_of4);
			LinearLayout llCouponSubscriptOff = (LinearLayout) parentFragment
					.findViewById(R.id.coupon_layout_off_of4);

			// Exactly one of the three text containers is made visible, matching the number of
			// small lines.
			if (currentCoupon.getSmallTextLines().length == 4) {
				llCouponText4.setVisibility(View.VISIBLE);
				llCouponText3.setVisibility(View.GONE);
				llCouponText2.setVisibility(View.GONE);
				tvCouponLineSmall1 = (TextView) parentFragment
						.findViewById(R.id.coupon_line_small_1of4);
				tvCouponLineSmall2 = (TextView) parentFragment
						.findViewById(R.id.coupon_line_small_2of4);
				tvCouponLineSmall3 = (TextView) parentFragment
						.findViewById(R.id.coupon_line_small_3of4);
				tvCouponLineSmall4 = (TextView) parentFragment
						.findViewById(R.id.coupon_line_small_4of4);
				tvCouponLineLarge = (TextView) parentFragment
						.findViewById(R.id.coupon_line_large_of4);
				llCouponSubscriptFor = (LinearLayout) parentFragment
						.findViewById(R.id.coupon_layout_for_of4);
				llCouponSubscriptOff = (LinearLayout) parentFragment
						.findViewById(R.id.coupon_layout_off_of4);
			} else if (currentCoupon.getSmallTextLines().length == 3) {
				llCouponText4.setVisibility(View.GONE);
				llCouponText3.setVisibility(View.VISIBLE);
				llCouponText2.setVisibility(View.GONE);
				tvCouponLineSmall1 = (TextView) parentFragment
						.findViewById(R.id.coupon_line_small_1of3);
				tvCouponLineSmall2 = (TextView) parentFragment
						.findViewById(R.id.coupon_line_small_2of3);
				tvCouponLineSmall3 = (TextView) parentFragment
						.findViewById(R.id.coupon_line_small_3of3);
				tvCouponLineLarge = (TextView) parentFragment
						.findViewById(R.id.coupon_line_large_of3);
				llCouponSubscriptFor = (LinearLayout) parentFragment
						.findViewById(R.id.coupon_layout_for_of3);
				llCouponSubscriptOff = (LinearLayout) parentFragment
						.findViewById(R.id.coupon_layout_off_of3);
			} else if (currentCoupon.getSmallTextLines().length == 2) {
				llCouponText4.setVisibility(View.GONE);
				llCouponText3.setVisibility(View.GONE);
				llCouponText2.setVisibility(View.VISIBLE);
				tvCouponLineSmall1 = (TextView) parentFragment
						.findViewById(R.id.coupon_line_small_1of2);
				tvCouponLineSmall2 = (TextView) parentFragment
						.findViewById(R.id.coupon_line_small_2of2);
				tvCouponLineLarge = (TextView) parentFragment
						.findViewById(R.id.coupon_line_large_of2);
				llCouponSubscriptFor = (LinearLayout) parentFragment
						.findViewById(R.id.coupon_layout_for_of2);
				llCouponSubscriptOff = (LinearLayout) parentFragment
						.findViewById(R.id.coupon_layout_off_of2);
			}

			if (currentCoupon != null) {

				ivCouponImage.setImageDrawable(currentCoupon.getCouponImage());

				if (currentCoupon.getSmallTextLines().length >= 1
						&& currentCoupon.getSmallTextLines()[0] != null
						&& currentCoupon.getSmallTextLines()[0] != "") {
					tvCouponLineSmall1.setText(currentCoupon
							.getSmallTextLines()[0]);
					tvCouponLineSmall1.setVisibility(View.VISIBLE);
				} else {
					tvCouponLineSmall1.setText("");
					tvCouponLineSmall1.setVisibility(View.GONE);
				}
				if (currentCoupon.getSmallTextLines().length >= 2
						&& currentCoupon.getSmallTextLines()[1] != null
						&& currentCoupon.getSmallTextLines()[1] != "") {
					tvCouponLineSmall2.setText(currentCoupon
							.getSmallTextLines()[1]);
					tvCouponLineSmall2.setVisibility(View.VISIBLE);
				} else {
					tvCouponLineSmall2.setText("");
					tvCouponLineSmall2.setVisibility(View.GONE);
				}
				if (currentCoupon.getSmallTextLines().length >= 3
						&& currentCoupon.getSmallTextLines()[2] != null
						&& currentCoupon.getSmallTextLines()[2] != "") {
					tvCouponLineSmall3.setText(currentCoupon
							.getSmallTextLines()[2]);
					tvCouponLineSmall3.setVisibility(View.VISIBLE);
				} else {
					tvCouponLineSmall3.setText("");
					tvCouponLineSmall3.setVisibility(View.GONE);
				}
				if (currentCoupon.getSmallTextLines().length >= 4
						&& currentCoupon.getSmallTextLines()[3] != null
						&& currentCoupon.getSmallTextLines()[3] != "") {
					tvCouponLineSmall4.setText(currentCoupon
							.getSmallTextLines()[3]);
					tvCouponLineSmall4.setVisibility(View.VISIBLE);
				} else {
					tvCouponLineSmall4.setText("");
					tvCouponLineSmall4.setVisibility(View.GONE);
				}

				// Only null hides the large line; an empty string keeps it visible with no text.
				if (currentCoupon.getLargeTextLine() == null) {
					tvCouponLineLarge.setText("");
					tvCouponLineLarge.setVisibility(View.GONE);
				} else {
					tvCouponLineLarge.setText(currentCoupon.getLargeTextLine());
					tvCouponLineLarge.setVisibility(View.VISIBLE);
				}

				// The "for" and "off" subscripts are toggled independently, straight from the
				// coupon's flags.
				if (currentCoupon.isShowingSubscriptFor()) {
					llCouponSubscriptFor.setVisibility(View.VISIBLE);
				} else {
					llCouponSubscriptFor.setVisibility(View.GONE);
				}

				if (currentCoupon.isShowingSubscriptOff()) {
					llCouponSubscriptOff.setVisibility(View.VISIBLE);
				} else {
					llCouponSubscriptOff.setVisibility(View.GONE);
				}
			}

		} catch (Exception ex) {
			StaticMethods.MessageBox(getActivity(), ex.getMessage(),
					"CouponsFragment.populateCoupon");
		}
	}

	/**
	 * Renders the view's background and then the view itself into an ARGB_8888 bitmap of its
	 * current size. The view must already be laid out, because Bitmap.createBitmap rejects a width
	 * or height of 0.
	 */
	public static Bitmap getBitmapFromView(View view) {
		// Define a bitmap with the same size as the view
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Bitmap returnedBitmap = Bitmap.createScaledBitmap(bitmap, view.getWidth(),
				view.getHeight(), false);
		bitmap.recycle();

		// Bind a canvas to it
		Canvas canvas = new Canvas(returnedBitmap);
		// Get the view's background
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null) {
			// has background drawable, then draw it on the canvas
			bgDrawable.draw(canvas);
		} else {
			// does not have background drawable, then draw a transparent
			// background on the canvas
			canvas.drawColor(Color.TRANSPARENT);
		}
		// draw the view on the canvas
		view.draw(canvas);
		// return the bitmap
		return returnedBitmap;
	}

	/**
	 * Moves the template to the coupon at fragIndex, which must be a valid index into Coupons.
	 */
	public void switchFragment(int fragIndex) {
		try {

			View templateView = frag.getView();

			// When the index is the same, the coupon is only redrawn; no snapshot is taken and the
			// gallery is not rebound.
			if (fragIndex == currentIndex) {
				populateCoupon(Coupons[currentIndex], templateView);
			} else {

				// The outgoing coupon receives a bitmap of what the template shows now, taken
				// before currentIndex moves on.
				Coupons[currentIndex].setDrawnCoupon(getBitmapFromView(frag
						.getView()));

				currentIndex = fragIndex;

				populateCoupon(Coupons[fragIndex], templateView);

				// The gallery is rebound to the Coupons array that now holds the new snapshot, and
				// its selection goes back to the first item.
				coverImageAdapter = new ImageAdapter(getActivity(), Coupons);

				coverFlow.setAdapter(coverImageAdapter);
				// Calculate Coverflow spacing
				final float scale = getResources().getDisplayMetrics().density;
				int gallerySpacing = (int) (DEFAULT_SPACING * scale);
				// Set galleries spacing
				coverFlow.setSpacing(gallerySpacing);
				coverFlow.setSelection(0, true);
				// Set Gallery animation duration
				coverFlow.setAnimationDuration(1000);
			}

		} catch (Exception ex) {
			StaticMethods.MessageBox(getActivity(), ex.getMessage(),
					"CouponsFragment.switchFragment");
		}
	}

	/**
	 * Advances NextCouponIndex and wraps to 0 after the last coupon. With 3 coupons the sequence is
	 * 0, 1, 2, 0. If Coupons is null, the index stays put.
	 */
	public void showNextCoupon() {
		// The switch happens before the index advances, so each press shows the index left by the
		// previous press.
		switchFragment(NextCouponIndex);
		if (Coupons != null) {
			// Wraps after the last coupon. With an empty array, length - 1 is -1, so the index
			// keeps increasing.
			if (NextCouponIndex == Coupons.length - 1) {
				NextCouponIndex = 0;
			} else {
				NextCouponIndex++;
			}
		}
	}

	public void showTermsAndConditions2() {
		// Create an instance of the dialog fragment and show it
		DialogFragment conditionsDialog = new CouponConditionsDialogFragment();
		// The dialog is shown through this fragment's manager under the tag
		// "TermsAndConditionsDialog".
		conditionsDialog.show(getFragmentManager(), "TermsAndConditionsDialog");
	}


	/**
	 * Both views must be non-null; the first is removed from layout and the second is shown.
	 */
	public void hideAndShowView(View hideView,View showView){
		hideView.setVisibility(View.GONE);
		showView.setVisibility(View.VISIBLE);
	}

}
