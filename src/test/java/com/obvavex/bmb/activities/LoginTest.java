/*
 * Robolectric tests of the login flow, run against a local cloud that is started together with the
 * app's services before each test. Helpers open the login screen past the intro, submit the
 * new-account form, wait for the main screen and log out through the drawer. The tests cover
 * startup, storing and reusing accounts, refused or incomplete input, auto-login, deep links and
 * logout.
 */
package com.obvavex.bmb.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import app.thirdparty.sdk.SdkInitializer;
import app.util.AppPreferences;
import cloud.CloudStandIn;
import com.obvavex.bmb.engine.account.AccountManager;
import com.obvavex.bmb.engine.model.Account;

import it.thinksimple.vitrumcloud.Host;
import it.thinksimple.vitrumcloud.R;

import org.acra.ACRA;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudStandIn.start();
        Host.startServices();
    }

    private LoginActivity openLogin() throws Exception {
        // Clearing the first-launch flag makes the splash screen skip the intro; the first test
        // leaves the flag set and sees the intro.
        new AppPreferences(Host.app()).setFirstLaunch(false);
        Host.launch(new Intent(Host.app(), SplashscreenActivity.class));
        Host.until(() -> Host.current instanceof LoginActivity, 5000);
        return (LoginActivity) Host.current;
    }

    private void submit(LoginActivity login, String user, String password, String hotel, String room, boolean remember) throws Exception {
        // The add menu item is clicked first to bring up the form for a new account. The method
        // returns right after the login click, so callers wait for the outcome themselves.
        shadowOf(login).clickMenuItem(R.id.add);
        ((EditText) login.findViewById(R.id.edt_user)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        ((EditText) login.findViewById(R.id.edt_hotel)).setText(hotel);
        ((EditText) login.findViewById(R.id.edt_room)).setText(room);
        ((CheckBox) login.findViewById(R.id.checkbox_remember_me)).setChecked(remember);
        login.findViewById(R.id.btn_login).performClick();
    }

    private void loggedIn() throws Exception {
        Host.until(() -> Host.current instanceof MainActivity, 10000);
        // The title comes from the room the cloud returns, so seeing it shows that the room was
        // fetched.
        assertEquals("Demo room", ((android.widget.TextView) Host.current.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void firstStartShowsTheIntroThenTheLoginScreen() throws Exception {
        assertNotNull(ACRA.getErrorReporter());
        // Startup must already have run the crash reporter, three SDK initialisations and a
        // foreground service whose notification uses a registered channel.
        assertEquals(3, SdkInitializer.initCalls);
        assertNotNull(Host.service);
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel(shadowOf(Host.service).getLastForegroundNotification().getChannelId()));

        // With the first-launch flag untouched, the splash screen leads to InfoActivity, whose
        // start button opens the login screen.
        Host.launch(new Intent(Host.app(), SplashscreenActivity.class));
        Host.until(() -> Host.current instanceof InfoActivity, 3000);
        Host.current.findViewById(R.id.btn_start).performClick();
        Host.until(() -> Host.current instanceof LoginActivity, 3000);
    }

    @Test
    public void newAccountIsStoredAndLogsIn() throws Exception {
        submit(openLogin(), "guest", "welcome", "HOTEL1", "101", true);
        loggedIn();
        assertEquals(1, AccountManager.getInstance().getAccounts().accounts.length);
        // The stored name is in lower case, while the title reads Demo room.
        assertEquals("demo room", AccountManager.getInstance().getAccounts().accounts[0].name);
        // Both the token check and the room fetch must reach the cloud; the space after 101 keeps
        // a longer room number from matching.
        assertTrue(cloud.requests.toString().contains("GET /rc-auth-api/v1/check-token/"));
        assertTrue(cloud.requests.toString().contains("GET /rc-api/v1/HOTEL1/rooms/101 "));
    }

    @Test
    public void missingFieldAndRefusedLoginAreShown() throws Exception {
        LoginActivity login = openLogin();
        // An empty room field gives the Missing parameter dialog; the short pump lets it appear.
        submit(login, "guest", "welcome", "HOTEL1", "", true);
        Host.pump(200);
        assertTrue(Host.dialogText(), Host.dialogText().contains("Missing parameter"));
        Host.answer(null, R.id.btn_negative);

        ((EditText) login.findViewById(R.id.edt_password)).setText("wrong");
        ((EditText) login.findViewById(R.id.edt_room)).setText("101");
        login.findViewById(R.id.btn_login).performClick();
        Host.until(() -> Host.dialogText().contains("wrong user or password"), 5000);
        Host.answer(null, R.id.btn_cancel);
        // Cancelling the refusal must clear loginDialog and leave the user on the login screen.
        assertNull(login.loginDialog);
        assertTrue(Host.current instanceof LoginActivity);
    }

    private LoginActivity logout() throws Exception {
        ((MainActivity) Host.current).onNavigationDrawerItemSelected(4);
        Host.until(() -> Host.current instanceof LoginActivity, 3000);
        return (LoginActivity) Host.current;
    }

    @Test
    public void storedAccountsLogInAskDeleteAndAutoLogin() throws Exception {
        // Saved without remember me, so the later tap on the stored account has to ask for the
        // password.
        submit(openLogin(), "guest", "welcome", "HOTEL1", "101", false);
        loggedIn();
        // tap: not remembered, so the password is asked for
        LoginActivity login = logout();
        Host.tap(((ListView) login.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.btn_value));
        assertTrue(Host.dialogText(), Host.dialogText().contains("Password"));
        Host.answer("welcome", R.id.btn_positive);
        loggedIn();
        logout();

        // auto-login when the login screen shows
        new AppPreferences(Host.app()).setAutoLoginEnabled(true);
        // Auto-login needs both the preference and rememberMe on the stored account, which is
        // changed in place and written back under its key.
        Account stored = AccountManager.getInstance().getAccounts().accounts[0];
        stored.rememberMe = true;
        AccountManager.getInstance().updateAccount(stored.key, stored);
        // Launching the login screen directly is enough to log in, with no input.
        Host.launch(new Intent(Host.app(), LoginActivity.class));
        loggedIn();

        // long press asks, then deletes
        login = logout();
        ((ListView) login.findViewById(R.id.listView)).getChildAt(0).performLongClick();
        Host.pump(200);
        assertTrue(Host.dialogText(), Host.dialogText().contains("Delete account"));
        Host.answer(null, R.id.btn_positive);
        // Deleting the only account also turns the auto-login preference off.
        assertFalse(AccountManager.getInstance().hasAccounts());
        assertFalse(new AppPreferences(Host.app()).isAutoLoginEnabled());
    }

    @Test
    public void deepLinkLogsStraightIn() throws Exception {
        // The link carries user, password, code and room, and logs in without showing the form.
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("vitrumcloud://login?user=guest&password=welcome&code=HOTEL1&room=101"),
                Host.app(), SplashscreenActivity.class));
        loggedIn();
    }

    @Test
    public void logoutReturnsToLoginWithoutAutoLogin() throws Exception {
        new AppPreferences(Host.app()).setAutoLoginEnabled(true);
        submit(openLogin(), "guest", "welcome", "HOTEL1", "101", true);
        loggedIn();
        logout();
        // A full second gives any pending auto-login time to act; the screen must still be the
        // login screen.
        Host.pump(1000);
        assertTrue(Host.current instanceof LoginActivity);
        assertNull(new AppPreferences(Host.app()).getLastKeyAccess());
    }
}
