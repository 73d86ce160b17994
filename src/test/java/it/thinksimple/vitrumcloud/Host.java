/*
 * Gives the tests one shared, static view of the running app: the screen in front, the back stack
 * of controllers, the created MQTTService and paho's service, and the dialogs already logged.
 * pump() advances the main looper in step with wall time. On each round it launches any activity
 * the app started, pops finished ones back to the one below, and logs new dialogs. until(), tap(),
 * answer(), row(), loginByLink() and advance() all build on it. startServices() must run before a
 * login so the app can bind paho, and processor() reads from the MQTTService it created.
 */
package it.thinksimple.vitrumcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.dialog.BmbDialogs;
import app.thirdparty.sdk.SdkInitializer;
import app.util.DeviceScreen;
import com.obvavex.bmb.activities.MainActivity;
import com.obvavex.bmb.activities.SplashscreenActivity;
import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.MQTTService;
import com.obvavex.bmb.engine.SceneManager;
import com.obvavex.bmb.engine.ShabbatScheduleManager;
import com.obvavex.bmb.engine.mqtt.ClientRegistry;
import com.obvavex.bmb.engine.mqtt.MqttManager;
import com.obvavex.bmb.engine.protocol.BigMasterProcessor;
import com.obvavex.bmb.models.AppTarget;
import com.obvavex.bmb.engine.account.AccountManager;
import com.obvavex.bmb.engine.model.Account;

import org.eclipse.paho.android.service.MqttService;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The Android system's part, which Robolectric leaves to the caller: it creates the services the
 * app starts, binds paho's MqttService, launches the activities the app starts, and runs the main
 * looper while the app's background threads work.
 */
public class Host {

    /**
     * Updated by launch() and by pump() when a finished activity is popped; it is null before the
     * first launch, and the view-finding helpers read it.
     */
    public static Activity current;
    /** the activities' back stack, the one in front last */
    private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    public static MQTTService service;
    /**
     * Kept so that newProcess() can destroy paho's service, and with it its broker connections,
     * before the next test.
     */
    private static ServiceController<MqttService> paho;
    /**
     * Holds the dialogs pump() has already printed, so each one is logged only once.
     */
    private static final List<Dialog> seenDialogs = new ArrayList<>();

