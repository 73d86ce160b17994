/*
 * Classifies AppTarget and parser Target objects into widget kinds through static predicates that
 * other code combines. Widget types are compared exactly and case-sensitively, while components
 * and value types ignore case. Capabilities are checked against each entry of mCapabilityType,
 * with a soft hyphen treated as a plain hyphen. HVAC component checks first require the hvac
 * widget type, and a set of string helpers map device values such as on, off or fan speeds to
 * booleans.
 */
package app.util;

import com.obvavex.bmb.engine.parser.gson.ClassTarget;
import com.obvavex.bmb.engine.parser.gson.Target;
import com.obvavex.bmb.models.AppTarget;

public class WidgetTargets {

    public static boolean isHvac(AppTarget target) {
        // Case-sensitive, so a widget type of "HVAC" gives false.
        if (target != null && target.mWidgetType != null)
            return target.mWidgetType.equals("hvac");
        return (false);
    }

    public static boolean isHvacClass(Target target) {
        // Looks at the parser-side class_target name instead of a widget type, and gives false if
        // any link in the chain is null.
        if (target != null && target.class_target != null)
            if (target.class_target.name != null)
                if (target.class_target.name.equals("hvac"))
                    return true;
        return (false);
    }

    public static boolean isHvacMode(AppTarget target) {
        // A mode component on a target whose widget type is not hvac still gives false.
        if (isHvac(target))
            return matchesComponent(target, "mode");
        return (false);
    }

    public static boolean isTempSensor(AppTarget target) {
        // As with the other hvac checks, the component is compared ignoring case, so Temp-Sensor
        // matches.
        if (isHvac(target))
            return matchesComponent(target, "temp-sensor");
        return (false);
    }

    public static boolean isEco(AppTarget target) {
        if (isHvac(target))
            return matchesComponent(target, "eco");
        return (false);
    }

    public static boolean isFanSpeed(AppTarget target) {
        if (isHvac(target))
            return matchesComponent(target, "fan-speed");
        return (false);
    }

    public static boolean isSetpoint(AppTarget target) {
        if (isHvac(target))
            return matchesComponent(target, "setpoint");
        return (false);
    }

    public static boolean isOnOff(AppTarget target) {
        if (isHvac(target))
            return matchesComponent(target, "on-off");
        return (false);
    }

    /**
     * Checks whether the supplied target's component matches the given type,
     * ignoring case.
     *
     * @param target the target to check
     * @param type   the component type to compare against
     * @return true if the type matches
     */
    public static boolean matchesComponent(AppTarget target, String type) {
        if (target != null && target.mComponent != null)
            return target.mComponent.equalsIgnoreCase(type);
        return (false);
    }

    public static boolean isOff(String value) {
        // Accepts off or false in any case; isOffValue accepts off or 0 instead, so "FALSE" passes
        // here but not there.
        return matchesAny(value, "off", "false");
    }

    public static boolean isOn(String value) {
        // Accepts on or true in any case.
        return matchesAny(value, "on", "true");
    }

    public static boolean isOffValue(String value) {
        if (matchesAny(value, "off", "0"))
            return true;
        return false;
    }

    public static boolean isAuto(String value) {
        // Only the word auto, in any case, counts.
        return matchesAny(value, "auto");
    }

    public static boolean isHigh(String value) {
        // Fan speeds accept a word or its digit: high or 3, mid or 2, low or 1, so both "3" and
        // "High" count as high.
        return matchesAny(value, "high", "3");
    }

    public static boolean isMid(String value) {
        return matchesAny(value, "mid", "2");
    }

    public static boolean isLow(String value) {
        return matchesAny(value, "low", "1");
    }

    /**
     * Checks whether the supplied target has a non-empty widget type.
     *
     * @param target the target to check
     * @return true if the widget type is set
     */
    public static boolean hasWidgetType(AppTarget target) {
        if (target != null && target.mWidgetType != null)
            if (!target.mWidgetType.isEmpty())
                return (true);
        return (false);
    }

    public static boolean isVolume(AppTarget target) {
        if (target != null && target.mWidgetType != null)
            return target.mWidgetType.equals("volume");
        return (false);
    }

    public static boolean isDnd(AppTarget target) {
        if (target != null && target.mWidgetType != null)
            return target.mWidgetType.equals("dnd");
        return (false);
    }

    /**
     * Checks only the capability, whatever the widget type.
     */
    public static boolean isCurtainClose(AppTarget target) {
        return hasCapability(target, "curtain-close");
    }

    public static boolean isCurtainOpen(AppTarget target) {
        return hasCapability(target, "curtain-open");
    }

    public static boolean isActivation(AppTarget target) {
        return hasCapability(target, "activation");
    }

    public static boolean isValueList(AppTarget target) {
        return hasCapability(target, "value-list");
    }

    public static boolean isBoiler(AppTarget target) {
        return hasCapability(target, "boiler");
    }

    public static boolean isTimerOff(AppTarget target) {
        // True only for a timer-off widget that also has the level or boiler capability; a
        // timer-off widget with neither gives false.
        if (target != null && target.mWidgetType != null)
            if (target.mWidgetType.equals("timer-off"))
                if (isLevel(target) || isBoiler(target))
                    return true;
        return false;
    }

    public static boolean isSensor(AppTarget target) {
        return hasCapability(target, "sensor");
    }

    public static boolean isSwitch(AppTarget target) {
        return hasCapability(target, "switch");
    }

