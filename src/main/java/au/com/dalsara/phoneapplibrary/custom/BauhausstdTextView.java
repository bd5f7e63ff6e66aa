/*
 * A text view that does nothing but swap its typeface, by style, for one of three shared
 * typefaces: bold to tfBold, italic to tfMedium, plain or no typeface to tfLight.
 */
package au.com.dalsara.phoneapplibrary.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;

public class BauhausstdTextView extends TextView {

    private float availableWidth, availableHeight;
    private float NewTextSize;


    public BauhausstdTextView(Context context)
    {
        super(context);
        setCustomFont();
    }

    public BauhausstdTextView(Context context, AttributeSet attrs) {
        // The three-argument constructor already applied the font, so the mapping runs a second
        // time here.
        this(context, attrs, 0);
        setCustomFont();
    }

    public BauhausstdTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setCustomFont();
    }

    public void setCustomFont()
    {

        Typeface tf = getTypeface();
        if (tf != null) {
            // Bold is tested before italic, so bold italic maps to tfBold.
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

}
