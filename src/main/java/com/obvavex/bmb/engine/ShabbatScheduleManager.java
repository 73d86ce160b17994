/*
 * Keeps one shared, lazily created holder for the scheduler: the schedule events parsed from
 * server JSON, the schedule settings (mode, candle-lighting and havdalah offsets), and the event
 * being edited. loadEvents and loadSettings fill this state from JSON. Each edit changes the
 * in-memory data, posts an EngineCommand on the default EventBus and calls notifyChanged, which
 * saves a need-reload flag in AppPreferences and tells the single listener. screenState decides
 * which activity nextStep opens next. startNewEvent or editEvent must run before setFrequency,
 * setTimestamp, setDaysFrequency, isShowSingleDays or saveEvent, because these dereference
 * currentEvent.
 */
package com.obvavex.bmb.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.http.retry.RetryHelper;
import app.util.AppPreferences;
import app.util.JsonUtils;

import com.obvavex.bmb.activities.DetailsSchedulerActivity;
import com.obvavex.bmb.activities.EditSchedulerActivity;
import com.obvavex.bmb.activities.MainApp;
import com.obvavex.bmb.activities.ModeSchedulerActivity;
import com.obvavex.bmb.engine.parser.gson.Event;
import com.obvavex.bmb.engine.parser.gson.ScheduleSettings;
import com.obvavex.bmb.models.ConfigRelaod;
import com.obvavex.bmb.models.ScheduleEvent;
import com.obvavex.bmb.models.ScheduleOption;
import com.obvavex.bmb.models.ShabbatSettings;

import org.greenrobot.eventbus.EventBus;

import it.thinksimple.vitrumcloud.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Gestor dei parametri per le schedulazioni
 */

public class ShabbatScheduleManager {

    /**
     * Created on the first call to getInstance and kept for the life of the process.
     */
    private static ShabbatScheduleManager instance;

    public static ShabbatScheduleManager getInstance() {
        if (instance == null)
            instance = new ShabbatScheduleManager();
        return instance;
    }

    // Campione cloud
    private final ArrayList<ScheduleEvent> events = new ArrayList<>();

    // Evento in corso di editing (nuovo o esistente)
    private ScheduleEvent currentEvent;

    // Preferenze su device
    private final AppPreferences store;

    /**
     * Null until loadSettings runs; setMode and getShabbatSettings dereference it without a check,
     * so they need loadSettings to have run first.
     */
    private ScheduleSettings settings;
    /**
     * Set to true by editEvent when it finds a match and to false by startNewEvent; saveEvent uses
     * it to choose between replacing an event and appending one.
     */
    private boolean editingExisting;
    private RetryHelper eventHelper = new RetryHelper();

    /**
     * needReload is true after local changes are posted and false after clearSettings;
     * loadSettings passes the stored flag instead.
     */
    public interface ScheduleListener {
        void onChanged(boolean needReload);
    }

    private ScheduleListener listener;
    /**
     * Both ids are set by openEditor; startNewEvent and getCurrentSceneEvents read sceneId.
     */
    private String sceneId;//scenaIf Id
    private String scheduleId;

    private ShabbatScheduleManager() {
        store = new AppPreferences(MainApp.getInstance());
    }

    /**
     * Returns the need-reload flag as notifyChanged last wrote it to the preferences.
     */
    public boolean isStoreReady() {
        return store.isNeedReload();
    }

    public void setListener(ScheduleListener listener) {
        this.listener = listener;
    }