    public static boolean isSwitchLevel(AppTarget target) {
        // Both spellings normalise to the same text, so either call alone matches a capability
        // written with a soft hyphen or a plain one.
        return hasCapability(target, "switch\u00adlevel") || hasCapability(target, "switch-level");
    }

    public static boolean isLevel(AppTarget target) {
        return hasCapability(target, "level");
    }

    private static boolean hasCapability(AppTarget target, String type) {
        boolean result = false;
        if (target != null) {
            // Once an entry matches, result stays true for the rest of the loop; a null target
            // gives false.
            for (String item : target.mCapabilityType)
                if (result || equalsNormalized(item, type))
                    result = true;
        }
        return (result);
    }

    public static boolean isFloatValue(AppTarget target) {
        return hasValueType(target, "float");
    }

    public static boolean isIntValue(AppTarget target) {
        // Matches int or integer ignoring case, so "Integer" counts.
        return hasValueType(target, "int") || hasValueType(target, "integer");
    }

    private static boolean hasValueType(AppTarget target, String type) {
        // A null target or value type gives false; the comparison ignores case.
        if (target != null && target.mValueType != null)
            return target.mValueType.equalsIgnoreCase(type);
        return (false);
    }

    public static boolean isCurtainsClose(AppTarget target) {
        // Unlike isCurtainClose, this also requires the curtains widget type: a curtain-close
        // capability on a lights widget passes there but fails here.
        if (target != null && target.mWidgetType != null && target.mWidgetType.equals("curtains"))
            return hasCapability(target, "curtain-close");
        return (false);
    }

    public static boolean isCurtainsOpen(AppTarget target) {
        if (target != null && target.mWidgetType != null && target.mWidgetType.equals("curtains"))
            return hasCapability(target, "curtain-open");
        return (false);
    }

    public static boolean isLights(AppTarget target) {
        if (target != null && target.mWidgetType != null) return target.mWidgetType.equals("lights");
        return (false);
    }

    public static boolean isMur(AppTarget target) {
        if (target != null && target.mWidgetType != null) return target.mWidgetType.equals("mur");
        return (false);
    }

    public static boolean isLightsSwitch(AppTarget target) {
        // Needs the lights widget type plus either the switch or the button capability.
        return (isLights(target) && (isSwitch(target) || hasCapability(target, "button")));
    }

    public static boolean isLightsDimmer(AppTarget target) {
        if (isLights(target))
            return hasCapability(target, "switch\u00adlevel");
        return (false);
    }

    public static boolean isLightsActivation(AppTarget target) {
        if (isLights(target))
            return hasCapability(target, "activation");
        return (false);
    }

    public static boolean isSwitchLevel(String value) {
        return equalsNormalized(value, "switch\u00adlevel") || equalsNormalized(value, "switch-level");
    }

    public static boolean isLevel(String value) {
        return equalsNormalized(value, "level");
    }

    public static boolean isScene(AppTarget target) {
        // Reads mType rather than the widget type, ignoring case.
        if (target != null && target.mType != null)
            return target.mType.equalsIgnoreCase("scene");
        return (false);
    }

    private static boolean equalsNormalized(String value1, String value2) {
        boolean equals = false;
        if (value2 != null && value1 != null)
            try {
                // The soft hyphen U+00AD is replaced on both sides, so a soft-hyphenated
                // Switch-Level equals switch-level; a null on either side gives false.
                value1 = value1.replace("\u00AD", "-");
                value2 = value2.replace("\u00AD", "-");
                equals = value1.equalsIgnoreCase(value2);
            } catch (Exception ex) {
                equals = false;
                ex.printStackTrace();
            }
        return (equals);
    }

    /**
     * Checks whether a value is one of the given alternatives.
     * Comparison ignores case, and a null value or null alternatives
     * give false.
     *
     * @param value the value to check
     * @param items possible alternatives
     * @return true if the value matches any alternative
     */
    public static boolean matchesAny(String value, String... items) {
        boolean result = false;
        if (items != null && value != null) {
            // A null entry inside items simply fails to match, because equalsIgnoreCase returns
            // false for null.
            for (String item : items)
                if (!result && value.equalsIgnoreCase(item))
                    result = true;
        }
        return (result);
    }

    public static boolean isSupportedWidget(AppTarget target) {
        // A non-empty widget type is required first, so a scene with an empty widget type gives
        // false. After that, a scene type or any listed widget type, compared case-sensitively,
        // gives true: "lights" passes but "Lights" does not.
        if (hasWidgetType(target)) {
            if (isScene(target))
                return (true);
            if (target.mWidgetType.equals("scene"))
                return (true);
            if (target.mWidgetType.equals("lights"))
                return (true);
            if (target.mWidgetType.equals("curtains"))
                return (true);
            if (target.mWidgetType.equals("hvac"))
                return (true);
            if (target.mWidgetType.equals("volume"))
                return (true);
            if (target.mWidgetType.equals("volume"))
                return (true);
            if (target.mWidgetType.equals("dnd"))
                return (true);
            if (target.mWidgetType.equals("mur"))
                return (true);
            if (target.mWidgetType.equals("timer-off"))
                return (true);
        }
        return (false);
    }

    public static boolean isActivationOrScene(AppTarget target) {
        // True for a lights widget with the activation capability, or for any target whose type is
        // scene.
        if (isLightsActivation(target)) return (true);
        if (isScene(target)) return (true);
        return (false);
    }
}
