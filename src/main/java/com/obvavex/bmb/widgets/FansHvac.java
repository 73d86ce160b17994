/*
 * Shows a fan icon chosen from the current speed value and reports a speed label to an optional
 * callback. setCommands chooses the mode. Mode 2 applies when several commands are given, each
 * being one speed. Mode 1 applies when a single command's target carries a list of limit values,
 * the speed then being one of those values. Otherwise the mode is 0. setValue turns an incoming
 * value into an index, updateView turns the index into an icon and label, and getCurrentCommand
 * builds the command for that index.
 */
package com.obvavex.bmb.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.EngineCommand;
import com.obvavex.bmb.models.AppTarget;

import app.util.IconResolver;
import app.util.WidgetTargets;

import it.thinksimple.vitrumcloud.R;

public class FansHvac extends RelativeLayout {

	public interface LabelCallback {
		public void onLabelChanged(String label);
	}

	/**
	 * Counts the selectable speeds: the number of commands in mode 2, the number of limit values
	 * in mode 1, and 0 otherwise.
	 */
	int commandCount;
	private ImageView fanImage;
	int currentIndex;
	private EngineCommand[] commands;
	private LabelCallback listener;
	private String speedLabel;
	private String[] limitValues;
	private AppTarget target;
	private int mode;
	private String selectedValue;

	@TargetApi(21)
	public FansHvac(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	private String currentValue;

	public EngineCommand getCurrentCommand() {
		if (mode == 1) {
			// Mode 1 returns a clone of the single command carrying selectedValue as its payload.
			// Mode 2 returns the command at currentIndex itself.
			EngineCommand ec = commands[0].clone();
			ec.setPayload(selectedValue);
			return ec;
		} else if (mode == 2) {
			return commands[currentIndex];
		}
		return null;
	}

	public int getValue() {
		return currentIndex;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setCallback(LabelCallback listener) {
		this.listener = listener;
	}

	public void setCommands(EngineCommand[] commands) {
		this.commands = commands;
		commandCount = 0;
		mode = 0;
		currentIndex = 0;
		// Each call resets the mode, index and limit values before classifying the new commands,
		// and a null array leaves mode 0.
		limitValues = null;
		if (this.commands != null) {
			if (this.commands.length > 1) {
				mode = 2;
				commandCount = this.commands.length;
			} else {
				// A single command needs a target known to the engine that has limit values, or
				// the widget stays in mode 0.
				target = BmbEngine.getExisting().findTarget(this.commands[0].getDevice());
				if (target != null && target.mLimit != null) {
					limitValues = target.mLimit.values;
					if (limitValues != null) {
						mode = 1;
						commandCount = limitValues.length;
					}
				}
			}
		}

		updateView();
	}

	public void setValue(String value) {
		// setCommands must come first, since the loop reads commands.length. With limit values, an
		// exact match gives index j. Otherwise, the command whose value matches gives index i. An
		// unmatched value keeps the previous index.
		for (int i = 0; i < commands.length; i++) {
			EngineCommand ec = commands[i];
			if (limitValues != null) {
				for (int j = 0; j < limitValues.length; j++) {
					if (limitValues[j].equals(value)) {
						currentIndex = j;
						selectedValue = value;
						// This break leaves only the inner search, so the outer loop repeats it
						// once per command.
						break;
					}
				}
			} else {
				if (ec.getValue() != null && ec.getValue().equals(value)) {
					currentIndex = i;
					currentValue = value;
					break;
				}
			}
		}
		updateView();
	}

	private String toSpeedLabel() {
		// Maps the limit values 0 to 3 to OFF, MIN, MED and MAX; any other value shows ---.
		if (selectedValue.equalsIgnoreCase("0")) {
			return "OFF";
		} else if (selectedValue.equalsIgnoreCase("1")) {
			return "MIN";
		} else if (selectedValue.equalsIgnoreCase("2")) {
			return "MED";
		} else if (selectedValue.equalsIgnoreCase("3")) {
			return "MAX";
		}
		return "---";
	}

	void updateView() {
		if (commands != null) {
			if (mode == 1) {
				// Mode 1 reads the limit values again from the engine's target and sets
				// selectedValue from currentIndex. Other modes upper-case the value of the command
				// at currentIndex as the label.
				selectedValue = BmbEngine.getExisting().findTarget(commands[0].getDevice()).mLimit.values[currentIndex];
				speedLabel = toSpeedLabel();
				currentValue = commands[0].getValue();
			} else {
				currentValue = commands[currentIndex].getValue();
				speedLabel = currentValue.toUpperCase();
			}

		}

		// The icon tests run in a fixed order: off, auto, low, mid, then high, each against both
		// the command value and the selected limit value. If none matches, the previous icon
		// stays.
		if (WidgetTargets.isOffValue(currentValue) || WidgetTargets.isOffValue(selectedValue)) {
			fanImage.setImageResource(IconResolver.getDrawableIdByName(getContext(), "hvac_fan_empty"));
		} else if (WidgetTargets.isAuto(currentValue) || WidgetTargets.isAuto(selectedValue)) {
			fanImage.setImageResource(IconResolver.getDrawableIdByName(getContext(), "hvac_fan_auto"));
		} else if (WidgetTargets.isLow(currentValue) || WidgetTargets.isLow(selectedValue)) {
			fanImage.setImageResource(IconResolver.getDrawableIdByName(getContext(), "hvac_fan_1"));
		} else if (WidgetTargets.isMid(currentValue) || WidgetTargets.isMid(selectedValue)) {
			fanImage.setImageResource(IconResolver.getDrawableIdByName(getContext(), "hvac_fan_2"));
		} else if (WidgetTargets.isHigh(currentValue) || WidgetTargets.isHigh(selectedValue)) {
			fanImage.setImageResource(IconResolver.getDrawableIdByName(getContext(), "hvac_fan_3"));
		}

		// Fires on every update that has a label, even when the label is unchanged.
		if (speedLabel != null && listener != null)
			listener.onLabelChanged(speedLabel);
	}

	public FansHvac(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		if (!isInEditMode()) {
			int size = (int) getResources().getDimension(R.dimen.fans_hvac_size);
			fanImage = new ImageView(getContext());
			fanImage.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
			addView(fanImage);

			fanImage.setOnClickListener(new FansHvacClickListener(this));

			// No commands exist yet at this point, so only the icon tests run and no label is
			// reported.
			updateView();
		}
	}

	public FansHvac(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FansHvac(Context context) {
		super(context);
		initView();
	}
}
