package app.thirdparty.sdk;

import android.content.Context;

/**
 * Stand-in for an outside SDK that can't be had here: it only records that MainApp started it.
 */
public class SdkInitializer {

    public static int initCalls;
    public static String apiKey;

    public static void init(Context context, String key, boolean debug) {
        apiKey = key;
        initCalls++;
    }

    public static void init() {
        initCalls++;
    }

    public static void init(Context context) {
        initCalls++;
    }
}
