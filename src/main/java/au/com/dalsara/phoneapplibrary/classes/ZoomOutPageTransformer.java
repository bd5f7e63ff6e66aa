package au.com.dalsara.phoneapplibrary.classes;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pager transformer: a page shrinks and fades as it moves off centre, and slides back towards the
 * centre as it shrinks. Pages wholly off screen are hidden.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	/**
	 * position is the page's offset from the centre in page widths: 0 centred, -1 one page left,
	 * 1 one page right.
	 */
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		if (position < -1 || position > 1) {
			view.setAlpha(0);
		} else {
			// At 0 the page is full size and opaque; at -1 or 1 it is MIN_SCALE of its size and
			// MIN_ALPHA opaque. For example, at 0.5 the scale is 0.925 and the alpha 0.75.
			float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}

			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
			view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		}
	}
}
