/*
 * Application subclass that stores itself in a static field, then initialises crash reporting, a
 * third-party SDK and the engine singletons in onCreate before starting MQTTService. LoginActivity
 * also calls startMqttService. That method starts the service only when ActivityManager lists no
 * running instance, and on Android O and later it starts it as a foreground service.
 */
package com.obvavex.bmb.activities;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.dialog.BmbDialogs;
import app.util.DeviceScreen;
import app.thirdparty.sdk.SdkInitializer;
import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.MQTTService;
import com.obvavex.bmb.engine.SceneManager;
import com.obvavex.bmb.engine.account.AccountManager;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formUri = "http://crash-reports.example/acra/hm2/report.php")
public class MainApp extends Application {
	
	/**
	 * This field stays null until onCreate runs, so getInstance returns null before then.
	 */
	private static MainApp instance;

	public static MainApp getInstance() {
		return instance;
	}

    @Override
    protected void finalize() throws Throwable {
    	super.finalize();
    }

   @Override
   public void onCreate() {
        super.onCreate();
        
        instance = this;

        ACRA.init(this);

        final String API_KEY = "YOUR_API_KEY";
        SdkInitializer.init(this, API_KEY, false);
        SdkInitializer.init();
        SdkInitializer.init(this);
        
    	// The engine, scene and account singletons are created here, before any activity reaches
    	// them.
    	BmbEngine.getInstance(this);
    	SceneManager.getInstance(this);
    	AccountManager.getInstance().init(this);
    	
    	BmbDialogs.getInstance();
    	
    	DeviceScreen.getInstance(this);
    	
    	startMqttService();
    }
    
    public void startMqttService() {
    	if (! isServiceRunning(MQTTService.class)) {
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O, a service started while the app may be in the background must be
                // started this way, and the service must then call startForeground.
                startForegroundService(new Intent(this, MQTTService.class));
            } else {
            	 startService(new Intent(this, MQTTService.class));
            }
    	}
   }
    
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // This compares class names against every running service the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
