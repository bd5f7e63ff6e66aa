/*
 * A text view that sizes its text from its inner height, then lowers the height basis in 10 px
 * steps until the text fits on one line. The Shrinked flag is shared by ResizeText and
 * refreshTextSize: once set, ResizeText keeps shrinking from the last basis instead of the full
 * height. After each text change the resulting size is recorded in ShrinkedTextSize when the text
 * fits on one line, and both values are exposed by getters. ResizeText runs on text changes,
 * height changes, measure and draw.
 */
package au.com.dalsara.phoneapplibrary.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

public class AutoResizingTextViewShrinkToWidth extends TextView {

    private float availableWidth, availableHeight;
    private float NewTextSize;
    /**
     * Set by the first shrink step and never cleared in this class.
     */
    private boolean Shrinked = false;
    
    /**
     * Text size in pixels, read back by getTextSize, recorded after a text change that ends on one
     * line; it stays 0 until such a change happens.
     */
    private float ShrinkedTextSize;

    public float getShrinkedTextSize() {
		return ShrinkedTextSize;
	}
    public boolean isShrinked(){
    	return Shrinked;
    }

	public AutoResizingTextViewShrinkToWidth(Context context){
        super(context);
        setCustomFont();
    }

    public AutoResizingTextViewShrinkToWidth(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setCustomFont();
    }

    public AutoResizingTextViewShrinkToWidth(Context context, AttributeSet attrs) {
    	// The three-argument constructor already applied the font, so the mapping runs a second
    	// time here.
    	this(context, attrs, 0);
        setCustomFont();
    }
    
    /**
     * Example: a 50 px basis and ratio r give size 50r; if the text wraps, the basis drops to 40,
     * then 30, each step resetting the size, until it fits on one line.
     */
    public void ResizeText(){

        if (Shrinked==false) {

            availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            NewTextSize = availableHeight * StaticVariables.AppTextTransformationRatio;
            setTextSize(COMPLEX_UNIT_PX, NewTextSize);

        }

        // Wrapping must be allowed so getLineCount can detect overflow.
        setSingleLine(false);

        while (getLineCount() > 1 && getHeight() != 0) {
            availableHeight = availableHeight - 10;

            NewTextSize = availableHeight * StaticVariables.AppTextTransformationRatio;
            setTextSize(COMPLEX_UNIT_PX, NewTextSize);

            Shrinked = true;
        }
	    // Requests a redraw so the adjusted size is shown.
	    invalidate();
        
    }
    
    /**
     * Same loop as ResizeText, but always restarts from the current view height whatever Shrinked
     * holds, so a shorter text can return to full size.
     */
    public void refreshTextSize(){
    	availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        NewTextSize = availableHeight * StaticVariables.AppTextTransformationRatio;
        setTextSize(COMPLEX_UNIT_PX, NewTextSize);

        setSingleLine(false);

        while (getLineCount() > 1 && getHeight() != 0) {
            availableHeight = availableHeight - 10;

            NewTextSize = availableHeight * StaticVariables.AppTextTransformationRatio;
            setTextSize(COMPLEX_UNIT_PX, NewTextSize);

            Shrinked = true;
        }

    }

    public void setCustomFont()
    {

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
    	// getLineCount is 0 while there is no layout yet, so nothing is recorded for text set
    	// before the first layout.
    	if (getLineCount()==1)
    	{
    		ShrinkedTextSize = getTextSize();
    		
    	}
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (h != oldh) {
            // Only height feeds the size, so width-only changes are ignored.
            ResizeText();
            
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec){
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
    	ResizeText();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        ResizeText();
        
    }
}
