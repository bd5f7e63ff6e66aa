/*
 * A check box that sizes its label from its own inner height, shrinks the label until it fits on
 * one line, and draws its own checked or unchecked icon. Measure, size, text and draw callbacks
 * all lead to ResizeText; onMeasure also calls setCustomButton, and so does the check listener, so
 * the icon follows the checked state. Each constructor sets the shared typeface, the check
 * listener and a touch listener that flips the checked state on each touch event. The isShrinked
 * flag links ResizeText and refreshTextSize: once a shrink step has run, ResizeText keeps
 * shrinking from the last height basis instead of starting again from the view height.
 */
package au.com.dalsara.phoneapplibrary.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import au.com.dalsara.phoneapplibrary.R;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

public class AutoResizingCheckBoxShrinkToWidth extends CheckBox {

    /**
     * Inner size in pixels after padding; availableHeight is the text-size basis and persists
     * between calls so shrinking can continue from where it stopped.
     */
    private float availableWidth, availableHeight;
    private float NewTextSize;
	/**
	 * Set by the first shrink step in either resize method and never cleared in this class, so
	 * later ResizeText calls skip the full-height recompute.
	 */
	private boolean isShrinked = false;
    /**
     * Icon bitmaps are decoded and scaled once, on first need, then reused for every later state
     * change.
     */
    Bitmap iconImageChecked= null;
    Bitmap iconImageUnchecked= null;

    public AutoResizingCheckBoxShrinkToWidth(Context context) {
    	super(context);
        setCustomFont();
        setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
            {
                setCustomButton();
                
            }         
        });
        // Fires for every MotionEvent, down, move and up alike; returning false lets the check
        // box's own touch handling run afterwards.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(isChecked()) 
                    setChecked(false);
                else 
                    setChecked(true);

                return false;
            }
        });
	}

    public AutoResizingCheckBoxShrinkToWidth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont();
        setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                setCustomButton();

            }
        });
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(isChecked())
                    setChecked(false);
                else
                    setChecked(true);

                return false;
            }
        });
    }

    public AutoResizingCheckBoxShrinkToWidth(Context context, AttributeSet attrs) {
        // this(...) already ran the three-argument constructor, so font and listeners are set
        // twice; each setOn...Listener keeps a single listener, so these replace the earlier ones.
        this(context, attrs, 0);
        setCustomFont();
        setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                setCustomButton();

            }
        });
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(isChecked())
                    setChecked(false);
                else
                    setChecked(true);

                return false;
            }
        });
    }

    /**
     * Example: inner height 40 px and ratio r give text size 40r; if the label wraps to two lines,
     * the basis drops to 39, then 38, each step resetting the size, until getLineCount is 1.
     */
    public void ResizeText(){

        if (isShrinked == false) {

            availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            NewTextSize = availableHeight * StaticVariables.AppTextTransformationRatio;
            setTextSize(COMPLEX_UNIT_PX, NewTextSize);

        }

        // Wrapping must be allowed so that getLineCount reports overflow; a single-line view would
        // never exceed one line and the loop could not detect a too-long label.
        setSingleLine(false);

        // The size only drops while the view has a non-zero height, which means it has been laid
        // out; before that the loop ends at once.
        while (getLineCount() > 1 && getHeight() != 0) {
            availableHeight = availableHeight - 1;

            NewTextSize = availableHeight * StaticVariables.AppTextTransformationRatio;
            setTextSize(COMPLEX_UNIT_PX, NewTextSize);

            isShrinked = true;
        }

    }

    /**
     * Same shrink loop as ResizeText, but it always restarts from the current view height whatever
     * isShrinked holds, so a shorter label can grow back to full size.
     */
    public void refreshTextSize(){
        availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        NewTextSize = availableHeight * StaticVariables.AppTextTransformationRatio;
        setTextSize(COMPLEX_UNIT_PX, NewTextSize);

        setSingleLine(false);

        while (getLineCount() > 1 && getHeight() != 0) {
            availableHeight = availableHeight - 1;

            NewTextSize = availableHeight * StaticVariables.AppTextTransformationRatio;
            setTextSize(COMPLEX_UNIT_PX, NewTextSize);

            isShrinked = true;
        }

    }

    // The check box icon is drawn at 30% of the configured icon size.
    public void setCustomButton(){
    	// IconSize is the icon basis. A value of 0 keeps the resource at its own size. It is kept
    	// apart from the text's height basis, which ResizeText goes on shrinking from.
    	float availableHeight = StaticSaveData.IconSize;
        
        if(isChecked() == true)
        {
		
        		// Because of the cache, a change to IconSize after the first decode does not
        		// affect this state's icon.
        		if (iconImageChecked == null)
	            {
	                Bitmap temp= BitmapFactory.decodeResource(getResources(), R.drawable.checkbox_checked);
	                iconImageChecked=temp;
	                if (availableHeight != 0){
	                	// Side is the basis minus 70% of it, with both parts truncated to int:
	                	// IconSize 100 gives 100 - 70 = 30 px; IconSize 15 gives 15 - 10 = 5 px.
	                	// Filtering is off.
	                	iconImageChecked= Bitmap.createScaledBitmap(temp, (int)availableHeight-(int) (availableHeight*70/100), (int)availableHeight-(int) (availableHeight*70/100), false);
	                }
	                // createScaledBitmap can hand back the source itself when the size already
	                // matches, so the source is only recycled when a separate bitmap was made.
	                if (iconImageChecked != temp) {
	                    temp.recycle();
	                }
	            }
	            
	            BitmapDrawable iconDrawable = new BitmapDrawable(getResources(), iconImageChecked);
	            // The icon sits left of the text at its bitmap's own size, with 10 px between icon
	            // and text.
	            setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
	            this.setCompoundDrawablePadding(10);
        }
        else
        {
        		if (iconImageUnchecked == null)
	            {
	                Bitmap temp= BitmapFactory.decodeResource(getResources(), R.drawable.checkbox_unchecked);
	                iconImageUnchecked=temp;
	                if (availableHeight != 0){
	                	iconImageUnchecked= Bitmap.createScaledBitmap(temp, (int)availableHeight-(int) (availableHeight*70/100), (int)availableHeight-(int) (availableHeight*70/100), false);
	                }
	                if (iconImageUnchecked != temp) {
	                    temp.recycle();
	                }
	            }
	            
	            BitmapDrawable iconDrawable = new BitmapDrawable(getResources(), iconImageUnchecked);
	            setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
	            this.setCompoundDrawablePadding(10);
        }
    }
    
    public void setCustomFont()
    {

        // Picks from three shared typefaces by the current style: bold maps to tfBold, italic to
        // tfMedium, anything else or no typeface to tfLight; bold is tested first, so bold italic
        // maps to tfBold.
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
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
        final int before, final int after) {
        ResizeText();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Text size depends only on height, so a width-only change is ignored.
        if (h != oldh) {
            ResizeText();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec){
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
    	// Runs after super.onMeasure so the box is measured first; ResizeText reads getHeight, the
    	// size from the last layout.
    	ResizeText();
    	setCustomButton();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Runs after drawing, so a size change made here shows on the next frame.
        ResizeText();
        
    }
}
