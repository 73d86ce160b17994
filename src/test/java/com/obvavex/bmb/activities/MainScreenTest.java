/*
 * Robolectric tests of the main screen after a login by deep link, run against a local cloud
 * started before each test. They drive the drawer, the back button, the home pages and scenes, row
 * commands, incoming status and a demo room read from an asset. They check the engine's values,
 * the texts shown and the requests the cloud recorded.
 */
package com.obvavex.bmb.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.AppPreferences;
import cloud.CloudStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.SceneManager;
import com.obvavex.bmb.engine.account.AccountManager;
import com.obvavex.bmb.engine.model.Account;
import com.obvavex.bmb.fragments.SceneListFragment;

import it.thinksimple.vitrumcloud.Host;
import it.thinksimple.vitrumcloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudStandIn.start();
        Host.startServices();
    }

    private String title() {
        return ((TextView) Host.current.findViewById(R.id.txt_title)).getText().toString();
    }

    /**
     * Reads the value stored in the engine, which can differ from what the cloud holds: the light
     * is true here and on in the cloud.
     */
    private String value(String targetId) {
        return BmbEngine.getExisting().getStringValue(targetId);
    }

    @Test
    public void drawerButtonPagesAndBack() throws Exception {
        MainActivity main = (MainActivity) Host.loginByLink();
        Host.pump(500);
        ListView items = (ListView) main.navigationDrawer.getView();
        // The drawer has five entries; these tests use 0 for home, 2 for Options, 3 for the info
        // page and 4 for logout.
        assertEquals(5, items.getAdapter().getCount());
        // The drawer may start open or closed, so each back press is checked as a toggle of the
        // recorded state.
        boolean open = main.navigationDrawer.isDrawerOpen();
        main.findViewById(R.id.btn_back).performClick();
        Host.pump(500);
        assertEquals(!open, main.navigationDrawer.isDrawerOpen());
        main.findViewById(R.id.btn_back).performClick();
        Host.pump(500);
        assertEquals(open, main.navigationDrawer.isDrawerOpen());

        items.performItemClick(items.getChildAt(2), 2, 2);
        Host.pump(300);
        assertEquals("Options", title());
        main.onBackPressed();
        Host.pump(300);
        assertEquals("Demo room", title());
        Host.row("Ceiling light");
        // On home, the first back only warns with a toast; the second logs out.
        main.onBackPressed();
        assertEquals("Press back again to log out", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        Host.until(() -> Host.current instanceof LoginActivity, 3000);
    }

    @Test
    public void homePagesByZoneOrTypeEndWithTheScenes() throws Exception {
        MainActivity main = (MainActivity) Host.loginByLink();
        SceneManager scenes = SceneManager.getExisting();
        scenes.selectScene("new");
        scenes.setCommandEnabled(BmbEngine.getExisting().getValue("t-light-1").mCommand, true);
        scenes.saveCurrentAs("Night");
        // Switching to item 1 and back to 0 rebuilds the home screen so that it picks up the new
        // scene.
        main.navigationDrawer.selectItem(1);
        main.navigationDrawer.selectItem(0);
        Host.pump(300);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // With the default grouping the home screen has four pages, the last of which holds the
        // scene list.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        Host.pump(300);
        ListView sceneList = null;
        for (Fragment page : main.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT").getChildFragmentManager().getFragments())
            if (page instanceof SceneListFragment)
                sceneList = (ListView) page.getView();
        // The saved scene Night is the second row; tapping it shows a toast and sends the switch
        // command for the light it includes.
        assertEquals("Night", ((TextView) sceneList.getChildAt(1).findViewById(R.id.txt_subcategory)).getText().toString());
        sceneList.performItemClick(sceneList.getChildAt(1), 1, 1);
        assertEquals("Activated Night", ShadowToast.getTextOfLatestToast());
        Host.until(() -> cloud.requests.toString().contains("targets/t-light-1 {\"capability\":\"switch\",\"command\":\"off\"}"), 3000);

        // After the HOME_GROUP_ZONE setting is written and the home screen is rebuilt, it has nine
        // pages and category 0 becomes curtains.
        new AppPreferences(Host.app()).putSetting(true, "HOME_GROUP_ZONE", 0);
        main.navigationDrawer.selectItem(1);
        main.navigationDrawer.selectItem(0);
        Host.pump(300);
        pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(9, pager.getAdapter().getCount());
        assertEquals("curtains", BmbEngine.getExisting().getCategoryAt(0).mName);
    }

    @Test
    public void rowsSendCommandsThatTheCloudConfirms() throws Exception {
        Host.loginByLink();
        Host.tapRow("Ceiling light");
        // A tap on the light row turns it on: the engine holds true while the cloud stores on
        // under HOTEL1/101.
        Host.until(() -> "true".equals(value("t-light-1")), 3000);
        assertEquals("on", cloud.values.get("HOTEL1/101/t-light-1"));

        // each mode in turn, the last one too
        for (String mode : new String[] {"heat", "cool", "auto"}) {
            // Each tap moves the mode one step, so three taps give heat, cool and auto in that
            // order.
            Host.tapRow("Mode");
            Host.until(() -> mode.equals(value("t-hvac-mode")), 3000);
        }
        assertTrue(cloud.requests.toString().contains("t-hvac-mode {\"capability\":\"mode\",\"command\":\"cool\"}"));

        // the slider sends the value it shows
        Host.tapRow("Setpoint");
        SeekBar slider = (SeekBar) Host.dialog().findViewById(R.id.dimmer);
        // Progress 2 on the setpoint slider shows 20°C, and that shown value is what reaches the
        // engine.
        slider.setProgress(2);
        assertEquals("20°C", ((TextView) Host.dialog().findViewById(R.id.txt_current_progress)).getText().toString());
        Host.answer(null, R.id.btn_positive);
        Host.until(() -> "20".equals(value("t-hvac-setpoint")), 3000);

        Host.tapRow("Fan speed");
        // The first click is on the fan group itself; four clicks on its first child then leave
        // the label at AUTO.
        Host.dialog().findViewById(R.id.fans_hvac).performClick();
        for (int i = 0; i < 4; i++)
            ((ViewGroup) Host.dialog().findViewById(R.id.fans_hvac)).getChildAt(0).performClick();
        assertEquals("AUTO", ((TextView) Host.dialog().findViewById(R.id.txt_fans_hvac_value)).getText().toString());
        Host.answer(null, R.id.btn_positive);
        Host.until(() -> "auto".equals(value("t-hvac-fan")), 3000);

        // Two taps on the first timer control, followed by confirm, give a value of 30.
        Host.tapRow("Towel heater timer");
        ((ViewGroup) Host.dialog().findViewById(R.id.timer)).getChildAt(0).performClick();
        ((ViewGroup) Host.dialog().findViewById(R.id.timer)).getChildAt(0).performClick();
        Host.answer(null, R.id.btn_positive);
        Host.until(() -> "30".equals(value("t-timer")), 3000);

        // dimmer steps up by a fifth of its range
        ((ViewGroup) Host.row("Vanity lamp").findViewById(R.id.btn_double_master)).getChildAt(1).performClick();
        Host.until(() -> "20".equals(value("t-dimmer-1")), 3000);
        Host.tapRow("Reading light");
        // The reading light is checked through the cloud's stored values, by key only.
        Host.until(() -> cloud.values.containsKey("HOTEL1/101/t-lscene-1"), 3000);

        Host.tapRow("Do not disturb");
        Host.until(() -> "on".equals(value("t-dnd")), 3000);
        Host.tapRow("Curtains open");
        Host.until(() -> "open".equals(value("t-curtain-open")), 3000);
        // While the curtain moves, the row's main button reads STOP, and a second tap sends stop.
        assertEquals("STOP", ((TextView) Host.row("Curtains open").findViewById(R.id.btn_master)).getText().toString());
        Host.tapRow("Curtains open");
        Host.until(() -> "stop".equals(value("t-curtain-open")), 3000);
    }

    @Test
    public void tappingADimmerWithoutAnOnCommandSendsNothing() throws Exception {
        // The room template is edited before login: the fourth command of the dimmer's first
        // capability is removed, and the test name calls that the on command.
        JsonObject room = JsonParser.parseString(cloud.templates.get("HOTEL1/101")).getAsJsonObject();
        for (JsonElement target : room.getAsJsonArray("targets"))
            if (target.getAsJsonObject().get("id").getAsString().equals("t-dimmer-1"))
                target.getAsJsonObject().getAsJsonArray("capabilities").get(0).getAsJsonObject().getAsJsonArray("commands").remove(3);
        // Written back so that the login below loads the edited room.
        cloud.templates.put("HOTEL1/101", room.toString());
        Host.loginByLink();
        Host.tapRow("Vanity lamp");
        assertFalse(cloud.requests.toString().contains("targets/t-dimmer-1"));
    }

    @Test
    public void statusFromTheRoomChangesTheRow() throws Exception {
        Host.loginByLink();
        // The pause lets the app settle after login before the cloud publishes the status change.
        Host.pump(1000);
        cloud.publish("HOTEL1", "101", "t-mur", new JsonPrimitive("on"));
        Host.until(() -> "on".equals(value("t-mur")), 3000);
        // The third child of the row's double button shows the state text.
        TextView on = (TextView) ((ViewGroup) Host.row("Make up room").findViewById(R.id.btn_double_master)).getChildAt(2);
        assertEquals("ON", on.getText().toString());
    }

    @Test
    public void infoPageShowsTheVersion() throws Exception {
        MainActivity main = (MainActivity) Host.loginByLink();
        main.navigationDrawer.selectItem(3);
        Host.pump(300);
        // Drawer item 3 is the info page, and its version text is checked exactly.
        assertEquals("Ver 1.0 (1)", ((TextView) main.findViewById(R.id.txt_version)).getText().toString());
    }

    @Test
    public void demoRoomFromAnAssetWorksWithoutTheCloud() throws Exception {
        Account demo = new Account();
        demo.demo = true;
        demo.verified = true;
        demo.name = "Demo";
        // For a demo account the token holds the asset name of the room, and the key is computed
        // from the filled-in account before the account is added.
        demo.token = "demo_room.json";
        demo.key = AccountManager.getInstance().getAccountKey(demo);
        AccountManager.getInstance().addAccount(demo);
        LoginActivity login = (LoginActivity) Host.launch(new Intent(Host.app(), LoginActivity.class));
        Host.tap(((ListView) login.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.btn_value));
        Host.until(() -> Host.current instanceof MainActivity, 5000);
        Host.tapRow("Ceiling light");
        Host.until(() -> "true".equals(value("t-light-1")), 3000);
        // Nothing may reach the cloud: both the room and the command stay local.
        assertTrue(cloud.requests.isEmpty());
    }
}
