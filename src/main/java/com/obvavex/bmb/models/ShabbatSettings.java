/*
 * Plain record of a Shabbat mode and two integer offsets.
 */
package com.obvavex.bmb.models;

public class ShabbatSettings {
    public String mode;
    public int candle_lighting_offset;
    public int havdalah_offset;
}
