/*
 * Day option; getShortName returns at most the first three characters of mTitle, or an empty
 * string when mTitle is null.
 */
package com.obvavex.bmb.models;

public class ScheduleOption {
    public String mTitle;
    public String mCode;

    public String getShortName() {
        if(mTitle!=null) {
            int s = Math.min(mTitle.length(), 3);
            if (s>0)
                return mTitle.substring(0, s);
        }
        return "";
    }
}
