/*
 * Extends the action-bar drawer toggle so that opening or closing the drawer rebuilds the host's
 * options menu. The first manual opening is also recorded in default shared preferences.
 * NavigationDrawerFragment reads that flag in onCreate. While the flag is false and no state was
 * restored, it opens the drawer itself in setUp.
 */
package com.obvavex.bmb.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggleListener extends ActionBarDrawerToggle
{
    final NavigationDrawerFragment fragment;
    DrawerToggleListener(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = fragment;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Drawer events can arrive while the fragment is not attached, when getActivity() may be
        // null, so nothing more is done.
        if (!fragment.isAdded()) {
            return;
        }

        // Stored only once, under the key NavigationDrawerFragment reads.
        if (!fragment.mUserLearnedDrawer) {
            // The user manually opened the drawer; store this flag to prevent auto-showing
            // the navigation drawer automatically in the future.
            fragment.mUserLearnedDrawer = true;
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(fragment.getActivity());
            // apply() writes in the background; the in-memory flag set above already keeps this
            // instance from writing again.
            sp.edit().putBoolean(NavigationDrawerFragment.PREF_USER_LEARNED_DRAWER, true).apply();
        }
        // Calls onPrepareOptionsMenu()
        fragment.getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // Same attachment check as on opening, for the same reason.
        if (!fragment.isAdded()) {
            return;
        }
        // Calls onPrepareOptionsMenu()
        fragment.getActivity().supportInvalidateOptionsMenu();
    }
}
