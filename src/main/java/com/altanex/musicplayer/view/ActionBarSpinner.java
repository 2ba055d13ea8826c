/*
 * A Spinner whose width measurement ignores the width limit set by its parent.
 */
package com.altanex.musicplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class ActionBarSpinner extends Spinner {

    public ActionBarSpinner(Context context) {
        super(context);
    }

    public ActionBarSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ActionBarSpinner(Context context, AttributeSet attrs, int defStyle,
                            int mode) {
        super(context, attrs, defStyle, mode);
    }

    public ActionBarSpinner(Context context, int mode) {
        super(context, mode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw value 100 read as a MeasureSpec has mode UNSPECIFIED (its top two bits are zero)
        // and size 100. The spinner's width is therefore not capped by the parent, while the
        // height keeps the parent's spec.
        super.onMeasure(100, heightMeasureSpec);
    }

}
