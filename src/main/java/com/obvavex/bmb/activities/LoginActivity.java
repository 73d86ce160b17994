/*
 * Runs the login screen, a ViewFlipper with the stored-account list on page 0 and a new-account
 * form on page 1. Choosing or submitting an account sets selectedAccount and asks AccountManager
 * to connect it. The activity is the AccountManager listener only between onResume and onPause.
 * While registered, onResponse drives a progress dialog, and onConnected stores preferences, loads
 * scenes and replaces this screen with MainActivity. Intent extras can skip auto login or supply
 * credentials to connect at once. The page and form contents survive recreation through the
 * instance-state bundle.
 */
package com.obvavex.bmb.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.ui.adapters.AccountListAdapter;
import app.dialog.BmbDialogs;
import app.dialog.ProgressDialogFragment;
import app.util.AppPreferences;
import app.util.IconResolver;
import com.obvavex.bmb.engine.account.AccountManager;
import com.obvavex.bmb.engine.model.Account;
import com.obvavex.bmb.engine.util.EngineLog;
import com.obvavex.bmb.models.json.DialogGSON;
import com.obvavex.bmb.widgets.MasterButton;

import it.thinksimple.vitrumcloud.R;

public class LoginActivity extends AbsActivity implements AccountManager.AccountListener {

	/**
	 * When true, onResume skips the stored-account auto login. MainActivity sets it on logout so
	 * the user is not reconnected straight away.
	 */
	public static final String EXTRA_FORCE_AUTOLOGIN = "BYPASS_AUTOLOGIN";
	/**
	 * When true, onCreate builds an account from the four extras below and connects it at once.
	 * SplashscreenActivity fills them from a launch URI.
	 */
	public static final String EXTRA_FORCE_AUTO_INSERT_LOGIN = "FORCE_AUTO_INSERT_LOGIN";
	public static final String EXTRA_FORCE_AUTO_INSERT_USERNAME = "FORCE_AUTO_INSERT_USERNAME";
	public static final String EXTRA_FORCE_AUTO_INSERT_PASSWORD = "FORCE_AUTO_INSERT_PASSWORD";
	public static final String EXTRA_FORCE_AUTO_INSERT_HOTEL = "FORCE_AUTO_INSERT_HOTEL";
	public static final String EXTRA_FORCE_AUTO_INSERT_ROOM = "FORCE_AUTO_INSERT_ROOM";
	/**
	 * These keys carry the flipper page and the unsent form contents through the instance-state
	 * bundle.
	 */
	private static final String VIEWFLIPPER_PAGE = "VIEWFLIPPER_PAGE";
	private static final String NEW_ACCOUNT_USERNAME = "NEW_ACCOUNT_USERNAME";
	private static final String NEW_ACCOUNT_PASSWORD = "NEW_ACCOUNT_PASSWORD";
	private static final String NEW_ACCOUNT_HOTEL = "NEW_ACCOUNT_HOTEL";
	private static final String NEW_ACCOUNT_ROOM = "NEW_ACCOUNT_ROOM";
	private static final String NEW_ACCOUNT_REMEMBER_ME = "NEW_ACCOUNT_REMEMBER_ME";
	
	private TextView noAccountsText;
	private ViewFlipper viewFlipper;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText hotelEdit;
	private EditText roomEdit;
	private CheckBox rememberMeBox;
	private MenuItem addMenuItem;
	private MasterButton loginButton;
	private ListView accountList;
	/**
	 * Created by the first onResponse, then updated in place by later ones.
	 */
	ProgressDialogFragment loginDialog;
	
	private String newAccountUsername;
	private String newAccountPassword;
	private String newAccountHotel;
	private String newAccountRoom;
	private boolean newAccountRememberMe;
	
	private boolean bypassAutoLogin;
	
	private boolean forceAutoInsertLogin;
	private String forceAutoInsertUsername;
	private String forceAutoInsertPassword;
	private String forceAutoInsertHotel;
	private String forceAutoInsertRoom;
	/**
	 * Set by list selection, form submit, forced insert or stored auto login. It is read by
	 * connectSelectedAccount and by login.
	 */
	Account selectedAccount;
	private int viewFlipperPage;
	/**
	 * True when onCreate received a saved bundle. initForm then refills the fields.
	 */
	private boolean restoringState;
	AccountListAdapter accountAdapter;
	
