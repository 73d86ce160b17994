/*
 * Keeps named scenes, each a map from target ID to an entry holding command, capability, target,
 * payload and an enable flag. loadScenes rebuilds the map from JSON kept in preferences.
 * saveScenes copies the engine's present commands into the current scene, serializes every scene
 * and reloads them. selectScene either applies a saved scene, which sends its enabled entries
 * through BmbEngine, or starts a new scene seeded from the engine's values. Every engine call goes
 * through BmbEngine.getExisting, so the engine must already exist. currentScene must be set before
 * setCommandEnabled, renameCurrentScene or saveCurrentAs runs.
 */
package com.obvavex.bmb.engine;

import android.content.Context;

import app.dialog.BmbDialogs;
import app.util.AppPreferences;

import com.obvavex.bmb.models.Scene;
import com.obvavex.bmb.models.Scene.Value;
import com.obvavex.bmb.models.ValueMap;
import com.obvavex.bmb.models.json.SceneJSON;
import com.obvavex.bmb.models.json.ScenesJSON;

import com.obvavex.bmb.engine.util.EngineLog;

import it.thinksimple.vitrumcloud.R;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneManager {
    private static SceneManager instance = null;
    /**
     * Becomes "new" while an unsaved scene is being built, and isNewScene reads it; it stays null
     * until selectScene runs.
     */
    private String selectedName;
    /**
     * Scene being viewed or edited; null after clearCurrentScene or deleteScene.
     */
    private Scene currentScene;
    private Context context;
    private AppPreferences settings;
    /**
     * Scenes keyed by name; loadScenes replaces the whole map with a new one.
     */
    private HashMap<String, Scene> scenes;

    public SceneManager(Context context) {
        this.context = context;
        this.settings = new AppPreferences(context);
        this.scenes = new HashMap<>();
    }

    public static SceneManager getInstance(Context context) {
        if (instance == null) {
            instance = new SceneManager(context);
        }
        return instance;
    }

    public static SceneManager getExisting() {
        return instance;
    }

    /**
     * Builds one disabled entry for each engine value that has a command, keyed like the engine
     * values, so the user can switch entries on one at a time.
     */
    private void createNewScene() {
        this.selectedName = "new";
        this.currentScene = new Scene();
        this.currentScene.name = this.context.getResources().getString(R.string.scene_new);
        for (String key : getEngine().getValueKeys()) {
            ValueMap v = getEngine().getValue(key);
            if (v.mCommand != null) {
                this.currentScene.commands.put(key, new Value());
                this.currentScene.commands.get(key).setCommand(v.mCommand.getValue());
                this.currentScene.commands.get(key).setCapability(v.mCommand.getKey());
                this.currentScene.commands.get(key).setTargetId(v.mCommand.getDevice());
                this.currentScene.commands.get(key).setValue(v.mCommand.getPayload());
                this.currentScene.commands.get(key).enable = false;
            }
        }
    }

    private BmbEngine getEngine() {
        return BmbEngine.getExisting();
    }

    /**
     * A saved name is applied at once; any other name starts a new scene, and selectedName then
     * ends up as "new".
     */
    public void selectScene(String name) {
        this.selectedName = name;
        if (this.scenes.containsKey(name)) {
            EngineLog.debug("Select: " + name);
            this.currentScene = this.scenes.get(this.selectedName);
            if (this.currentScene != null) {
                applyScene(this.currentScene.name);
                return;
            }
            return;
        }
        createNewScene();
    }

    /**
     * Copies the map's scenes into an array sorted by ascending order field, so callers see the
     * stored order rather than hash order.
     */
    public Scene[] getScenes() {
        Scene[] result;
        if (this.scenes != null) {
            result = new Scene[this.scenes.keySet().size()];
        } else {
            result = new Scene[0];
        }
        int index = 0;
        if (this.scenes != null) {
            for (String key : this.scenes.keySet()) {
                result[index] = this.scenes.get(key);
                index++;
            }
        }
        Arrays.sort(result, new SceneOrderComparator());
        return result;
    }

    public void renameCurrentScene(String name) {
        this.currentScene.name = name;
    }

    public boolean isNewScene() {
        return this.selectedName.equals("new");
    }

    /**
     * Every entry read back is marked enabled and keyed by its target ID; when two stored scenes
     * share a name, the later one wins, and with nothing stored the map is left empty.
     */
    public void loadScenes() {
        ScenesJSON sj = this.settings.getScenes();
        this.scenes = new HashMap<>();
        if (sj != null) {
            for (SceneJSON scene : sj.scenes) {
                Scene s = new Scene();
                s.name = scene.name;
                s.order = scene.order;
                Value[] values = scene.commands;
                if (values != null) {
                    for (int i = 0; i < values.length; i++) {
                        values[i].enable = true;
                        s.commands.put(values[i].getTargetID(), values[i]);
                    }
                }
                this.scenes.put(s.name, s);
            }
        }
    }

    /**
     * Before serializing, the current scene's entries take the commands the engine holds now, so a
     * save records the present state rather than the state when the scene was opened.
     */
    public void saveScenes() {
        try {
            if (this.currentScene != null) {
                for (String key : this.currentScene.commands.keySet()) {
                    ValueMap v = getEngine().getValue(key);
                    // An entry with no engine command keeps what it holds.
                    if (v == null || v.mCommand == null)
                        continue;
                    this.currentScene.commands.get(key).setCommand(v.mCommand.getValue());
                    this.currentScene.commands.get(key).setCapability(v.mCommand.getKey());
                    this.currentScene.commands.get(key).setValue(v.mCommand.getPayload());
                    this.currentScene.commands.get(key).setTargetId(v.mCommand.getDevice());
                }
                // Stored under its current name, so after renameCurrentScene the old name's entry
                // stays in the map as well.
                this.scenes.put(this.currentScene.name, this.currentScene);
            }
            JSONObject js = new JSONObject();
            JSONArray ja = new JSONArray();
            for (String name : this.scenes.keySet()) {
                ja.put(this.scenes.get(name).getJSON());
            }
            js.put("scenes", ja);
            this.settings.saveSceneJson(js.toString());
            // The reload makes the map match what was stored. currentScene then points at its
            // reloaded copy, so a later save does not put back an old one.
            loadScenes();
            if (this.currentScene != null)
                this.currentScene = this.scenes.get(this.currentScene.name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only entries with enable set are posted; a null or unknown name does nothing.
     */
    public void applyScene(String name) {
        BmbEngine engine = getEngine();
        if (name != null) {
            Scene s = this.scenes.get(name);
            if (s != null) {
                for (String key : s.commands.keySet()) {
                    Value v = s.commands.get(key);
                    if (v.enable) {
                        engine.sendSceneValue(v);
                    }
                }
                EngineLog.debug("applyScene: " + name);
            }
        }
    }

    /**
     * Keeps the current scene's name unless it is empty or the literal "New scene"; otherwise it
     * formats the default-name resource with 1, 2, 3 and so on.
     */
    public String getDefaultSceneName() {
        Scene[] saved = getScenes();
        if (!(this.currentScene == null || this.currentScene.name == null || this.currentScene.name.isEmpty() || this.currentScene.name.equalsIgnoreCase("New scene"))) {
            return this.currentScene.name;
        }
        String base = this.context.getResources().getString(R.string.scene_default_name);
        int count = 1;
        // First numbered name not already used by a scene
        while (true) {
            String scene = String.format(base, count);
            boolean exists = false;
            int length = saved.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                // If the formatted names for 1 and 2 are already used, the loop checks 1, then 2,
                // then returns the name for 3; the comparison ignores case.
                if (saved[i].name.equalsIgnoreCase(scene)) {
                    exists = true;
                    break;
                }
                i++;
            }
            if (!exists) {
                return scene;
            }
            count++;
        }
    }

    /**
     * Reloading from storage also throws away unsaved edits held in the map.
     */
    public void clearCurrentScene() {
        this.currentScene = null;
        loadScenes();
    }

    /**
     * Entries are keyed by the command's device, as createNewScene and loadScenes key them; a
     * device with no entry gets one built from the command.
     */
    public void setCommandEnabled(EngineCommand command, boolean enabled) {
        if (command != null) {
            Value v = this.currentScene.commands.get(command.getDevice());
            if (v == null) {
                v = new Value();
                v.setTargetId(command.getDevice());
                v.setCapability(command.getKey());
                v.setCommand(command.getValue());
                v.setValue(command.getPayload());
            }
            v.enable = enabled;
            this.currentScene.commands.put(command.getDevice(), v);
        }
    }

    public Scene getCurrentScene() {
        return this.currentScene;
    }

    /**
     * currentScene is cleared first, so saveScenes writes only the remaining scenes and cannot put
     * the deleted one back when it was current.
     */
    public void deleteScene(String name) {
        this.currentScene = null;
        this.scenes.remove(name);
        saveScenes();
    }

    /**
     * Returns false and shows the rename error if the name is taken. Otherwise it builds a copy
     * ordered after all existing scenes, with order equal to the scene count. Its entries take the
     * engine's current commands and the current scene's enable flags. An entry with no engine
     * command stays empty.
     */
    public boolean saveCurrentAs(String name) {
        boolean result = true;
        if (this.scenes.get(name) != null) {
            result = false;
        }
        if (!result) {
            BmbDialogs.showRenameErrorDialog(this.context, null);
        } else {
            Scene s = new Scene();
            s.name = name;
            s.order = this.scenes.size();
            for (String key : this.currentScene.commands.keySet()) {
                s.commands.put(key, new Value());
                ValueMap m = getEngine().getValue(key);
                if (!(m == null || m.mCommand == null)) {
                    s.commands.get(key).setCommand(m.mCommand.getValue());
                    s.commands.get(key).setCapability(m.mCommand.getKey());
                    s.commands.get(key).setTargetId(m.mCommand.getDevice());
                    s.commands.get(key).setValue(m.mCommand.getPayload());
                    s.commands.get(key).enable = this.currentScene.commands.get(key).enable;
                }
            }
            this.scenes.put(name, s);
            this.currentScene = s;
            saveScenes();
        }
        return result;
    }

    /**
     * Both names must be in the map; orders 0 and 2 become 2 and 0, and getScenes shows the change
     * after the save.
     */
    public void swapSceneOrder(String name1, String name2) {
        Scene s1 = this.scenes.get(name1);
        Scene s2 = this.scenes.get(name2);
        int k = s1.order;
        s1.order = s2.order;
        s2.order = k;
        saveScenes();
    }
}
