/*
 * Writes debug-level messages to the Android log under one fixed tag.
 */
package app.util;

import android.util.Log;

public class AppLogger {

    public static void log(String text) {
        Log.d("HomeMaster", text);
    }
}
