package app.http.retry;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

/**
 * Response handler that decodes response bytes as text.
 */
public abstract class TextResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Creates a new handler that uses the given charset.
     *
     * @param encoding charset name
     */
    public TextResponseHandler(String encoding) {
        setCharset(encoding);
    }

    /**
     * Decodes response bytes with the given charset and strips a leading
     * byte order mark.
     *
     * @param charset charset to create string with
     * @param stringBytes response bytes
     * @return String of response data, or null if the bytes are null or the
     *         charset is not supported
     */
    public static String decodeString(byte[] stringBytes, String charset) {
        try {
            // Null bytes give null, not an empty string.
            String toReturn = (stringBytes == null ? null : new String(stringBytes, charset));
            // Only one leading U+FEFF is removed. For example, UTF-8 bytes EF BB BF 41 give "A".
            if (toReturn != null && toReturn.startsWith("\ufeff")) {
                return toReturn.substring(1);
            }
            return toReturn;
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is logged and yields null, so callers must handle null.
            AsyncHttpClient.log.e("TextHttpRH", "Encoding response into string failed", e);
            return null;
        }
    }

}
