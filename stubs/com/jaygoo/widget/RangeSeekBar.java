/*
 * Stand-in for the RangeSeekBar library (not served here): a one-thumb slider. setValue(min, max)
 * sets its bounds and setValue(value) its value; dragging moves the value within the bounds and
 * tells the listener.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0;
    private float max = 100;
    private float value = 0;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setValue(float min, float max) {
        this.min = min;
        this.max = max;
        setValue(value);
    }

    public void setValue(float value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    /** Where along the track, from 0 at the min end to 1 at the max end, the event lies. */
    protected float fractionOf(MotionEvent event) {
        return event.getX() / getWidth();
    }

    /** The thumb's centre for a fraction of the track. */
    protected float[] pointAt(float fraction) {
        return new float[]{fraction * getWidth(), getHeight() / 2f};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                // fall through: the value follows the finger from the first touch
            case MotionEvent.ACTION_MOVE:
                float fraction = Math.max(0, Math.min(1, fractionOf(event)));
                setValue(min + fraction * (max - min));
                if (listener != null) {
                    listener.onRangeChanged(this, value, max, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] start = pointAt(0);
        float[] end = pointAt(1);
        float[] thumb = pointAt(max > min ? (value - min) / (max - min) : 0);
        paint.setStrokeWidth(6);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(start[0], start[1], end[0], end[1], paint);
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(thumb[0], thumb[1], Math.min(getWidth(), getHeight()) / 3f, paint);
    }
}
