/*
 * Gives fragments the host's support action bar and the shared command and scene engines. The
 * engines are fetched on each call through their getExisting accessors, not kept in fields.
 */
package com.obvavex.bmb.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.SceneManager;

public class BaseFragment extends Fragment {
    /**
     * Returns null when the fragment is detached or the host is not an AppCompatActivity, so
     * callers that need the bar depend on such a host.
     */
    public ActionBar getSupportActionBar() {
        if(getActivity() instanceof AppCompatActivity) {
            return ((AppCompatActivity) getActivity()).getSupportActionBar();
        }
        return null;
    }

    protected BmbEngine getCommandEngine() {
        return BmbEngine.getExisting();
    }

    protected SceneManager getSceneEngine() {
        return SceneManager.getExisting();
    }
}
