/*
 * Drives the options page of the main screen through its list rows and checks both the stored
 * preferences and what reaches the cloud. option() scrolls the expandable list one position at a
 * time until a labelled row with a checkbox appears. tap() clicks that row through the list and
 * pumps the looper so that handlers, dialogs and uploads run. The single test follows a fixed
 * order: login, option toggles, the Shabbat mode and candle offset uploads, then the reload flag
 * that those changes raise and that a reload clears.
 */
package com.obvavex.bmb.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.util.AppPreferences;
import cloud.CloudStandIn;
import com.obvavex.bmb.engine.ShabbatScheduleManager;

import it.thinksimple.vitrumcloud.Host;
import it.thinksimple.vitrumcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    private static ExpandableListView options() {
        return (ExpandableListView) Host.current.findViewById(R.id.options_list);
    }

    /** The option row labelled text (or "text: value"), scrolled into view. */
    private static View option(String text) throws Exception {
        ExpandableListView list = options();
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            Host.pump(50);
            // Children are indexed from the first visible row, so the adapter position is shifted
            // first; a row that is still off screen gives null and is skipped.
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            TextView label = row == null ? null : (TextView) row.findViewById(R.id.txt_category);
            // A label such as "Candle lighting: 22 min" matches the text "Candle lighting" through
            // the colon prefix; a row without the checkbox view never matches, whatever its label.
            if (label != null && (label.getText().toString().equals(text) || label.getText().toString().startsWith(text + ":")) && row.findViewById(R.id.chkbox_subcategory) != null)
                return row;
        }
        throw new AssertionError("no option " + text);
    }

    private static void tap(String text) throws Exception {
        View row = option(text);
        int position = options().getPositionForView(row);
        // The click goes through the list with the row's own position and id, as a touch would, so
        // the list's item click listener handles it.
        options().performItemClick(row, position, options().getItemIdAtPosition(position));
        Host.pump(300);
    }

    @Test
    public void optionsAreStoredAndShabbatSettingsUploaded() throws Exception {
        CloudStandIn cloud = CloudStandIn.start();
        Host.startServices();
        MainActivity main = (MainActivity) Host.loginByLink();
        main.navigationDrawer.selectItem(2);
        Host.pump(300);
        AppPreferences settings = new AppPreferences(Host.app());

        tap("Automatic login");
        assertTrue(settings.isAutoLoginEnabled());
        tap("Group by type");
        assertFalse(settings.isHomeGroupZone());
        assertTrue(((android.widget.CheckBox) option("Group by type").findViewById(R.id.chkbox_subcategory)).isChecked());

        tap("Customize Shabbat");
        tap("Automatic");
        // The upload happens in the background, so the test waits on the settings the cloud holds
        // for HOTEL1/101 instead of checking at once.
        Host.until(() -> cloud.settings.get("HOTEL1/101").toString().contains("\"mode\":\"auto\""), 3000);
        // Tapping the mode that is already chosen must send nothing: the request count taken after
        // the first upload must not grow.
        int posts = cloud.requests.size();
        tap("Automatic");
        Host.pump(500);
        assertEquals(posts, cloud.requests.size());

        option("Candle lighting").findViewById(R.id.btn_edit).performClick();
        Host.pump(200);
        Host.answer("22", R.id.btn_positive);
        Host.until(() -> cloud.settings.get("HOTEL1/101").toString().contains("\"candle_lighting_offset\":22"), 3000);
        assertEquals("Candle lighting: 22 min", ((TextView) option("Candle lighting").findViewById(R.id.txt_category)).getText().toString());

        // a change flags a reload: pages offer the dialog until the configuration is reloaded
        assertTrue(ShabbatScheduleManager.getInstance().isStoreReady());
        main.navigationDrawer.selectItem(3);
        Host.pump(300);
        // After a Shabbat change, drawer entry 3 offers to reload the configuration; declining
        // leaves the flag set, so entry 2 shows the same dialog again and it is declined there
        // too.
        assertTrue(Host.dialogText(), Host.dialogText().contains("Reload configuration"));
        Host.answer(null, R.id.btn_negative);
        main.navigationDrawer.selectItem(2);
        Host.pump(300);
        Host.answer(null, R.id.btn_negative);
        tap("Reload configuration");
        Host.until(() -> cloud.requests.toString().contains("\"status\":\"config_reload\""), 3000);
        // Once the cloud has seen the config_reload status, the flag is cleared, and entry 3 then
        // opens with no dialog, so dialogText() is empty.
        assertFalse(ShabbatScheduleManager.getInstance().isStoreReady());
        main.navigationDrawer.selectItem(3);
        Host.pump(300);
        assertEquals("", Host.dialogText());
    }
}
