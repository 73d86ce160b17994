/*
 * Keeps the app's single device-state engine: load parses a room file with RoomParser, keeps its
 * categories and its targets grouped by key, and then seeds a value for each target ID. Later
 * state changes come through updateFromMessage or setValue. Each stored value is normalized,
 * paired with the target's current command and announced by posting a GUI update on the EventBus.
 * Outgoing commands are also posted on that bus. The topic and target lookups read targetsByTopic,
 * which stays null until load runs, so load must come first.
 */
package com.obvavex.bmb.engine;

import android.content.Context;

import app.util.AppPreferences;
import app.util.WidgetTargets;

import com.obvavex.bmb.engine.account.AccountManager;
import com.obvavex.bmb.engine.room.RoomParser;
import com.obvavex.bmb.engine.util.EngineLog;
import com.obvavex.bmb.models.AppTarget;
import com.obvavex.bmb.models.Category;
import com.obvavex.bmb.models.Scene;
import com.obvavex.bmb.models.ValueMap;
import com.obvavex.bmb.models.json.MQTTMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class BmbEngine {
    /**
     * Stays null until getInstance first runs, so getExisting returns null before that.
     */
    private static BmbEngine instance = null;
    private ArrayList<Category> categories;
    private Context context;
    private final AppPreferences settings;
    private RoomParser loader;
    /**
     * Current state keyed by target ID, written by initValues and setValue; each entry holds the
     * raw value and the command matching it.
     */
    private HashMap<String, ValueMap> values;
    private ArrayList<Category> visibleCategories;
    /**
     * Targets grouped by the parser's key; every target and topic lookup scans all of its groups.
     */
    private HashMap<String, ArrayList<AppTarget>> targetsByTopic;
    private HashMap<String, ArrayList<String>> topicMap;

    public BmbEngine(Context context) {
        this.context = context;
        this.settings = new AppPreferences(this.context);
        this.values = new HashMap<>();
    }

    /**
     * The first context passed builds the engine; later calls return that same object and ignore
     * their argument.
     */
    public static BmbEngine getInstance(Context context) {
        if (instance == null) {
            instance = new BmbEngine(context);
        }
        return instance;
    }

    public static BmbEngine getExisting() {
        return instance;
    }

    /**
     * Returns null before load or for an index past the end of the zone list.
     */
    private Category getVisibleCategoryAt(int index) {
        if (this.visibleCategories == null || index >= this.visibleCategories.size()) {
            return null;
        }
        return this.visibleCategories.get(index);
    }

    /**
     * The home-group-zone preference picks which list is counted, as in getCategoryAt and
     * getCategory; before load that list is null and the count is 0.
     */
    public int getCategoryCount() {
        if (this.settings.isHomeGroupZone()) {
            if (this.visibleCategories != null) {
                return this.visibleCategories.size();
            }
        } else if (this.categories != null) {
            return this.categories.size();
        }
        return 0;
    }

    public ValueMap getValue(String topic) {
        return this.values.get(topic);
    }

    /**
     * Linear search across every group that returns the first target whose ID equals targetID
     * exactly; a null ID or no match gives null.
     */
    public AppTarget findTarget(String targetID) {
        if (targetID != null) {
            for (String key : this.targetsByTopic.keySet()) {
                Iterator<AppTarget> it = this.targetsByTopic.get(key).iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    AppTarget t = it.next();
                    if (t.mTargetID == null) {
                        EngineLog.debug("Problem: " + t.mTargetName);
                        continue;
                    } else if (t.mTargetID.equals(targetID)) {
                        return t;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A missing value and unparsable text both give -1.0: "21.5" gives 21.5, while a switch stored
     * as "true" gives -1.0.
     */
    public float getFloatValue(String targetID) {
        String p = getStringValue(targetID);
        if (p != null) {
            try {
                return Float.parseFloat(p);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return -1.0f;
    }

    /**
     * Works like getFloatValue for integers: "3" gives 3, while "3.5" or a missing value gives -1,
     * and nothing is printed.
     */
    public int getIntValue(String targetID) {
        String iv = getStringValue(targetID);
        if (iv != null) {
            try {
                return Integer.parseInt(iv);
            } catch (Exception ex) {
            }
        }
        return -1;
    }

    public String getStringValue(String targetID) {
        if (targetID == null || this.values.get(targetID) == null) {
            return null;
        }
        return this.values.get(targetID).mCurrentValue;
    }

    /**
     * Removes the account's status URL from a full topic so what remains can be compared with the
     * targets' composed topics; statusUrl followed by "x" becomes "x".
     */
    public ArrayList<AppTarget> getTargetsByTopic(String topic) {
        return findTargetsByTopic(topic.replace(AccountManager.getInstance().buildStatusUrl(), ""));
    }

    /**
     * Matches each composed topic of each target against topic, ignoring case. The result is never
     * null, and an empty result is logged as an error.
     */
    public ArrayList<AppTarget> findTargetsByTopic(String topic) {
        ArrayList<AppTarget> result = new ArrayList<>();
        if (topic != null) {
            for (String key : this.targetsByTopic.keySet()) {
                Iterator<AppTarget> it = this.targetsByTopic.get(key).iterator();
                while (it.hasNext()) {
                    AppTarget t = it.next();
                    for (String s : t.getComposedTopics()) {
                        if (topic.equalsIgnoreCase(s)) {
                            result.add(t);
                        }
                    }
                }
            }
        }
        if (result.size() == 0) {
            EngineLog.error("Topic not found: " + topic);
        }
        return result;
    }

    /**
     * Case-insensitive ID match over the zone list; gives null before load or when nothing
     * matches.
     */
    public Category findVisibleCategory(String categoryID) {
        if (this.visibleCategories != null) {
            Iterator<Category> it = this.visibleCategories.iterator();
            while (it.hasNext()) {
                Category c = it.next();
                if (c.mID.equalsIgnoreCase(categoryID)) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * True when at least one target answers to the topic once the status URL is stripped.
     */
    public boolean hasTopic(String topic) {
        ArrayList<AppTarget> target = findTargetsByTopic(topic.replace(AccountManager.getInstance().buildStatusUrl(), ""));
        return target != null && target.size() > 0;
    }

    /**
     * The parser's lists replace the engine's own lists, and initValues must run after the swap
     * because it reads the new targetsByTopic.
     */
    public void load(String file) {
        this.loader = new RoomParser();
        this.loader.parse(this.context, file);
        AccountManager.getInstance().renameAccount(this.loader.getRoomName());
        this.categories = this.loader.getCategories();
        this.targetsByTopic = this.loader.getTargetsByKey();
        this.visibleCategories = this.loader.getZoneCategories();
        this.topicMap = this.loader.getIdsByKey();
        initValues();
    }

    public Category getCategory(String categoryID) {
        if (this.settings.isHomeGroupZone()) {
            return findVisibleCategory(categoryID);
        }
        return findCategory(categoryID);
    }

    /**
     * Seeds a value for every target that has an ID; each setValue call also posts a GUI update
     * event.
     */
    public void initValues() {
        for (String key : this.targetsByTopic.keySet()) {
            for (AppTarget target : this.targetsByTopic.get(key)) {
                // As in findTarget, a target without an ID is skipped.
                if (target.mTargetID == null)
                    continue;
                String v = null;
                EngineCommand c = target.getCommandOff();
                // Start value: the off command's payload, else the first allowed value,
                // else the minimum of the range, else the off command's value
                if (c == null || c.getPayload() == null) {
                    // Every branch needs an off command, so a target without one is stored with a
                    // null value.
                    if (c == null || target.mLimit == null || target.mLimit.values == null || target.mLimit.values.length <= 0) {
                        // A lights dimmer with a positive maximum still skips the range minimum
                        // and takes the off command's value.
                        if (c == null || target.mLimit == null || target.mLimit.max_value <= 0 || WidgetTargets.isLightsDimmer(target)) {
                            if (c != null) {
                                v = c.getValue();
                            }
                        } else {
                            v = target.mLimit.min_value + "";
                        }
                    } else {
                        v = target.mLimit.values[0];
                    }
                } else {
                    v = c.getPayload();
                }
                setValue(target.mTargetID, v);
            }
        }
    }

    /**
     * Same case-insensitive lookup as findVisibleCategory, over the full category list.
     */
    public Category findCategory(String categoryID) {
        if (this.categories != null) {
            Iterator<Category> it = this.categories.iterator();
            while (it.hasNext()) {
                Category c = it.next();
                if (c.mID.equalsIgnoreCase(categoryID)) {
                    return c;
                }
            }
        }
        return null;
    }

    private Category getAllCategoryAt(int index) {
        if (this.categories == null || index >= this.categories.size()) {
            return null;
        }
        return this.categories.get(index);
    }

    /**
     * Goes through getCategory, so the zone preference applies; null if no category matches.
     */
    public String getCategoryName(String categoryID) {
        Category cat = getCategory(categoryID);
        if (cat != null) {
            return cat.mName;
        }
        return null;
    }

    public Set<String> getValueKeys() {
        return this.values.keySet();
    }

    /**
     * Each matching target gets msg.value; when none match, nothing is stored and only the
     * lookup's error is logged.
     */
    public void updateFromMessage(String topic, MQTTMessage msg) {
        ArrayList<AppTarget> target = findTargetsByTopic(topic.replace(AccountManager.getInstance().buildStatusUrl(), ""));
        if (target != null && target.size() > 0) {
            for (AppTarget t : target) {
                setValue(t.mTargetID, msg.value);
            }
        }
    }

    /**
     * Replaces any entry under capability, which is a target ID, with a fresh ValueMap; the target
     * is looked up so its current command can be derived from the normalized value.
     */
    public void setValue(String capability, String value) {
        AppTarget target = findTarget(capability);
        // Switch-like targets report on/off; they are stored as booleans
        if (!WidgetTargets.isFanSpeed(target) && !WidgetTargets.isDnd(target) && !WidgetTargets.isMur(target) && value != null) {
            // A light reporting "on" is stored as "true" before getCurrentCommand sees it, while a
            // fan speed keeps "on".
            if (value.equals("on")) {
                value = "true";
            } else if (value.equals("off")) {
                value = "false";
            }
        }
        ValueMap v = new ValueMap();
        v.mCurrentValue = value;
        v.mCommand = target.getCurrentCommand(v.mCurrentValue);
        this.values.put(capability, v);
        EventBus.getDefault().post(GuiEvent.createUpdateGui());
    }

    /**
     * Same zone-preference switch as getCategoryCount, so indexes follow the counted list.
     */
    public Category getCategoryAt(int index) {
        if (this.settings.isHomeGroupZone()) {
            return getVisibleCategoryAt(index);
        }
        return getAllCategoryAt(index);
    }

    public void sendCommand(EngineCommand cmd) {
        EventBus.getDefault().post(cmd);
    }

    /**
     * Builds an MQTT command from the scene entry's target, capability and command, sets the
     * entry's value as payload, and posts it on the bus.
     */
    public void sendSceneValue(Scene.Value value) {
        EngineCommand cmd = EngineCommand.createMqttCommand(value.getTargetID(), value.getCapability(), value.getCommand());
        cmd.setPayload(value.getValue());
        EventBus.getDefault().post(cmd);
    }

    /**
     * Hands back the engine's own list for a known group; an unknown group gets a new empty list.
     */
    public ArrayList<AppTarget> getTargetsByKey(String group) {
        if (this.targetsByTopic.get(group) != null) {
            return this.targetsByTopic.get(group);
        }
        return new ArrayList<>();
    }
}
