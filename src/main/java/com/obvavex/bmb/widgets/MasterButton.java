/*
 * Text button bound to an AppTarget. setTarget clears the stored commands, then dispatches on the
 * target's widget type to choose the label and the on, off or level command, reading current
 * feedback from the shared BmbEngine by target id. getCommandToSend later runs similar type checks
 * over the state gathered there, so setTarget must run before it. Read-only targets are disabled
 * and dimmed, and unsupported or unhandled types hide the button.
 */
package com.obvavex.bmb.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.IconResolver;
import app.util.ValueFormatter;
import app.util.WidgetTargets;

import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.EngineCommand;
import com.obvavex.bmb.engine.parser.gson.Limit;
import com.obvavex.bmb.models.AppTarget;

import it.thinksimple.vitrumcloud.R;

/**
 * Text button whose label and command depend on the widget type of the bound target.
 */
public class MasterButton extends TextView implements TargetWidget {
    protected AppTarget target;
    protected CommandCallback callback;
    /**
     * Shared engine state read by target id in the setup methods and getCommandToSend; it stays
     * null in edit mode.
     */
    private BmbEngine stateRepository;
    private EngineCommand offCommand;
    private EngineCommand onCommand;
    private EngineCommand levelCommand;
    private Limit limit;
    /**
     * Last feedback or label value stored by setValueText and setIndex.
     */
    private String currentValue;
    /**
     * True when feedback matched the on command's value; it picks off over on in getCommandToSend
     * and the STOP label for curtains. setupSwitchCommands reassigns it only when feedback is
     * non-null, so otherwise it keeps its earlier value.
     */
    private boolean active;
    protected boolean highlighted;


    public MasterButton(Context context) {
        super(context);
        init();
    }

    public MasterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MasterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Outside edit mode it normalizes the inflated text, applies bold centered text in the theme
     * colour, and sets the layout params.
     */
    protected void init() {
        if (!isInEditMode()) {

            stateRepository = BmbEngine.getExisting();
            // The String overload below trims and upper-cases the inflated text.
            setText(getText().toString());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            // If no params are attached yet, a WRAP_CONTENT set is created so the dimension size
            // can be written into it.
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                setLayoutParams(lp);
            }
            lp.width = (int) (getResources().getDimension(R.dimen.button_width));
            lp.height = (int) (getResources().getDimension(R.dimen.button_height));
            setTypeface(null, Typeface.BOLD);
            setTextColor(IconResolver.getTextColor(getContext()));
            setGravity(Gravity.CENTER);
            // This replaces the params sized above, so the button ends up filling its parent
            // rather than keeping button_width and button_height.
            setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

    }

    /**
     * The command a press should send, chosen by widget type in a fixed order where the first
     * matching check wins; the result can be null.
     */
    public EngineCommand getCommandToSend() {
        if (WidgetTargets.isHvacMode(target)) {
            String currentHvacMode = stateRepository.getStringValue(target.mTargetID);
            int i = 0;
            int successiveIndex = 0;
            // The loop finds the current mode among the commands by value, ignoring case, and
            // takes the next one, wrapping. For example, with [heat, cool, auto], "cool" gives
            // auto and "AUTO" gives heat. A null or unmatched mode leaves index 0, so the first
            // command is sent.
            while (i < target.mCommands.size()) {
                if (target.mCommands.get(i).getValue().equalsIgnoreCase(currentHvacMode)) {
                    successiveIndex = (i + 1) % target.mCommands.size();
                    break;
                }
                i++;
            }
            return target.mCommands.get(successiveIndex);
        } else if (WidgetTargets.isFanSpeed(target) || isSpecialTarget() || WidgetTargets.isSwitchLevel(target)) {
            return levelCommand;
        } else if (WidgetTargets.isTimerOff(target)) {
            // This branch returns the first command keyed "level"; if there is none, it falls
            // through to the final null.
            for (EngineCommand command : target.mCommands) {
                if (command.getKey() != null && command.getKey().equalsIgnoreCase("level")) {
                    return command;
                }
            }
        } else if (WidgetTargets.isSensor(target)) {
            return null;
        } else {
            // The toggle targets, including curtains, send off when active and on otherwise.
            if (active) {
                return offCommand;
            }
            return onCommand;
        }
        return null;
    }

