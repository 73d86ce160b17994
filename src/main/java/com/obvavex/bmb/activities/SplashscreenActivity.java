/*
 * Shows a logo for about one second, then routes the user. A launch URI's user, password, code and
 * room query parameters become extras that make LoginActivity connect with those values. On the
 * tick, Jelly Bean or later opens LoginActivity unless this is a first launch without a URI, in
 * which case accounts are refreshed and InfoActivity opens. Older systems get an unsupported
 * dialog instead.
 */
package com.obvavex.bmb.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import app.dialog.BmbDialogs;
import app.util.AppPreferences;
import app.util.IconResolver;
import com.obvavex.bmb.engine.account.AccountManager;
import com.obvavex.bmb.engine.util.SafeTimer;

import it.thinksimple.vitrumcloud.R;

public class SplashscreenActivity extends AbsActivity implements SafeTimer.Callback {
	private Bundle autoLoginExtras;

	private void openInfoActivity() {
		Intent info = new Intent(this, InfoActivity.class);
		startActivity(info);
		finish();
	}
	
	private void openLoginActivity() {
		Intent login = new Intent(this, LoginActivity.class);
		if (autoLoginExtras != null)
			login.putExtras(autoLoginExtras);
		startActivity(login);
		finish();
	}
	
	
	private AppPreferences settings;
	
	private ImageView logoImage;
	/**
	 * The timer is created once in onResume and stopped in onPause and in tick, so it fires at
	 * most once per resume.
	 */
	private SafeTimer splashTimer;

	@Override
	public void tick() {
		// Stopping first keeps the timer from ticking again while navigation happens.
		splashTimer.stop();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Example: a first launch without a URI goes to InfoActivity, but a first launch with
			// a URI still goes to LoginActivity.
			if (!settings.isFirstLaunch() || autoLoginExtras != null)
				openLoginActivity();
			else {
				AccountManager.getInstance().refresh();
				openInfoActivity();
			}
		} else
			BmbDialogs.showSoNotSupportedDialog(this, new SplashExitDialogListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This local variable only picks the theme. The settings field is assigned in onResume,
		// before the timer starts.
		AppPreferences settings = new AppPreferences(this);
		setTheme(settings.getThemeResId());
		
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().hide();
		
		setContentView(R.layout.activity_splash);
		
		logoImage = (ImageView) findViewById(R.id.imageView);
		logoImage.setImageResource(IconResolver.getDrawableIdByName(this, "splash_logo"));
		
		// A normal launch carries no data. Missing query parameters are stored in the extras as
		// null.
		Uri launchUri = getIntent().getData();
		if(launchUri != null){
			String baseUser = launchUri.getQueryParameter("user");
			String basePassword = launchUri.getQueryParameter("password");
			String baseHotel = launchUri.getQueryParameter("code");
			String baseRoom = launchUri.getQueryParameter("room");
			autoLoginExtras = new Bundle();
			autoLoginExtras.putBoolean(LoginActivity.EXTRA_FORCE_AUTO_INSERT_LOGIN, true);
			autoLoginExtras.putString(LoginActivity.EXTRA_FORCE_AUTO_INSERT_USERNAME, baseUser);
			autoLoginExtras.putString(LoginActivity.EXTRA_FORCE_AUTO_INSERT_PASSWORD, basePassword);
			autoLoginExtras.putString(LoginActivity.EXTRA_FORCE_AUTO_INSERT_HOTEL, baseHotel);
			autoLoginExtras.putString(LoginActivity.EXTRA_FORCE_AUTO_INSERT_ROOM, baseRoom);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (splashTimer != null)
			splashTimer.stop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (splashTimer == null)
			splashTimer = SafeTimer.create(this, 1000L);
		
		// settings must be set before start, because tick reads it.
		settings = new AppPreferences(this);
		splashTimer.start();
	}
	
	/**
	 * Ignoring back keeps the splash from being dismissed before routing.
	 */
	@Override
	public void onBackPressed() {
		// Do nothing
	}

}
