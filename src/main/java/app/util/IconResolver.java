/*
 * Resolves theme-dependent colors and drawable resource ids for the UI. Colors come from resolving
 * attributes on the context's theme. Drawables are looked up by name after prefixing the entry
 * name of the theme resource stored in AppPreferences, so each theme has its own set of drawables.
 * getIconForTarget picks an icon name from a target's kind and its current engine value, then runs
 * the same prefixed lookup. getRoomIconName returns bare, unprefixed names chosen by keywords.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.parser.gson.Limit;
import com.obvavex.bmb.models.AppTarget;

import it.thinksimple.vitrumcloud.R;

public class IconResolver {

    /**
     * Returns the existing engine instance; getIconForTarget reads target values through it by
     * target id.
     */
    public static BmbEngine getEngine() {
        return BmbEngine.getExisting();
    }

    public static int getPrimaryColor(Context context) {
        return getThemeAttrValue(context, R.attr.colorPrimary);
    }

    /**
     * Falls back to the unknown-status drawable id when the current theme has no prefixed
     * actionbar_back drawable, so callers always get an id.
     */
    public static int getActionbarBackIcon(Context context) {
        return getDrawableIdByName(context, "actionbar_back");
    }

    public static int getActionbarMenuIcon(Context context) {
        return getDrawableIdByName(context, "actionbar_menu");
    }

    public static int getActionbarPlusIcon(Context context) {
        return getDrawableIdByName(context, "actionbar_plus");
    }

    public static int getActionbarTitleColor(Context context) {
        return getThemeAttrValue(context, R.attr.actionbarTitle);
    }

    public static int getCategoryBackgroundColor(Context context) {
        return getThemeAttrValue(context, R.attr.categoryBackground);
    }

    public static int getDialogBackgroundColor(Context context) {
        return getThemeAttrValue(context, R.attr.dialogBackground);
    }

    public static int getDialogButtonOffColor(Context context) {
        return getThemeAttrValue(context, R.attr.dialogButtonOff);
    }

    public static int getDialogButtonOnColor(Context context) {
        return getThemeAttrValue(context, R.attr.dialogButtonOn);
    }

    public static int getNavigationDrawerBackgroundColor(Context context) {
        return getThemeAttrValue(context, R.attr.navigationDrawerBackground);
    }


    /**
     * Can return null when the current theme has no seekbar_progress drawable, so callers must
     * handle null.
     */
    public static Drawable getSeekbarProgressDrawable(Context context) {
        return getDrawableByName(context, "seekbar_progress");
    }

    public static int getTextColorPressed(Context context) {
        return getThemeAttrValue(context, R.attr.textColorPressed);
    }

    /**
     * Reads the platform textColor attribute rather than an app-defined one, unlike the other
     * color getters.
     */
    public static int getTextColor(Context context) {
        return getThemeAttrValue(context, android.R.attr.textColor);
    }

    public static int getZoneTitleColor(Context context) {
        return getThemeAttrValue(context, R.attr.zoneTitle);
    }

    public static Drawable getSeekbarThumbDrawable(Context context) {
        return getDrawableByName(context, "seekbar_thumb");
    }

    /**
     * Builds the prefix for every drawable lookup from the entry name of the theme resource id
     * held in preferences, e.g. an entry name T and icon icon_bulb_on give T_icon_bulb_on. A new
     * AppPreferences is created on every call, so a changed theme takes effect on the next lookup.
     */
    private static String getThemeName(Context context) {
        AppPreferences appPreferences = new AppPreferences(context);
        return context.getResources().getResourceEntryName(appPreferences.getThemeResId());
    }

    /**
     * The first predicate that matches the target decides the branch, so the order of the checks
     * matters. A null or unrecognised value returns the unknown-status icon at once. A target of
     * no known kind, or a chosen name the theme lacks, ends at the unknown-widget icon.
     */
    public static int getIconForTarget(Context context, AppTarget target) {
        // The value is read once, as a string, before branching; null means the engine has no
        // value for this id.
        String targetValue = getEngine().getStringValue(target.mTargetID);
        String iconName = null;
        if (WidgetTargets.isScene(target)) {
            iconName = "icon_scene_2";
        } else if (WidgetTargets.isLightsSwitch(target)) {
            // Only exact "true"/"1" and "false"/"0" are accepted; any other string, including
            // "TRUE", gets the unknown-status icon.
            if (targetValue == null)
                return R.drawable.theme_black_icon_unknown_status;
            else if (targetValue.equals("true") || targetValue.equals("1")) {
                iconName = "icon_bulb_on";
            } else if (targetValue.equals("false") || targetValue.equals("0")) {
                iconName = "icon_bulb_off";
            } else {
                return R.drawable.theme_black_icon_unknown_status;
            }

        } else if (WidgetTargets.isLightsDimmer(target)) {
            if (targetValue == null) {
                return R.drawable.theme_black_icon_unknown_status;
            }
            // The level is read again as an int; only the string form was checked for null above.
            int currentLevel = BmbEngine.getExisting().getIntValue(target.mTargetID);
            Limit targetLimit = target.mLimit;

            // thresholds are min plus multiples of range / 5
            float buckets = (targetLimit.max_value - targetLimit.min_value) * 1f / 5f;
            float level_0_bucket = targetLimit.min_value + 0 * buckets;
            float level_1_bucket = targetLimit.min_value + 1 * buckets;
            float level_2_bucket = targetLimit.min_value + 2 * buckets;
            float level_3_bucket = targetLimit.min_value + 3 * buckets;
            float level_4_bucket = targetLimit.min_value + 4 * buckets;

            // Each threshold is an inclusive upper bound, and levels below min_value also get
            // icon_dimmer_0.
            if (currentLevel <= level_0_bucket) iconName = "icon_dimmer_0";
            else if (currentLevel <= level_1_bucket) iconName = "icon_dimmer_1";
            else if (currentLevel <= level_2_bucket) iconName = "icon_dimmer_2";
            else if (currentLevel <= level_3_bucket) iconName = "icon_dimmer_3";
            else if (currentLevel <= level_4_bucket) iconName = "icon_dimmer_4";
            else if (currentLevel > level_4_bucket) iconName = "icon_dimmer_5";
            else
                return R.drawable.theme_black_icon_unknown_status;

        } else if (WidgetTargets.isLightsActivation(target)) {
            iconName = "icon_light_scene";
        } else if (WidgetTargets.isCurtainsOpen(target)) {
            iconName = "icon_curtains_open";
        } else if (WidgetTargets.isCurtainsClose(target)) {
            iconName = "icon_curtains_closed";
        } else if (WidgetTargets.isEco(target)) {
            // Eco, on/off and DND targets use the WidgetTargets on/off helpers rather than fixed
            // strings.
            if (targetValue == null)
                return R.drawable.theme_black_icon_unknown_status;
            else if (WidgetTargets.isOn(targetValue)) {
                iconName = "icon_hvac_eco_on";
            } else if (WidgetTargets.isOff(targetValue)) {
                iconName = "icon_hvac_eco_off";
            } else {
                return R.drawable.theme_black_icon_unknown_status;
            }

        } else if (WidgetTargets.isFanSpeed(target)) {
            if (targetValue == null)
                return R.drawable.theme_black_icon_unknown_status;
            else if (WidgetTargets.isOffValue(targetValue)) {
                iconName = "icon_hvac_fan_0";
            } else if (WidgetTargets.isLow(targetValue)) {
                iconName = "icon_hvac_fan_1";
            } else if (WidgetTargets.isMid(targetValue)) {
                iconName = "icon_hvac_fan_2";
            } else if (WidgetTargets.isHigh(targetValue)) {
                iconName = "icon_hvac_fan_3";
            } else if (WidgetTargets.isAuto(targetValue)) {
                iconName = "icon_hvac_fan_auto";
            } else {
                return R.drawable.theme_black_icon_unknown_status;
            }

        } else if (WidgetTargets.isHvacMode(target)) {
            if (targetValue == null)
                return R.drawable.theme_black_icon_unknown_status;
            else if (targetValue.equalsIgnoreCase("auto")) {
                iconName = "icon_auto";
            } else if (targetValue.equalsIgnoreCase("heat")) {
                iconName = "icon_heat";
            } else if (targetValue.equalsIgnoreCase("cool")) {
                iconName = "icon_cool";
            } else {
                return R.drawable.theme_black_icon_unknown_status;
            }

        } else if (WidgetTargets.isTimerOff(target)) {
            if (targetValue == null)
                return R.drawable.theme_black_icon_unknown_status;
            else {
                // A non-numeric value gets the unknown-status icon.
                float val;
                try {
                    val = Float.parseFloat(targetValue);
                } catch (NumberFormatException e) {
                    return R.drawable.theme_black_icon_unknown_status;
                }
                // The value is divided by the limit step and rounded to the nearest int. With step
                // 15, a value of 20 gives 1.33, then 1 and icon_timer_15, and 50 gives 3 and
                // icon_timer_45. Any value of 67.5 or more, and any negative result, falls to
                // icon_timer_60.
                int step = Math.round(val / target.mLimit.step);
                switch (step) {
                    case 0:
                        iconName = "icon_timer_off";
                        break;
                    case 1:
                        iconName = "icon_timer_15";
                        break;
                    case 2:
                        iconName = "icon_timer_30";
                        break;
                    case 3:
                        iconName = "icon_timer_45";
                        break;
                    default:
                        iconName = "icon_timer_60";
                        break;
                }
            }
        }
        else if (WidgetTargets.isTempSensor(target)) {
            iconName = "icon_temperature";
        } else if (WidgetTargets.isSetpoint(target)) {
            iconName = "icon_temperature_edit";
        } else if (WidgetTargets.isOnOff(target)) {
            if (targetValue == null)
                return R.drawable.theme_black_icon_unknown_status;
            else if (WidgetTargets.isOn(targetValue)) {
                iconName = "icon_mode_temperature_on";
            } else if (WidgetTargets.isOff(targetValue)) {
                iconName = "icon_mode_temperature_off";
            } else {
                return R.drawable.theme_black_icon_unknown_status;
            }

        } else if (WidgetTargets.isDnd(target)) {
            if (targetValue == null)
                return R.drawable.theme_black_icon_unknown_status;
            else if (WidgetTargets.isOn(targetValue)) {
                iconName = "icon_dnd_on";
            } else if (WidgetTargets.isOff(targetValue)) {
                iconName = "icon_dnd_off";
            } else {
                return R.drawable.theme_black_icon_unknown_status;
            }

        } else if (WidgetTargets.isMur(target)) {
            if (targetValue == null)
                return R.drawable.theme_black_icon_unknown_status;
            else if (targetValue.equals("on") || targetValue.equals("true")) {
                iconName = "icon_mur_on";
            } else if (targetValue.equals("off") || targetValue.equals("false")) {
                iconName = "icon_mur_off";
            } else {
                return R.drawable.theme_black_icon_unknown_status;
            }

        } else if (WidgetTargets.isVolume(target)) {
            iconName = "icon_volume";


        } else {
            // iconName stays null, so the method returns the unknown-widget icon.
            AppLogger.log("MISSING");
        }

        // The name is prefixed with the theme and lowercased. getIdentifier returns 0 when no
        // drawable has that name, which also leads to the unknown-widget icon.
        if (iconName != null) {
            iconName = getThemeName(context) + "_" + iconName;
            int resourceID = context.getResources().getIdentifier(iconName.toLowerCase(), "drawable", context.getPackageName());
            if (resourceID > 0) {
                return resourceID;
            }
        }

        return R.drawable.theme_black_icon_unknown_widget;
    }

    /**
     * Uses the same prefix lookup but loads the Drawable itself; it returns null for a null name
     * or a missing resource.
     */
    private static Drawable getDrawableByName(Context context, String name) {

        if (name != null) {


            String key = getThemeName(context) + "_" + name;
            int resourceID = context.getResources().getIdentifier(key.toLowerCase(), "drawable", context.getPackageName());
            if (resourceID != 0) {
                return context.getResources().getDrawable(resourceID);
            }
        }

        return null;
    }

    /**
     * Same lookup as getDrawableByName but returns an id, falling back to the unknown-status
     * drawable instead of null.
     */
    public static int getDrawableIdByName(Context context, String name) {

        if (name != null) {

            String key = getThemeName(context) + "_" + name;

            int resourceID = context.getResources().getIdentifier(key.toLowerCase(), "drawable", context.getPackageName());
            if (resourceID != 0) {
                return resourceID;
            }

        }

        return R.drawable.theme_black_icon_unknown_status;
    }

    public static int getAccentColor(Context context) {
        return getThemeAttrValue(context, android.R.attr.colorAccent);
    }

    /**
     * resolveRefs is true, so references are followed to their final value. The boolean result is
     * ignored, so an attribute the theme lacks leaves the fresh TypedValue with data 0.
     */
    private static int getThemeAttrValue(Context context, int resId) {
        TypedValue val = new TypedValue();
        context.getTheme().resolveAttribute(resId, val, true);
        return val.data;
    }

    /**
     * Matches keywords in the lowercased text, and the first hit wins. "bathroom" matches "bath"
     * before "room", and "living room" matches "living". A zone containing "rack" gets null even
     * if it also contains "room". Text must not be null, since toLowerCase is called on it.
     */
    public static String getRoomIconName(Context context, String text, boolean isZone) {
        String iconName = null;
        String lowerCaseText = text.toLowerCase();
        if (isZone) {
            if (lowerCaseText.contains("rack")) {
                iconName = null;
            } else if (lowerCaseText.contains("bath"))
                iconName = "zone_bathroom";
            else if (lowerCaseText.contains("kitchen"))
                iconName = "zone_kitchen";
            else if (lowerCaseText.contains("bedroom"))
                iconName = "zone_bedroom";
            else if (lowerCaseText.contains("office"))
                iconName = "zone_office";
            else if (lowerCaseText.contains("living"))
                iconName = "zone_livingroom";
            else if (lowerCaseText.contains("room"))
                iconName = "zone_bedroom";
            else if (lowerCaseText.contains("balcony"))
                iconName = "zone_balcony";
            else if (lowerCaseText.contains("entrance"))
                iconName = "zone_entrance";
            else if (lowerCaseText.contains("salon"))
                iconName = "zone_livingroom";
            else if (lowerCaseText.contains("hallway"))
                iconName = "zone_hallway";
            else if (lowerCaseText.contains("garden"))
                iconName = "zone_garden";
            else if (lowerCaseText.contains("attic"))
                iconName = "zone_livingroom";
            else if (lowerCaseText.contains("mansard"))
                iconName = "zone_bedroom";
        } else {
            // Non-zone names map a category keyword to a typical target icon, e.g. "lights" to
            // icon_dimmer_5.
            if (lowerCaseText.contains("hvac"))
                iconName = "icon_hvac_fan_3";
            else if (lowerCaseText.contains("lights"))
                iconName = "icon_dimmer_5";
            else if (lowerCaseText.contains("curtains"))
                iconName = "icon_curtains_open";
            else if (lowerCaseText.contains("dnd"))
                iconName = "icon_dnd_on";
            else if (lowerCaseText.contains("mur"))
                iconName = "icon_mur_on";
            else if (lowerCaseText.contains("volume"))
                iconName = "icon_volume";
        }

        // Returns null when no keyword matched; the returned name has no theme prefix, unlike the
        // lookups above.
        return iconName;
    }


}
