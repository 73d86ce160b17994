package com.obvavex.bmb.engine.room;

import android.content.Context;

import app.util.IconResolver;
import app.util.WidgetTargets;
import app.util.DeviceScreen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obvavex.bmb.engine.EngineCommand;
import com.obvavex.bmb.engine.parser.gson.Attribute;
import com.obvavex.bmb.engine.parser.gson.Capability;
import com.obvavex.bmb.engine.parser.gson.Command;
import com.obvavex.bmb.engine.parser.gson.Room;
import com.obvavex.bmb.engine.parser.gson.Target;
import com.obvavex.bmb.engine.parser.gson.Translate;
import com.obvavex.bmb.engine.parser.gson.Zone;
import com.obvavex.bmb.engine.util.EngineLog;
import com.obvavex.bmb.models.AppTarget;
import com.obvavex.bmb.models.Category;
import com.obvavex.bmb.models.Subcategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse the json of a room and collect its categories and targets.
 */
public class RoomParser {

    //Key: zoneId#className, zoneId#hvacKey or scenes#zoneId, value: list of targets with that key
    private HashMap<String, ArrayList<AppTarget>> targetsByKey;
    //Key: mID
    private HashMap<String, Category> categoriesById;
    /**
     * Key: zone id, plus "scenes" for the category that lists every zone as a subcategory.
     */
    private HashMap<String, Category> zoneCategoriesById;
    private HashMap<String, ArrayList<String>> idsByKey;

    private String roomName;
    //the error code for parsing is: -1 empty, -2 not among json format,  -3 exception in parsing, -4 zone not found, -5 targetId not present -6 class_target not present
    private int errorCode;
    private String errorMessage;
    private long parseStartTime;
    private long parseEndTime;

    /**
     * Append some more error context to better debug issues.
     * The error position is read from the last word of the error message.
     * @param content the original content parsed.
     */
    private void appendErrorContext(String content) {

        // Expects the message to end with a character offset. With offset 1200, the node is the
        // last quoted text before 1200, and the shown context spans 950 to 1450.
        try {
            int index = Integer.parseInt(errorMessage.substring(errorMessage.lastIndexOf(" ") + 1));
            String node = content.substring(0, index);
            node = node.substring(0, node.lastIndexOf("\""));
            node = node.substring(node.lastIndexOf("\"") + 1);
            errorMessage += "\nNode: " + node;
            errorMessage += "\nIn this substring ( " + (index - 250) + " , " + (index + 250) + " )";
            // If this throws, for example with fewer than 250 characters on either side of the
            // offset, the lines already appended stay.
            errorMessage += "\n" + content.substring(index - 250, index + 250);
        } catch (Exception ignored) {

        }
    }