    public void setCallback(CommandCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the text colour changes; the commands stay as they were.
     */
    public void setHighlight(boolean state) {
        highlighted = state;
        if (highlighted) {
            setTextColor(IconResolver.getTextColorPressed(getContext()));
        } else {
            setTextColor(IconResolver.getTextColor(getContext()));
        }

    }

    /**
     * This overloads TextView.setText with a String parameter, so only calls whose argument is
     * statically a String are trimmed and upper-cased. Null passes through unchanged.
     */
    public void setText(String text) {
        if (text != null) {
            text = text.trim();
            text = text.toUpperCase();
        }
        super.setText(text);
    }

    private void resetState() {
    }

    private boolean isSpecialTarget() {
        return WidgetTargets.isLevel(target) || WidgetTargets.isSetpoint(target);
    }

    /**
     * The target must be non-null because it is dereferenced at once. The three commands are
     * cleared first so that none survives from a previous target.
     */
    public void setTarget(AppTarget target) {
        this.onCommand = null;
        this.offCommand = null;
        this.levelCommand = null;
        this.target = target;
        setVisibility(VISIBLE);
        setEnabled(!this.target.mReadOnly);
        setAlpha(this.target.mReadOnly ? 0.5f : 1f);
        resetState();
        if (WidgetTargets.isSupportedWidget(this.target)) {
            if (WidgetTargets.isLightsDimmer(this.target)) {
                // These targets don't have master buttons
                setVisibility(View.GONE);
                return;
            } else if (WidgetTargets.isTimerOff(this.target)) {
                setupLevelCommand();
            } else if (WidgetTargets.isVolume(this.target)) {
                // Volume targets get an empty label, and no command is set here.
                setText("");
            } else if (WidgetTargets.isActivation(this.target) || WidgetTargets.isLightsActivation(this.target)) {
                setupSwitchCommands();
            } else if (WidgetTargets.isValueList(this.target) || WidgetTargets.isFanSpeed(this.target)) {
                setupIndexedTarget();
            } else if (WidgetTargets.isSwitchLevel(this.target)) {
                setupLimitTarget();
            } else if (WidgetTargets.isCurtainOpen(this.target)) {
                // Open Curtain
                setCurtainButton(true);
            } else if (WidgetTargets.isCurtainClose(this.target)) {
                // Close Curtain
                setCurtainButton(false);
            } else if (isSpecialTarget()) {
                setValueText();
            } else if (WidgetTargets.isSensor(this.target) || WidgetTargets.isTempSensor(this.target)) {
                setTemperatureText();
            } else if (WidgetTargets.isHvacMode(this.target)) {
                setReadOnlyText();
            } else {
                // Deactivate widgets that are not handled by the app
                setVisibility(GONE);
            }
        } else {
            // Specific target type not supported by the app
            setVisibility(GONE);
        }
    }

    private void setupSwitchCommands() {
        // 'switch'-keyed commands are scanned only when the target has at least two capability
        // types. Payloads "off" and "on" are matched ignoring case.
        if (target.mCapabilityType.length >= 2) {
            for (EngineCommand command : target.mCommands) {
                if (command.getKey() != null && command.getKey().equalsIgnoreCase("switch")) {
                    if (command.getPayload().equalsIgnoreCase("off")) {
                        offCommand = command;
                    } else if (command.getPayload().equalsIgnoreCase("on")) {
                        onCommand = command;
                    }
                }
            }
        }
        // If either command is missing, both become the last command, so every press sends the
        // same one. An empty command list throws here.
        if (offCommand == null || onCommand == null) {
            offCommand = target.mCommands.get(target.mCommands.size() - 1);
            onCommand = target.mCommands.get(target.mCommands.size() - 1);
        }
        String feedbackValue = stateRepository.getStringValue(target.mTargetID);
        if (feedbackValue != null) {
            // Unlike the payload match, this comparison is case-sensitive.
            active = feedbackValue.equals(onCommand.getValue());
        }
        setText("SET");
    }

    /**
     * HVAC mode buttons show SET when writable; a read-only one shows an empty label and was
     * already disabled by setTarget.
     */
    private void setReadOnlyText() {
        if (!target.mReadOnly) {
            setText("SET");
        } else {
            setText("");
        }
    }

    /**
     * Level and setpoint targets use command 2 for a lights dimmer and command 0 otherwise. A
     * setpoint shows its value formatted with °C; other targets show the raw value or "---" when
     * there is no feedback.
     */
    private void setValueText() {
        currentValue = stateRepository.getStringValue(target.mTargetID);
        int commandIndex;
        if (WidgetTargets.isLightsDimmer(target)) {
            commandIndex = 2;
        } else {
            commandIndex = 0;
        }
        levelCommand = target.mCommands.get(commandIndex);
        if (WidgetTargets.isSetpoint(target)) {
            setText(ValueFormatter.formatValue(currentValue, "\u00B0C"));
        } else {
            if (currentValue == null) {
                setText("---");
            } else {
                setText(currentValue);
            }
        }
    }

    private void setTemperatureText() {
        setText(ValueFormatter.formatValue(stateRepository.getStringValue(target.mTargetID), "\u00B0C"));
    }

    /**
     * With a limit, setIndex stores the feedback and shows it, but the label is then set to SET
     * regardless. The first command becomes the level command, and an empty list throws.
     */
    private void setupLimitTarget() {
        limit = target.mLimit;
        if (limit != null) {
            setIndex(stateRepository.getStringValue(target.mTargetID));
        }
        setText("SET");
        levelCommand = target.mCommands.get(0);
    }

    /**
     * Non-fan targets show and store "EDIT" through setIndex. The loop does not break, so the last
     * "level"-keyed command wins; with none, the first command is used, and an empty list leaves
     * it null.
     */
    private void setupLevelCommand() {
        setIndex("EDIT");
        for (EngineCommand command : target.mCommands) {
            if (command.getKey() != null && command.getKey().equalsIgnoreCase("level")) {
                levelCommand = command;
            }
        }
        if (levelCommand == null && target.mCommands.size() > 0) {
            levelCommand = target.mCommands.get(0);
        }
    }

    /**
     * Value lists without a limit skip setIndex and keep their existing label. Fan speed always
     * goes through setIndex. The first command becomes the level command.
     */
    private void setupIndexedTarget() {
        limit = target.mLimit;
        if (limit != null) {
            setIndex(stateRepository.getStringValue(target.mTargetID));
        } else if (WidgetTargets.isFanSpeed(target)) {
            setIndex(stateRepository.getStringValue(target.mTargetID));
        }
        levelCommand = target.mCommands.get(0);
    }

    /**
     * At least three commands are needed, because commands 0 and 2 become on and off. When
     * feedback equals command 0's value, ignoring case, the label is STOP and a press sends
     * command 2; null feedback never matches, so the label is OPEN or CLOSE.
     */
    private void setCurtainButton(boolean opening) {
        onCommand = target.mCommands.get(0);
        offCommand = target.mCommands.get(2);
        String buttonText = opening ? "OPEN" : "CLOSE";
        String value = stateRepository.getStringValue(target.mTargetID);
        active = onCommand.getValue().equalsIgnoreCase(value);
        setText(active ? "STOP" : buttonText);
    }

    /**
     * Fan speed always ends up showing SET. Other targets show the value itself, for example "3",
     * or SET when the value is null.
     */
    private void setIndex(String value) {
        currentValue = value;
        if (WidgetTargets.isFanSpeed(target)) {
            if (currentValue != null) {
                setText("SET");
            }
        } else {
            setText(currentValue);
        }
        if (currentValue == null) {
            setText("SET");
        }
    }

}
