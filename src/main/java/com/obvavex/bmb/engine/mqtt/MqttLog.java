/*
 * Static wrappers that send debug, verbose and error text to Android's Log under one shared tag.
 */
package com.obvavex.bmb.engine.mqtt;

import android.util.Log;

public class MqttLog {

    public static void debug(String text) {
        Log.d("MQTTHM2", text);
    }

    public static void verbose(String text) {
        Log.v("MQTTHM2", text);
    }

    public static void error(String text) {
        Log.e("MQTTHM2", text);
    }
}