    /**
     * Parse entire room from string param.
     *
     * @param context the android context used to resolve the icons
     * @param jsonString the json of the room
     */
    public void parse(Context context, String jsonString) {
        // Every parse starts from fresh maps, so nothing from an earlier room is kept in them.
        zoneCategoriesById = new HashMap<>();
        categoriesById = new HashMap<>();
        targetsByKey = new HashMap<>();
        idsByKey = new HashMap<>();
        errorCode = 0;
        roomName = null;
        errorMessage = null;

        // Recording -1 or -2 does not stop the parse. A later exception replaces it with -3, and
        // later checks may set -4, -5 or -6.
        if (jsonString == null || jsonString.isEmpty()) {
            errorCode = -1;
        } else if (!isJson(jsonString)) {
            errorCode = -2;
        }

        parseStartTime = new Date().getTime();

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        try {
            Room room = gson.fromJson(jsonString, Room.class);
            if (room != null) {
                // Falls back to the room number when the room name is null or empty.
                roomName = (room.room_name == null || room.room_name.isEmpty()) ? room.room_number : room.room_name;
                // Order matters. Zone categories must exist before target categories, because
                // addTargetCategories looks zones up in zoneCategoriesById and records -4 for
                // unknown ones.
                addZoneCategories(context, room);
                addTargetCategories(context, room);
                if (room.targets != null) {
                    for (int i = 0; i < room.targets.length; i++) {
                        Target target = room.targets[i];
                        EngineLog.debug("Parse element n° " + i + "/" + (room.targets.length - 1) + " - target id: " + target.id);
                        //For all devices (like lights). All devices of a zone are grouped together by class_target
                        String widgetType = target.class_target != null ? target.class_target.name : "";
                        //For device
                        String widgetKey = target.zone_id + "#" + widgetType;
                        // The default widgetKey is zoneId#className, for example kitchen#light.
                        // Hvac and scene targets replace it below.
                        AppTarget appTarget = new AppTarget();
                        appTarget.mTargetName = toTitleCase(target.label);
                        appTarget.mSceneID = target.scene_id;
                        appTarget.mWidgetType = widgetType;
                        appTarget.mType = target.type;

                        // -6 is recorded but the target is still stored, with no component.
                        if (target.class_target != null) {
                            appTarget.mComponent = target.class_target.component;
                        } else {
                            errorCode = -6;
                        }
                        appTarget.mTargetID = target.id;
                        appTarget.mComponentID = target.component_id;
                        appTarget.mDeviceID = target.device_id;
                        appTarget.mReadOnly = target.readonly;
                        // -5 is recorded but the target is still stored.
                        if (appTarget.mTargetID == null) {
                            errorCode = -5;
                        }

                        if (target.capabilities != null) {
                            // One slot per capability. A null capability leaves its slot null.
                            appTarget.mCapabilityType = new String[target.capabilities.length];
                            for (int j = 0; j < target.capabilities.length; j++) {
                                Capability capability = target.capabilities[j];
                                if (capability != null) {
                                    appTarget.mCapabilityType[j] = capability.id;
                                    // Once mLimit is set, later capabilities no longer touch the
                                    // attributes. When the loop breaks, mAttribute and mValueType
                                    // belong to the attribute that gave the limit.
                                    if (appTarget.mLimit == null && capability.attributes != null && capability.attributes.length > 0) {
                                        for (Attribute attribute : capability.attributes) {
                                            appTarget.mAttribute = attribute.id;
                                            appTarget.mValueType = attribute.value_type;
                                            // setpoint and level always give the limit. status
                                            // gives it only when its limits list values, so its
                                            // limits must be non-null. Every attribute id must be
                                            // non-null.
                                            if (attribute.id.equals("setpoint") || attribute.id.equals("level")
                                                    || (attribute.id.equals("status") && attribute.limits.values != null && attribute.limits.values.length > 0)) {
                                                appTarget.mLimit = attribute.limits;
                                                break;
                                            }
                                        }
                                    }

                                    // Commands of all capabilities build up in one list.
                                    // capability.commands must be non-null, or the parse ends with
                                    // -3.
                                    if (appTarget.mCommands == null)
                                        appTarget.mCommands = new ArrayList<>();
                                    for (Command command : capability.commands) {
                                        EngineCommand engineCommand = EngineCommand.createMqttCommand(target.id, capability.id, command.id + "");
                                        appTarget.mCommands.add(engineCommand);
                                    }
                                }
                            }
                        }
                        //For Hvac the key is the device ID plus the class target group
                        String keyInZone = target.device_id;
                        // keyInZone becomes deviceId#group, for example dev7#2. Without a
                        // class_target it stays the bare device id.
                        if (target.class_target != null) {
                            keyInZone += "#" + target.class_target.group;
                        } else {
                            errorCode = -6;
                        }
                        // The Hvac check comes first, so a target matching both is keyed as Hvac:
                        // zoneId#deviceId#group, for example kitchen#dev7#2. Activation and scene
                        // targets go under scenes#zoneId.
                        if (WidgetTargets.isHvac(appTarget)) {
                            appTarget.mGroupKey = keyInZone;
                            widgetKey = target.zone_id + "#" + keyInZone;
                        } else if (WidgetTargets.isActivationOrScene(appTarget)) {
                            appTarget.mGroupKey = target.zone_id;
                            widgetKey = "scenes#" + appTarget.mGroupKey;
                        }
                        if (!targetsByKey.containsKey(widgetKey)) {
                            targetsByKey.put(widgetKey, new ArrayList<>());
                        }
                        // mTargetKey always equals the map key the target is stored under.
                        appTarget.mTargetKey = widgetKey;
                        targetsByKey.get(widgetKey).add(appTarget);
                    }
                }
            }
            // Not reached when parsing throws, so parseEndTime then keeps its previous value.
            parseEndTime = new Date().getTime();
            EngineLog.debug("Time parsing: " + (parseEndTime - parseStartTime) + " ms");
        } catch (Exception e) {
            errorCode = -3;
            errorMessage = e.getMessage();
            EngineLog.error("Error during parsing json: " + errorMessage);
            appendErrorContext(jsonString);
            EngineLog.debug("Try to load minimal info");
            e.printStackTrace();
            // This fallback tries to recover only the room name. It does not fall back to the room
            // number.
            try {
                JSONObject roomJson = new JSONObject(jsonString);
                roomName = roomJson.optString("room_name");
            } catch (JSONException e2) {
                // This second message replaces the first, and errorCode stays -3.
                errorMessage = e2.getMessage();
                EngineLog.error("Error during parsing json: " + errorMessage);
                e2.printStackTrace();
            }
        }

    }

