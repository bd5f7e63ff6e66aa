/*
 * An edit field whose text size is its inner height times the edit ratio, kept on one line and cut
 * with an ellipsis at the end. The size is recomputed on every text change, height change, measure
 * and draw, with no shrink loop, so long text is truncated rather than made smaller. Each
 * constructor maps the style of the current typeface to one of the shared typefaces.
 */
package au.com.dalsara.phoneapplibrary.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

public class AutoResizingEditText extends EditText {

    private float availableWidth, availableHeight;
    private float NewTextSize;

    public AutoResizingEditText(Context context){
        super(context);
        setCustomFont();
    }

    public AutoResizingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont();
    }

    public AutoResizingEditText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setCustomFont();
    }
    /**
     * Example: height 60 px with 6 px padding top and bottom gives a 48 px basis and text size 48
     * times the edit ratio; width does not affect the result.
     */
    public void ResizeText(){

            availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            NewTextSize = availableHeight * StaticVariables.AppTextTransformationRatioEdit;
            setTextSize(COMPLEX_UNIT_PX, NewTextSize);



            // Single line with an end ellipsis replaces shrinking: text wider than the field ends
            // in an ellipsis.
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
        // Only a height change alters the computed size, so width-only changes skip the recompute.
        if (h != oldh) {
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
