/*
 * Shows either an on/off label pair or a minus/plus image pair for one target, and prepares the
 * engine commands to send for it. setTarget classifies the target through WidgetTargets. MUR, DND,
 * switch and on/off targets take their first and last commands and read their state from the
 * engine. A lights dimmer gets two clones of its third command, carrying a lower and a higher
 * level payload. Other targets hide the widget. getCommandToSend then returns one of the two
 * prepared commands. All four child views exist only outside edit mode, where initViews builds
 * them.
 */
package com.obvavex.bmb.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.EngineCommand;
import com.obvavex.bmb.models.AppTarget;

import app.util.IconResolver;
import app.util.WidgetTargets;

import it.thinksimple.vitrumcloud.R;

import java.util.ArrayList;

public class DoubleMasterButton extends LinearLayout implements TargetWidget {

	int minusReleasedRes;
	int minusPressedRes;
	int plusReleasedRes;
	int plusPressedRes;
	ImageView minusImage;
	ImageView plusImage;
	/**
	 * Both are filled by setTarget. For a dimmer they come from clone() of the third command and
	 * carry the lower and upper payloads.
	 */
	EngineCommand firstCommand;
	EngineCommand lastCommand;

	CommandCallback callback;

	/**
	 * These select pressed images or highlighted label colours. Switch, MUR and DND targets set
	 * them opposite each other, and a dimmer sets both false.
	 */
	private boolean onState;
	private boolean offState;
	private AppTarget target;
	private TextView onLabel;
	private TextView offLabel;
	private int onColor;
	private int offColor;

	public EngineCommand getCommandToSend() {
		// Non-dimmer targets toggle: lastCommand while onState is true, firstCommand otherwise.
		if (isUnavailable() || WidgetTargets.isDnd(target) || WidgetTargets.isMur(target)) {
			return onState ? lastCommand : firstCommand;
		} else {
			int value = BmbEngine.getExisting().getIntValue(target.mTargetID);
			// The right side is min + (max - min) / 5 * 5, which equals max_value up to float
			// rounding. With range 0..100 and a current value of 100, the payload sent becomes 0
			// instead of 100. The change stays on lastCommand until setTarget runs again.
			if (value == (target.mLimit.min_value + ((target.mLimit.max_value - target.mLimit.min_value) * 1f / 5f) * 5)) {
				// reset
				lastCommand.setPayload("0");
			}
			return lastCommand;
		}
	}

	public void setCallback(CommandCallback callback) {
		this.callback = callback;
	}

	public void setTarget(AppTarget device) {
		this.target = device;
		if (WidgetTargets.isSupportedWidget(device)) {
			boolean dimmer = false;
			if (WidgetTargets.isMur(device) || WidgetTargets.isDnd(device)) {
				updateStates();
			} else if (WidgetTargets.isLightsDimmer(device)) {
				// Needs at least three commands. Both commands start from the third one and differ
				// only in payload.
				firstCommand = device.mCommands.get(2).clone();
				lastCommand = device.mCommands.get(2).clone();

				// Bands and payloads count from the minimum.
				float current = BmbEngine.getExisting().getIntValue(device.mTargetID) - device.mLimit.min_value;

				// Splits the range into five equal bands: with min 0 and max 100, steps is 20.
				float steps = (float) ((device.mLimit.max_value - device.mLimit.min_value) * 1f / 5f);

				int newFirst = (int) (0 * steps);
				int newLast = (int) (5 * steps);
				// The payloads bracket the current level: the lower one is a band below, the upper
				// one up to two bands above, capped at the top. At current 50, first becomes 40
				// and last 80. At 0 they are 0 and 20. Above the top both stay at offset 0.
				if (current <= newFirst)
					newLast = (int) (steps * 1);
				else if (current <= (1 * steps))
					newLast = (int) (steps * 2);
				else if (current <= (2 * steps)) {
					newFirst = (int) (steps * 1);
					newLast = (int) (steps * 3);
				} else if (current <= (3 * steps)) {
					newFirst = (int) (steps * 2);
					newLast = (int) (steps * 4);
				} else if (current <= (4 * steps)) {
					newFirst = (int) (steps * 3);
					newLast = (int) (steps * 5);
				} else if (current <= (5 * steps)) {
					newFirst = (int) (steps * 4);
				} else {
					newLast = 0;
				}

				onState = false;
				offState = false;
				// Band offsets are relative to the minimum, so min_value is added back before
				// becoming the payload.
				firstCommand.setPayload("" + (newFirst + device.mLimit.min_value));
				lastCommand.setPayload("" + (newLast + device.mLimit.min_value));

				dimmer = true;

				// Neither state is on here, so updateIcons shows both dimmer images released.
				updateIcons();
			} else if (isUnavailable()) {
				ArrayList<EngineCommand> commands = this.target.mCommands;
				this.firstCommand = commands.get(0);
				this.lastCommand = commands.get(commands.size() - 1);
				String stringValue = BmbEngine.getExisting().getStringValue(this.target.mTargetID);
				if (stringValue != null) {
					// Only the exact string true turns the state on, and anything else counts as
					// off. A null value keeps the previous states and icons.
					onState = stringValue.equals("true") ? true : false;
					offState = !onState;
					updateIcons();
				}
			} else {
				// Supported targets of any other kind are hidden and skip both the visibility
				// switch below and refresh.
				setVisibility(GONE);
				return;
			}
			setVisibility(VISIBLE);
			// A dimmer shows the minus/plus images, and every other kind shows the on/off labels.
			onLabel.setVisibility(dimmer ? GONE : VISIBLE);
			offLabel.setVisibility(dimmer ? GONE : VISIBLE);
			minusImage.setVisibility(dimmer ? VISIBLE : GONE);
			plusImage.setVisibility(dimmer ? VISIBLE : GONE);
		} else {
			setVisibility(GONE);
		}

		refresh();
	}