    /**
     * Test an array or a json
     * @param test the string to test
     * @return true iff test is json or array representation.
     */
    public boolean isJson(String test) {
        // Accepts a JSON object or a JSON array. Any other text returns false.
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }


    /**
     * @return the map of ids by key
     */
    public HashMap<String, ArrayList<String>> getIdsByKey() {
        return idsByKey;
    }


    /**
     * Return all zone categories and subcategories for this room. Subcategories without targets
     * are removed, and so are the categories left without subcategories.
     * @return a category list sorted by name, with the Scenes category last.
     */
    public ArrayList<Category> getZoneCategories() {
        //List of non empty categories
        ArrayList<Category> zoneCategories = new ArrayList<>();

        Category category;
        Subcategory subcategory;
        // Prunes zoneCategoriesById and the subcategory lists in place, so removed entries are
        // gone for later calls too.
        Iterator<String> categoryIterator = zoneCategoriesById.keySet().iterator();
        while (categoryIterator.hasNext()) {
            //zone id or scenes
            String categoryId = categoryIterator.next();
            category = zoneCategoriesById.get(categoryId);
            Iterator<Subcategory> subcategoryIterator = category.getSubcategories().iterator();

            //Remove all subcategory that not contain any target
            while (subcategoryIterator.hasNext()) {
                subcategory = subcategoryIterator.next();
                String subcategoryKey;
                // The key is categoryId#subcategoryId: scenes#zoneId for Scenes, and
                // zoneId#className or zoneId#deviceId#group for a zone. These match the
                // targetsByKey keys.
                subcategoryKey = category.mID + "#" + subcategory.mID;
                // getTargetsForKey also sorts the stored list in place.
                if (getTargetsForKey(subcategoryKey).size() == 0) {
                    subcategoryIterator.remove();
                    //Removes nothing: the list holds subcategories, not ids
                    category.getSubcategories().remove(categoryId);
                }
            }


            Collections.sort(category.getSubcategories(), new SubcategoryNameComparator());


            if (category.getSubcategories().size() == 0) {
                // Removing through the iterator keeps the key-set iteration valid.
                categoryIterator.remove();
                zoneCategoriesById.remove(categoryId);
            } else {
                zoneCategories.add(category);
            }
        }

        // Scenes ends last. The rest sort by name ignoring case.
        Collections.sort(zoneCategories, new CategoryNameComparator());
        return zoneCategories;
    }

    /**
     * Builds one category per zone, plus a Scenes category with one subcategory per zone, so each
     * zone's scenes are found under scenes#zoneId.
     */
    private void addZoneCategories(Context context, Room room) {
        Category category = new Category();
        category.mID = "scenes";
        category.mName = "Scenes";
        category.mDescription = "Scenes";
        category.mIcon = IconResolver.getRoomIconName(context, category.mName, true);

        if (room.zones != null) {
            for (int i = 0; i < room.zones.length; i++) {
                Zone zone = room.zones[i];
                Category zoneCategory = new Category();
                zoneCategory.mID = zone.id;
                zoneCategory.mName = toTitleCase(zone.label);
                zoneCategory.mDescription = toTitleCase(zone.description);
                zoneCategory.mIcon = IconResolver.getRoomIconName(context, zoneCategory.mName, true);

                //Add at mID the complete zone category
                zoneCategoriesById.put(zoneCategory.mID, zoneCategory);

                Subcategory subcategory = new Subcategory();
                subcategory.mID = zone.id;
                subcategory.mName = toTitleCase(zone.label);
                subcategory.mDescription = toTitleCase(zone.description);

                category.addSubcategory(subcategory);

            }
        }

        //Add the scenes category
        zoneCategoriesById.put(category.mID, category);
    }

