/*
 * Loads the demo room template into BmbEngine before each test, for account HOTEL1.S2 room 101.
 * The tests check the zone pages, target groups and start values the template yields, then how a
 * status message on a broker topic changes a target's value.
 */
package com.obvavex.bmb.engine;

import static org.junit.Assert.assertEquals;

import com.obvavex.bmb.engine.account.AccountManager;
import com.obvavex.bmb.models.json.MQTTMessage;

import it.thinksimple.vitrumcloud.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BmbEngineTest {

    private BmbEngine engine;

    @Before
    public void loadRoom() throws Exception {
        AccountManager.getInstance().connectDemo(Host.account("guest", "secret", "HOTEL1.S2", "101"));
        engine = BmbEngine.getExisting();
        engine.load(Host.asset("demo_room.json"));
    }

    @Test
    public void templateGivesZonePagesTargetsAndStartValues() throws Exception {
        assertEquals(3, engine.getCategoryCount());
        assertEquals("Bathroom", engine.getCategoryAt(0).mName);
        assertEquals("Bedroom", engine.getCategoryAt(1).mName);
        assertEquals("Scenes", engine.getCategoryAt(2).mName);
        assertEquals(6, engine.getTargetsByKey("bedroom#dev-h1#1").size());
        assertEquals("demo room", AccountManager.getInstance().getCurrentName());
        assertEquals("false", engine.getStringValue("t-light-1"));
        assertEquals("auto", engine.getStringValue("t-hvac-mode"));
        assertEquals("off", engine.getStringValue("t-dnd"));
        assertEquals("16", engine.getStringValue("t-hvac-setpoint"));

        // a target without an id is left out
        engine.load(Host.asset("demo_room.json").replace("\"id\": \"t-light-2\",", ""));
        // Reloading with the id key of one target's entry removed must still succeed and leave
        // t-light-1 with its start value.
        assertEquals("false", engine.getStringValue("t-light-1"));
    }

    @Test
    public void statusMessageChangesTheValue() {
        MQTTMessage message = new MQTTMessage();
        message.value = "on";
        // The topic starts with the status prefix this same account gives in BigMasterUrlsTest.
        // The raw value "on" is kept as the command value, while the string value reads "true".
        engine.updateFromMessage("rc/HOTEL1/status/101/dev-l1/c1/switch/status", message);
        assertEquals("true", engine.getStringValue("t-light-1"));
        assertEquals("on", engine.getValue("t-light-1").mCommand.getValue());
    }
}
