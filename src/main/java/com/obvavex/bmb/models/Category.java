/*
 * Category record whose subcategories are unique by mID, ignoring case.
 */
package com.obvavex.bmb.models;

import java.util.ArrayList;

public class Category {

    public String mID;
    public String mName;
    public String mDescription;
    public String mIcon;

    private final ArrayList<Subcategory> mSubcategories = new ArrayList<Subcategory>();

    /**
     * A subcategory whose mID matches one already present, ignoring case, is dropped, so the first
     * one stays.
     */
    public void addSubcategory(Subcategory subcategory) {
        boolean found = false;
        for (Subcategory m : mSubcategories) {
            if (m.mID.equalsIgnoreCase(subcategory.mID)) {
                found = true;
            }
        }
        if (!found) {
            mSubcategories.add(subcategory);
        }
    }

    /**
     * Returns the list itself, so changes made by callers bypass the duplicate check.
     */
    public ArrayList<Subcategory> getSubcategories() {
        return mSubcategories;
    }
}
