/*
 * Vertical scroll view whose only child is a LinearLayout of page views built by a
 * ScrollGridAdapter. initGrid creates that layout and must run before updateGrid, and refresh
 * rebuilds only once both the layout and the adapter exist. After startDrag the grid takes every
 * touch. On release it swaps the dragged item with the first item of the page under the finger
 * when the two differ, and it reports the drop to the adapter.
 */
package com.obvavex.bmb.widgets.pageddragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Griglia a pagine verticali: startDrag prende un elemento, il rilascio lo scambia con quello
 * sotto il dito.
 */
public class ScrollGrid extends ScrollView {

    private ScrollGridAdapter adapter;
    private LinearLayout pages;
    private int dragIndex = -1;
    /**
     * Set together with dragIndex and passed back unchanged to onItemDropped.
     */
    private int dragSceneIndex;

    public ScrollGrid(Context context) {
        super(context);
    }

    public ScrollGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ScrollGridAdapter adapter) {
        this.adapter = adapter;
    }

    public void initGrid() {
        removeAllViews();
        pages = new LinearLayout(getContext());
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
    }

    /**
     * Items are moved only through startDrag, so there is no separate edit mode to switch.
     */
    public void setEditable(boolean editable) {
    }

    public void updateGrid() {
        pages.removeAllViews();
        // Stops at the page count or at the first page with no items: 3 columns and 7 items give
        // pages 0, 1 and 2.
        for (int page = 0; page < adapter.getPageCount() && page * adapter.getColumns() < adapter.getItemCount(); page++) {
            pages.addView(adapter.createPageView(page));
        }
    }

    public void refresh() {
        if (adapter != null && pages != null)
            updateGrid();
    }

    /**
     * The item is looked up by its sceneIndex, which follows it through every swap.
     */
    public void startDrag(int page, int sceneIndex) {
        dragSceneIndex = sceneIndex;
        // If no item matches, dragIndex keeps its old value, which is -1 outside a drag; if
        // several items match, the last one wins.
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (adapter.getSceneIndex(i) == sceneIndex)
                dragIndex = i;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragIndex >= 0 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragIndex < 0)
            return super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int from = dragIndex;
            dragIndex = -1;
            // getY is relative to the visible area, so adding the scroll offset turns it into a
            // position within the pages.
            int to = indexAt((int) ev.getY() + getScrollY());
            if (action == MotionEvent.ACTION_UP && to >= 0 && to != from) {
                adapter.swapItems(from, to);
                updateGrid();
            }
            adapter.onItemDropped(from, dragSceneIndex);
        }
        return true;
    }

    private int indexAt(int y) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View child = pages.getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom())
                return i * adapter.getColumns();
        }
        return -1;
    }
}