    /**
     * Index 0 is Monday in the getDayOptions order, so a new weekly choice starts with Monday
     * only; existing day flags are kept. Setting 1000 makes the next nextStep open the mode
     * screen.
     */
    public void setFrequency(Activity activity, String freq) {
        currentEvent.frequency = freq;
        if (currentEvent.days_frequency == null) {
            currentEvent.days_frequency = new boolean[7];
            currentEvent.days_frequency[0] = true;
        }
        screenState = 1000;
        Intent intent = new Intent(activity, DetailsSchedulerActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public boolean isShowSingleDays() {
        return currentEvent.showSingleDays();
    }

    /**
     * Index order, Monday at 0 through Sunday at 6, matches the days_frequency booleans, and
     * parsing and serialising both rely on it. Titles come from resources on each call.
     */
    public ScheduleOption[] getDayOptions(Context activity) {
        ScheduleOption[] daysArray = new ScheduleOption[7];

        daysArray[0] = new ScheduleOption();
        daysArray[0].mTitle = activity.getResources().getString(R.string.day_monday);
        daysArray[0].mCode = "MO";
        daysArray[1] = new ScheduleOption();
        daysArray[1].mTitle = activity.getResources().getString(R.string.day_tuesday);
        daysArray[1].mCode = "TU";
        daysArray[2] = new ScheduleOption();
        daysArray[2].mTitle = activity.getResources().getString(R.string.day_wednesday);
        daysArray[2].mCode = "WE";
        daysArray[3] = new ScheduleOption();
        daysArray[3].mTitle = activity.getResources().getString(R.string.day_thursday);
        daysArray[3].mCode = "TH";
        daysArray[4] = new ScheduleOption();
        daysArray[4].mTitle = activity.getResources().getString(R.string.day_friday);
        daysArray[4].mCode = "FR";
        daysArray[5] = new ScheduleOption();
        daysArray[5].mTitle = activity.getResources().getString(R.string.day_saturday);
        daysArray[5].mCode = "SA";
        daysArray[6] = new ScheduleOption();
        daysArray[6].mTitle = activity.getResources().getString(R.string.day_sunday);
        daysArray[6].mCode = "SU";


        return daysArray;
    }

    /**
     * loadEvents reads day flags only for the "WEEKLY" code.
     */
    public ScheduleOption[] getModeOptions(Context activity) {
        ScheduleOption[] modesArray = new ScheduleOption[2];

        modesArray[0] = new ScheduleOption();
        modesArray[0].mTitle = activity.getResources().getString(R.string.mode_daily);
        modesArray[0].mCode = "DAILY";
        modesArray[1] = new ScheduleOption();
        modesArray[1].mTitle = activity.getResources().getString(R.string.mode_weekly);
        modesArray[1].mCode = "WEEKLY";

        return modesArray;
    }


    public void setTimestamp(long value) {
        currentEvent.timestamp = value;
    }

    public void setDaysFrequency(boolean[] frequency) {
        currentEvent.days_frequency = frequency;
    }


    /**
     * A null mode is ignored, and so is the current mode in any case: with "daily" stored,
     * setMode("DAILY") posts nothing.
     */
    public void setMode(String mode) {
        if (mode == null) return;
        if (mode.equalsIgnoreCase(settings.shabbat.mode)) return;
        settings.shabbat.mode = mode;
        EventBus.getDefault().post(EngineCommand.createPostSettings());
        notifyChanged(true);
    }

    /**
     * Returns -1 when no settings are loaded.
     */
    public int getHavdalahOffset() {
        if (settings != null)
            return settings.shabbat.havdalah_offset;
        return -1;
    }

    public int getCandleLightingOffset() {
        if (settings != null)
            return settings.shabbat.candle_lighting_offset;
        return -1;
    }

    /**
     * Returns a copy, so a caller's changes don't reach the stored settings; changes should go
     * through the setters, which post them.
     */
    public ShabbatSettings getShabbatSettings() {
        ShabbatSettings s = new ShabbatSettings();
        s.mode = settings.shabbat.mode;
        s.candle_lighting_offset = settings.shabbat.candle_lighting_offset;
        s.havdalah_offset = settings.shabbat.havdalah_offset;
        return s;
    }

    /**
     * Null when either the settings or their shabbat part is missing.
     */
    public String getMode() {
        if (settings != null)
            if (settings.shabbat != null)
                return settings.shabbat.mode;
        return null;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getCurrentId() {
        return scheduleId;
    }

    /**
     * Stored fields are left as they are; the engine is asked to reload the configuration, and the
     * need-reload flag is written as false.
     */
    public void clearSettings() {
        // Richiede l'aggiornamento dei dati
        EventBus.getDefault().post(EngineCommand.createReloadConfig());
        notifyChanged(false);
    }

    /**
     * Replaces the settings as a whole and leaves the stored need-reload flag unchanged.
     */
    public void loadSettings(Context context, String jsonSettings) {
        settings = JsonUtils.fromJson(jsonSettings, ScheduleSettings.class);
        if (listener != null)
            listener.onChanged(isStoreReady());
    }

    public ConfigRelaod createConfigReload() {
        ConfigRelaod config = new ConfigRelaod();
        config.status = "config_reload";
        config.key = "d41d8cd98f00b204e9800998ecf8427e"; // da mantenere, anche se vuoto...
        return config;
    }

    /**
     * Clears the old list before parsing. Events get day flags only when their frequency is
     * weekly, so daily events keep days_frequency null.
     */
    public void loadEvents(Context context, String jsonEvents) {
        events.clear();
        Event[] newEvents = JsonUtils.fromJson(jsonEvents, Event[].class);

        for (Event source : newEvents) {
            //проверка на события шабата
            if (source == null) continue;
            if (source.trigger == null) continue;
            // Keeps only events whose trigger equals "none" in any case: "NONE" is kept, any other
            // trigger is skipped.
            if (!source.trigger.toLowerCase().equalsIgnoreCase("none")) continue;

            ScheduleEvent target = new ScheduleEvent();
            target.id = source.id;
            target.mSceneID = source.scene_id;
            target.timestamp = source.getTimestamp();
            target.frequency = source.getFrequency();
            if (target.frequency != null && target.frequency.equalsIgnoreCase("WEEKLY"))
                target.days_frequency = source.getDaysFrequency(getDayOptions(context));
            events.add(target);
        }
    }

    /**
     * The key is first resolved through the engine to a scene id; getEventsByScene takes the scene
     * id itself.
     */
    public boolean hasEventForScene(String key) {
        String sceneId = BmbEngine.getExisting().findTarget(key).mSceneID;
        for (ScheduleEvent se : events)
            if (se.mSceneID.equalsIgnoreCase(sceneId))
                return true;
        return false;
    }

    public ArrayList<ScheduleEvent> getEventsByScene(String key) {
        ArrayList<ScheduleEvent> le = new ArrayList<>();
        for (ScheduleEvent se : events)
            if (se.mSceneID.equalsIgnoreCase(key))
                le.add(se);
        return le;
    }

    /**
     * Removes every event whose id matches in any case, then posts and notifies even when nothing
     * matched.
     */
    public void deleteEvent(String key) {
        // Cerca l'evento
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).id.equalsIgnoreCase(key)) {
                // Lo rimuove e salva la configurazione
                events.remove(i--);
            }
        }
        EventBus.getDefault().post(EngineCommand.createPostEvents());
        notifyChanged(true);
    }

