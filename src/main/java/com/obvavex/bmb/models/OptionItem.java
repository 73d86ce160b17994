/*
 * One row of the configuration list and how a click on it is applied.
 */
package com.obvavex.bmb.models;

public class OptionItem {
    /**
     * Codes matched against mKeyEvent to pick an offset dialog or the reload action.
     */
    public static final int EDIT_SHABBAT_CANDLE_LIGHTS = 6000;
    public static final int EDIT_SHABBAT_ENDS = 6100;
    public static final int RELOAD = 6200;

    public String mText;
    public String mDescription;
    public String mSettingsRef;
    public boolean mIsCheckable;
    public boolean mIsEditable;
    public boolean mSaveReverseValue;
    public int mCheckedValue;
    public int mKeyEvent;
    public String mScheduleRef;

}
