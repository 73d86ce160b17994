/*
 * Displays option groups, each a title string, with OptionItem children found by that title in a
 * map, and forwards checkbox and edit-button clicks to an OptionsListener. setGroups and
 * setChildren supply the data, and both must be set before child rows are requested. Group and
 * child rows use different layouts, and the holder on each view's tag tells getGroupView and
 * getChildView which kind a recycled view is. The last group is shown, and its last child
 * highlighted, only when showLastGroupFooter is on.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppPreferences;
import app.util.IconResolver;

import com.obvavex.bmb.engine.ShabbatScheduleManager;
import com.obvavex.bmb.models.OptionItem;

import it.thinksimple.vitrumcloud.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OptionsExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Common holder type, so a recycled view's tag can be asked whether it was built as a child
	 * row or a group row.
	 */
	private abstract class BaseOptionViewHolder {
		public TextView subText = null;
		public abstract boolean isChildRow();
	}

	public class OptionViewHolder extends BaseOptionViewHolder {
		public CheckBox checkBox = null;
		public TextView categoryText = null;
		public TextView editButton = null;

		public boolean isChildRow() {
			return true;
		}
	}

	class CategoryViewHolder extends BaseOptionViewHolder {
		public TextView groupTitle = null;
		public boolean isChildRow() {
			return false;
		}
	}

	private Context context = null;
	private boolean showLastGroupFooter;
	private ArrayList<String> groups;
	/**
	 * Keyed by group title; a title with no entry counts as zero children.
	 */
	private HashMap<String,ArrayList<OptionItem>> children;
	/**
	 * Package-visible for the option click listener classes, which check it for null before
	 * calling.
	 */
	final OptionsListener listener;
	/**
	 * Created once from the context and read on each child bind to restore saved flag values.
	 */
	private final AppPreferences settings;

	public OptionsExpandableAdapter(Context context, boolean showLastGroupFooter, OptionsListener listener) {
		this.context = context;
		this.showLastGroupFooter = showLastGroupFooter;
		this.settings = new AppPreferences(context);
		this.listener = listener;
	}

	@Override
	public OptionItem getChild(int groupPosition, int childPosition) {
		String key = this.groups.get(groupPosition);
		return this.children.get(key).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child shares ID 0, which goes with hasStableIds returning false.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final OptionItem info = getChild(groupPosition, childPosition);
		// A recycled group row carries a CategoryViewHolder, so it is re-inflated rather than cast
		// to OptionViewHolder.
		if (convertView == null || !((BaseOptionViewHolder) convertView.getTag()).isChildRow()) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_option, null);
			OptionViewHolder holderItem = new OptionViewHolder();
			holderItem.categoryText = (TextView) convertView.findViewById(R.id.txt_category);
			holderItem.subText = (TextView) convertView.findViewById(R.id.txt_subcategory);
			holderItem.checkBox = (CheckBox) convertView.findViewById(R.id.chkbox_subcategory);
			holderItem.editButton = (TextView) convertView.findViewById(R.id.btn_edit);
			convertView.setTag(holderItem);
		}
		OptionViewHolder holder = (OptionViewHolder) convertView.getTag();
		// Only the last child of the last visible group is highlighted, and only with the footer
		// on; e.g. with three groups and the footer on, the final child of group 2 is highlighted.
		boolean highlightText = (showLastGroupFooter && groupPosition == getGroupCount()-1 && isLastChild);
		if (highlightText) {
			int groupColor = context.getResources().getColor(R.color.reload_configuration_color);
			convertView.setBackgroundColor(groupColor);
			holder.categoryText.setTextColor(Color.BLACK);
			holder.subText.setTextColor(Color.BLACK);
			ViewParent p = holder.checkBox.getParent();
		} else {
			// Colors are reset in this branch because a recycled view may still carry the
			// highlight from another row.
			convertView.setBackgroundColor(0);
			holder.categoryText.setTextColor(Color.WHITE);
			holder.subText.setTextColor(Color.WHITE);
		}
		String subText = info.mDescription;
		if (subText != null) {
			holder.subText.setText(subText);
		}
		// With no description the subtext keeps any stale text but is hidden.
		holder.subText.setVisibility(info.mDescription != null ? View.VISIBLE: View.GONE);
		holder.checkBox.setVisibility(info.mIsCheckable ? View.VISIBLE: View.GONE);
		if (info.mIsCheckable) {
			int checked;
			// Schedule-bound options are checked when their schedule label equals the current
			// mode, ignoring case. The rest compare the saved flag with mCheckedValue, so options
			// that share a settings key with values 0 and 1 appear as exclusive choices.
			if (info.mScheduleRef != null) {
				String scheduleLabel = ShabbatScheduleManager.getInstance().getMode();
				boolean isChecked = info.mScheduleRef.equalsIgnoreCase(scheduleLabel);
				holder.checkBox.setChecked(isChecked);
			} else {
				checked = info.mCheckedValue;
				int savedValue = settings.getFlagValue(info.mSettingsRef);
				holder.checkBox.setChecked(savedValue == info.mCheckedValue);
			}
		}
		holder.editButton.setVisibility(info.mIsEditable ? View.VISIBLE : View.GONE);
		// Attached even when the button is hidden, replacing any listener left from the row's
		// previous option.
		holder.editButton.setOnClickListener(new OptionKeyClickListener(this, info));
		if (info.mIsEditable) {
			int keyEvent = info.mKeyEvent;
			// These two key events get labels with the current offset filled in. Other editable
			// options show their own text.
			if (keyEvent == OptionItem.EDIT_SHABBAT_CANDLE_LIGHTS) {
				int offset = ShabbatScheduleManager.getInstance().getCandleLightingOffset();
				String categoryText = context.getResources().getString(R.string.options_shabbat_candle_lights, offset);
				holder.categoryText.setText(categoryText);
			} else if (keyEvent == OptionItem.EDIT_SHABBAT_ENDS) {
				int offset = ShabbatScheduleManager.getInstance().getHavdalahOffset();
				String categoryText = context.getResources().getString(R.string.options_shabbat_ends, offset);
				holder.categoryText.setText(categoryText);
			} else {
				holder.categoryText.setText(info.mText);
			}
		} else {
			holder.categoryText.setText(info.mText);
		}


		// We need to set the callback for this very row only
		holder.checkBox.setOnClickListener(new OptionClickListener(this, info));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (getGroupCount() > 0) {
			String key = getGroup(groupPosition);
			// A group with no map entry reports zero children instead of failing.
			return (this.children.get(key) != null) ? this.children.get(key).size() : 0;
		}
		return 0;
	}

	// This method only gets called for group rows
	@Override
	public String getGroup(int groupPosition) {
		// The title also serves as the key into the children map.
		return this.groups.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		if (groups != null) {
			int count = groups.size();
			if (showLastGroupFooter) return count;
			// Without the footer the last group is dropped, e.g. four groups show three; max keeps
			// an empty list at zero instead of -1.
			return  Math.max(0, count-1); // don't show last footer
		} else return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The reverse of the child-row check: a recycled child row is re-inflated as a category
		// row.
		if (convertView == null || ((BaseOptionViewHolder) convertView.getTag()).isChildRow()) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_category, null);
			int catColor = context.getResources().getColor(R.color.theme_black_category_background);
			convertView.setBackgroundColor(catColor);
			int leftMargin = (int)context.getResources().getDimension(R.dimen.item_list_size);
			CategoryViewHolder holderItem = new CategoryViewHolder();
			holderItem.groupTitle = (TextView) convertView.findViewById(R.id.txt_category);
			holderItem.groupTitle.setBackgroundColor(IconResolver.getCategoryBackgroundColor(context));
			// The margin is decided at inflation, so views inflated before setShowLastGroupFooter
			// changes keep their old layout.
			if (showLastGroupFooter) {
				ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
				((LinearLayout.LayoutParams) params).leftMargin = leftMargin;
				holderItem.groupTitle.setLayoutParams(params);
			}
			convertView.setTag(holderItem);
		}
		CategoryViewHolder holder = (CategoryViewHolder) convertView.getTag();
		String category = getGroup(groupPosition);
		// A null title leaves whatever text the recycled view had.
		if (category != null) {
			holder.groupTitle.setText(category);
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
	 * Each setter stores the new state and calls notifyDataSetChanged so the visible rows rebind.
	 */
	public void setGroups(ArrayList<String> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	public void setChildren(HashMap<String, ArrayList<OptionItem>> children) {
		this.children = children;
		notifyDataSetChanged();
	}

	public void setShowLastGroupFooter(boolean showLastGroupFooter) {
		this.showLastGroupFooter = showLastGroupFooter;
		notifyDataSetChanged();
	}

	public interface OptionsListener {
		public void onOptionClick(OptionItem option);
		public void onKeyEventClick(int keyEvent);
	}

}