    /**
     * editEvent hands out the list element itself, so edits are already in the list, and set puts
     * back the same object; a new event first gets a generated id and is then appended.
     */
    public void saveEvent(Activity activity) {
        // Aggiorna o inserisce l'evento in base al caso
        if (editingExisting) {
            for (int i = 0; i < events.size(); i++)
                if (events.get(i).id.equals(currentEvent.id)) {
                    events.set(i, currentEvent);
                    break;
                }
        } else {
            // The id is generated before add, so the new event does not collide with itself.
            currentEvent.id = generateEventId();
            events.add(currentEvent);
        }
        // After this, setters need a new startNewEvent or editEvent.
        currentEvent = null;
        // Salva la configurazione
        EventBus.getDefault().post(EngineCommand.createPostEvents());
        notifyChanged(true);
        // With 1200, the next nextStep only finishes the edit screen.
        screenState = 1200;
        // Apre la scheda di modifica
        Intent intent = new Intent(activity, EditSchedulerActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Unlike the other navigation methods, this leaves the calling activity open, so it stays on
     * the back stack.
     */
    public void openEditor(Activity activity, String id) {
        // Carica i dati per la chiave
        this.scheduleId = id;
        this.sceneId = BmbEngine.getExisting().findTarget(id).mSceneID;
        // Apre la schermata di edit
        this.screenState = 1200;
        Intent intent = new Intent(activity, EditSchedulerActivity.class);
        activity.startActivity(intent);
    }

    // Server
    public Event[] toEventArray(Context context) {
        // One Event per stored event, in the same order; scope and trigger are fixed, and trigger
        // "none" is what loadEvents keeps on the next parse.
        Event[] converted = new Event[events.size()];
        for (int i = 0; i < events.size(); i++) {
            ScheduleEvent source = events.get(i);
            Event target = new Event();
            target.id = source.id;
            target.scene_id = source.mSceneID;
            target.scope = "any";
            target.trigger = "none";
            target.recurrence = source.getRecurrence(getDayOptions(context));
            converted[i] = target;
        }
        return converted;
    }

    /**
     * The new event takes the scene from the last openEditor and the current time in milliseconds.
     */
    public void startNewEvent(Activity activity) {
        editingExisting = false;
        currentEvent = new ScheduleEvent();
        currentEvent.mSceneID = sceneId;
        currentEvent.timestamp = new Date().getTime();
        screenState = 1100;
        // Scelta nuovo evento
        Intent intent = new Intent(activity, ModeSchedulerActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The loop does not stop at a match, so when ids repeat in different case the last one wins.
     * With no match, nothing opens and editingExisting keeps its old value.
     */
    public void editEvent(Activity activity, String key) {
        currentEvent = null;
        // Cerca l'evento
        for (ScheduleEvent i : events)
            if (i.id.equalsIgnoreCase(key)) {
                currentEvent = i;
                editingExisting = true;
            }
        if (currentEvent != null) {
            // Apre la schermata di edit
            screenState = 1100;
            Intent intent = new Intent(activity, ModeSchedulerActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Events for the scene chosen by the last openEditor.
     */
    public ArrayList<ScheduleEvent> getCurrentSceneEvents() {
        return getEventsByScene(sceneId);
    }

    public ScheduleEvent getCurrentEvent() {
        return currentEvent;
    }

    // Gestione degli stati delle schermate
    private int screenState;

    /**
     * Moves 1000 to 1100 (mode screen), 1100 to 1200 (edit screen), and 1200 only finishes; any
     * other value, such as the initial 0, does nothing.
     */
    public void nextStep(Activity activity) {
        // На главном экране выбора действий для сценария:
        if (screenState == 1000) {
            // Apre la schermata di modifica
            screenState = 1100;
            Intent intent = new Intent(activity, ModeSchedulerActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else if (screenState == 1100) {
            screenState = 1200;
            // Apre le impostazioni dello scheduling
            Intent intent = new Intent(activity, EditSchedulerActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else if (screenState == 1200) {
            // allora просто выходим
            activity.finish();
        }
    }

    // Ausiliari
    private String generateEventId() {
        // Tries indices from 0 upward and returns the first id not yet used in any case: for scene
        // "S7" with "e_S7__i000" and "e_S7__i001" taken, it returns "e_S7__i002". %03d sets only a
        // minimum width, so 1000 prints as four digits.
        String template = "e_" + currentEvent.mSceneID + "__i%03d";
        int index = 0;
        while (true) {
            String newId = String.format(template, index);

            boolean flag = false;
            for (ScheduleEvent e : events) {
                if (e.id.equalsIgnoreCase(newId))
                    flag = true;
            }

            if (!flag) {
                return newId;
            }

            index++;
        }
    }

    /**
     * The flag is saved before the listener runs, so a listener that reads isStoreReady sees the
     * new value.
     */
    private void notifyChanged(boolean needReload) {
        store.setNeedReload(needReload);
        if (listener != null)
            listener.onChanged(needReload);
    }

    /**
     * Ignored while settings are not loaded; unlike setMode, an unchanged value is still posted.
     */
    public void setCandleLightingOffset(int i) {
        if (settings != null) {
            settings.shabbat.candle_lighting_offset = i;
            EventBus.getDefault().post(EngineCommand.createPostSettings());
            notifyChanged(true);
        }
    }

    public void setHavdalahOffset(int i) {
        if (settings != null) {
            settings.shabbat.havdalah_offset = i;
            EventBus.getDefault().post(EngineCommand.createPostSettings());
            notifyChanged(true);
        }
    }
}
