/*
 * Support ViewPager subclass that draws a thin divider, one scaled unit wide, in the category
 * background colour between pages. It stops intercepting touches while paging is disabled.
 */
package com.obvavex.bmb.widgets;


import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.util.DeviceScreen;
import app.util.IconResolver;

public class ViewPager extends android.support.v4.view.ViewPager {

    /**
     * Set to true only outside edit mode, so in layout previews it stays false.
     */
    private boolean pagingEnabled;

    public ViewPager(Context context) {
        super(context);
        setupPageMargin();
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPageMargin();
    }

    private void setupPageMargin() {
        if (!isInEditMode()) {
            pagingEnabled = true;
            setPageMargin(DeviceScreen.getInstance().scaleToPixels(1f));
            setPageMarginDrawable(new ColorDrawable(IconResolver.getCategoryBackgroundColor(getContext())));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is disabled, returning false lets child views receive the gesture, and the
        // pager does not start a drag from interception.
        if (pagingEnabled)
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }
}
