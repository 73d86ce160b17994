/*
 * Runs MainApp's normal startup in tests, but only after a fresh-process reset.
 */
package it.thinksimple.vitrumcloud;

import com.obvavex.bmb.activities.MainApp;

/**
 * MainApp as Robolectric creates it for each test: Host first clears what an earlier test left in
 * static fields, so every test starts like a new process.
 */
public class TestMainApp extends MainApp {
    @Override
    public void onCreate() {
        // The reset comes before super.onCreate(), so startup never sees statics left by an
        // earlier test.
        Host.newProcess();
        super.onCreate();
    }
}
