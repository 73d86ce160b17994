/*
 * Reads text assets and converts between JSON and objects with Gson, creating a new Gson for each
 * call.
 */
package app.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class JsonUtils {
    public static String readAsset(Context context, String AssetFileName) {

        // A newline is appended after each line, so the result always ends with one; on an
        // IOException the text read so far is returned, which may be empty.
        String json = "";
        BufferedReader reader = null;
        try {
            reader =
                    new BufferedReader(
                            new InputStreamReader(context.getAssets().open(AssetFileName), "UTF-8"));

            // read line by line until end of file
            String mLine = "";
            while ((mLine = reader.readLine()) != null) {
                json = json + mLine + '\n';
            }
        } catch (IOException e) {
            //log the exception
            e.printStackTrace();
        } finally {
            // The reader is closed in finally whether reading succeeded or not; a failure to close
            // is only printed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //log the exception
                    e.printStackTrace();
                }
            }
        }
        return (json);
    }

    public static <T> T readAssetJson(Context context, String AssetFileName, Class<T> type) {
        String json = readAsset(context, AssetFileName);
        // An asset that failed to load passes its partial or empty text straight to Gson.
        return (JsonUtils.fromJson(json, type));
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    public static String toJson(Object item) {
        return new Gson().toJson(item);
    }
}
