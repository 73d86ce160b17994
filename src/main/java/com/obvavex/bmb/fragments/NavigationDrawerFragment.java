package com.obvavex.bmb.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ui.adapters.NavigationAdapter;
import app.util.IconResolver;
import it.thinksimple.vitrumcloud.R;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Remembers the position of the selected item across instance state saves.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * The drawer is shown on launch until the user manually expands it.
     * This shared preference tracks this.
     */
    static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    /**
     * Index into the drawer list. It is restored from saved state when there is any; otherwise 0
     * selects the first entry.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * Package-visible so DrawerToggleListener can set it when the user opens the drawer. It
     * mirrors the PREF_USER_LEARNED_DRAWER entry in the default shared preferences.
     */
    boolean mUserLearnedDrawer;
    /**
     * True only when the fragment is rebuilt from saved state. setUp then skips the introductory
     * drawer action, so a restore does not repeat it.
     */
    private boolean mFromSavedInstanceState;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to false, so a fresh install counts as not having learned the drawer.
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // Without saved state the position stays 0.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement NavigationDrawerCallbacks; any other type fails
            // here with a clearer message.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, selectItem skips the callback, because it checks mCallbacks for null.
        mCallbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sends the current selection, so the callbacks receive the same position again each
        // time this runs.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a ListView, or this cast fails.
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        mDrawerListView.setBackgroundColor(IconResolver.getNavigationDrawerBackgroundColor(getActivity()));

        mDrawerListView.setOnItemClickListener(new DrawerItemClickListener(this));

        String[] items = getResources().getStringArray(R.array.navigation_list);
        // Five icons, listed in the same order as the entries of navigation_list.
        int[] icons = new int[]{R.drawable.theme_black_nav_icon_home, R.drawable.theme_black_nav_icon_edit, R.drawable.theme_black_nav_icon_options, R.drawable.theme_black_nav_icon_info, R.drawable.theme_black_nav_icon_logout};

        mDrawerListView.setAdapter(new NavigationAdapter(getActivity(), items, icons));

        // Applies the restored or default selection now that the list exists. selectItem skips the
        // list while it is null.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return mDrawerListView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // mDrawerToggle is assigned only in setUp, so setUp must have run before this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Every drawer open, close and state check acts on the view found for fragmentId.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // Both content-description resources are passed as 0.
        mDrawerToggle = new DrawerToggleListener(this,
                getActivity(),
                mDrawerLayout,
                R.drawable.ic_drawer,
                0,
                0);

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new DrawerSyncRunnable(this));

        // Registered after the toggle is built, so drawer events reach DrawerToggleListener.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    public boolean isDrawerOpen() {
        // Returns false until setUp has supplied the drawer layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void selectItem(int position) {
        // The position is stored before any null checks. It is kept even when the list, drawer or
        // callbacks do not exist yet.
        mCurrentSelectedPosition = position;
        if(mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if(mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if(mCallbacks != null) {
            // Fires on every call, including repeats of the same position.
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    public int getCurrentPosition() {
        return mCurrentSelectedPosition;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in the saved-state branch near the start, which restores the selection after
        // recreation.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }
}
