/*
 * ScrollGrid reads the page count, columns and item count to build pages, finds items by
 * getSceneIndex when a drag starts, and calls swapItems and then onItemDropped on release.
 */
package com.obvavex.bmb.widgets.pageddragdropgrid;

import android.view.View;

import com.obvavex.bmb.models.Scene;

/**
 * Contenuto di una {@link ScrollGrid}: pagine di elementi che si possono scambiare trascinandoli.
 */
public interface ScrollGridAdapter {
    int getPageCount();

    View createPageView(int page);

    void onPageSelected(int page);

    int getSceneIndex(int index);

    int getColumns();

    Scene getSceneItem(int index);

    int getItemCount();

    void swapItems(int srIndex, int dstIndex);

    void bindItemView(int index, View itemView);

    void onItemDropped(int index, int sceneIndex);

    int getItemHeight();
}
