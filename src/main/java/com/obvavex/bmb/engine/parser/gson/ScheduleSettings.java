/*
 * Holds schedule settings: the Shabbat mode, duration, candle-lighting and havdalah offsets, plus
 * a latitude/longitude location.
 */
package com.obvavex.bmb.engine.parser.gson;

public class ScheduleSettings {

	public Shabbat shabbat;
	public Geolocation geolocation;

	public static class Shabbat {
		public String mode;
		public String duration;
		public int candle_lighting_offset;
		public int havdalah_offset;
	}

	public static class Geolocation {
		public float latitude;
		public float longitude;
	}
}
