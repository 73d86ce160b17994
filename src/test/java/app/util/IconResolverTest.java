/*
 * Checks which drawable IconResolver picks for targets of the demo room as their values change,
 * comparing resource entry names. Each assertion first writes a value into the engine, so the icon
 * depends only on that value.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.account.AccountManager;

import it.thinksimple.vitrumcloud.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconResolverTest {

    /**
     * Strips the theme_black_ prefix so that the assertions name the icon alone.
     */
    private String icon(String targetId, String value) {
        BmbEngine.getExisting().setValue(targetId, value);
        int id = IconResolver.getIconForTarget(Host.app(), BmbEngine.getExisting().findTarget(targetId));
        return Host.app().getResources().getResourceEntryName(id).replace("theme_black_", "");
    }

    @Test
    public void iconFollowsTheValue() throws Exception {
        // The demo connection is made before load; both later calls go through
        // BmbEngine.getExisting.
        AccountManager.getInstance().connectDemo(Host.account("guest", "welcome", "HOTEL1", "101"));
        BmbEngine.getExisting().load(Host.asset("demo_room.json"));

        assertEquals("icon_bulb_on", icon("t-light-1", "on"));
        assertEquals("icon_bulb_off", icon("t-light-1", "0"));
        // Only the listed spellings count: a capitalised True or a null value gives the unknown
        // icon.
        assertEquals("icon_unknown_status", icon("t-light-1", "True"));
        assertEquals("icon_unknown_status", icon("t-light-1", null));
        // dimmer 0..100 in fifths, each bound inclusive
        assertEquals("icon_dimmer_0", icon("t-dimmer-1", "0"));
        assertEquals("icon_dimmer_1", icon("t-dimmer-1", "20"));
        assertEquals("icon_dimmer_2", icon("t-dimmer-1", "21"));
        assertEquals("icon_dimmer_5", icon("t-dimmer-1", "100"));
        assertEquals("icon_hvac_fan_1", icon("t-hvac-fan", "low"));
        assertEquals("icon_hvac_fan_auto", icon("t-hvac-fan", "auto"));
        assertEquals("icon_heat", icon("t-hvac-mode", "HEAT"));
        // timer rounds to the nearest step of 15
        assertEquals("icon_timer_15", icon("t-timer", "22"));
        assertEquals("icon_timer_60", icon("t-timer", "90"));
        assertEquals("icon_unknown_status", icon("t-timer", ""));
        assertEquals("icon_mur_on", icon("t-mur", "on"));
        assertEquals("icon_dnd_off", icon("t-dnd", "false"));
        assertEquals("icon_scene_2", icon("t-scene-1", "activate"));
    }
}
