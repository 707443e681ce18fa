/*
 * Draws a centred horizontal row of identical grey circles. setCount rebuilds the row from scratch
 * on each call, so a later call replaces the old dots.
 */
package com.dradalia.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of small dots, one per page of an image pager.
 */
public class PageIndicatorView extends LinearLayout {

    /**
     * Every dot uses this colour; no dot is marked as the current page.
     */
    private static final int DOT_COLOR = Color.parseColor("#BBBBBB");

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows count dots (none for 0).
     */
    public void setCount(int count) {
        removeAllViews();
        // Sizes are dp scaled by density: at density 3 each dot is 18 px across, with 9 px on each
        // side.
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (6 * density);
        int margin = (int) (3 * density);
        // A zero or negative count leaves the row empty.
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(DOT_COLOR);
            View view = new View(getContext());
            view.setBackgroundDrawable(dot);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            addView(view, lp);
        }
    }
}
