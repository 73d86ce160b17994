/*
 * Lists the targets of one scene, identified by the scene_index argument, in an expandable list.
 * All groups start expanded, under a header showing the scene name. Row clicks use the shared
 * CommandListFragment handling, which also marks sent commands enabled in the scene engine because
 * this class is a SceneFragment. While resumed, the fragment is registered on the default EventBus
 * and redraws the list whenever a GuiEvent asks for a GUI update.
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

import app.ui.adapters.TargetListAdapter;
import app.util.DeviceScreen;
import app.util.IconResolver;
import com.obvavex.bmb.engine.GuiEvent;
import com.obvavex.bmb.models.AppTarget;
import it.thinksimple.vitrumcloud.R;

public class SceneFragment extends CommandListFragment
{
    private TextView mHeaderText;

    private ExpandableListView mListView;
    private View mBackgroundView;

    private String mSceneName;
    private String mSceneIndex;

    public SceneFragment() {
        super();
    }

    /**
     * The key goes into the arguments bundle, which the system restores when it recreates the
     * fragment; onCreateView reads it back from there.
     */
    public static SceneFragment newInstance(String key) {
        SceneFragment mSceneFragment = new SceneFragment();
        Bundle args = new Bundle();
        args.putString("scene_index", key);
        mSceneFragment.setArguments(args);

        return mSceneFragment;
    }

    private void setupList(View v) {

        // Resource dimension in pixels, truncated to int, used as the header's left padding.
        int paddingLeft = (int)getResources().getDimension(R.dimen.item_list_size);

        mListView = (ExpandableListView) v.findViewById(R.id.exp_listview);

        View header = LayoutInflater.from(getContext()).inflate(R.layout.item_header_view, null);
        header.setPadding(paddingLeft, 0, 0, 0);

        mHeaderText = (TextView)header.findViewById(R.id.txt_name);
        mHeaderText.setTextColor(IconResolver.getZoneTitleColor(getActivity()));
        mListView.addHeaderView(header);

        mListView.setOnChildClickListener(new SceneChildClickListener(this));

        boolean showall = true;
        // A TargetListAdapter is stored in the inherited CategoryListAdapter field, so it must be
        // a subtype of that class.
        mAdapter = new TargetListAdapter(getContext(), mSceneIndex, showall, this);
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);
        // Expands the groups present when the list is built; groups added to the adapter later are
        // not expanded here.
        for(int i = 0; i < mAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }

        mBackgroundView = v.findViewById(R.id.background_view);
        mBackgroundView.setBackgroundColor(IconResolver.getPrimaryColor(getActivity()));
        mBackgroundView.setVisibility(View.VISIBLE);
        // Needs mHeaderText assigned above and mSceneName read in onCreateView.
        updateHeaderText();
    }

    private void updateHeaderText() {
        mHeaderText.setText(DeviceScreen.getInstance().capitalize(mSceneName));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so events are handled only between resume and
        // pause, when the adapter already exists.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base implementation only returns null, so its result is ignored.
        super.onCreateView(inflater, container, savedInstanceState);
        View mainView = inflater.inflate(R.layout.fragment_listview, null);

        Bundle args = getArguments();
        if(args != null)
        {
            mSceneIndex = args.getString("scene_index");
            // Name for the header, looked up with the same index the adapter receives.
            mSceneName = getCommandEngine().getCategoryName(mSceneIndex);
        }

        setupList(mainView);

        return mainView;
    }

    /**
     * Selecting a target does nothing here, unlike ZoneFragment, which opens a schedule editor.
     */
    @Override
    public void onTargetSelected(AppTarget Item) {
    }

    @Subscribe
    public void onEvent(GuiEvent event) {
        // GuiEvents that don't request a GUI update are ignored.
        if(event.isUpdateGui()) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
