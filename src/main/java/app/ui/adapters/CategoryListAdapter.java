/*
 * Backs a two-level expandable list for one category key. Each group is a subcategory of that
 * category, and each child is an AppTarget that the engine returns for a composite key built from
 * the category key and the group's subcategory ID. The home-group-zone preference changes how the
 * category is looked up (visible categories versus all categories) and the order of the key parts.
 * Rows are recycled through tagged holders, and each holder's isChildRow flag decides whether a
 * recycled view can serve as a group row or a child row. Child rows also show the current scene's
 * command state and whether the schedule manager has an event for that scene.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.AppPreferences;
import app.util.DeviceScreen;
import app.util.IconResolver;
import app.util.WidgetTargets;

import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.SceneManager;
import com.obvavex.bmb.engine.ShabbatScheduleManager;
import com.obvavex.bmb.models.AppTarget;
import com.obvavex.bmb.models.Category;
import com.obvavex.bmb.models.Scene;
import com.obvavex.bmb.models.Subcategory;
import com.obvavex.bmb.widgets.CommandCallback;
import com.obvavex.bmb.widgets.DoubleMasterButton;
import com.obvavex.bmb.widgets.Icon;
import com.obvavex.bmb.widgets.MasterButton;

import it.thinksimple.vitrumcloud.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Key of the category whose subcategories become groups; buildKey compares it with "scenes",
	 * ignoring case, to choose the key order.
	 */
	private final String categoryKey;
	private final AppPreferences settings;
	CommandCallback listener;
	/**
	 * When false, child rows hide the box and box_dimmer layouts; when true, group titles get a
	 * left margin of item_list_size.
	 */
	private final boolean tabletLayout;
	/**
	 * Handed to every button and icon of a newly inflated child row, so they all report to this
	 * one receiver.
	 */
	private final CommandCallback callback;

	public CategoryListAdapter(Context context, String categoryKey, boolean tabletLayout, CommandCallback callback) {
		super();
		this.context = context;
		this.tabletLayout = tabletLayout;
		this.categoryKey = categoryKey;
		// The preference is queried on each group lookup instead of being copied into a field.
		settings = new AppPreferences(context);
		this.callback = callback;
	}

	/**
	 * Looked up on every call, so the adapter reads whichever instance getExisting returns at that
	 * moment.
	 */
	private SceneManager getSceneEngine() {
		return SceneManager.getExisting();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// getChild gives null when childPosition is out of range for the group's target list.
		AppTarget target = getChild(groupPosition, childPosition);

		// A recycled view is reused only if it holds a ChildHolder; a group row's GroupHolder
		// would fail the cast below, so it forces a fresh inflation.
		if (convertView == null ||
				((BaseHolder) convertView.getTag()).isChildRow() != true) {

			convertView = LayoutInflater.from(context).inflate(R.layout.item_subcategory, null);
			ChildHolder holder = new ChildHolder();
			holder.normalBox = (RelativeLayout) convertView.findViewById(R.id.box_normal);
			holder.sliderBox = (LinearLayout) convertView.findViewById(R.id.box_slider_tablet);
			holder.masterButton = (MasterButton) convertView.findViewById(R.id.btn_master);
			// Callbacks are wired once, at inflation; a recycled row keeps them and only receives
			// a new target during binding.
			holder.masterButton.setCallback(callback);
			holder.scheduleButton = (MasterButton) convertView.findViewById(R.id.btn_master_2);
			holder.scheduleButton.setCallback(callback);
			holder.doubleMasterButton = (DoubleMasterButton) convertView.findViewById(R.id.btn_double_master);
			holder.doubleMasterButton.setCallback(callback);
			holder.title = (TextView) convertView.findViewById(R.id.txt_subcategory);
			holder.dimmerTitle = (TextView) convertView.findViewById(R.id.txt_subcategory_dimmer);
			holder.dimmer = (SeekBar) convertView.findViewById(R.id.dimmer);
			holder.icon = (Icon) convertView.findViewById(R.id.img_icon);
			holder.icon.setCallback(callback);
			holder.dimmerIcon = (Icon) convertView.findViewById(R.id.img_icon_dimmer);
			holder.dimmerIcon.setCallback(callback);
			 
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkbox_subcategory);
			holder.dimmerCheckBox = (CheckBox) convertView.findViewById(R.id.chkbox_subcategory_dimmer);
			// Phone rows hide both checkbox boxes at inflation; tabletLayout is final, so recycled
			// rows never need this undone.
			if (!tabletLayout) {
				((RelativeLayout) convertView.findViewById(R.id.box)).setVisibility(View.GONE);
				((RelativeLayout) convertView.findViewById(R.id.box_dimmer)).setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		}

		ChildHolder holder = (ChildHolder) convertView.getTag();

		// The title and dimmer title get the same label, so the text is right whichever box is
		// visible.
		bindLabel(target, holder.title);
		bindLabel(target, holder.dimmerTitle);

		holder.masterButton.setTarget(target);
		holder.doubleMasterButton.setTarget(target);
		holder.icon.setTarget(target);
		holder.dimmerIcon.setTarget(target);
		// The target is stored as a tag on the normal box and the double button, so code handling
		// those views can read it back.
		holder.normalBox.setTag(target);
		holder.doubleMasterButton.setTag(target);

		// Only activation or scene targets show the schedule button; for any other target
		// isScheduled stays false and the button stays hidden.
		boolean canSchedule = WidgetTargets.isActivationOrScene(target);
		holder.scheduleButton.setVisibility(canSchedule ? View.VISIBLE : View.GONE);
		boolean isScheduled = canSchedule ? ShabbatScheduleManager.getInstance().hasEventForScene(target.mTargetID)
				: false;
		holder.scheduleButton.setTextColor(isScheduled ? Color.YELLOW : Color.LTGRAY);
		holder.scheduleButton.setText(context.getResources().getString(
				isScheduled ? R.string.schedule_timer_on : R.string.schedule_timer_off));
		// Listeners are replaced on every bind because they capture group and child positions,
		// which change as the row is recycled.
		holder.scheduleButton.setOnClickListener(new TargetClickListener(this, groupPosition, childPosition));

		holder.checkBox.setOnClickListener(new ToggleClickListener(this, holder, groupPosition, childPosition));
		holder.dimmerCheckBox.setOnClickListener(new SwitchClickListener(this, holder, groupPosition, childPosition));

		boolean isSlider = WidgetTargets.isLightsDimmer(target) || WidgetTargets.isSetpoint(target);

		// Both boxes are reset on each bind, so a recycled row starts from the same visibility
		// whatever its previous target was.
		holder.sliderBox.setVisibility(View.GONE);
		holder.normalBox.setVisibility(View.VISIBLE);

		// Checked state comes from the current scene's commands, keyed by target ID, and a missing
		// entry counts as unchecked. With no current scene, the checkboxes keep the state of the
		// recycled view.
		if (getCommands() != null) {
			Scene.Value state = getCommands().get(target.mTargetID);
			boolean isEnabled = state != null ? state.enable : false;
			holder.checkBox.setChecked(isEnabled);
			holder.dimmerCheckBox.setChecked(isEnabled);
		}

		// The seek bar starts at zero, so both range and value are shifted by min_value. With min
		// 10, max 30 and an engine value of 25, max becomes 20 and progress 15. A max_value of 0
		// or less skips this setup.
		if (isSlider && target != null && target.mLimit != null && target.mLimit.max_value > 0) {
			int progress = getEngine().getIntValue(target.mTargetID);
			holder.dimmer.setMax(target.mLimit.max_value - target.mLimit.min_value);
			holder.dimmer.setProgress(progress - target.mLimit.min_value);
			holder.dimmer.setOnSeekBarChangeListener(new SeekBarListener(this, groupPosition, childPosition, holder));
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the engine's target list for this group's composite key.
		String key = buildKey(groupPosition);
		ArrayList<AppTarget> targets = getEngine().getTargetsByKey(key);
		return targets.size();
	}

	@Override
	public int getGroupCount() {
		int size = 0;

		if (settings.isHomeGroupZone()) {
			Category category = getEngine().findVisibleCategory(categoryKey);
			if (category != null)
				size = category.getSubcategories().size();
		} else {
			Category category = getEngine().findCategory(categoryKey);
			if (category != null)
				size = category.getSubcategories().size();
		}

		return size;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Mirror of the child-row check: a view that carries a ChildHolder is dropped and a group
		// row is inflated in its place.
		if (convertView == null || ((BaseHolder) convertView.getTag()).isChildRow() == true) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_category, null);
			int listSize = (int) context.getResources().getDimension(R.dimen.item_list_size);

			GroupHolder holder = new GroupHolder();
			holder.title = (TextView) convertView.findViewById(R.id.txt_category);
			holder.title.setBackgroundColor(IconResolver.getCategoryBackgroundColor(context));
			// On tablets the title is indented by item_list_size, with the pixel dimension
			// truncated to int.
			if (tabletLayout) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = listSize;
				holder.title.setLayoutParams(params);
			}
			convertView.setTag(holder);
		}

		GroupHolder holder = (GroupHolder) convertView.getTag();
		if (tabletLayout)
			context.getResources().getDimension(R.dimen.item_list_size);

		Subcategory subcategory = getGroup(groupPosition);
		if (subcategory != null) {
			// In home-group-zone mode the subcategory's own name is shown. Otherwise its ID is
			// looked up as a visible category and that category's capitalized name is used. If no
			// such category is found, the recycled text stays.
			if (settings.isHomeGroupZone()) {
				holder.title.setText(subcategory.mName);
			} else {
				Category category = getEngine().findVisibleCategory(subcategory.mID);
				if (category != null)
					holder.title.setText(DeviceScreen.getInstance().capitalize(category.mName));
			}
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Looked up on each call, like the scene manager.
	 */
	final BmbEngine getEngine() {
		return BmbEngine.getExisting();
	}

	@Override
	public AppTarget getChild(int groupPosition, int childPosition) {

		String key = buildKey(groupPosition);

		ArrayList<AppTarget> targets = getEngine().getTargetsByKey(key);

		// Any out-of-range position, negative or too large, gives null instead of throwing.
		if (targets.size() > childPosition && childPosition >= 0)
			return targets.get(childPosition);

		return null;
	}

	@Override
	public Subcategory getGroup(int groupPosition) {
		// Unlike getChild, groupPosition is not range-checked here and goes straight to the
		// subcategory list; null comes back only when the category is missing.
		if (settings.isHomeGroupZone()) {
			Category category = getEngine().findVisibleCategory(categoryKey);
			if (category != null)
				return category.getSubcategories().get(groupPosition);
		} else {
			Category category = getEngine().findCategory(categoryKey);
			if (category != null)
				return category.getSubcategories().get(groupPosition);
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public void setListener(CommandCallback listener) {
		this.listener = listener;
	}

	/**
	 * Trims the name and upper-cases its first character, so " kitchen light " becomes "Kitchen
	 * light". A single-character name is left as it is, and a null name clears the text.
	 */
	final void bindLabel(AppTarget target, TextView textView) {
		if (target.mTargetName != null) {
			String label = target.mTargetName.trim();
			if (label.length() > 1)
				label = label.substring(0, 1).toUpperCase() + label.substring(1);
			textView.setText(label);
		} else
			textView.setText("");
	}

	class GroupHolder extends BaseHolder {
		public TextView title;

		@Override
		public boolean isChildRow() {
			return false;
		}
	}

	public class ChildHolder extends BaseHolder {
		public RelativeLayout normalBox;
		public LinearLayout sliderBox;
		public MasterButton masterButton;
		public MasterButton scheduleButton;
		public TextView title;
		public TextView dimmerTitle;
		public SeekBar dimmer;
		public Icon icon;
		public Icon dimmerIcon;
		public CheckBox checkBox;
		public CheckBox dimmerCheckBox;
		public DoubleMasterButton doubleMasterButton;

		@Override
		public boolean isChildRow() {
			return true;
		}
	}

	/**
	 * Shared tag type for both row kinds, which lets the view methods tell recycled views apart
	 * before casting.
	 */
	private abstract class BaseHolder {
		public abstract boolean isChildRow();
	}

	// Target lookup key: "category#subcategory" for home zones and scenes, else "subcategory#category"
	private String buildKey(int groupPosition) {

		String key = null;

		// With categoryKey "lights" and group ID 3, the key is "lights#3" in home-group-zone mode
		// and "3#lights" otherwise; "Scenes" in any letter case also takes the first form.
		if (settings.isHomeGroupZone() || categoryKey.equalsIgnoreCase("scenes"))
			key = categoryKey + "#" + getGroup(groupPosition).mID;
		else
			key = getGroup(groupPosition).mID + "#" + categoryKey;

		return key;
	}

	/**
	 * Returns the commands map of the scene currently set in the scene manager, or null when none
	 * is set; getChildView looks it up by target ID.
	 */
	public HashMap<String, Scene.Value> getCommands() {

		if (getSceneEngine().getCurrentScene() != null)
			return getSceneEngine().getCurrentScene().commands;

		return null;
	}

}
