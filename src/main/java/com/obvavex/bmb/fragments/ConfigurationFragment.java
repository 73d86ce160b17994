/*
 * Builds and runs the settings screen: a list of option groups kept expanded, whose rows write app
 * preferences, switch the Shabbat schedule mode, open offset dialogs or clear the schedule
 * manager's settings. onCreateView creates the preferences and the adapter, fills the groups
 * through buildOptions, then refreshes. The adapter gets this fragment as its listener, and clicks
 * arrive at onOptionClick and onKeyEventClick. The Shabbat group exists only while the customize
 * preference is on, and toggling that row rebuilds the whole list. While resumed, the fragment is
 * the schedule manager's listener, and onChanged updates the last group's footer.
 */
package com.obvavex.bmb.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import app.ui.adapters.OptionsExpandableAdapter;
import app.dialog.BmbDialogs;
import app.util.AppPreferences;
import com.obvavex.bmb.engine.ShabbatScheduleManager;
import com.obvavex.bmb.models.OptionItem;

import it.thinksimple.vitrumcloud.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfigurationFragment extends BaseFragment implements OptionsExpandableAdapter.OptionsListener, ShabbatScheduleManager.ScheduleListener {

    OptionsExpandableAdapter adapter;
    private ExpandableListView optionsList;
    private AppPreferences settings;

    public static ConfigurationFragment newInstance() {
        return new ConfigurationFragment();
    }

    /**
     * Called after every rebuild and refresh, and from ExpandOnCollapseListener, so a group
     * collapsed by the user is reopened at once.
     */
    final void expandAllGroups() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            optionsList.expandGroup(i);
        }
    }

    /**
     * Groups are added in display order: application, views, advanced, the optional Shabbat group,
     * then pending actions. The child map is keyed by the localized group label, so every label
     * must differ, or a later group's list replaces an earlier one.
     */
    private void buildOptions() {
        ArrayList<String> groupStringList = new ArrayList<String>();
        HashMap<String, ArrayList<OptionItem>> childOptionMap = new HashMap<String, ArrayList<OptionItem>>();
        String groupLabel;
        OptionItem childOption;
        ArrayList<OptionItem> childOptionList;

        groupLabel = getResources().getString(R.string.option_label_application);
        groupStringList.add(groupLabel);
        childOptionMap.put(groupLabel, new ArrayList<OptionItem>());

        childOption = new OptionItem();
        childOption.mText = getResources().getString(R.string.options_auto_login);
        childOption.mIsCheckable = true;
        childOption.mSettingsRef = "ENABLE_AUTO_LOGIN";
        childOption.mCheckedValue = 1;
        // mSaveReverseValue makes onOptionClick flip the stored flag instead of writing
        // mCheckedValue.
        childOption.mSaveReverseValue = true;
        childOptionList = childOptionMap.get(groupLabel);
        childOptionList.add(childOption);

        groupLabel = getResources().getString(R.string.option_label_views);
        groupStringList.add(groupLabel);
        childOptionMap.put(groupLabel, new ArrayList<OptionItem>());

        childOption = new OptionItem();
        // This row and the next both write HOME_GROUP_ZONE, with 1 and 0 respectively, so checking
        // either one stores its own value for that single setting.
        childOption.mText = getResources().getString(R.string.options_home_group_zone);
        childOption.mIsCheckable = true;
        childOption.mSettingsRef = "HOME_GROUP_ZONE";
        childOption.mCheckedValue = 1;
        childOptionList = childOptionMap.get(groupLabel);
        childOptionList.add(childOption);

        childOption = new OptionItem();
        childOption.mText = getResources().getString(R.string.options_home_group_type);
        childOption.mIsCheckable = true;
        childOption.mSettingsRef = "HOME_GROUP_ZONE";
        childOption.mCheckedValue = 0;
        childOptionList = childOptionMap.get(groupLabel);
        childOptionList.add(childOption);

        groupLabel = getResources().getString(R.string.option_label_advanced);
        groupStringList.add(groupLabel);
        childOptionMap.put(groupLabel, new ArrayList<OptionItem>());

        childOption = new OptionItem();
        childOption.mText = getResources().getString(R.string.options_customize_shabbat);
        childOption.mIsCheckable = true;
        // Handled by its mSettingsRef in onOptionClick, which toggles the preference, resets the
        // mode to none and rebuilds these groups.
        childOption.mSettingsRef = "ENABLE_CUSTOMIZE_SHABBAT";
        childOption.mCheckedValue = 1;
        childOption.mSaveReverseValue = true;
        childOptionList = childOptionMap.get(groupLabel);
        childOptionList.add(childOption);

        // When this is off, the Shabbat group and its six rows are left out entirely.
        if (settings.isCustomizeShabbatEnabled()) {

            groupLabel = getResources().getString(R.string.option_label_shabbat);
            groupStringList.add(groupLabel);
            childOptionMap.put(groupLabel, new ArrayList<OptionItem>());

            childOption = new OptionItem();
            childOption.mText = getResources().getString(R.string.options_shabbat_disabled);
            childOption.mIsCheckable = true;
            // mScheduleRef is passed unchanged to setMode when the row is clicked.
            childOption.mScheduleRef = "none";
            childOptionList = childOptionMap.get(groupLabel);
            childOptionList.add(childOption);

            childOption = new OptionItem();
            childOption.mText = getResources().getString(R.string.options_shabbat_manual_off);
            childOption.mIsCheckable = true;
            childOption.mScheduleRef = "off";
            childOptionList = childOptionMap.get(groupLabel);
            childOptionList.add(childOption);

            childOption = new OptionItem();
            childOption.mText = getResources().getString(R.string.options_shabbat_manual_on);
            childOption.mIsCheckable = true;
            childOption.mScheduleRef = "on";
            childOptionList = childOptionMap.get(groupLabel);
            childOptionList.add(childOption);

            childOption = new OptionItem();
            childOption.mText = getResources().getString(R.string.options_shabbat_auto);
            childOption.mIsCheckable = true;
            childOption.mScheduleRef = "auto";
            childOptionList = childOptionMap.get(groupLabel);
            childOptionList.add(childOption);

            childOption = new OptionItem();
            childOption.mText = getResources().getString(R.string.options_shabbat_candle_lights);
            // Editable rows carry a key event that opens an offset dialog in onKeyEventClick
            // instead of being checked.
            childOption.mIsEditable = true;
            childOption.mKeyEvent = OptionItem.EDIT_SHABBAT_CANDLE_LIGHTS;
            childOptionList = childOptionMap.get(groupLabel);
            childOptionList.add(childOption);

            childOption = new OptionItem();
            childOption.mText = getResources().getString(R.string.options_shabbat_ends);
            childOption.mIsEditable = true;
            childOption.mKeyEvent = OptionItem.EDIT_SHABBAT_ENDS;
            childOptionList = childOptionMap.get(groupLabel);
            childOptionList.add(childOption);

        }

        groupLabel = getResources().getString(R.string.option_label_actions_pending);
        groupStringList.add(groupLabel);
        childOptionMap.put(groupLabel, new ArrayList<OptionItem>());

        childOption = new OptionItem();
        childOption.mText = getResources().getString(R.string.options_reload_configuration);
        childOption.mDescription = getResources().getString(R.string.options_reload_configuration_description);
        // Not checkable; RELOAD makes a click clear the schedule manager's settings.
        childOption.mKeyEvent = OptionItem.RELOAD;
        childOptionList = childOptionMap.get(groupLabel);
        childOptionList.add(childOption);

        adapter.setGroups(groupStringList);
        adapter.setChildren(childOptionMap);
        expandAllGroups();

    }

    /**
     * Used by the dialog listeners after an offset is saved; the groups are expanded again after
     * the data change.
     */
    final void refresh() {
        adapter.notifyDataSetChanged();
        expandAllGroups();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting null drops this fragment as the manager's listener while it is paused.
        ShabbatScheduleManager.getInstance().setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers so that onChanged reaches this fragment again after it resumes.
        ShabbatScheduleManager.getInstance().setListener(this);
    }

    private void setupViews(View v) {
        // settings must exist before buildOptions runs, because buildOptions reads the customize
        // flag.
        settings = new AppPreferences(getActivity());
        // The store-ready flag is read once, when the view is created.
        adapter = new OptionsExpandableAdapter(getActivity(), ShabbatScheduleManager.getInstance().isStoreReady(), this);
        optionsList = (ExpandableListView) v.findViewById(R.id.options_list);
        optionsList.setAdapter(adapter);
        optionsList.setOnChildClickListener(new OptionChildClickListener(this));
        optionsList.setOnGroupCollapseListener(new ExpandOnCollapseListener(this));
        buildOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from container are not applied.
        View v = inflater.inflate(R.layout.fragment_configuration, null);
        setupViews(v);
        refresh();
        return v;
    }

    @Override
    public void onOptionClick(OptionItem option) {
        if (option == null) {
            return;
        }

        // Reload - Action
        if (option.mKeyEvent == OptionItem.RELOAD) {
            // Same effect as the RELOAD key event in onKeyEventClick; no other value is updated.
            ShabbatScheduleManager.getInstance().clearSettings();
            return;
        }

        // Rows that are not checkable, such as the editable offset rows, change nothing past this
        // point.
        if (option.mIsCheckable) {
            int checkedValue = 0;
            boolean settingEnabled = false;

            // settingEnabled is true for the two values used here, 0 and 1, and false for any
            // other mCheckedValue.
            if ((option.mCheckedValue == 1)
                    || (option.mCheckedValue == 0)) {
                settingEnabled = true;
            } else {
                settingEnabled = false;
            }
            if (option.mSettingsRef != null && option.mSettingsRef.equalsIgnoreCase("ENABLE_CUSTOMIZE_SHABBAT")) {
                // Order matters: the preference is flipped before buildOptions reads it, so the
                // Shabbat group appears or disappears on the same click.
                settings.setCustomizeShabbatEnabled(!settings.isCustomizeShabbatEnabled());
                ShabbatScheduleManager.getInstance().setMode("none");
                buildOptions();
            } else if (option.mScheduleRef != null) {
                ShabbatScheduleManager.getInstance().setMode(option.mScheduleRef);
            } else {
                // A stored flag of 1 becomes 0; any other stored value, including 0, becomes 1.
                if (option.mSaveReverseValue) {
                    checkedValue = settings.getFlagValue(option.mSettingsRef);
                    checkedValue = (checkedValue == 1 ? 0 : 1);
                    settings.putSetting(settingEnabled, option.mSettingsRef, checkedValue);
                } else {
                    // For the HOME_GROUP_ZONE pair, clicking the 0 row stores 0 whatever value was
                    // stored before.
                    settings.putSetting(settingEnabled, option.mSettingsRef, option.mCheckedValue);
                }
            }
            // Redraws so the rows reflect the values just written.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onKeyEventClick(int keyEvent) {
        if (keyEvent == OptionItem.EDIT_SHABBAT_CANDLE_LIGHTS) {
            // The current offset seeds the dialog; the listener writes the confirmed value back
            // and calls refresh.
            int currentValue = ShabbatScheduleManager.getInstance().getCandleLightingOffset();
            BmbDialogs.showShabbatCandleLightsDialog(getActivity(), currentValue, new CandleLightsListener(this));
        } else if (keyEvent == OptionItem.EDIT_SHABBAT_ENDS) {
            int currentValue = ShabbatScheduleManager.getInstance().getHavdalahOffset();
            BmbDialogs.showShabbatEndsDialog(getActivity(), currentValue, new EndTimeListener(this));
        } else if (keyEvent == OptionItem.RELOAD) {
            ShabbatScheduleManager.getInstance().clearSettings();
        }

    }

    @Override
    public void onChanged(boolean shabbatModeOn) {
        // The last group's footer is shown only while Shabbat mode is on.
        adapter.setShowLastGroupFooter(shabbatModeOn);
        refresh();
        optionsList.smoothScrollToPosition(1000);
    }
}
