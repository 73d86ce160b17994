/*
 * Reads and writes the app's settings in a private SharedPreferences file named after the package.
 * Accounts and scenes are stored as JSON text through JsonUtils. Scene data is kept per account
 * under a key built from the last access key, so setLastKeyAccess decides which entry
 * saveSceneJson and getSceneJson use. Each setter commits at once through one shared editor.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obvavex.bmb.engine.model.Account;
import com.obvavex.bmb.models.Accounts;
import com.obvavex.bmb.models.json.ScenesJSON;

import it.thinksimple.vitrumcloud.R;

public class AppPreferences {

    protected SharedPreferences preferences;
    /**
     * The editor is created once and reused; each setter puts its value and calls commit, which
     * writes synchronously.
     */
    protected SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void saveAccounts(Accounts accounts) {
        String json = JsonUtils.toJson(accounts);
        editor.putString("ACCOUNTS", json);
        editor.commit();
    }

    public Accounts getAccounts() {

        String json = preferences.getString("ACCOUNTS", null);
        // With nothing stored the string is null and Gson returns null, so callers get an empty
        // Accounts with a zero-length array instead of null.
        Accounts acc = JsonUtils.fromJson(json, Accounts.class);
        if (acc == null) {
            acc = new Accounts();
            acc.accounts = new Account[0];
        }
        return acc;
    }

    public void setLastKeyAccess(String lastAccount) {
        editor.putString("LAST_KEY_ACCESS", lastAccount);
        editor.commit();
    }

    public void saveSceneJson(String scenesJson) {
        String kacc = getLastKeyAccess();
        // With no last access key the key becomes "SceneJson#null", because %s formats null as the
        // text null.
        String KEY = String.format("SceneJson#%s", kacc);
        Log.d("PREFS", "create scene json: " + KEY);
        editor.putString(KEY, scenesJson);
        editor.commit();
    }

    public String getSceneJson() {
        String kacc = getLastKeyAccess();
        String KEY = String.format("SceneJson#%s", kacc);
        Log.d("PREFS", "create scene json: " + KEY);
        // Missing scenes come back as an empty string, not null.
        String json = preferences.getString(KEY, "");
        return json;
    }

    public boolean isAutoLoginEnabled() {
        return preferences.getBoolean("ENABLE_AUTO_LOGIN", false);
    }

    public boolean isCustomizeShabbatEnabled() {
        return preferences.getBoolean("ENABLE_CUSTOMIZE_SHABBAT", false);
    }

    public boolean isFirstLaunch() {
        return preferences.getBoolean("FIRST_LAUNCH", true);
    }

    public boolean isHomeGroupZone() {
        return preferences.getBoolean("HOME_GROUP_ZONE", true);
    }

    public boolean isNeedReload() {
        return preferences.getBoolean("NEED_RELOAD", false);
    }

    public String getLastKeyAccess() {
        return preferences.getString("LAST_KEY_ACCESS", null);
    }

    public String getAccountAutoLogin() {
        return preferences.getString("ACCOUNT_AUTO_LOGIN", null);
    }

    public void setFirstLaunch(boolean value) {
        editor.putBoolean("FIRST_LAUNCH", value);
        editor.commit();
    }

    public void setAutoLoginEnabled(boolean value) {
        editor.putBoolean("ENABLE_AUTO_LOGIN", value);
        editor.commit();
    }

    public void setAccountAutoLogin(String value) {
        editor.putString("ACCOUNT_AUTO_LOGIN", value);
        editor.commit();
    }

    public ScenesJSON getScenes() {
        return JsonUtils.fromJson(this.getSceneJson(), ScenesJSON.class);
    }

    /**
     * Names are matched ignoring case, and true maps to 1 and false to 0; any other name gives
     * -1000. For example, "home_group_zone" with nothing stored gives 1, because that flag
     * defaults to true.
     */
    public int getFlagValue(String name) {
        if (name.equalsIgnoreCase("ENABLE_AUTO_LOGIN"))
            return isAutoLoginEnabled() ? 1 : 0;
        if (name.equalsIgnoreCase("HOME_GROUP_ZONE"))
            return isHomeGroupZone() ? 1 : 0;
        if (name.equalsIgnoreCase("ENABLE_CUSTOMIZE_SHABBAT"))
            return isCustomizeShabbatEnabled() ? 1 : 0;
        return -1000;
    }

    public void setCustomizeShabbatEnabled(boolean value) {
        editor.putBoolean("ENABLE_CUSTOMIZE_SHABBAT", value);
        editor.commit();
    }

    public void setNeedReload(boolean value) {
        editor.putBoolean("NEED_RELOAD", value);
        editor.commit();
    }

    public void putSetting(boolean isBoolean, String name, int value) {
        if (isBoolean) {
            // Only a value of exactly 1 stores true; 0, 2 or -1 all store false.
            editor.putBoolean(name,value == 1);
            editor.commit();
        } else {
            editor.putInt(name,value);
            editor.commit();
        }
    }

    // Views customization

    public int getThemeResId() {
        // The theme is fixed and does not depend on any stored setting.
        return R.style.Theme_Black;
    }
}
