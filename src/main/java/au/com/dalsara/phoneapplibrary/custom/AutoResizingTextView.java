/*
 * A text view whose text size is its inner height times the shared ratio, kept on one line with an
 * end ellipsis. Text changes, height changes, measure and draw each recompute the size from the
 * current height, so text that is too wide is truncated instead of shrunk. Each constructor maps
 * the style of the current typeface to one of the shared typefaces.
 */
package au.com.dalsara.phoneapplibrary.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

public class AutoResizingTextView extends TextView {

    private float availableWidth, availableHeight;
    private float NewTextSize;

    public AutoResizingTextView(Context context){
        super(context);
        setCustomFont();
    }

    public AutoResizingTextView(Context context, AttributeSet attrs) {
        // this(...) already calls setCustomFont in the three-argument constructor, so the font
        // mapping runs twice, the second time on the typeface chosen by the first.
        this(context, attrs, android.R.attr.textViewStyle);
        setCustomFont();
    }

    public AutoResizingTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setCustomFont();
    }

    /**
     * Example: a 50 px tall view with 5 px padding top and bottom gives a 40 px basis and text
     * size 40 times the ratio.
     */
    public void ResizeText(){

    	availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        NewTextSize = availableHeight * StaticVariables.AppTextTransformationRatio;
        setTextSize(COMPLEX_UNIT_PX, NewTextSize);

        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);



    }

    public void setCustomFont()
    {

        // Bold maps to tfBold, italic to tfMedium, plain or no typeface to tfLight; bold is tested
        // first.
        Typeface tf = getTypeface();

        if (tf != null) {
		  if (tf.isBold()) {
          setTypeface(StaticSaveDataTemporary.tfBold);
		  }
		  else if (tf.isItalic()) {
              setTypeface(StaticSaveDataTemporary.tfMedium);
			  
		  }
		  else {
              setTypeface(StaticSaveDataTemporary.tfLight);
			  
		  }
		}
		else {
            setTypeface(StaticSaveDataTemporary.tfLight);
		}
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
        final int before, final int after) {

        ResizeText();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (h != oldh) {
            // Text size depends only on height, so width-only changes skip the recompute.
            ResizeText();
        }
    }

    @Override
    protected  void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec){
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
    	// ResizeText reads getHeight, which holds the size from the last layout rather than the
    	// new measurement.
    	ResizeText();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        ResizeText();

    }
}
