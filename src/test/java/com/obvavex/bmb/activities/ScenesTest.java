/*
 * Creates, edits, reorders, deletes and applies scenes through the scenes page of the main screen,
 * and checks the page, SceneManager and the cloud's recorded requests. names() and item() read the
 * scene cards from the first child of the listview, which holds one child per scene in display
 * order. newScene() runs the full creation flow: the add button opens EditSceneActivity, one
 * target is checked, a name is typed into the rename dialog, and the scene is saved and confirmed.
 * The flow ends back on MainActivity.
 */
package com.obvavex.bmb.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cloud.CloudStandIn;
import com.obvavex.bmb.engine.SceneManager;

import it.thinksimple.vitrumcloud.Host;
import it.thinksimple.vitrumcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

    /**
     * Joins each card's description with spaces, so two scenes read as "Evening Morning"; with no
     * cards the result is an empty string.
     */
    private static String names() {
        StringBuilder out = new StringBuilder();
        ViewGroup pages = (ViewGroup) ((ViewGroup) Host.current.findViewById(R.id.listview)).getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++)
            out.append(((TextView) pages.getChildAt(i).findViewById(R.id.txt_description)).getText()).append(' ');
        return out.toString().trim();
    }

    private static View item(int index, int button) {
        ViewGroup pages = (ViewGroup) ((ViewGroup) Host.current.findViewById(R.id.listview)).getChildAt(0);
        return pages.getChildAt(index).findViewById(button);
    }

    private static void newScene(String name, String target) throws Exception {
        Host.current.findViewById(R.id.btn_add).performClick();
        Host.until(() -> Host.current instanceof EditSceneActivity, 3000);
        assertEquals("New scene", ((EditSceneActivity) Host.current).sceneNameView.getText().toString());
        // Checking the target's checkbox gives the scene exactly one enabled command, for that
        // target.
        Host.row(target).findViewById(R.id.chkbox_subcategory).performClick();
        ((EditSceneActivity) Host.current).sceneNameView.performLongClick();
        Host.pump(200);
        Host.answer(name, R.id.btn_positive);
        assertEquals(name, ((EditSceneActivity) Host.current).sceneNameView.getText().toString());
        Host.current.findViewById(R.id.btn_positive).performClick();
        Host.pump(200);
        // Saving a new scene asks for confirmation first; the positive answer keeps the scene and
        // MainActivity comes back to the front.
        assertTrue(Host.dialogText(), Host.dialogText().contains("Save new scene"));
        Host.answer(null, R.id.btn_positive);
        Host.until(() -> Host.current instanceof MainActivity, 3000);
    }

    @Test
    public void scenesAreMadeRenamedEditedMovedDeletedAndApplied() throws Exception {
        CloudStandIn cloud = CloudStandIn.start();
        Host.startServices();
        MainActivity main = (MainActivity) Host.loginByLink();
        main.navigationDrawer.selectItem(1);
        Host.pump(300);
        // The empty-state text shows while no scene exists yet.
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_no_scene).getVisibility());

        newScene("Evening", "Ceiling light");
        newScene("Morning", "Mirror light");
        assertEquals("Evening Morning", names());

        // cancel asks, then discards
        main.findViewById(R.id.btn_add).performClick();
        Host.until(() -> Host.current instanceof EditSceneActivity, 3000);
        Host.current.findViewById(R.id.btn_negative).performClick();
        Host.pump(200);
        Host.answer(null, R.id.btn_positive);
        Host.until(() -> Host.current instanceof MainActivity, 3000);
        // After the confirmed cancel, SceneManager still holds exactly the two scenes made above.
        assertEquals(2, SceneManager.getExisting().getScenes().length);

        // edit keeps the scene under its name
        item(0, R.id.btn_edit).performClick();
        Host.until(() -> Host.current instanceof EditSceneActivity, 3000);
        assertEquals("Evening", ((EditSceneActivity) Host.current).sceneNameView.getText().toString());
        Host.current.findViewById(R.id.btn_positive).performClick();
        Host.until(() -> Host.current instanceof MainActivity, 3000);
        assertEquals("Evening Morning", names());

        // move: drag the first scene onto the second, once the grid is laid out
        Host.pump(300);
        View grid = main.findViewById(R.id.listview);
        // Pressing the move handle of the first card starts the drag. Releasing over the grid one
        // pixel below the second card's top drops it onto that card. The pump before this gives
        // the cards their layout, so getTop() reads a laid-out position.
        item(0, R.id.btn_move).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        View second = ((ViewGroup) ((ViewGroup) grid).getChildAt(0)).getChildAt(1);
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, second.getTop() + 1, 0));
        Host.pump(100);
        // The drop swaps the cards both on screen and in SceneManager's order, so Morning is now
        // first in both.
        assertEquals("Morning Evening", names());
        assertEquals("Morning", SceneManager.getExisting().getScenes()[0].name);

        // delete asks, then deletes
        item(1, R.id.btn_delete).performClick();
        // After the move, index 1 is Evening, so deleting it and confirming leaves only Morning.
        Host.pump(200);
        Host.answer(null, R.id.btn_positive);
        assertEquals("Morning", names());

        // applying sends the enabled commands
        SceneManager.getExisting().applyScene("Morning");
        // Morning was made with only Mirror light checked, so applying it is expected to send a
        // request whose path names target t-light-2. The wait ends as soon as that path appears
        // among the recorded requests.
        Host.until(() -> cloud.requests.toString().contains("targets/t-light-2"), 3000);
    }
}
