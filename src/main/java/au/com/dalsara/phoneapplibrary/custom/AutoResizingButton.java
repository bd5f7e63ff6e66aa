/*
 * A Button whose text size follows its inner height: each text change, height change, measure and
 * draw recomputes the size as the height minus vertical padding, times a shared ratio. The text is
 * kept to one line and cut with an ellipsis at the end. The constructors swap the typeface for one
 * of three shared fonts, chosen by its bold or italic style.
 */
package au.com.dalsara.phoneapplibrary.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;

public class AutoResizingButton extends Button {
	private float availableWidth, availableHeight, NewTextSize;

	public AutoResizingButton(Context context) {
		super(context);

		setCustomFont();
	} // AutoResizingButton constructor

	public AutoResizingButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		setCustomFont();
	} // AutoResizingButton constructor

	public AutoResizingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setCustomFont();
	} // AutoResizingButton constructor

	public void ResizeText() {
		availableWidth = getWidth() - this.getPaddingLeft()
				- this.getPaddingRight();
		availableHeight = getHeight() - this.getPaddingTop()
				- this.getPaddingBottom();

		// E.g. a height of 100 with 10 px top and bottom padding gives 80 times the ratio, in
		// pixels.
		NewTextSize = (availableHeight * StaticVariables.AppTextTransformationRatio);

		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, NewTextSize);
		this.setSingleLine(true);
		this.setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * Bold maps to the bold font, italic but not bold to medium, and anything else, including no
	 * typeface, to light.
	 */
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

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		ResizeText();
	} // onTextChanged method

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Changes in width alone keep the current size.
		if (h != oldh) {
			ResizeText();
		} // if clause
	} // onSizeChanged method

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		ResizeText();
	} // onMeasure method

	@Override
	protected void onDraw(final Canvas canvas) {
		// Runs after the superclass has drawn, so a new size shows on a later pass.
		super.onDraw(canvas);
		ResizeText();
	} // onDraw method
	}
