/*
 * Shows the scene engine's scenes in a list built in code, under a header with the scenes title.
 * Tapping a scene applies it through SceneItemClickListener, which reads mAdapter directly from
 * this fragment.
 */
package com.obvavex.bmb.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.adapters.SceneListAdapter;
import app.util.IconResolver;
import it.thinksimple.vitrumcloud.R;

public class SceneListFragment extends BaseFragment
{
    SceneListAdapter mAdapter;
    private TextView mHeaderText;
    private ListView mListView;

    public static SceneListFragment newInstance() {
        return new SceneListFragment();
    }

    public SceneListFragment() {
        super();
    }

    private void setupList() {

        // The list is created in code rather than inflated, and the list itself becomes the
        // fragment's view.
        mListView = new ListView(getActivity());

        View header = LayoutInflater.from(getContext()).inflate(R.layout.item_header_view, null);
        mHeaderText = (TextView)header.findViewById(R.id.txt_name);
        mHeaderText.setText(R.string.myscenes_title);
        mHeaderText.setTextColor(IconResolver.getZoneTitleColor(getActivity()));
        mListView.addHeaderView(header);

        // Scenes are read once, when the view is built; this class does not refresh the adapter
        // afterwards.
        mAdapter = new SceneListAdapter(getContext(), getSceneEngine().getScenes());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new SceneItemClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupList();

        return mListView;
    }
}
