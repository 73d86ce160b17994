package com.obvavex.bmb.models;

/**
 * Category.addSubcategory drops duplicates by mID, compared ignoring case.
 */
public class Subcategory {

    public String mID; //Should be unique
    public String mName;
    public String mDescription;


}
