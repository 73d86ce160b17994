/*
 * Formats numeric strings with one decimal place and an optional unit.
 */
package app.util;

public class ValueFormatter {

    public static String formatValue(String value, String unit) {
        return formatValueOrDefault(value, unit, "--.--");
    }

    public static String formatValueOrDefault(String value, String uint, String defaultValue) {
        String result = defaultValue;
        // Null or unparseable input gives the default: "abc" yields "--.--" through formatValue,
        // while "21.46" with unit C yields "21.5 C".
        if (value != null) {
            try {
                float t = Float.parseFloat(value);
                result = formatFloat(t, 1, uint);
            } catch (Exception ex) {
                result = defaultValue;
            }
        }
        return (result);
    }

    public static String formatFloat(float value, int digits, String unit) {
        String result = String.format("%." + digits + "f", value);
        // Locales with a decimal comma produce "21,5"; the replace turns it into "21.5".
        result = result.replace(",", ".");
        if (unit != null)
            result += ' ' + unit;
        return (result);
    }
}
