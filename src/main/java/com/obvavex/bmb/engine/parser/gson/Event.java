/*
 * Holds one scheduled event and reads its multi-line recurrence text, split on newlines: the third
 * line gives the start date-time and the fourth an iCalendar-style rule whose FREQ and BYDAY
 * values are pulled out by text search.
 */
package com.obvavex.bmb.engine.parser.gson;

import android.util.Log;

import com.obvavex.bmb.models.ScheduleOption;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Event {
	public String id;
	public String scope;
	public String scene_id;
	public String trigger;
	public String recurrence;	
	
	private String splitRecurrence(int index) {
		if (recurrence != null) {
			String[] recurrenceStrings = recurrence.split("\n");
			return recurrenceStrings[index];
		}
		return null;
	}

	/**
	 * Flags each schedule option whose code occurs in the BYDAY value, in option order; needs a
	 * fourth recurrence line with BYDAY ended by a semicolon, and at most seven options.
	 */
	public boolean[] getDaysFrequency(ScheduleOption[] scheduleOptions) {
		String recString = splitRecurrence(3);
		int startWeek = recString.lastIndexOf("BYDAY=") + 6;
		int endWeek = recString.indexOf(";", startWeek);
		String weekString = recString.substring(startWeek, endWeek);
		boolean[] weekOption = new boolean[7];
		for(int i = 0; i < scheduleOptions.length; i++){
			weekOption[i] = weekString.contains(scheduleOptions[i].mCode);
		}
		return weekOption;
	}

	/**
	 * Returns the text between FREQ= and the next semicolon, e.g. "RRULE:FREQ=WEEKLY;BYDAY=MO;"
	 * gives "WEEKLY"; null without a recurrence.
	 */
	public String getFrequency() {
		String recString = splitRecurrence(3);

		if (recString != null) {
			int startFrequency = recString.lastIndexOf("FREQ=") + 5;
			int endFrequency = recString.indexOf(";",startFrequency);
			String frequencyString = recString.substring(startFrequency, endFrequency);
			return frequencyString;
		} else {
			return null;
		}
	}
	
	public long getTimestamp() {
		// epoch 0 when the recurrence is missing or cannot be parsed
		Date date = new Date(0);
		String recString = splitRecurrence(2);
		if (recString != null) {
			String dateTime = recString.split(":")[1];		
			try {
				if (recString.contains("TZID")) {	
					// The "=" index is taken on the whole line; it matches because TZID= precedes
					// the colon, so "DTSTART;TZID=Europe/Rome:..." yields "Europe/Rome".
					String timeZone = recString.split(":")[0].substring(recString.indexOf("=") + 1);	
					DateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
					format.setTimeZone(TimeZone.getTimeZone(timeZone));
					date = format.parse(dateTime);	
				} else {
					// Without TZID, the value must end in a literal Z and is read as UTC.
					DateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
					format.setTimeZone(TimeZone.getTimeZone("UTC"));					
					date = format.parse(dateTime);		
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				date = new Date(0);
			}
		}

		Log.d("EVENT", "ORario leggibile: " + date.toString());
		return date.getTime();
	}
}
