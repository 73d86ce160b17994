/*
 * Posted to the drawer layout in setUp, so the toggle's indicator is synced only after the layout
 * has restored its state.
 */
package com.obvavex.bmb.fragments;

class DrawerSyncRunnable implements Runnable
{
    final NavigationDrawerFragment fragment;

    DrawerSyncRunnable(NavigationDrawerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mDrawerToggle.syncState();
    }
}
