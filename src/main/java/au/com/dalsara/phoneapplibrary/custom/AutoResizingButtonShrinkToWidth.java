/*
 * A Button that first sizes its text from its inner height and a shared ratio, then lowers that
 * size while the text spans more than one line. Once it has shrunk, later calls skip the
 * height-based step and keep shrinking from the last height, so the text never grows back.
 * Resizing runs on text change, height change, measure and draw, and the constructors pick a
 * shared font by bold or italic style.
 */
package au.com.dalsara.phoneapplibrary.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;

public class AutoResizingButtonShrinkToWidth extends Button {
	private float availableWidth, availableHeight, NewTextSize;
	/**
	 * Set once the loop has shrunk the text and never cleared, so the first branch runs only until
	 * then.
	 */
	private boolean isShrinked = false;

	public AutoResizingButtonShrinkToWidth(Context context) {
		super(context);

		setCustomFont();
	} // AutoResizingButtonShrinkToWidth constructor

	public AutoResizingButtonShrinkToWidth(Context context, AttributeSet attrs) {
		super(context, attrs);

		setCustomFont();
	} // AutoResizingButtonShrinkToWidth constructor

	public AutoResizingButtonShrinkToWidth(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setCustomFont();
	} // AutoResizingButtonShrinkToWidth constructor

	public void ResizeText() {
		if (!isShrinked) {
			availableWidth = getWidth() - this.getPaddingLeft()
					- this.getPaddingRight();
			availableHeight = getHeight() - this.getPaddingTop()
					- this.getPaddingBottom();

			NewTextSize = (availableHeight * StaticVariables.AppTextTransformationRatio);

			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, NewTextSize);
		} // if clause

		// Each pass takes one pixel off the working height, e.g. 80 then 79, and recomputes the
		// size from it for as long as getLineCount reports more than one line.
		while (this.getLineCount() > 1) {
			availableHeight--;
			
			NewTextSize = (availableHeight * StaticVariables.AppTextTransformationRatio);

			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, NewTextSize);

			isShrinked = true;
		} // while clause

		// Requests a redraw, which calls ResizeText again from onDraw.
		this.invalidate();
	}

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
		super.onDraw(canvas);
		ResizeText();
	} // onDraw method
	}
