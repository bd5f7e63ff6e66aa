/*
 * Holds the data for one coupon: lines of small text, one large line, an image, two subscript
 * flags and an optional pre-rendered bitmap. It draws nothing itself; callers set the fields
 * through the constructors or setters and read them back through the getters.
 */
package au.com.dalsara.phoneapplibrary.classes;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class CouponDrawer {

    /**
     * Null until setDrawnCoupon stores a bitmap; getDrawnCoupon returns it as is.
     */
    private Bitmap CouponBitmapVersion;
    /**
     * The caller's array reference is stored, so later changes to that array show through the
     * getter.
     */
    private String[] SmallTextLines;
    private String LargeTextLine;
    private Drawable CouponImage;
    private boolean ShowSubscriptFor;
    private boolean ShowSubscriptOff;

    public String[] getSmallTextLines() {
        return SmallTextLines;
    } // SmallTextLines property

    public String getLargeTextLine() {
        return LargeTextLine;
    } // LargeTextLine property

    public boolean isShowingSubscriptFor() {
        return ShowSubscriptFor;
    } // ShowSubscriptFor

    public boolean isShowingSubscriptOff() {
        return ShowSubscriptOff;
    } // ShowSubscriptOff

    public Drawable getCouponImage() {
        return CouponImage;
    } // CouponImage property

    public Bitmap getDrawnCoupon() {
        return CouponBitmapVersion;
    } // CouponBitmapVersion property

    public void setSmallTextLines(String[] tempSmallTextLines) {
        SmallTextLines = tempSmallTextLines;
    }

    public void setLargeTextLine(String tempLargeTextLine) {
        LargeTextLine = tempLargeTextLine;
    }

    public void setShowSubscriptFor(boolean tempShowSubscriptFor) {
        ShowSubscriptFor = tempShowSubscriptFor;
    }

    public void setShowSubscriptOff(boolean tempShowSubscriptOff) {
        ShowSubscriptOff = tempShowSubscriptOff;
    }

    /**
     * Sets the Drawable returned by getCouponImage; the bitmap from getDrawnCoupon is set only by
     * setDrawnCoupon.
     */
    public void setBitmapImage(Drawable tempBitmapImage) {
        CouponImage = tempBitmapImage;
    }

    public void setDrawnCoupon(Bitmap tempDrawnCoupon) {
        CouponBitmapVersion = tempDrawnCoupon;
    }

    /**
     * Instantiate a CouponDrawer object
     */
    public CouponDrawer(String[] tempSmallTextLines, String tempLargeTextLine,
            Drawable tempCouponDrawable) {
        // Both subscript flags default to false with this constructor.
        SmallTextLines = tempSmallTextLines;
        LargeTextLine = tempLargeTextLine;
        CouponImage = tempCouponDrawable;
        ShowSubscriptFor = false;
        ShowSubscriptOff = false;
    }

    /**
     * Instantiate a CouponDrawer object
     */
    public CouponDrawer(String[] tempSmallTextLines, String tempLargeTextLine,
            Drawable tempCouponDrawable, boolean tempShowSubscriptFor,
            boolean tempShowSubscriptOff) {
        // Same as the three-argument form but also takes both subscript flags.
        SmallTextLines = tempSmallTextLines;
        LargeTextLine = tempLargeTextLine;
        CouponImage = tempCouponDrawable;
        ShowSubscriptFor = tempShowSubscriptFor;
        ShowSubscriptOff = tempShowSubscriptOff;

    }
} // CouponDrawer class