	private void openInfoActivity() {
		Intent info = new Intent(this, InfoActivity.class);
		startActivity(info);
		finish();
	}
	
	/**
	 * Expects selectedAccount to be the account that was just connected. It marks first launch as
	 * done and stores that key both as the auto-login account and as the last access key.
	 */
	private void login() {
		AppPreferences settings = new AppPreferences(this);
		settings.setFirstLaunch(false);
		settings.setAccountAutoLogin(selectedAccount.key);
		settings.setLastKeyAccess(selectedAccount.key);
		
		getSceneManager().loadScenes();
		
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * The null checks let this run before initViews has bound the adapter and the text view.
	 */
	final void refreshAccounts() {
		if (accountAdapter != null) {
			accountAdapter.setAccounts(AccountManager.getInstance().getAccounts());
		}
		
		if (noAccountsText != null) {
			boolean show = ! AccountManager.getInstance().hasAccounts();
			noAccountsText.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
	
	private void hideKeyboard() {
		// rememberMeBox only supplies a window token here. During a forced insert in onCreate it
		// is still null, so the keyboard step is skipped.
		if (rememberMeBox != null) {
			// Hide keyboard
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow( rememberMeBox.getWindowToken(), 0 );
		}
	}
	
	/**
	 * Verified accounts go to connectAccount and all others to connectDemo. The outcome arrives
	 * later through onResponse and onConnected.
	 */
	final void connectSelectedAccount() {
		hideKeyboard();
		if (selectedAccount != null) {
			if (selectedAccount.verified) {
				AccountManager.getInstance().connectAccount(selectedAccount);
			} else {
				AccountManager.getInstance().connectDemo(selectedAccount);
			}
		} else {
			EngineLog.error("Account not setted");
		}
	}
	
	/**
	 * The filled flags are chained, so hotelFilled is true only when all four fields are
	 * non-empty. For example, user "a", password empty, room "1", hotel "2" gives passwordFilled
	 * false, so roomFilled and hotelFilled are also false and the missing-parameter dialog
	 * appears.
	 */
	final void submitNewAccount() {
		Account account = new Account();
		
		boolean userFilled = ! usernameEdit.getText().toString().isEmpty();
		account.username = usernameEdit.getText().toString();
		boolean passwordFilled = userFilled && ! passwordEdit.getText().toString().isEmpty();
		account.password = passwordEdit.getText().toString();
		boolean roomFilled = passwordFilled && ! roomEdit.getText().toString().isEmpty();
		account.roomId = roomEdit.getText().toString();
		boolean hotelFilled = roomFilled && ! hotelEdit.getText().toString().isEmpty();
		account.rcId = hotelEdit.getText().toString();
		account.rememberMe = rememberMeBox.isChecked();
		account.key = AccountManager.getInstance().getAccountKey(account);
		
		if (hotelFilled) {
			// When the key already exists, the fresh object is selected rather than the stored
			// one. Otherwise the account is added and the stored copy is selected.
			if (AccountManager.getInstance().findAccount(account.key) != null) {
				selectedAccount = account;
			} else {
				AccountManager.getInstance().addAccount(account);
				selectedAccount = AccountManager.getInstance().findAccount(account.key);
			}
			connectSelectedAccount();
		} else {
			BmbDialogs.showMissingParameterDialog(this, null);
		}
		
	}
	
	private void initViews() {
		noAccountsText = (TextView) findViewById(R.id.txt_no_accounts);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		// addMenuItem is normally still null here because the menu is built after onCreate, so
		// onCreateOptionsMenu applies the visibility instead.
		viewFlipper.setDisplayedChild(viewFlipperPage);
		
		if (addMenuItem != null)
			addMenuItem.setVisible(viewFlipperPage == 0);

		// The list and form must be bound before refreshAccounts, which fills the adapter and
		// toggles the empty-list text.
		initAccountList();
		initForm();
		refreshAccounts();
	}
	
	private void initForm() {
		usernameEdit = (EditText) findViewById(R.id.edt_user);
		passwordEdit = (EditText) findViewById(R.id.edt_password);
		roomEdit = (EditText) findViewById(R.id.edt_room);
		hotelEdit = (EditText) findViewById(R.id.edt_hotel);
		rememberMeBox = (CheckBox) findViewById(R.id.checkbox_remember_me);
		
		if (restoringState) {
			usernameEdit.setText(newAccountUsername);
			passwordEdit.setText(newAccountPassword);
			hotelEdit.setText(newAccountHotel);
			roomEdit.setText(newAccountRoom);
			rememberMeBox.setChecked(newAccountRememberMe);
		}
		
		loginButton = (MasterButton) findViewById(R.id.btn_login);
		loginButton.setText(R.string.configuration_login);
		loginButton.setOnClickListener(new LoginActivityClickListener(this));
	}

	private void initAccountList() {
		accountList = (ListView) findViewById(R.id.listView);
		// The adapter starts with no accounts and is filled by refreshAccounts.
		accountAdapter = new AccountListAdapter(this, null);
		accountList.setAdapter(accountAdapter);
		accountAdapter.setListener(new LoginItemListener(this));
	}
	
	private void showAddAccount() {
		viewFlipper.setInAnimation(getApplicationContext(), R.anim.in_from_right);
		viewFlipper.setOutAnimation(getApplicationContext(), R.anim.out_to_left);
		// The add item is shown only on page 0, so this normally advances from the list to the
		// form.
		viewFlipper.showNext();
		updateActionBarTitle(false);
	}
	
	/**
	 * The dialog's answer is handled by LoginNameDialogListener.
	 */
	private void promptPassword() {
		String username = "";
		
		BmbDialogs.showRequestPasswordDialog(getBaseContext(), username, new LoginNameDialogListener(this));
    }
	
	private void showAccountList() {
		viewFlipper.setInAnimation(getApplicationContext(), R.anim.in_from_left);
		viewFlipper.setOutAnimation(getApplicationContext(), R.anim.out_to_right);
		// With two pages, showNext from page 1 wraps round to page 0, so the same call returns to
		// the list with mirrored animations.
		viewFlipper.showNext();
		updateActionBarTitle(true);
	}
	
	@Override
	public void onBackPressed() {
		// On the list page, a first launch goes to InfoActivity instead of closing. On the form
		// page, back returns to the list.
		if (viewFlipper.getDisplayedChild() == 0) {
			AppPreferences settings = new AppPreferences(this);
			if (settings.isFirstLaunch())
				openInfoActivity();
			else
				super.onBackPressed();
		} else
			showAccountList();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// startMqttService does nothing when the service is already running.
		MainApp.getInstance().startMqttService();
		
		AppPreferences settings = new AppPreferences(this);
		// The theme must be set before super.onCreate to apply to the window.
		setTheme(settings.getThemeResId());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		Bundle intentExtras = getIntent().getExtras();
		if (intentExtras != null) {
			// Missing boolean extras read as false, so a plain launch neither bypasses nor forces
			// anything.
			bypassAutoLogin = intentExtras.getBoolean(EXTRA_FORCE_AUTOLOGIN);
			forceAutoInsertLogin = intentExtras.getBoolean(EXTRA_FORCE_AUTO_INSERT_LOGIN);
			forceAutoInsertUsername = intentExtras.getString(EXTRA_FORCE_AUTO_INSERT_USERNAME);
			forceAutoInsertPassword = intentExtras.getString(EXTRA_FORCE_AUTO_INSERT_PASSWORD);
			forceAutoInsertHotel = intentExtras.getString(EXTRA_FORCE_AUTO_INSERT_HOTEL);
			forceAutoInsertRoom = intentExtras.getString(EXTRA_FORCE_AUTO_INSERT_ROOM);
		}
		
		// This runs before the views exist and before onResume registers the listener. The account
		// is connected but not added to the stored list.
		if (forceAutoInsertLogin)  {
			selectedAccount = new Account();
			selectedAccount.username = forceAutoInsertUsername;
			selectedAccount.password = forceAutoInsertPassword;
			selectedAccount.rcId = forceAutoInsertHotel;
			selectedAccount.roomId = forceAutoInsertRoom;
			selectedAccount.key = AccountManager.getInstance().getAccountKey(selectedAccount);
			connectSelectedAccount();
		}
		
		restoringState = (savedInstanceState != null);
		if (restoringState) {
			viewFlipperPage = savedInstanceState.getInt(VIEWFLIPPER_PAGE);
			// The empty defaults keep null out of the EditText fields.
			newAccountUsername = savedInstanceState.getString(NEW_ACCOUNT_USERNAME, "");
			newAccountPassword = savedInstanceState.getString(NEW_ACCOUNT_PASSWORD, "");
			newAccountRoom = savedInstanceState.getString(NEW_ACCOUNT_ROOM, "");
			newAccountHotel = savedInstanceState.getString(NEW_ACCOUNT_HOTEL, "");
			newAccountRememberMe = savedInstanceState.getBoolean(NEW_ACCOUNT_REMEMBER_ME);
		}

		
		initViews();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        
        addMenuItem = menu.findItem(R.id.add);
        addMenuItem.setIcon(IconResolver.getActionbarPlusIcon(this));
        
        // Title and add-item visibility sync here because updateActionBarTitle dereferences
        // addMenuItem, which exists only from this point on.
        updateActionBarTitle(viewFlipperPage == 0);
        
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        onBackPressed();
	        return true;
	    case R.id.add:
	        showAddAccount();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dropping the listener stops account callbacks from reaching a paused screen.
		AccountManager.getInstance().setListener(null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered before any auto-login connect, so the responses from that
		// connect reach this activity.
		AccountManager.getInstance().setListener(this);
		
		AppPreferences settings = new AppPreferences(this);
		// A stored account with rememberMe connects directly. Without rememberMe, the password
		// prompt is shown.
		if (settings.isAutoLoginEnabled() && ! bypassAutoLogin) {
			selectedAccount = AccountManager.getInstance().findStoredAccount();
			if (selectedAccount != null) {
				if (selectedAccount.rememberMe)
					connectSelectedAccount();
				else
					promptPassword();
			}
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The page and fields are saved here and read back in onCreate and initForm.
		outState.putInt(VIEWFLIPPER_PAGE, viewFlipper.getDisplayedChild());
		outState.putString(NEW_ACCOUNT_USERNAME, usernameEdit.getText().toString());
		outState.putString(NEW_ACCOUNT_PASSWORD, passwordEdit.getText().toString());
		outState.putString(NEW_ACCOUNT_HOTEL, hotelEdit.getText().toString());
		outState.putString(NEW_ACCOUNT_ROOM, roomEdit.getText().toString());
		outState.putBoolean(NEW_ACCOUNT_REMEMBER_ME, rememberMeBox.isChecked());
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * An unverified account with a non-empty saved password and rememberMe still connects, and it
	 * does so through connectDemo. Example: unverified, password "x", rememberMe false leads to
	 * promptPassword.
	 */
	final void onAccountSelected(int position) {
		selectedAccount = accountAdapter.getItem(position);
		if (selectedAccount.verified) {
			connectSelectedAccount();
		} else if (selectedAccount.password != null && ! selectedAccount.password.isEmpty() && selectedAccount.rememberMe) {
			connectSelectedAccount();
		} else {
			promptPassword();
		}
	}

	final void onAccountRemoved(int position) {
		// This removes by list position, which matches because the adapter is always filled from
		// getAccounts in the same order.
		AccountManager.getInstance().removeAccount(position);
		accountAdapter.setAccounts(AccountManager.getInstance().getAccounts());
		boolean show = ! AccountManager.getInstance().hasAccounts();
		noAccountsText.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * True means the list page, with the login title and the add item visible. False means the
	 * form, with the account title.
	 */
	private void updateActionBarTitle(boolean accountListShowed) {
		String account = getResources().getString(R.string.actionbar_account);
		String login = getResources().getString(R.string.actionbar_login);
		addMenuItem.setVisible(accountListShowed);
		getSupportActionBar().setTitle(accountListShowed?login:account);
	}
	
	@Override
	public void onResponse(DialogGSON dialog) {
		refreshAccounts();

		// The first response creates the dialog with a cancel listener. Later responses update the
		// same dialog's progress flag, description and cancel text.
		if (loginDialog == null) {
			loginDialog = BmbDialogs.showProgressDialog(dialog, new LoginCancelDialogListener(this));
		} else {
			loginDialog.setProgressVisible(dialog.show_progress);
			loginDialog.setDescription(dialog.description);
			loginDialog.setCancelText(dialog.close_button);
		}
	}

	@Override
	public void onConnected() {
		login();
	}

	@Override
	public void onDisconnected() {
	}

}
