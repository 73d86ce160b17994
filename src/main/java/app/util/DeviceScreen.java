/*
 * Measures the default display once and keeps a single shared instance that converts sizes to
 * pixels using the screen density. getInstance(Context) must run before the no-argument
 * getInstance, which returns null until then. The instance also holds an offset that
 * setOrientation clears whenever the orientation changes.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceScreen {

    private static DeviceScreen instance = null;

    private final Context context;
    private final float density;
    private final float aspectRatio;
    private final int longSide;
    private final int shortSide;

    public int scaleToPixels(float size) {
        // The cast truncates: at density 2.75, a size of 10 gives 27.5 and so 27.
        return (int) scale(size);
    }

    private int offset;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return this.offset;
    }

    public static DeviceScreen getInstance() {
        return instance;
    }

    public float scale(float size) {
        return (density * size);
    }

    public static DeviceScreen getInstance(Context context) {
        // Later calls ignore their context and keep the sizes measured on the first call.
        if (instance == null) instance = new DeviceScreen(context);
        return instance;
    }

    private DeviceScreen(final Context context) {
        this.context = context;

        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        final Point realSize = new Point();
        int screenWidth = metrics.heightPixels;
        int screenHeight = metrics.widthPixels;

        // Get sizes.
        shortSide = Math.min(screenWidth, screenHeight);
        longSide = Math.max(screenWidth, screenHeight);
        // Taking the min and max makes both sides independent of orientation; for example, 1080 by
        // 2340 pixels gives an aspect ratio of about 2.17.
        aspectRatio = longSide / (float) shortSide;
        density = metrics.density;
    }

    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            setOffset(0);
        }
    }

    private int orientation;

    public String capitalize(String str) {
        // Null or empty input gives null; otherwise only the first character is upper-cased, so
        // "kitchen" becomes "Kitchen".
        if (str == null || str.isEmpty()) return null;
        return (str.substring(0, 1).toUpperCase() + str.substring(1));
    }
}
