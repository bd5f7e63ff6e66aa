/*
 * A single-line text view that sets its text size to its inner height times the separate Full
 * ratio and cuts overflow with an end ellipsis. The size is recomputed on text changes, height
 * changes, measure and draw, always from the current height, with no shrink loop. Each constructor
 * maps the style of the current typeface to one of the shared typefaces.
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

public class AutoResizingTextViewFull extends TextView {

    private float availableWidth, availableHeight;
    private float NewTextSize;

    public AutoResizingTextViewFull(Context context){
        super(context);
        setCustomFont();
    }

    public AutoResizingTextViewFull(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor, which already applies the font, so the
        // mapping runs a second time here.
        this(context, attrs, android.R.attr.textViewStyle);
        setCustomFont();
    }

    public AutoResizingTextViewFull(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setCustomFont();
    }

    /**
     * Example: inner height 30 px gives text size 30 times the Full ratio; a label too wide for
     * the view ends in an ellipsis.
     */
    public void ResizeText(){

        availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        NewTextSize = availableHeight * StaticVariables.AppTextTransformationRatioFull;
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
            // Only height feeds the size, so width-only changes are ignored.
            ResizeText();
        }
    }

    @Override
    protected  void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec){
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
    	ResizeText();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        ResizeText();

    }
}
