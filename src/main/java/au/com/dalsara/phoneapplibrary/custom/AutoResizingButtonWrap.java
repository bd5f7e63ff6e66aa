package au.com.dalsara.phoneapplibrary.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;

/**
 * Button that wraps its text and shrinks it in 1sp steps until it fits the height. It stays
 * invisible until the text fits.
 */
public class AutoResizingButtonWrap extends Button {
	private int currentTextSize;
	private ViewTreeObserver.OnGlobalLayoutListener ScalingListener;

	public AutoResizingButtonWrap(Context context) {
		super(context);

		setVisibility(View.INVISIBLE);
		setCustomFont();
		setScaling();
	} // AutoResizingButtonWrap constructor

	public AutoResizingButtonWrap(Context context, AttributeSet attrs) {
		super(context, attrs);

		setVisibility(View.INVISIBLE);
		setCustomFont();
		setScaling();
	} // AutoResizingButtonWrap constructor

	public AutoResizingButtonWrap(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		setVisibility(View.INVISIBLE);
		setCustomFont();
		setScaling();
	} // AutoResizingButtonWrap constructor

	public void setCustomFont() {
		Typeface tf = getTypeface();

		if (tf != null) {
			if (tf.isBold()) {
				setTypeface(StaticSaveDataTemporary.tfBold);
			} else {
				if (tf.isItalic()) {
					setTypeface(StaticSaveDataTemporary.tfMedium);
				} else {
					setTypeface(StaticSaveDataTemporary.tfLight);
				} // if clause
			} // if clause
		} else {
			setTypeface(StaticSaveDataTemporary.tfLight);
		} // if clause
	} // setCustomFont method

	/**
	 * Shrinks the text one step per layout pass until it fits the height,
	 * then makes the button visible.
	 */
	public void setScaling() {
		currentTextSize = 24; // Init

		setTextSize(TypedValue.COMPLEX_UNIT_SP, currentTextSize);

		ViewTreeObserver vto = this.getViewTreeObserver();

		// The listener stays until the button leaves its window, so every later layout, such as
		// one after a text change, can shrink the text further. It never grows back.
		vto.addOnGlobalLayoutListener(ScalingListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The text fits only when the total line height is below the view height; equal
				// counts as overflow. For example, 3 lines of 30px in an 80px button shrink from
				// 24sp to 23sp, and the size change triggers another layout pass.
				int currentTextHeight = getLineCount() * getLineHeight();
				int availableViewHeight = getHeight();

				// A zero height, line count or line height means layout has not run yet; such
				// passes change nothing.
				if ((getHeight() > 0) && (getLineCount() > 0)
						&& (getLineHeight() > 0)
						&& (currentTextHeight >= availableViewHeight)) {
					currentTextSize--;
					AutoResizingButtonWrap.this.setTextSize(
							TypedValue.COMPLEX_UNIT_SP, currentTextSize);
				} else {
					if ((getHeight() > 0) && (getLineCount() > 0)
							&& (getLineHeight() > 0)) {
						AutoResizingButtonWrap.this.setVisibility(View.VISIBLE);
					} // if clause
				} // if clause
			} // onGlobalLayout method

		});
	} // setScaling method

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeGlobalOnLayoutListener(ScalingListener);
		super.onDetachedFromWindow();
	} // onDetachedFromWindow method
}
