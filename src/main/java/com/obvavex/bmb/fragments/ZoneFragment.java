/*
 * Lists the targets of one zone, named by the zone_key argument, in an expandable list. Every
 * group starts expanded, the zone title is the header, and the action bar title is set. Row clicks
 * use the shared CommandListFragment handling. Selecting a target through the adapter's listener
 * opens a schedule editor for it. Redraws come from GuiEvents received over the default EventBus
 * between onResume and onPause.
 */
package com.obvavex.bmb.fragments;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.ui.adapters.CategoryListAdapter;
import app.util.DeviceScreen;
import app.util.IconResolver;
import com.obvavex.bmb.engine.GuiEvent;
import com.obvavex.bmb.engine.ShabbatScheduleManager;
import com.obvavex.bmb.models.AppTarget;
import it.thinksimple.vitrumcloud.R;

public class ZoneFragment extends CommandListFragment {
    private String mZoneTitle;
    private String mZoneKey;

    private TextView mHeaderText;
    private ExpandableListView mListView;

    public ZoneFragment() {
        super();
    }

    public static ZoneFragment newInstance(String zoneKey) {
        ZoneFragment mZoneFragment = new ZoneFragment();
        Bundle args = new Bundle();
        args.putString("zone_key", zoneKey);
        mZoneFragment.setArguments(args);

        return mZoneFragment;
    }

    private void setupList(View v) {

        // getSupportActionBar returns null outside an AppCompatActivity, so this line needs such a
        // host.
        getSupportActionBar().setTitle(R.string.home_scenes_title);

        mListView = (ExpandableListView) v.findViewById(R.id.exp_listview);
        View header = LayoutInflater.from(getContext()).inflate(R.layout.item_header_view, null);
        mHeaderText = (TextView)header.findViewById(R.id.txt_name);
        // mZoneTitle is read from the category name in onCreateView, which runs before this
        // method.
        mHeaderText.setText(DeviceScreen.getInstance().capitalize(mZoneTitle));
        mHeaderText.setTextColor(IconResolver.getZoneTitleColor(getActivity()));
        mListView.addHeaderView(header);
        mListView.setOnChildClickListener(new ZoneChildClickListener(this));
        // The fragment goes to the adapter both through the constructor and as its listener.
        mAdapter = new CategoryListAdapter(getContext(), mZoneKey, false, this);
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);

        for(int i = 0; i < mAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
    }

    @Subscribe
    public void onEvent(GuiEvent event) {
        if(event.isUpdateGui()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so list refreshes happen only while the
        // fragment is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onTargetSelected(AppTarget Item) {
        // Opens the editor from the host activity for the selected target's ID.
        ShabbatScheduleManager.getInstance().openEditor(getActivity(), Item.mTargetID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View mainView = inflater.inflate(R.layout.fragment_listview, null);

        Bundle args = getArguments();
        if(args != null)
        {
            mZoneKey = args.getString("zone_key");
            // Stores the capitalized category name for the header.
            mZoneTitle = DeviceScreen.getInstance().capitalize(getCommandEngine().getCategoryName(mZoneKey));
        }

        setupList(mainView);

        return mainView;
    }
}
