/*
 * Shows the app's version name and code, read from the package manager, in one text view of an
 * inflated layout. If the package lookup fails, a fixed unknown-version text is shown instead.
 */
package com.obvavex.bmb.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.AppPreferences;
import it.thinksimple.vitrumcloud.R;

public class InfoFragment extends BaseFragment {
    private TextView mVersionText;
    private AppPreferences mVersionHelper;
    private boolean mDebugMode;

    public static InfoFragment newInstance()
    {
        return new InfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so no container layout parameters are applied to the layout's
        // root.
        View mainView = inflater.inflate(R.layout.fragment_info, null);
        mVersionHelper = new AppPreferences(getActivity());
        mDebugMode = mVersionHelper.isFirstLaunch();
        mVersionText = (TextView)mainView.findViewById(R.id.txt_version);
        mVersionText.setText(getVersionText());

        return mainView;
    }
    /**
     * Starts with the fallback text, so a NameNotFoundException leaves it in place. Example:
     * versionName 2.1 and versionCode 14 give Ver 2.1 (14).
     */
    public String getVersionText() {
        String versionname = getUnknownVersionText();
        try {
            // Flags 0 asks only for the basic package fields, which include versionName and
            // versionCode.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionname = formatVersion(info.versionName, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionname;
    }

    private String formatVersion(String value, int code) {
        return "Ver " + value + " (" + code + ")";
    }

    private String getUnknownVersionText() {
        return "Ver unknown";
    }
}
