/*
 * Opens the event scheduler of the Welcome scene from the home page and drives its three screens:
 * EditSchedulerActivity, ModeSchedulerActivity and DetailsSchedulerActivity. All three use the
 * same modes_list id, so list() always reads the screen in front. The cloud is seeded with two
 * events for HOTEL1/101. Each change is checked both on screen and in the events the cloud holds
 * afterwards.
 */
package com.obvavex.bmb.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cloud.CloudStandIn;
import com.obvavex.bmb.engine.ShabbatScheduleManager;

import it.thinksimple.vitrumcloud.Host;
import it.thinksimple.vitrumcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {

    private static ListView list() {
        return (ListView) Host.current.findViewById(R.id.modes_list);
    }

    private static void tapItem(int position) throws Exception {
        // The position is also passed as the item id; getChildAt finds the row only while it is
        // laid out as a child.
        list().performItemClick(list().getChildAt(position), position, position);
        Host.pump(200);
    }

    /**
     * Each row reads as the list of its visible texts, e.g. "[At 7:30 AM, Every day]", and the
     * rows are joined with spaces.
     */
    private static String rows() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list().getChildCount(); i++)
            out.append(Host.texts(list().getChildAt(i))).append(' ');
        return out.toString().trim();
    }

    @Test
    public void eventsOfASceneAreListedAddedEditedDeletedAndUploaded() throws Exception {
        CloudStandIn cloud = CloudStandIn.start();
        // The first event has no trigger and a daily rule whose start carries the machine's own
        // time zone id, so it lists at 7:30 AM wherever the test runs. The second has a sunset
        // trigger and no rule.
        cloud.events.put("HOTEL1/101", "[{\"id\":\"e_scene-001__i000\",\"scope\":\"any\",\"scene_id\":\"scene-001\",\"trigger\":\"none\","
                + "\"recurrence\":\"BEGIN:VEVENT\\nDTSTAMP:20261201T070000Z\\nDTSTART;TZID=" + java.util.TimeZone.getDefault().getID() + ":20261201T073000\\nRRULE:FREQ=DAILY;INTERVAL=1\\nEND:VEVENT\\n\"},"
                + "{\"id\":\"shabbat\",\"scope\":\"any\",\"scene_id\":\"scene-001\",\"trigger\":\"sunset\",\"recurrence\":null}]");
        Host.startServices();
        Host.loginByLink();
        Host.row("Welcome").findViewById(R.id.btn_master_2).performClick();
        Host.until(() -> Host.current instanceof EditSchedulerActivity, 3000);
        // Only the untriggered event is listed; the sunset one does not appear.
        assertEquals("[At 7:30 AM, Every day]", rows());

        // new weekly event on Wednesday
        shadowOf(Host.current).clickMenuItem(R.id.add);
        Host.until(() -> Host.current instanceof ModeSchedulerActivity, 3000);
        // Row 1 of the mode list leads to the details screen, whose rows are weekdays; after the
        // three taps, row 2 (Wednesday) is the checked one.
        tapItem(1);
        Host.until(() -> Host.current instanceof DetailsSchedulerActivity, 3000);
        tapItem(2);
        tapItem(0);
        tapItem(2);
        assertEquals("[✓, Wednesday]", Host.texts(list().getChildAt(2)).toString());
        Host.current.findViewById(R.id.btn_master).performClick();
        Host.until(() -> Host.current instanceof EditSchedulerActivity, 3000);
        // Saving returns to the list, where the new event's row ends with the short day name, and
        // the upload carries BYDAY=WE.
        assertTrue(rows(), rows().endsWith("Wed]"));
        Host.until(() -> cloud.events.get("HOTEL1/101").contains("BYDAY=WE;"), 3000);

        // tap edits it: daily now
        tapItem(1);
        Host.until(() -> Host.current instanceof ModeSchedulerActivity, 3000);
        // Row 0 of the mode list makes the edited event daily. The details screen hides its day
        // list for it. Once saved, the cloud's events no longer mention WEEKLY and the list still
        // has two rows.
        tapItem(0);
        Host.until(() -> Host.current instanceof DetailsSchedulerActivity, 3000);
        assertEquals(View.GONE, list().getVisibility());
        Host.current.findViewById(R.id.btn_master).performClick();
        Host.until(() -> Host.current instanceof EditSchedulerActivity, 3000);
        Host.until(() -> !cloud.events.get("HOTEL1/101").contains("WEEKLY"), 3000);
        assertEquals(2, list().getCount());

        // long press asks, then deletes
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(0), 0, 0);
        Host.pump(200);
        Host.answer(null, R.id.btn_positive);
        // Row 0 was the seeded event; after the positive answer one row is left and the cloud
        // drops the event whose id holds i000.
        assertEquals(1, list().getCount());
        Host.until(() -> !cloud.events.get("HOTEL1/101").contains("i000"), 3000);

        // the reload button asks the cloud to reload and clears the flag
        View reload = Host.current.findViewById(R.id.btn_master);
        // The earlier edits raised the reload flag, so the button shows. After the config_reload
        // request it hides and isStoreReady() turns false.
        assertEquals(View.VISIBLE, reload.getVisibility());
        reload.performClick();
        Host.until(() -> cloud.requests.toString().contains("\"status\":\"config_reload\""), 3000);
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(false, ShabbatScheduleManager.getInstance().isStoreReady());

        Host.current.onBackPressed();
        Host.until(() -> Host.current instanceof MainActivity, 3000);
    }
}
