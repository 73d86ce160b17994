/*
 * Sends debug and error messages to the Android log under one fixed tag.
 */
package com.obvavex.bmb.engine.util;

import android.util.Log;

public class EngineLog {
	public static void debug(String msg) {
		Log.d("HM2Engine", msg);
	}
	public static void error(String msg) {
		Log.e("HM2Engine", msg);
	}
}
