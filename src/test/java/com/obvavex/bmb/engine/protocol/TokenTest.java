/*
 * Logs in through the deep link with a token lifetime of 100 s, then moves the clock forward. It
 * checks when the token is renewed, and that a refused or a lost renewal ends in a fresh login.
 */
package com.obvavex.bmb.engine.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import cloud.CloudStandIn;
import com.obvavex.bmb.activities.MainActivity;
import com.obvavex.bmb.activities.SplashscreenActivity;

import it.thinksimple.vitrumcloud.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    private static long count(CloudStandIn cloud, String request) {
        // Counts recorded requests by their method and path prefix.
        return cloud.requests.stream().filter(r -> r.startsWith(request)).count();
    }

    @Test
    public void tokenIsCheckedRenewedBeforeExpiryAndALostSessionLogsInAgain() throws Exception {
        CloudStandIn cloud = CloudStandIn.start();
        cloud.tokenLifetimeSeconds = 100;
        Host.startServices();
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("vitrumcloud://login?user=guest&password=welcome&code=HOTEL1&room=101"),
                Host.app(), SplashscreenActivity.class));
        Host.until(() -> Host.current instanceof MainActivity && count(cloud, "GET /rc-auth-api/v1/check-token/") == 1, 10000);
        String firstToken = cloud.tokenUsers.keySet().iterator().next();

        // 100 s of life: the renewal is due 30 s before the end
        long due = cloud.tokenExpiry.get(firstToken) * 1000 - 30000;
        // With 100 s of life, the due point is 70 s after issue. The clock first moves to one
        // second short of it, where no renew request may exist yet, then two seconds on, past it.
        Host.advance(due - System.currentTimeMillis() - 1000);
        assertEquals(0, count(cloud, "POST /rc-auth-api/v1/renew"));
        Host.advance(2000);
        Host.until(() -> cloud.tokenUsers.size() == 2, 5000);
        // The renew request carries the old token, which afterwards maps to no user.
        assertTrue(cloud.requests.toString().contains("\"token\":\"" + firstToken + "\""));
        assertEquals(null, cloud.userOf(firstToken));

        // a renewal the cloud refuses ends in a new login
        cloud.renewIds.clear();
        // With renewIds cleared the cloud refuses the renewal, and 71 s on, a second auth request
        // follows.
        Host.advance(71000);
        Host.until(() -> count(cloud, "POST /rc-auth-api/v1/auth") == 2, 5000);

        // so does one lost on the network
        cloud.bodiless.put("/rc-auth-api/v1/renew", 0);
        // With the renew path put in bodiless under code 0, the renewal gets no usable reply, and
        // a third auth request follows.
        Host.advance(71000);
        Host.until(() -> count(cloud, "POST /rc-auth-api/v1/auth") == 3, 5000);
    }
}
