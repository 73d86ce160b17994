/*
 * Sends commands through BmbEngine after a full login and checks the BigMasterProcessor queue
 * rules. Only one command is in flight at a time, and a reply without a body still releases the
 * next. A dropped broker connection is replaced. Values the cloud never confirms are set back.
 */
package com.obvavex.bmb.engine.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cloud.CloudStandIn;
import com.google.gson.JsonPrimitive;
import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.EngineCommand;

import it.thinksimple.vitrumcloud.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandRulesTest {

    private CloudStandIn cloud;
    private BmbEngine engine;

    @Before
    public void login() throws Exception {
        cloud = CloudStandIn.start();
        Host.startServices();
        Host.loginByLink();
        engine = BmbEngine.getExisting();
    }

    @Test
    public void secondCommandWaitsForTheFirst() throws Exception {
        engine.sendCommand(EngineCommand.createMqttCommand("t-light-1", "switch", "on"));
        engine.sendCommand(EngineCommand.createMqttCommand("t-light-2", "switch", "on"));
        BigMasterProcessor processor = Host.processor();
        // Right after both sends, the first command is in flight and the second waits in
        // pendingCommands.
        assertEquals("t-light-1", processor.currentCommand.getDevice());
        assertEquals(1, processor.pendingCommands.size());
        Host.until(() -> "true".equals(engine.getStringValue("t-light-2")) && processor.pendingCommands.isEmpty(), 3000);
        String requests = cloud.requests.toString();
        // The cloud's request log must show the first target's request before the second's.
        assertTrue(requests.indexOf("targets/t-light-1") < requests.indexOf("targets/t-light-2"));
    }

    @Test
    public void aReplyWithoutBodyStillLetsTheNextCommandGo() throws Exception {
        // The cloud answers the first command with code 204 and no body, which must still let the
        // second one go out.
        cloud.bodiless.put("/rc-api/v1/HOTEL1/rooms/101/targets/t-light-1", 204);
        engine.sendCommand(EngineCommand.createMqttCommand("t-light-1", "switch", "on"));
        engine.sendCommand(EngineCommand.createMqttCommand("t-light-2", "switch", "on"));
        Host.until(() -> "true".equals(engine.getStringValue("t-light-2")), 3000);
    }

    @Test
    public void aLostBrokerConnectionIsReplacedAndReleased() throws Exception {
        // After the broker clients drop, eight seconds give the app time to connect again. A value
        // published then must reach the engine, and only one service connection may remain bound.
        cloud.dropClients();
        Host.pump(8000);
        cloud.publish("HOTEL1", "101", "t-light-2", new JsonPrimitive(true));
        Host.until(() -> "true".equals(engine.getStringValue("t-light-2")), 3000);
        assertEquals(1, shadowOf(Host.app()).getBoundServiceConnections().size());
    }

    @Test
    public void unconfirmedValuesAndCurtainsArePutBackAfterTenSeconds() throws Exception {
        // The cloud sends no confirmation for t-light-1.
        cloud.silentTargets.add("t-light-1");
        engine.sendCommand(EngineCommand.createMqttCommand("t-light-1", "switch", "on"));
        engine.sendCommand(EngineCommand.createMqttCommand("t-light-2", "switch", "on"));
        engine.sendCommand(EngineCommand.createMqttCommand("t-curtain-open", "curtain-open", "open"));
        Host.until(() -> "open".equals(engine.getStringValue("t-curtain-open")), 3000);
        Host.pump(8000);
        // At eight seconds the value set on sending still shows. Within the next four seconds it
        // reverts to false, as the curtain does, while the confirmed t-light-2 stays true.
        assertEquals("true", engine.getStringValue("t-light-1"));
        Host.until(() -> "false".equals(engine.getStringValue("t-light-1")), 4000);
        assertEquals("false", engine.getStringValue("t-curtain-open"));
        assertEquals("true", engine.getStringValue("t-light-2"));
    }
}