    /**
     * @return targetsByKey
     */
    public HashMap<String, ArrayList<AppTarget>> getTargetsByKey() {
        return targetsByKey;
    }

    /**
     * Returns translate.eng, or null when translate is null.
     */
    private String getEnglishText(Translate translate) {
        String result = null;
        if (translate != null) {
            String systemLanguage = Locale.getDefault().getISO3Language();
            result = translate.eng;
            if (systemLanguage != null && systemLanguage.equalsIgnoreCase(Locale.ENGLISH.getISO3Language())) {
                result = translate.eng;
            }
        }
        return result;
    }

    public String getRoomName() {
        return roomName;
    }

    /**
     * Fills categoriesById: one category per class name, one per Hvac device and group, and a
     * Scenes category. It also adds class and Hvac subcategories to the zone categories.
     */
    private void addTargetCategories(Context context, Room room) {
        Category scenesCategory = new Category();
        scenesCategory.mID = "scenes";
        scenesCategory.mName = "Scenes";
        scenesCategory.mDescription = "Scenes";
        scenesCategory.mIcon = IconResolver.getRoomIconName(context, scenesCategory.mName, true);

        if (room.targets != null) {
            for (int i = 0; i < room.targets.length; i++) {
                Target target = room.targets[i];
                // Targets without a class_target share a category whose id is the empty string.
                String className = (target.class_target != null) ? target.class_target.name : "";

                Category category = new Category();
                category.mID = className;
                category.mName = className;
                category.mDescription = className;

                //Add only max one category per class target (like light, window, hvac etc)
                if (!categoriesById.containsKey(category.mID)) {
                    // The first target of a class creates its category and icon. Later targets
                    // reuse it and only add subcategories.
                    category.mIcon = IconResolver.getRoomIconName(context, className, false);
                    categoriesById.put(category.mID, category);
                }
                //Add the subcategory for the class target that is zone where the device belongs
                Subcategory subcategory = new Subcategory();
                subcategory.mName = DeviceScreen.getInstance().capitalize(target.zone_id);
                subcategory.mID = target.zone_id;
                // The same subcategory instance goes into both the class category and the scenes
                // category.
                categoriesById.get(category.mID).addSubcategory(subcategory);
                scenesCategory.addSubcategory(subcategory);

                //Add the class target as a subcategory of its zone
                //Trying to get the zone
                Category zone = zoneCategoriesById.get(target.zone_id);
                subcategory = new Subcategory();
                subcategory.mName = DeviceScreen.getInstance().capitalize(className);
                subcategory.mID = className;
                // An unknown zone records -4, but the target is still processed.
                if (zone == null) {
                    EngineLog.error("Missing zone: " + target.zone_id);
                    errorCode = -4;
                } else {
                    zone.addSubcategory(subcategory);
                }

                if (WidgetTargets.isHvacClass(target)) {
                    // The Hvac category id is deviceId#group, for example dev7#2. Without a
                    // class_target the id is the device id and the name reads "Hvac 0".
                    String categoryID = target.device_id;
                    String group = "0";
                    if (target.class_target != null) {
                        group = target.class_target.group;
                        categoryID += "#" + group;
                    }
                    category = new Category();
                    category.mID = categoryID;
                    category.mName = DeviceScreen.getInstance().capitalize("Hvac " + group);
                    category.mIcon = IconResolver.getRoomIconName(context, category.mName, false);
                    category.mDescription = categoryID;
                    //Add only max one category per class target (like light, window, hvac etc)
                    if (!categoriesById.containsKey(category.mID)) {
                        categoriesById.put(category.mID, category);
                    }

                    //Trying to get the zone
                    zone = zoneCategoriesById.get(target.zone_id);
                    Subcategory subcategory1 = new Subcategory();
                    subcategory1.mName = DeviceScreen.getInstance().capitalize(target.zone_id);
                    subcategory1.mID = target.zone_id;
                    categoriesById.get(category.mID).addSubcategory(subcategory1);
                    //Create subcategory hvac for zone
                    subcategory = new Subcategory();
                    subcategory.mName = category.mName;
                    subcategory.mID = category.mID;
                    //Add the category as a subcategory to the zone
                    if (zone == null) {
                        EngineLog.error("Missing zone: " + target.zone_id);
                    } else {
                        zone.addSubcategory(subcategory);
                    }

                }


            }

        }

        //Add the scene subcategory if the room has scenes
        if (room.scenes != null && room.scenes.length > 0) {
            // getCategories looks up this subcategory's targets under scenes#scenes.
            Subcategory subcategory = new Subcategory();
            subcategory.mID = "scenes";
            subcategory.mName = "Scene";
            subcategory.mDescription = "Scene";
            scenesCategory.addSubcategory(subcategory);
        }


        //Add scene always
        categoriesById.put(scenesCategory.mID, scenesCategory);
    }