    /**
     * Ends what an earlier test left running (the broker connections) and clears the singletons,
     * so each test starts as a new process would.
     */
    public static void newProcess() {
        if (paho != null) {
            // the earlier manager must not reconnect while paho closes its connections
            mqttEnabled(false);
            paho.destroy();
            // Idling both before and after the 200 ms park lets the main looper run what the
            // destroy posted and what paho's threads post back in the meantime.
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(200_000_000L);
            shadowOf(Looper.getMainLooper()).idle();
            // Switched back on so that the next test's manager can connect.
            mqttEnabled(true);
        }
        paho = null;
        current = null;
        stack.clear();
        // Resets the count SdkInitializer keeps, so it starts at zero as it would in a new
        // process.
        SdkInitializer.initCalls = 0;
        service = null;
        seenDialogs.clear();
        // For each listed class, every static field whose declared type is exactly that class is
        // set to null; static fields of any other type are left as they are.
        for (Class<?> type : new Class<?>[]{AccountManager.class, BmbEngine.class, SceneManager.class,
                ShabbatScheduleManager.class, BmbDialogs.class, DeviceScreen.class, MqttManager.class,
                ClientRegistry.class, EventBus.class, LocalBroadcastManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    try {
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    private static void mqttEnabled(boolean enabled) {
        try {
            // Writes MqttManager's static enabled field directly; a missing field or a failed
            // access becomes an IllegalStateException.
            Field field = MqttManager.class.getDeclaredField("enabled");
            field.setAccessible(true);
            field.setBoolean(null, enabled);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String asset(String name) throws Exception {
        try (Scanner in = new Scanner(app().getAssets().open(name), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as one token; an empty asset makes next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    public static Account account(String user, String password, String hotel, String room) {
        Account account = new Account();
        account.username = user;
        account.password = password;
        account.rcId = hotel;
        account.roomId = room;
        // The key is computed last, from the account once all four fields are set.
        account.key = AccountManager.getInstance().getAccountKey(account);
        return account;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Binds paho's service, then creates every service the app asked to start. */
    public static void startServices() {
        Intent pahoIntent = new Intent(app(), MqttService.class);
        // Creates paho's MqttService and registers its binder, so a bindService call from the app
        // for that component receives this binder.
        paho = Robolectric.buildService(MqttService.class, pahoIntent).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), MqttService.class), paho.get().onBind(pahoIntent));
        Intent started;
        // Drains the queue of started services. Only MQTTService is created and kept in service;
        // any other started intent is taken off the queue without being created.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(MQTTService.class.getName()))
                service = Robolectric.buildService(MQTTService.class, started).create().get();
        }
    }

    public static Activity launch(Intent intent) throws Exception {
        // The activity class comes from the intent's component, so an intent without one fails
        // here.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Follows the device lifecycle order: the old activity pauses before the new one is set up
        // and resumed, and stops only after that.
        ActivityController<? extends Activity> previous = stack.peekLast();
        if (previous != null)
            previous.pause();
        stack.addLast(Robolectric.buildActivity(type, intent).setup());
        current = stack.peekLast().get();
        if (previous != null) {
            previous.stop();
            // An activity that finished itself while starting the next one is destroyed and
            // dropped from the stack at once, so going back never returns to it.
            if (previous.get().isFinishing()) {
                previous.destroy();
                stack.remove(previous);
            }
        }
        System.out.println("SCREEN " + describe(current));
        return current;
    }

    /** Runs the main looper for about ms milliseconds, following each activity the app starts. */
    public static Activity pump(long ms) throws Exception {
        // The do-while runs at least one round even for 0 ms, and the last round can run past the
        // end.
        long end = System.currentTimeMillis() + ms;
        long last = System.currentTimeMillis();
        do {
            // the main looper's clock keeps step with the wall clock the cloud's tokens use
            long now = System.currentTimeMillis();
            // Each round runs what falls due within the wall time since the previous round, at
            // least 1 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            // Only the screen in front is drawn, and nothing is drawn before the first launch.
            if (current != null)
                frame(current.getWindow().getDecorView());
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                launch(next);
                // The continue jumps straight to the loop test, so the finished-activity check,
                // the dialog scan and the sleep wait for the next round; if time is up, the loop
                // ends here.
                continue;
            }
            // Pops only when there is an activity below; a finishing root activity stays as
            // current.
            if (current != null && current.isFinishing() && stack.size() > 1) {
                // back to the activity below the one that finished
                stack.removeLast().pause().stop().destroy();
                // The activity below is restarted and resumed, becomes current again and is
                // printed as a new SCREEN line.
                current = stack.peekLast().restart().resume().get();
                System.out.println("SCREEN " + describe(current));
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // A dialog is logged only if it is showing at the time of the scan.
                if (!seenDialogs.contains(dialog) && dialog.isShowing()) {
                    seenDialogs.add(dialog);
                    System.out.println("DIALOG " + texts(dialog.getWindow().getDecorView()));
                }
            }
            // The 20 ms sleep gives the app's background threads real time; because the looper
            // clock follows the wall clock, their results land in later rounds.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return current;
    }

    /** Logs in through the deep link the stand-in's account gives, and waits for the room. */
    public static Activity loginByLink() throws Exception {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("vitrumcloud://login?user=guest&password=welcome&code=HOTEL1&room=101"),
                app(), SplashscreenActivity.class));
        // Waits up to 10 s for MainActivity, while pump() inside until() follows the splash screen
        // and any screens in between.
        until(() -> current instanceof MainActivity, 10000);
        return current;
    }

    /** The row of the target named title in the home pages, paged and scrolled into view. */
    public static View row(String title) throws Exception {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) current.findViewById(R.id.viewpager);
        for (int pageIndex = 0; pageIndex < pager.getAdapter().getCount(); pageIndex++) {
            // Each page is made current and pumped so that its fragments create their views before
            // they are searched.
            pager.setCurrentItem(pageIndex);
            pump(100);
            List<Fragment> zones = new ArrayList<>();
            // Zone lists can sit in a page fragment or in its child fragments, so both levels are
            // gathered.
            for (Fragment page : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
                zones.add(page);
                zones.addAll(page.getChildFragmentManager().getFragments());
            }
            for (Fragment zone : zones) {
                    // Fragments without a view, or without an exp_listview, are skipped.
                    if (zone.getView() == null || zone.getView().findViewById(R.id.exp_listview) == null)
                        continue;
                    ExpandableListView list = (ExpandableListView) zone.getView().findViewById(R.id.exp_listview);
                    ExpandableListAdapter adapter = list.getExpandableListAdapter();
                    for (int g = 0; g < adapter.getGroupCount(); g++)
                        for (int c = 0; c < adapter.getChildrenCount(g); c++)
                            if (((AppTarget) adapter.getChild(g, c)).mTargetName.equals(title)) {
                                // The group and child indices are packed and turned into a flat
                                // position, which counts group headers and expanded children;
                                // setSelection then scrolls to it.
                                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                                list.setSelection(flat);
                                pump(100);
                                // Children are indexed from the first visible row; if the row is
                                // still not a laid-out child after the pump, getChildAt returns
                                // null.
                                return list.getChildAt(flat - list.getFirstVisiblePosition());
                            }
            }
        }
        // Reached only after every page has been searched and no target has that title.
        throw new AssertionError("no row " + title);
    }

    /** Taps the row of the target named title, as a finger on the list does. */
    public static void tapRow(String title) throws Exception {
        View row = row(title);
        // row() returns a direct child of the expandable list, so the parent is that list.
        ExpandableListView list = (ExpandableListView) row.getParent();
        int position = list.getPositionForView(row);
        // Clicking through the list with the row's position and id reaches the list's own click
        // handling, as a touch would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        pump(300);
    }

    /** The protocol processor the MQTTService the app started works with. */
    public static BigMasterProcessor processor() throws Exception {
        // The field is read from service, so startServices() must have created MQTTService; with
        // service still null, the read throws a NullPointerException.
        Field field = MQTTService.class.getDeclaredField("protocolHandler");
        field.setAccessible(true);
        return (BigMasterProcessor) field.get(service);
    }

    /** Lets the app's clock run on by ms milliseconds at once. */
    public static void advance(long ms) throws Exception {
        // The clock jumps all at once, so every delayed task due within ms runs in this single
        // call. pump(300) then handles the screens and dialogs that follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        pump(300);
    }

    /** Pumps until the condition holds; fails after ms milliseconds. */
    public static void until(BooleanSupplier condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // The condition is tested before any pump, so one that already holds returns at once.
        // Otherwise it is tested again after each 50 ms pump until the deadline.
        while (!condition.getAsBoolean()) {
            // The failure names the screen in front, with its texts, to show where the flow
            // stopped.
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out on " + (current == null ? "no screen" : describe(current)));
            pump(50);
        }
    }

    /** The dialog in front, if one shows. */
    public static Dialog dialog() {
        Dialog dialog = latestDialog();
        // The latest dialog is still reported after it has been dismissed, so one that is no
        // longer showing counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String dialogText() {
        // Empty when no dialog shows, so comparing with "" asserts that none is open.
        return dialog() == null ? "" : texts(dialog().getWindow().getDecorView()).toString();
    }

    /** Types into the dialog's text field, if any, then presses one of its buttons. */
    public static void answer(String text, int buttonId) throws Exception {
        // Needs a dialog that is showing; with none, dialog() is null and this line throws.
        View view = dialog().getWindow().getDecorView();
        // When text is given, it goes into the dialog's edt_text field before the button is
        // pressed.
        if (text != null)
            ((TextView) view.findViewById(R.id.edt_text)).setText(text);
        tap(view.findViewById(buttonId));
    }

    /** A finger down and up on the view. */
    public static void tap(View view) throws Exception {
        // Down and up at the same point, 50 ms apart, which counts as a tap rather than a long
        // press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Pumps so that the click handler, and any screen or dialog it opens, is processed.
        pump(100);
    }

    /** Draws a frame of the screen, which runs the views' animations on. */
    private static void frame(View root) {
        // An unlaid view has zero size, and a bitmap cannot be created with a zero dimension, so
        // such a view is not drawn.
        if (root.getWidth() > 0 && root.getHeight() > 0)
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    public static String describe(Activity activity) {
        // A quoted title is added only for an AppCompatActivity whose support action bar exists
        // and is showing.
        String title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                && ((AppCompatActivity) activity).getSupportActionBar().isShowing()
                ? " \"" + ((AppCompatActivity) activity).getSupportActionBar().getTitle() + "\"" : "";
        return activity.getClass().getSimpleName() + title + " " + texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is INVISIBLE or GONE hides its whole subtree from the result.
        if (view.getVisibility() != View.VISIBLE)
            return out;
        // Text views with empty text are left out, and children are walked depth first in child
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Both sizes are at least 1, so a screen that was never laid out still gives a 1 by 1
        // picture instead of failing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Dialog dialog = latestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            // A showing dialog is drawn centred over the screen, where its window would sit.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // Creates the parent directory when it is missing, so that opening the file does not fail.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