	private void initViews() {
		if (!isInEditMode()) {
			onColor = IconResolver.getZoneTitleColor(getContext());
			offColor = IconResolver.getTextColor(getContext());

			this.setOrientation(HORIZONTAL);

			minusReleasedRes = IconResolver.getDrawableIdByName(getContext(), "icon_dimmer_minus_released");
			minusPressedRes = IconResolver.getDrawableIdByName(getContext(), "icon_dimmer_minus_pressed");
			plusReleasedRes = IconResolver.getDrawableIdByName(getContext(), "icon_dimmer_plus_released");
			plusPressedRes = IconResolver.getDrawableIdByName(getContext(), "icon_dimmer_plus_pressed");

			minusImage = new ImageView(getContext());
			minusImage.setImageResource(minusReleasedRes);
			// The 0 and 132 given here are replaced right after by half the button width and the
			// list item height. The same happens for the three views below.
			LinearLayout.LayoutParams paddingLeftParams = new LinearLayout.LayoutParams(0, 132);

			paddingLeftParams.width = (int) getResources().getDimension(R.dimen.button_width) / 2;
			paddingLeftParams.height = (int) getResources().getDimension(R.dimen.item_list_size);
			minusImage.setLayoutParams(paddingLeftParams);
			addView(minusImage);

			plusImage = new ImageView(getContext());
			plusImage.setImageResource(plusReleasedRes);
			LinearLayout.LayoutParams milliPauseParams = new LinearLayout.LayoutParams(0, 132);

			milliPauseParams.width = (int) getResources().getDimension(R.dimen.button_width) / 2;
			milliPauseParams.height = (int) getResources().getDimension(R.dimen.item_list_size);
			plusImage.setLayoutParams(milliPauseParams);
			addView(plusImage);

			onLabel = new TextView(getContext());
			LinearLayout.LayoutParams milliParams = new LinearLayout.LayoutParams(0, 132);

			milliParams.width = (int) getResources().getDimension(R.dimen.button_width) / 2;
			milliParams.height = (int) getResources().getDimension(R.dimen.item_list_size);
			onLabel.setLayoutParams(milliParams);
			onLabel.setTextColor(IconResolver.getTextColor(getContext()));
			onLabel.setText(R.string.widget_on);
			onLabel.setGravity(Gravity.CENTER);
			onLabel.setTypeface(null, Typeface.BOLD);
			onLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));
			addView(onLabel);

			offLabel = new TextView(getContext());
			LinearLayout.LayoutParams secondsParams = new LinearLayout.LayoutParams(0, 132);
			secondsParams.width = (int) getResources().getDimension(R.dimen.button_width) / 2;
			secondsParams.height = (int) getResources().getDimension(R.dimen.item_list_size);
			offLabel.setLayoutParams(secondsParams);
			offLabel.setTextColor(IconResolver.getTextColor(getContext()));
			offLabel.setGravity(Gravity.CENTER);
			offLabel.setText(R.string.widget_off);
			offLabel.setTypeface(null, Typeface.BOLD);
			offLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));
			addView(offLabel);

			// Each listener receives this widget. Both image views get touch and click listeners,
			// while the labels get none.
			minusImage.setOnTouchListener(new DoubleMasterButtonFirstTouchListener(this));

			minusImage.setOnClickListener(new DoubleMasterButtonFirstClickListener(this));

			plusImage.setOnClickListener(new DoubleMasterButtonSecondClickListener(this));

			plusImage.setOnTouchListener(new DoubleMasterButtonSecondTouchListener(this));
		}
	}

	private boolean isUnavailable() {
		// True for switch and on/off targets, which use the label pair rather than the dimmer
		// images.
		return WidgetTargets.isSwitch(target) || WidgetTargets.isOnOff(target);
	}

	private void refresh() {
	}

	private void updateStates() {

		ArrayList<EngineCommand> commands = this.target.mCommands;
		this.firstCommand = commands.get(0);
		this.lastCommand = commands.get(commands.size() - 1);
		String stringValue = BmbEngine.getExisting().getStringValue(this.target.mTargetID);
		if (stringValue != null) {
			// Label colours follow WidgetTargets.isOn and isOff. onState below accepts only the
			// strings true and on.
			onLabel.setTextColor(WidgetTargets.isOn(stringValue) ? onColor : offColor);
			offLabel.setTextColor(WidgetTargets.isOff(stringValue) ? onColor : offColor);
		}
		if (stringValue != null) {
			onState = (stringValue.equals("true") || stringValue.equals("on")) ? true : false;
			offState = !onState;
		}
	}

	private void updateIcons() {
		// Switch and on/off targets that are not dimmers recolour the labels. Otherwise the image
		// resources are swapped: minus is pressed while onState is true, plus while offState is
		// true.
		if (isUnavailable() && !WidgetTargets.isLightsDimmer(target)) {
			onLabel.setTextColor(onState ? onColor : offColor);
			offLabel.setTextColor(offState ? onColor : offColor);
		} else {
			minusImage.setImageResource(onState ? minusPressedRes : minusReleasedRes);
			plusImage.setImageResource(offState ? plusPressedRes : plusReleasedRes);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DoubleMasterButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	public DoubleMasterButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public DoubleMasterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DoubleMasterButton(Context context) {
		super(context);
		initViews();
	}

}
