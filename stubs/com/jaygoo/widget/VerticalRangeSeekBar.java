/*
 * Stand-in for the RangeSeekBar library's vertical bar (not served here): min at the bottom, max at
 * the top.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalRangeSeekBar extends RangeSeekBar {
    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float fractionOf(MotionEvent event) {
        return 1 - event.getY() / getHeight();
    }

    @Override
    protected float[] pointAt(float fraction) {
        return new float[]{getWidth() / 2f, (1 - fraction) * getHeight()};
    }
}
