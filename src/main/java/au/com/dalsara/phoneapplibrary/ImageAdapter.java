package au.com.dalsara.phoneapplibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import au.com.dalsara.phoneapplibrary.classes.CouponDrawer;
import au.com.dalsara.phoneapplibrary.data.StaticMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * Cover flow adapter: one image per coupon, the snapshot of the drawn coupon once it has been
 * taken, otherwise the coupon's own image. A null coupon shows an empty image.
 */
class ImageAdapter extends BaseAdapter {
	Context ActivityContext;
	CouponDrawer[] Coupons;
	/**
	 * Every image view handed to the gallery, so recycleImages can empty them.
	 */
	private List<ImageView> ImageViews = new ArrayList<ImageView>();

	public ImageAdapter(Context c, CouponDrawer[] coupons) {
		ActivityContext = c;
		Coupons = coupons;
	}

	@Override
	public int getCount() {
		return Coupons == null ? 0 : Coupons.length;
	}

	@Override
	public Object getItem(int position) {
		return Coupons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView ivCoupon = (ImageView) convertView;
		try {
			if (ivCoupon == null) {
				ivCoupon = new ImageView(ActivityContext);
				// As high as the gallery, and as wide as the image's shape then allows.
				ivCoupon.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.MATCH_PARENT));
				ivCoupon.setAdjustViewBounds(true);
				ivCoupon.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageViews.add(ivCoupon);
			}

			CouponDrawer coupon = Coupons[position];
			if (coupon == null) {
				ivCoupon.setImageDrawable(null);
			} else if (coupon.getDrawnCoupon() != null && !coupon.getDrawnCoupon().isRecycled()) {
				ivCoupon.setImageBitmap(coupon.getDrawnCoupon());
			} else {
				ivCoupon.setImageDrawable(coupon.getCouponImage());
			}
		} catch (Exception e) {
			StaticMethods.MessageBox(ActivityContext, e.getMessage(), "ImageAdapter.getView");
		}
		return ivCoupon;
	}

	/**
	 * Empties the image views and frees the coupon snapshots. The snapshots are gone afterwards, so
	 * the coupons show their own images until new snapshots are taken.
	 */
	public void recycleImages() {
		try {
			for (ImageView ivCoupon : ImageViews) {
				ivCoupon.setImageDrawable(null);
			}
			ImageViews.clear();

			if (Coupons != null) {
				for (CouponDrawer coupon : Coupons) {
					if (coupon != null && coupon.getDrawnCoupon() != null) {
						Bitmap snapshot = coupon.getDrawnCoupon();
						coupon.setDrawnCoupon(null);
						snapshot.recycle();
					}
				}
			}
		} catch (Exception e) {
			StaticMethods.MessageBox(ActivityContext, e.getMessage(), "ImageAdapter.recycleImages");
		}
	}
}
