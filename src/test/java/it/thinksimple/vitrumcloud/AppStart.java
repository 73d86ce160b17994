/*
 * Runs the app from its launcher screen for a set time as a single test. Host starts the services,
 * follows each screen and draws the last one to a file.
 */
package it.thinksimple.vitrumcloud;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cloud.CloudStandIn;
import com.obvavex.bmb.activities.SplashscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: boots the app from its manifest, opens the launcher screen (with -Durl=... as its
 * deep link) and runs it for -Dseconds=N (default 5), printing each screen and dialog reached and
 * saving a picture of the last one. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        CloudStandIn.start();
        Host.startServices();
        Intent launch = new Intent(Host.app(), SplashscreenActivity.class);
        // Without a url property the launcher intent starts plainly; with one, it becomes a VIEW
        // intent carrying that link.
        String url = System.getProperty("url");
        if (url != null && !url.isEmpty()) {
            launch.setAction(Intent.ACTION_VIEW);
            launch.setData(Uri.parse(url));
        }
        Host.launch(launch);
        // Integer.getInteger falls back to 5 when the seconds property is absent or not a number;
        // pump returns the screen in front at the end.
        Activity last = Host.pump(1000L * Integer.getInteger("seconds", 5));
        File picture = Host.screenshot(last, new File("target/start.png"));
        // The absolute path is printed so the picture can be found after the run.
        System.out.println("PICTURE " + picture.getAbsolutePath());
    }
}
