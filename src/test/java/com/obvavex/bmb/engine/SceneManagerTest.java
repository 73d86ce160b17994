package com.obvavex.bmb.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.util.AppPreferences;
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
        settings.setLastKeyAccess("room-a");
        SceneManager scenes = SceneManager.getInstance(Host.app());

        // a new scene proposes the first free default name; a renamed one keeps its name
        scenes.selectScene("new");
        assertEquals("Scene 1", scenes.getDefaultSceneName());
        scenes.setCommandEnabled(engine.getValue("t-light-1").mCommand, true);
        scenes.saveCurrentAs("scene 1");
        scenes.selectScene("new");
        assertEquals("Scene 2", scenes.getDefaultSceneName());
        scenes.renameCurrentScene("Party");
        assertEquals("Party", scenes.getDefaultSceneName());

        // a taken name is refused
        assertFalse(scenes.saveCurrentAs("scene 1"));
        assertEquals(1, scenes.getScenes().length);

        // only enabled commands are stored
        assertEquals(1, settings.getScenes().scenes[0].commands.length);
        assertEquals("t-light-1", settings.getScenes().scenes[0].commands[0].getTargetID());

        // scenes are kept per account
        settings.setLastKeyAccess("room-b");
        scenes.loadScenes();
        assertEquals(0, scenes.getScenes().length);
        settings.setLastKeyAccess("room-a");
        scenes.loadScenes();
        assertEquals("scene 1", scenes.getScenes()[0].name);
    }
}
