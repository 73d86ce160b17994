/*
 * Builds the HTTPS endpoints of the auth, API and broker hosts from the current account. The
 * account's rcId drives two parts: the text before its last dot becomes the API version in the
 * path, and the part after it (S1, S2, S3) selects a stage host. Each builder formats a host and
 * path, collapses double slashes and then prepends the scheme. It also builds the login body and a
 * command body whose value type follows the target.
 */
package com.obvavex.bmb.engine.protocol;

import app.util.WidgetTargets;

import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.EngineCommand;
import com.obvavex.bmb.engine.account.AccountManager;
import com.obvavex.bmb.models.AppTarget;

import org.json.JSONException;
import org.json.JSONObject;

public class BigMasterUrls {	
	public static String checkTokenUrl(String token) {
		String s = String.format("auth-api%s.roomhub.example//rc-auth-api/v1/check-token/%s", 
				getStageSuffix(),
				token);
		s = s.replace("//", "/");
		return getScheme() + s;
	}

	public static String authUrl() {
		String s = String.format("auth-api%s.roomhub.example//rc-auth-api/v1/auth", 
				getStageSuffix());
		s = s.replace("//", "/");
		return getScheme() + s;
	}
	
	public static String eventsUrl(){
		String s = String.format("api%s.roomhub.example/rc-api/v1/%s/rooms/%s/events",
				getStageSuffix(), 
				getApiVersion(),
				AccountManager.getInstance().getCurrentAccount().roomId);
		s = s.replace("//", "/");
		return getScheme() + s;
	}
	
	
	
	/**
	 * Returns the bare host, with no scheme prepended.
	 */
	public static String brokerUrl() {
		String s = String.format("broker%s.roomhub.example", 
				getStageSuffix());
		s = s.replace("//", "/");
		return s;
	}
	
	public static String renewUrl() {
		String s = String.format("auth-api%s.roomhub.example//rc-auth-api/v1/renew", 
				getStageSuffix());
		s = s.replace("//", 	"/");
		return getScheme() + s;				
	}
	
	public static String shabbatUrl() {
		String s = String.format("api%s.roomhub.example/rc-api/v1/%s/rooms/%s/settings/shabbat", getStageSuffix(), getApiVersion(), AccountManager.getInstance().getCurrentAccount().roomId);
		s = s.replace("//", "/");
		return getScheme() + s;
	}
	
	public static String settingsUrl() {
		String s = String.format("api%s.roomhub.example/rc-api/v1/%s/rooms/%s/settings", getStageSuffix(), getApiVersion(), AccountManager.getInstance().getCurrentAccount().roomId);
		s = s.replace("//", "/");
		return getScheme() + s;
	}
	
	public static String statusUrl() {
		String s = String.format("api%s.roomhub.example/rc-api/v1/%s/rooms/%s/status", getStageSuffix(), getApiVersion(), AccountManager.getInstance().getCurrentAccount().roomId);
		s = s.replace("//", "/");
		return getScheme() + s;
	}
	
	/**
	 * The added "/" after the trailing "v1/" forms a double slash, which the replace collapses
	 * into "/rc-api/v1/2.1/rooms/r7".
	 */
	public static String roomUrl() {
		String roomId = AccountManager.getInstance().getCurrentAccount().roomId;
		
		String s = String.format("api%s.roomhub.example/rc-api/v1/", getStageSuffix());
		s += "/" + getApiVersion() + "/rooms/" + roomId;
		
		s = s.replace("//", "/");
		return getScheme() + s;
	}
	
	/**
	 * Cuts rcId at its last dot, e.g. "2.1.S1" gives "2.1"; but "2.1" gives "2", with "1" read as
	 * an unknown stage. An rcId without a dot is used whole.
	 */
	private static String getApiVersion() {
		String api_version = AccountManager.getInstance().getCurrentAccount().rcId;
		if (api_version != null && api_version.contains(".")) {
			api_version = api_version.substring(0, api_version.lastIndexOf("."));
		}
		return api_version;
	}
	
	/**
	 * Maps the part after the last dot, ignoring case, to -stage1, -stage2 or -stage3; any other
	 * part, no dot, a null rcId or no account gives an empty suffix.
	 */
	private static String getStageSuffix() {
		String stageSuffix = "";
		
		if (AccountManager.getInstance().getCurrentAccount() != null) {
			String api_version = AccountManager.getInstance().getCurrentAccount().rcId;
			if (api_version != null && api_version.contains(".")) {
				stageSuffix = api_version.substring(api_version.lastIndexOf(".") + 1);
				if (stageSuffix.equalsIgnoreCase("S1")) {
					stageSuffix = "-stage1";
				} else if (stageSuffix.equalsIgnoreCase("S2")) {
					stageSuffix = "-stage2";
				} else if (stageSuffix.equalsIgnoreCase("S3")) {
					stageSuffix = "-stage3";
				} else {
					stageSuffix = "";
				}
			}
		}		
		return stageSuffix;
	}
	
	private static String getScheme() {
		return "https://";
	}
	
	/**
	 * Login body from the account's username and password; returns null if building the JSON
	 * throws.
	 */
	public static JSONObject credentialsJson() {
		String username = AccountManager.getInstance().getCurrentAccount().username;
		String password = AccountManager.getInstance().getCurrentAccount().password;
		try {
			JSONObject json = new JSONObject();
			json.put("username", username);
			json.put("password", password);
			return json;
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return null;
	}
	public static String targetUrl(String targetId) {
		String roomId = AccountManager.getInstance().getCurrentAccount().roomId;
		String s = String.format("api%s.roomhub.example/rc-api/v1/", getStageSuffix());
		s += "/" + getApiVersion() + "/rooms/" + roomId;
		s += "/targets/" + targetId;
		s = s.replace("//", "/");
		return getScheme() + s;
	}
	
	
	/**
	 * Sends the key as "capability" and the value as "command"; the payload, when present, becomes
	 * "value", and then findTarget must find the target. A JSONException returns null.
	 */
	public static JSONObject commandJson(EngineCommand cmd) {
		try {
			AppTarget appTarget = BmbEngine.getExisting().findTarget(cmd.getDevice());
            JSONObject json = new JSONObject();            
			json.put("capability", cmd.getKey());
            json.put("command", cmd.getValue());            
            if (cmd.getPayload() != null) {
            	if (appTarget.mValueType != null && appTarget.mValueType.equalsIgnoreCase("float")) {
            		json.put("value", Float.parseFloat(cmd.getPayload()));
            	} else {
            		// Level keys send an integer, e.g. "50" becomes 50; "50.5" throws
            		// NumberFormatException, which isn't caught here.
            		if (WidgetTargets.isLevel(cmd.getKey())
							|| WidgetTargets.isSwitchLevel(cmd.getKey())) {
            			json.put("value", Integer.parseInt(cmd.getPayload()));
            		} else {
            			json.put("value", cmd.getPayload());
            		}
            	}
            }
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
