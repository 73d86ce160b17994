/*
 * Checks SceneManager against the scenes AppPreferences stores under the key set by
 * setLastKeyAccess. It covers default names, refused duplicate names, which commands are saved,
 * separate storage per key, and the order stored after moves. Each test connects the demo account
 * and loads the demo room before creating the manager.
 */
package com.obvavex.bmb.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.util.AppPreferences;
import com.obvavex.bmb.models.json.SceneJSON;
import com.obvavex.bmb.engine.account.AccountManager;

import it.thinksimple.vitrumcloud.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneManagerTest {

    @Test
    public void namesStorageAndSavedCommands() throws Exception {
        AccountManager.getInstance().connectDemo(Host.account("guest", "welcome", "HOTEL1", "101"));
        BmbEngine engine = BmbEngine.getExisting();
        engine.load(Host.asset("demo_room.json"));
        AppPreferences settings = new AppPreferences(Host.app());
        // The last key access picks the storage slot that scenes are read from and written to;
        // switching it below shows that each key keeps its own list.
        settings.setLastKeyAccess("room-a");
        SceneManager scenes = SceneManager.getInstance(Host.app());

        // a new scene proposes the first free default name; a renamed one keeps its name
        scenes.selectScene("new");
        assertEquals("Scene 1", scenes.getDefaultSceneName());
        scenes.setCommandEnabled(engine.getValue("t-light-1").mCommand, true);
        scenes.saveCurrentAs("scene 1");
        scenes.selectScene("new");
        // Once "scene 1" is stored, the proposal for the next new scene moves on to Scene 2; after
        // a rename, the proposal is the given name.
        assertEquals("Scene 2", scenes.getDefaultSceneName());
        scenes.renameCurrentScene("Party");
        assertEquals("Party", scenes.getDefaultSceneName());

        // a taken name is refused
        assertFalse(scenes.saveCurrentAs("scene 1"));
        // "scene 1" is already taken, so the save returns false and the count stays at 1.
        assertEquals(1, scenes.getScenes().length);

        // only enabled commands are stored
        assertEquals(1, settings.getScenes().scenes[0].commands.length);
        // Only the command switched on with setCommandEnabled is written, with its target id.
        assertEquals("t-light-1", settings.getScenes().scenes[0].commands[0].getTargetID());

        // scenes are kept per account
        settings.setLastKeyAccess("room-b");
        scenes.loadScenes();
        assertEquals(0, scenes.getScenes().length);
        settings.setLastKeyAccess("room-a");
        scenes.loadScenes();
        assertEquals("scene 1", scenes.getScenes()[0].name);
    }

    /**
     * Reads the order a scene has in storage, not in memory, and fails with the scene's name when
     * the scene is absent.
     */
    private static int storedOrder(AppPreferences settings, String name) {
        for (SceneJSON scene : settings.getScenes().scenes)
            if (scene.name.equals(name))
                return scene.order;
        throw new AssertionError(name);
    }

    @Test
    public void movesAreStoredWhileASceneIsSelected() throws Exception {
        AccountManager.getInstance().connectDemo(Host.account("guest", "welcome", "HOTEL1", "101"));
        BmbEngine.getExisting().load(Host.asset("demo_room.json"));
        AppPreferences settings = new AppPreferences(Host.app());
        settings.setLastKeyAccess("room-a");
        String command = "{\"target_id\":\"%s\",\"capability\":\"switch\",\"command\":\"on\"}";
        // The stored start is A at order 0 naming t-light-1 and B at order 1 naming t-gone.
        settings.saveSceneJson("{\"scenes\":[{\"name\":\"A\",\"order\":0,\"commands\":[" + String.format(command, "t-light-1")
                + "]},{\"name\":\"B\",\"order\":1,\"commands\":[" + String.format(command, "t-gone") + "]}]}");
        SceneManager scenes = SceneManager.getInstance(Host.app());
        scenes.loadScenes();

        scenes.selectScene("A");
        scenes.swapSceneOrder("A", "B");
        // Two swaps cancel out: A 0, B 1 becomes A 1, B 0, then A 0, B 1 again. Storage must show
        // this final order even while A is selected.
        scenes.swapSceneOrder("A", "B");
        assertEquals(0, storedOrder(settings, "A"));

        // a scene naming a target the room lacks is stored too
        scenes.selectScene("B");
        // With B selected, one swap gives B order 0 in storage, although B's only command names
        // t-gone.
        scenes.swapSceneOrder("A", "B");
        assertEquals(0, storedOrder(settings, "B"));
    }
}