    /**
     * Return all targets stored under a key, sorted by name.
     *
     * @param key a key in the format zoneId#className, zoneId#hvacKey or scenes#zoneId
     * @return the targets matching the provided key, or an empty list if there are none.
     */
    public ArrayList<AppTarget> getTargetsForKey(String key) {
        // Returns the stored list itself, sorted in place, so callers share the map's data. An
        // unknown key gives a new empty list that is not stored.
        ArrayList<AppTarget> targets = targetsByKey.get(key);
        if (targets == null) {
            targets = new ArrayList<>();
        }
        Collections.sort(targets, new AppTargetNameComparator());
        return targets;
    }

    /**
     * Return all categories and subcategories for this room. All keys in the categories names
     * are equal to the keys of the subcategories.
     * @return a category list without null elements and without empty subcategories.
     */
    public ArrayList<Category> getCategories() {
        //List of non empty categories
        ArrayList<Category> result = new ArrayList<>();
        Category category;
        Subcategory subcategory;
        Iterator<String> categoryIterator = categoriesById.keySet().iterator();
        while (categoryIterator.hasNext()) {
            String categoryString = categoryIterator.next();
            category = categoriesById.get(categoryString);
            Iterator<Subcategory> subcategoryIterator = category.getSubcategories().iterator();
            //Remove all subcategory that not contain any target
            while (subcategoryIterator.hasNext()) {
                subcategory = subcategoryIterator.next();
                // Class and Hvac categories use zoneId#categoryId, while Scenes uses
                // scenes#zoneId. Both match the keys parse stores targets under.
                String categoryKey = subcategory.mID + "#" + category.mID;
                if ("scenes".equalsIgnoreCase(categoryString)) {
                    categoryKey = category.mID + "#" + subcategory.mID;
                }
                if (getTargetsForKey(categoryKey).size() == 0) {
                    subcategoryIterator.remove();
                    category.getSubcategories().remove(categoryString);
                }
            }

            // Subcategories are sorted only after pruning, so only the kept ones are ordered.
            Collections.sort(category.getSubcategories(), new SubcategoryNameComparator());

            // Categories left without subcategories are dropped from the map as well as from the
            // result.
            if (category.getSubcategories().size() == 0) {
                categoryIterator.remove();
                categoriesById.remove(categoryString);
            } else {
                result.add(category);
            }
        }

        // Scenes ends last. The rest sort by name ignoring case.
        Collections.sort(result, new CategoryNameComparator());
        return result;
    }

    private String toTitleCase(Translate translate) {
        String text = getEnglishText(translate);
        // Null or empty text is returned unchanged.
        if (text == null || text.isEmpty()) {
            return text;
        }
        int i = -2, j = 0;
        text = text.trim();
        while (j != -1) {
            // i == j means the search did not move, so the loop stops instead of repeating.
            if (i == j) {
                EngineLog.error("KAI Error " + translate.eng);
                break;
            }
            if (j == 0) {
                text = (text.charAt(j) + "").toUpperCase() + text.substring(j + 1);

            } else {
                text = text.substring(0, j)
                        + (text.charAt(j) + "").toUpperCase() + text.substring(j + 1);
            }
            i = j;
            j = text.lastIndexOf(" ", j + 1);
        }
        return text;
    }
}
