/*
 * Checks ShabbatScheduleManager's rules without the UI. It covers recurrence text built by
 * ScheduleEvent and parsed back by Event, which loaded events are kept, how new event ids are
 * numbered, and which Shabbat setting changes raise the reload flag.
 */
package com.obvavex.bmb.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvavex.bmb.engine.account.AccountManager;
import com.obvavex.bmb.engine.parser.gson.Event;
import com.obvavex.bmb.models.ScheduleEvent;
import com.obvavex.bmb.models.ScheduleOption;

import it.thinksimple.vitrumcloud.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {

    @Test
    public void recurrenceGoesOutAndComesBack() {
        ShabbatScheduleManager manager = ShabbatScheduleManager.getInstance();
        // The day options give the weekday order that maps days_frequency entries to BYDAY codes.
        ScheduleOption[] days = manager.getDayOptions(Host.app());
        ScheduleEvent weekly = new ScheduleEvent();
        weekly.frequency = "WEEKLY";
        weekly.days_frequency = new boolean[]{true, false, true, false, false, false, false};
        weekly.timestamp = 1765800000000L;

        Event back = new Event();
        back.recurrence = weekly.getRecurrence(days);
        // Entries 0 and 2 become MO,WE, so entry 0 stands for Monday in this mapping.
        assertTrue(back.recurrence, back.recurrence.contains("RRULE:FREQ=WEEKLY;BYDAY=MO,WE;INTERVAL=1"));
        assertEquals("WEEKLY", back.getFrequency());
        assertArrayEquals(weekly.days_frequency, back.getDaysFrequency(days));
        // The parsed start keeps whole minutes only. 1765800000000 ms is exactly 29,430,000
        // minutes, so the rounded value equals the input here.
        assertEquals(1765800000000L / 60000 * 60000, back.getTimestamp());

        weekly.frequency = "DAILY";
        back.recurrence = weekly.getRecurrence(days);
        assertEquals("DAILY", back.getFrequency());
        // without TZID the start is read as UTC
        back.recurrence = "BEGIN:VEVENT\nDTSTAMP:x\nDTSTART:20251215T120000Z\nRRULE:FREQ=DAILY;INTERVAL=1\n";
        // The assertion ties this UTC start to 1765800000000 ms, the same timestamp used above.
        assertEquals(1765800000000L, back.getTimestamp());
    }

    @Test
    public void onlyUntriggeredEventsLoadAndNewIdsAreFree() throws Exception {
        AccountManager.getInstance().connectDemo(Host.account("guest", "welcome", "HOTEL1", "101"));
        BmbEngine.getExisting().load(Host.asset("demo_room.json"));
        ShabbatScheduleManager manager = ShabbatScheduleManager.getInstance();
        // The escaped newlines in this text become real line breaks once the events JSON is
        // parsed.
        String rule = "BEGIN:VEVENT\\nDTSTAMP:x\\nDTSTART:20251215T120000Z\\nRRULE:FREQ=DAILY;INTERVAL=1\\n";
        String events = "[{\"id\":\"e_scene-001__i000\",\"scene_id\":\"scene-001\",\"trigger\":\"NONE\",\"recurrence\":\"" + rule + "\"},"
                + "{\"id\":\"sunset\",\"scene_id\":\"scene-001\",\"trigger\":\"sunset\",\"recurrence\":\"" + rule + "\"},"
                + "{\"id\":\"no-trigger\",\"scene_id\":\"scene-001\"}, null]";
        manager.loadEvents(Host.app(), events);
        // Only the event with trigger NONE is kept; the sunset one, the one without a trigger and
        // the null entry are left out. Looking it up with the scene id in upper case still finds
        // it.
        assertEquals(1, manager.getEventsByScene("SCENE-001").size());

        // an edit saved after the events were loaded again replaces the reloaded event
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // editEvent makes this event the current one, and that same object is the one compared
        // after the reload and save.
        manager.editEvent(activity, "e_scene-001__i000");
        ScheduleEvent edited = manager.getCurrentEvent();
        manager.loadEvents(Host.app(), events);
        manager.saveEvent(activity);
        assertSame(edited, manager.getEventsByScene("scene-001").get(0));

        manager.openEditor(activity, "t-scene-1");
        manager.startNewEvent(activity);
        manager.saveEvent(activity);
        // The scene already has i000, so the new event takes the next free index, i001, and sits
        // second in the scene's list.
        assertEquals("e_scene-001__i001", manager.getCurrentSceneEvents().get(1).id);
    }

    @Test
    public void shabbatChangesWaitForTheSettingsAndSameModeSendsNothing() {
        ShabbatScheduleManager manager = ShabbatScheduleManager.getInstance();
        manager.setCandleLightingOffset(30);
        // Before any settings are loaded the change is dropped: the offset stays -1 and no reload
        // is flagged.
        assertEquals(-1, manager.getCandleLightingOffset());
        assertFalse(manager.isStoreReady());
        manager.loadSettings(Host.app(), "{\"shabbat\":{\"mode\":\"none\",\"candle_lighting_offset\":18,\"havdalah_offset\":50}}");
        // Setting the mode that was loaded (none) flags nothing, while a different havdalah offset
        // (40 instead of 50) does.
        manager.setMode("NONE");
        assertFalse(manager.isStoreReady());
        manager.setHavdalahOffset(40);
        assertEquals(40, manager.getHavdalahOffset());
        assertTrue(manager.isStoreReady());
    }
}
