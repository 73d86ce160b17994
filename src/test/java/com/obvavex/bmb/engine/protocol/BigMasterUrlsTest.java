/*
 * Checks that the request URLs and the status topic prefix follow the demo account, and how a
 * command is turned into its JSON body.
 */
package com.obvavex.bmb.engine.protocol;

import static org.junit.Assert.assertEquals;

import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.EngineCommand;
import com.obvavex.bmb.engine.account.AccountManager;

import it.thinksimple.vitrumcloud.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BigMasterUrlsTest {

    @Test
    public void commandRequestFollowsTheAccount() throws Exception {
        AccountManager.getInstance().connectDemo(Host.account("guest", "secret", "HOTEL1.S2", "101"));
        BmbEngine.getExisting().load(Host.asset("demo_room.json"));

        // The hotel code HOTEL1.S2 selects the stage2 hosts, while the path and the topic keep
        // only HOTEL1.
        assertEquals("https://api-stage2.roomhub.example/rc-api/v1/HOTEL1/rooms/101/targets/t-dimmer-1",
                BigMasterUrls.targetUrl("t-dimmer-1"));
        assertEquals("https://auth-api-stage2.roomhub.example/rc-auth-api/v1/auth", BigMasterUrls.authUrl());
        assertEquals("rc/HOTEL1/status/101/", AccountManager.getInstance().buildStatusUrl());

        EngineCommand level = EngineCommand.createMqttCommand("t-dimmer-1", "switch-level", "set");
        level.setPayload("40");
        // The payload "40" is written as the number 40 under value; the command without a payload
        // below gets no value key at all.
        assertEquals("{\"capability\":\"switch-level\",\"command\":\"set\",\"value\":40}", BigMasterUrls.commandJson(level).toString());
        EngineCommand on = EngineCommand.createMqttCommand("t-light-1", "switch", "on");
        assertEquals("{\"capability\":\"switch\",\"command\":\"on\"}", BigMasterUrls.commandJson(on).toString());
    }
}
