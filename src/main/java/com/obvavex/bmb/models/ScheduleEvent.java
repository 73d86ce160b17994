/*
 * Describes a scheduled scene run and renders it as text: a day list for display and an iCalendar
 * VEVENT with a recurrence rule. A frequency of WEEKLY, compared ignoring case, selects per-day
 * output in both; any other value, including null, means every day. Index i of days_frequency
 * pairs with index i of the day options.
 */
package com.obvavex.bmb.models;

import android.content.Context;

import com.obvavex.bmb.engine.ShabbatScheduleManager;

import it.thinksimple.vitrumcloud.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleEvent {

    public String mSceneID;
    public String id;
    /**
     * Milliseconds since the epoch, turned into DTSTART by getTimestamp.
     */
    public long timestamp;
    public String frequency;
    public boolean[] days_frequency;


    /**
     * Formats in UTC with a literal Z suffix, as used for DTSTAMP; returns an empty string if
     * formatting throws.
     */
    private String convertToICall(Date date) {
        String s = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            s = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Uses the default time zone and writes 00 as the seconds, so a local time of 18:42:17 gives
     * T184200.
     */
    private String convertToLocalICall(Date date) {
        String s = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmm00");
            s = format.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    private String getCorrectDay(Context context,int day){
        return ShabbatScheduleManager.getInstance().getDayOptions(context)[day].getShortName();
    }

    public String getFrequencyText(Context context){
        String f = null;

        // Selected days are joined by single spaces; if no day is selected the result is an empty
        // string.
        if(showSingleDays()) {
            for (int i = 0; i < days_frequency.length; i++) {
                if (days_frequency[i]) {
                    if(f==null)
                        f = ""+getCorrectDay(context,i);
                    else
                        f += " "+getCorrectDay(context,i);
                }
            }
        }else{
            f = context.getResources().getString(R.string.schedule_every_days);
        }
        return (f == null ? "" : f);
    }

    public String getNow() {
        return convertToICall(new Date());
    }

    public String getRecurrence(ScheduleOption[] options) {
        String recurrence =  "BEGIN:VEVENT\n" +
                "DTSTAMP:%s\n" +
                "DTSTART;TZID=%s:%s\n";

        String days = "";

        if(showSingleDays()) {
            recurrence += "RRULE:FREQ=WEEKLY;";
            recurrence += "BYDAY=%s;";
            boolean first = true;
            for (int i = 0; i < days_frequency.length; i++) {
                if (days_frequency[i]) {
                    if(!first){
                        days+=",";
                    }
                    days += options [i].mCode;
                    first = false;
                }
            }
        }else{
            recurrence += "RRULE:FREQ=DAILY;";
        }

        recurrence += "INTERVAL=1\n";
        recurrence += "END:VEVENT\n";
        // Same default zone that convertToLocalICall formats DTSTART in.
        String tz = TimeZone.getDefault().getID();

        // The daily template has three %s slots, so days goes unused; the weekly one has four, and
        // selected days with codes MO and WE give BYDAY=MO,WE;.
        return String.format(recurrence, getNow(),tz,getTimestamp(),days);
    }

    public String getTimestamp() {
        return convertToLocalICall(new Date(timestamp));
    }

    public boolean showSingleDays(){
        return (frequency!=null && frequency.equalsIgnoreCase("WEEKLY"));
    }

}
