/*
 * Sorts scenes by ascending order field, taking the difference of the two orders.
 */
package com.obvavex.bmb.engine;

import com.obvavex.bmb.models.Scene;

import java.util.Comparator;

class SceneOrderComparator implements Comparator<Scene> {

    @Override
    public int compare(Scene op1, Scene op2) {
        return op1.order - op2.order;
    }
}
