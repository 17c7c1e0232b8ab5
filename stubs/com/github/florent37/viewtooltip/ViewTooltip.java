/*
 * Stand-in for the ViewTooltip popup library, which no registry here serves: the content view is
 * shown on a rounded box of the given colour next to the anchor, inside the activity's window.
 */
package com.github.florent37.viewtooltip;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ViewTooltip {
    public enum Position {LEFT, RIGHT, TOP, BOTTOM}

    private final Activity activity;
    private final View anchor;
    private final FrameLayout box;
    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };
    private boolean autoHide = true;
    private long duration = 4000;
    private int corner;
    private int color = Color.BLACK;
    private Position position = Position.BOTTOM;

    private ViewTooltip(Activity activity, View anchor, View content) {
        this.activity = activity;
        this.anchor = anchor;
        box = new FrameLayout(activity);
        box.addView(content);
    }

    public static ViewTooltip on(Activity activity, View anchor, View content) {
        return new ViewTooltip(activity, anchor, content);
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        box.setOnClickListener(clickToHide ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        } : null);
        return this;
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    /**
     * Only a rounded, coloured box is placed, with no arrow toward the anchor and no fade-in,
     * unlike the library's tooltip, which draws an arrow and animates in.
     */
    public ViewTooltip show() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(corner);
        box.setBackground(background);
        box.setClickable(true);
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        box.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = box.getMeasuredWidth();
        int h = box.getMeasuredHeight();
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        int x = at[0] + (anchor.getWidth() - w) / 2;
        int y = at[1] + (anchor.getHeight() - h) / 2;
        switch (position) {
            case LEFT:
                x = at[0] - w;
                break;
            case RIGHT:
                x = at[0] + anchor.getWidth();
                break;
            case TOP:
                y = at[1] - h;
                break;
            case BOTTOM:
                y = at[1] + anchor.getHeight();
                break;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Math.max(0, Math.min(x, window.getWidth() - w));
        params.topMargin = Math.max(0, y);
        window.addView(box, params);
        if (autoHide) {
            box.postDelayed(hider, duration);
        }
        return this;
    }

    public boolean isVisible() {
        return box.getParent() != null;
    }

    /**
     * This removes the box at once, just as remove does, whereas the library's close first plays a
     * hide animation and only then removes the tooltip.
     */
    public void close() {
        remove();
    }

    public void remove() {
        box.removeCallbacks(hider);
        if (box.getParent() != null) {
            ((ViewGroup) box.getParent()).removeView(box);
        }
    }
}
