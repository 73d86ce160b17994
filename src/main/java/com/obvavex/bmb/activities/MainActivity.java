/*
 * Hosts the main screen: a custom action bar, a navigation drawer and one container whose fragment
 * is swapped by drawer position. Positions 0 to 3 load ViewPagerFragment, SceneListFragment2,
 * ConfigurationFragment and InfoFragment, and position 4 logs out. Logout disconnects the account,
 * clears the last access key and restarts LoginActivity with auto login bypassed. On page 0, a
 * second back press within five seconds logs out; elsewhere, back returns to page 0.
 */
package com.obvavex.bmb.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.BmbDialogs;
import app.util.AppPreferences;
import app.util.DeviceScreen;
import app.util.IconResolver;
import com.obvavex.bmb.engine.ShabbatScheduleManager;
import com.obvavex.bmb.engine.account.AccountManager;
import com.obvavex.bmb.fragments.ConfigurationFragment;
import com.obvavex.bmb.fragments.InfoFragment;
import com.obvavex.bmb.fragments.NavigationDrawerFragment;
import com.obvavex.bmb.fragments.SceneListFragment2;
import com.obvavex.bmb.fragments.ViewPagerFragment;

import it.thinksimple.vitrumcloud.R;

import java.util.Date;

public class MainActivity extends AbsActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
	
	NavigationDrawerFragment navigationDrawer;
    
    private DrawerLayout drawerLayout;
    private TextView titleText;
    private View backButton;
    private TextView saveText;
    private ImageView backIcon;
    private ImageView addButton;
    
    private AppPreferences settings;
    
    /**
     * These two fields hold the five-second window for the double back press on page 0.
     */
    private long lastBackPressTime;
    private int backPressCount;

	private void logout() {
		AccountManager.getInstance().disconnect();
		settings.setLastKeyAccess(null);
		
		Intent intent = new Intent(this, LoginActivity.class);
		Bundle b = new Bundle();
		// This flag makes LoginActivity.onResume skip auto login, so logging out does not
		// reconnect immediately.
		b.putBoolean(LoginActivity.EXTRA_FORCE_AUTOLOGIN, true);
		intent.putExtras(b);
		startActivity(intent);
		finish();
	}
	
	private void setupActionBar() {
		View actionbar = findViewById(R.id.actionbar);
		actionbar.setBackgroundColor(IconResolver.getPrimaryColor(this));
		
		titleText = (TextView) findViewById(R.id.txt_title);
		titleText.setTextColor(IconResolver.getActionbarTitleColor(this));
		
		backIcon = (ImageView) findViewById(R.id.icon_back);
		backIcon.setImageResource(IconResolver.getActionbarMenuIcon(this));
		
		backButton = findViewById(R.id.btn_back);
		backButton.setOnClickListener(new MainActivityToggleClickListener(this));
		
		saveText = (TextView) findViewById(R.id.txt_save);
		saveText.setVisibility(View.GONE);
		
		addButton = (ImageView) findViewById(R.id.btn_add);
		addButton.setImageResource(IconResolver.getActionbarPlusIcon(this));
		// The add button is shown only while the scene list is displayed, as set in showPage.
		addButton.setOnClickListener(new MainNewSceneClickListener(this));
	}
	
	private void setupDrawer() {
		// The action bar is bound first, so titleText exists before the drawer can call showPage.
		// settings is created here because logout reads it.
		setupActionBar();
		
		settings = new AppPreferences(this);
		
		navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationDrawer.setUp(R.id.navigation_drawer, drawerLayout);
	}
	
	private void checkForUpdates() {
		// The reload dialog is offered whenever the schedule store reports ready.
		if (ShabbatScheduleManager.getInstance().isStoreReady()) {
			BmbDialogs.showReloadConfigurationDialog(this, new MainConfirmDialogListener(this));
		}
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// switch between the different main activities sections
		if (position == 4) {
			logout();
		} else {
			showPage(position);
		}
	}
	
	/**
	 * Starting at -1 lets the first showPage run. Repeating the current position is ignored.
	 */
	private int currentPage = -1;
	public void showPage(int position) {
		// This returns early while setupActionBar has not yet bound titleText.
		if (titleText == null || currentPage == position) return;
		
		currentPage = position;
		
	    if (position == 0) {
	    	FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// Each page uses the same tag, so replace always swaps out whatever page fragment is
			// shown.
			fragmentTransaction.replace(R.id.container, ViewPagerFragment.newInstance(), "CURRENT_FRAGMENT");
			fragmentTransaction.commit();
			
			// The title on page 0 is the connected account's current name, capitalized.
			titleText.setText(DeviceScreen.getInstance().capitalize(AccountManager.getInstance().getCurrentName()));
		}
		else if (position == 1) {
	    	FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container, SceneListFragment2.newInstance(), "CURRENT_FRAGMENT");
			fragmentTransaction.commit();
			
			titleText.setText(R.string.actionbar_scene);
		}
		else if(position == 2){
	    	FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container, ConfigurationFragment.newInstance(), "CURRENT_FRAGMENT");
			fragmentTransaction.commit();
			
			titleText.setText(R.string.actionbar_configuration);
			
			checkForUpdates();
		}
		else if(position == 3){
	    	FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container, InfoFragment.newInstance(), "CURRENT_FRAGMENT");
			fragmentTransaction.commit();
			
			titleText.setText(R.string.actionbar_info);
		}
	    
	    if (position == 1) {
	    	addButton.setVisibility(View.VISIBLE);
	    } else {
	    	addButton.setVisibility(View.GONE);
	    }
	    
	    checkForUpdates();
	    // The orientation setting is keyed by the page index.
	    DeviceScreen.getInstance().setOrientation(position);
	}
	
	@Override
	public void onBackPressed() {
		if (navigationDrawer.getCurrentPosition() == 0) {
			long currentTime = (new Date()).getTime();
			// Example: a press at 10000 ms starts a window and shows the toast. A press at 13000
			// ms makes the count 2 and logs out. A press at 16000 ms is more than 5000 ms later,
			// so the count resets and only the toast appears again.
			if (lastBackPressTime == 0 || currentTime - lastBackPressTime > 5000) {
				lastBackPressTime = currentTime;
				backPressCount = 0;
			}
			backPressCount++;
			if (backPressCount == 1) {
				Toast.makeText(this, R.string.return_to_home_list, Toast.LENGTH_LONG).show();
			} else if (backPressCount == 2) {
				logout();
			}
		} else {
			// Off page 0, back selects the first drawer item instead of leaving.
			navigationDrawer.selectItem(0);
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The feature must be requested before super.onCreate. The bar is then hidden because the
    	// layout draws its own action bar.
    	getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
        setupDrawer();
    }

}
