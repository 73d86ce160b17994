/*
 * Runs the engine's HTTP exchange with the remote server. It logs in, checks and renews the auth
 * token, fetches the room template, events and settings, uploads schedule data, and sends device
 * commands one request at a time. A non-null pendingUrl marks a command request in flight: while
 * it is set, sendCommand queues new commands in pendingCommands, and dequeueCommand only sends the
 * head of that queue once it is cleared. Each command is also tracked by target with a timestamp,
 * and tick restores curtains and other targets once their entry is 10 seconds old. loadTemplate
 * switches to simulate mode, where a template is read from assets on a background task and
 * commands change engine values locally without any request.
 */
package com.obvavex.bmb.engine.protocol;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import app.util.JsonUtils;
import app.util.WidgetTargets;

import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.EngineCommand;
import com.obvavex.bmb.engine.GuiEvent;
import com.obvavex.bmb.engine.MQTTService;
import com.obvavex.bmb.engine.ShabbatScheduleManager;
import com.obvavex.bmb.engine.account.AccountManager;
import com.obvavex.bmb.engine.util.EngineLog;
import com.obvavex.bmb.engine.util.SafeTimer;
import com.obvavex.bmb.models.AppTarget;
import com.obvavex.bmb.models.json.DialogGSON;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import org.greenrobot.eventbus.EventBus;

import it.thinksimple.vitrumcloud.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BigMasterProcessor implements SafeTimer.Callback {
    /**
     * Created lazily by scheduleRenew around renewCallback; stopRenewTimer nulls it so that the
     * next scheduleRenew builds a fresh timer with its new delay.
     */
    private SafeTimer renewTimer;
    Context context;
    String authToken;
    /**
     * Sent as "renew_id" in the renew request body, next to the account username and the current
     * token.
     */
    public String renewId;
    private AsyncHttpClient httpClient;
    /**
     * Set to the target URL just before a command is posted; while it is non-null, sendCommand
     * queues and dequeueCommand sends nothing. reset sets it back to null.
     */
    String pendingUrl;
    /**
     * Keeps renewToken to one request at a time; within this class it is cleared only when
     * building or posting the renew request throws.
     */
    boolean renewing;
    /**
     * Drives tick; tick does nothing while this is null, so stopTimer also turns off any tick
     * still delivered afterwards.
     */
    private SafeTimer timer;
    private SafeTimer.Callback renewCallback = new RefreshCallback(this);
    /**
     * One handler instance shared by every command post.
     */
    private ResponseHandlerInterface commandCallback = new ProcessorResponseHandler(this);
    MQTTService.MQTTServiceCallback mqttConnection;
    /**
     * Commands waiting while a command request is in flight, read from index 0 by dequeueCommand;
     * reset empties it.
     */
    ArrayList<EngineCommand> pendingCommands;
    AppTarget currentTarget;
    /**
     * A copy-on-write list, so trackTarget can add entries while it iterates the same list.
     */
    private CopyOnWriteArrayList<PendingTarget> curtainTargets;
    /**
     * Keyed by target ID, so each target has at most one entry; a repeated command refreshes its
     * timestamp but keeps the first recorded resetValue.
     */
    private HashMap<String, PendingTarget> resetTargets;
    EngineCommand currentCommand;
    /**
     * Set by loadTemplate and cleared by login; while true, uploads and event/settings requests
     * return at once and commands are applied locally.
     */
    private boolean simulateMode = false;

    public BigMasterProcessor(Context context, AsyncHttpClient httpClient, MQTTService.MQTTServiceCallback mqttConnection){
        this.context = context;
        this.httpClient = httpClient;
        this.mqttConnection = mqttConnection;
        pendingCommands = new ArrayList<>();
        curtainTargets = new CopyOnWriteArrayList<>();
        resetTargets = new HashMap<>();
    }


    /**
     * Only sends when no command request is in flight; it reads the head of the queue with get(0)
     * and hands it to sendCommand.
     */
    final void dequeueCommand(){
        if(pendingUrl == null){
            if(!pendingCommands.isEmpty()){
                EngineCommand c = pendingCommands.get(0);
                EngineLog.debug("Dequeue " + c.getDevice());
                sendCommand(c);
            }
        }
    }


    /**
     * GETs the token-check URL built from the current authToken; TokenCheckHandler handles the
     * reply.
     */
    final void validateToken(){
        String url = BigMasterUrls.checkTokenUrl(authToken);
        httpClient.get(url, new TokenCheckHandler(this));
    }

    /**
     * Every engine access in this class goes through the existing engine instance.
     */
    private BmbEngine engine() { return BmbEngine.getExisting(); }

    /**
     * Posts a JSON body with username, token and renew_id to the renew URL. Any exception while
     * building it, including a null current account, is caught and clears renewing so that a later
     * call can try again.
     */
    final void renewToken(){
        if(renewing){
            return;
        }
        renewing = true;
        String url = BigMasterUrls.renewUrl();
        EngineLog.debug("try to renew...");
        try {
            String username = AccountManager.getInstance().getCurrentAccount().username;
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("username", username);
            jsonObject1.put("token", authToken);
            jsonObject1.put("renew_id", renewId);
            StringEntity entity = new StringEntity(jsonObject1.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            httpClient.post(this.context, url, entity, "application/json", new RenewHandler(this));
        }catch (Exception e){
            e.printStackTrace();
            renewing = false;
        }
    }

    /**
     * Writes the value of currentCommand into the engine for its device and then asks the GUI to
     * refresh. The payload wins when present; without one, the command's value is used unless it
     * equals "set" in any case. Example: value "on" and payload null store "on"; payload "42"
     * stores "42" whatever the value is.
     */
    final void updateTargetMap(){
        EngineCommand lastCommand = this.currentCommand;
        if(lastCommand != null){
            if(lastCommand.getDevice() != null) {
                AppTarget target = engine().findTarget(lastCommand.getDevice());
                if(target != null){
                    String value;
                    if(lastCommand.getPayload() != null) {
                        value = lastCommand.getPayload();
                    }
                    else {
                        if(lastCommand.getValue().equalsIgnoreCase("set")){
                            value = lastCommand.getPayload();
                        }else{
                            value = lastCommand.getValue();
                        }
                    }
                    engine().setValue(lastCommand.getDevice(), value);
                    EventBus.getDefault().post(GuiEvent.createUpdateGui());
                }
            }else{
                EngineLog.error("Missing Target ID");
            }
        }else{
            EngineLog.error("There is a problem in BigMasterProcessor$updateMap()");
        }
    }

    /**
     * Clears curtain tracking, the token, the in-flight marker and the queue; resetTargets, the
     * timers and simulateMode are left as they are.
     */
    public void reset(){
        this.curtainTargets.clear();
        authToken = null;
        pendingUrl = null;
        this.pendingCommands.clear();
    }

    /**
     * Reuses an existing timer, so repeated calls restart the same one rather than stacking
     * timers.
     */
    public void startTimer(){
        if(timer == null) {
            timer = SafeTimer.create(this, 1000);
        }
        timer.start();
    }

    public void stopRenewTimer(){
        if(renewTimer != null){
            this.renewTimer.stop();
            EngineLog.debug("BIGmaster, stop Timer");
        }
        renewTimer = null;
    }

    public void stopTimer(){
        if(timer != null) {
            timer.stop();
        }
        timer = null;
    }

    /**
     * Posts the event array built by ShabbatScheduleManager to the events URL;
     * EventRequestCallback re-requests the events from the server if this fails.
     */
    public void uploadEvents(){
        if(simulateMode){
            return;
        }
        String url = BigMasterUrls.eventsUrl();

        ShabbatScheduleManager m = ShabbatScheduleManager.getInstance();
        String settings = JsonUtils.toJson(m.toEventArray(context));

        StringEntity entity = null;
        try {
            entity = new StringEntity(settings);
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(authToken != null){
            // The header goes on the shared client, so it also applies to later requests made
            // through that client.
            httpClient.addHeader("Authorization", "Token " + authToken);
        }
        httpClient.post(context, url, entity, "application/json", new EventRequestCallback(this));
    }

    /**
     * Posts the Shabbat settings to the settings upload URL; SettingsRequestCallback re-requests
     * the settings from the server on failure.
     */
    public void uploadSettings(){
        if(simulateMode){
            return;
        }
        String url = BigMasterUrls.shabbatUrl();

        ShabbatScheduleManager m = ShabbatScheduleManager.getInstance();
        String settings = JsonUtils.toJson(m.getShabbatSettings());

        StringEntity entity = null;
        try {
            entity = new StringEntity(settings);
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(authToken != null){
            httpClient.addHeader("Authorization", "Token " + authToken);
        }
        httpClient.post(context, url, entity, "application/json", new SettingsRequestCallback(this));
    }

    /**
     * Posts the config-reload object built by ShabbatScheduleManager to the status URL, handled by
     * ReloadConfigHandler.
     */
    public void uploadState(){
        if(simulateMode){
            return;
        }
        String url = BigMasterUrls.statusUrl();

        ShabbatScheduleManager m = ShabbatScheduleManager.getInstance();
        String settings = JsonUtils.toJson(m.createConfigReload());

        StringEntity entity = null;
        try {
            entity = new StringEntity(settings);
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(authToken != null){
            httpClient.addHeader("Authorization", "Token " + authToken);
        }
        httpClient.post(context, url, entity, "application/json", new ReloadConfigHandler(this));
    }

    /**
     * Both GETs are issued back to back on the asynchronous client, so their replies can arrive in
     * either order.
     */
    public void requestAllData(){
        requestEvents();
        requestSettings();
    }

    public void requestEvents(){
        if(simulateMode){
            return;
        }
        String url = BigMasterUrls.eventsUrl();
        if(url != null){
            EngineLog.debug("Try to request event to: " + url);
            if(authToken != null){
                httpClient.addHeader("Authorization", "Token " + authToken);
            }
            httpClient.get(context, url, null, "application/json", new ConfigResponseHandler(this));
        }
    }

    public void requestSettings(){
        if(simulateMode){
            return;
        }
        String url = BigMasterUrls.settingsUrl();
        if(url != null){
            EngineLog.debug("Try to request settings to: " + url);
            if(authToken != null){
                httpClient.addHeader("Authorization", "Token " + authToken);
            }
            httpClient.get(context, url, null, "application/json", new SettingsCallback(this));
        }
    }

    /**
     * Unlike the event and settings requests, this one is not skipped in simulate mode; the
     * progress dialog is shown only when an MQTT connection callback exists.
     */
    public void requestTemplate(){
        String url = BigMasterUrls.roomUrl();
        if(url != null){
            EngineLog.debug("Try to create template to: " + url);
            if(authToken != null){
                httpClient.addHeader("Authorization", "Token " + authToken);
            }
            httpClient.get(context, url, null, "application/json", new RequestTemplateHandler(this));
            if(mqttConnection != null){
                showLoginDialog("Get template...", null, true, false);
            }
        }else{
            if(url == null) EngineLog.error("error in vTemplateUrl requestTemplate()");
        }
    }

    /**
     * Cancels every request on the client and the asset load task; the task checks isCancelled
     * between reading and parsing, and on each line it reads.
     */
    public void interruptOperation() {
        EngineLog.debug("Interrupt operation...");
        if(this.httpClient != null){
            this.httpClient.cancelAllRequests(true);
        }
        if(this.loadTask != null){
            this.loadTask.cancel(true);
        }
    }

    /**
     * Get new token for the declared credentials
     */
    public void login(){
        // Leaving simulate mode first lets the following requests and commands reach the server
        // again; AuthResponseHandler handles the reply.
        simulateMode = false;
        String url = BigMasterUrls.authUrl();
        JSONObject jsonObject = BigMasterUrls.credentialsJson();

        if(url != null && jsonObject != null){
            EngineLog.debug("Try to makeAuth to: " + url);
            try {
                StringEntity entity = new StringEntity(jsonObject.toString());
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                httpClient.post(this.context, url, entity, "application/json", new AuthResponseHandler(this));
                if(mqttConnection != null){
                    showLoginDialog("Login...", null, true, false);
                }
            } catch (UnsupportedEncodingException e) {
                EngineLog.error("UnsupportedEncodingException in makeAuth(): " + e.getMessage());
                e.printStackTrace();
            }
        }else{
            if(url == null) EngineLog.error("error in vAuthUrl makeAuth()");
            else if(jsonObject == null) EngineLog.error("error in vParams makeAuth()");
        }
    }

    /**
     * Show progress dialog loading message
     * @param message message of dialog
     */
    final void showLoginDialog(String message, String close, boolean showProgress, boolean error) {
        // Titles the dialog with the login_process_title string; the dialog is always posted with
        // isPositive false.
        String title = this.context.getResources().getString(R.string.login_process_title);
        showDialog(title, message, close, showProgress, false, error);
    }

    /**
     * The delay is used only when a new timer is created. Example: scheduleRenew(5000) followed by
     * scheduleRenew(9000) restarts the first timer, and the 9000 is ignored unless stopRenewTimer
     * ran in between.
     */
    void scheduleRenew(long delay){
        if(this.renewTimer == null) {
            this.renewTimer = SafeTimer.create(this.renewCallback, delay);
            EngineLog.debug("BIGmaster, schedule Timer for renew: " + delay);
        }
        this.renewTimer.start();
    }

    /**
     * Drops pending resets for every target on the topic, so tick will not restore their recorded
     * values; the engine lookup is skipped while the map is empty.
     */
    public void clearTopicTargets(String topic){
        if(this.resetTargets.size() > 0){
            ArrayList<AppTarget> targets = BmbEngine.getExisting().getTargetsByTopic(topic);
            for (AppTarget target: targets) {
                this.resetTargets.remove(target.mTargetID);
            }
        }
    }

    /**
     * Requests all data and loads the given template response
     * @param response The template response string
     */
    void parseResponse(String response, boolean requestFromLogin){
        // Events and settings are requested before the template is loaded; the template load then
        // runs synchronously on the calling thread, which is the background thread when
        // TemplateLoadTask calls this with requestFromLogin false.
        this.requestAllData();
        if(requestFromLogin) {
            EngineLog.debug("request all data finish");
            showLoginDialog("Get template success. Start load json...", "Close", true, false);
        }
        EngineLog.debug("start parse response");

        this.engine().load(response);

        EngineLog.debug("finish parse response");
        if(requestFromLogin) {
            // This final login dialog is the only one posted with isPositive true.
            showDialog("Login process", "Template load", "Close", true, true, false);
        }

        GuiEvent event = GuiEvent.createReady();
        EventBus.getDefault().post(event);
    }

    final void onTemplateParsed(String message){
    }

    /**
     * Show loaded json dialog
     * @param message loaded dialog message
     * @param close text button
     */
    private void showLoadingDialog(String message, String close, boolean showProgress, boolean error) {
        // Same as showLoginDialog but titled with the loading_demo_title string.
        String title = this.context.getResources().getString(R.string.loading_demo_title);
        showDialog(title, message, close, showProgress, false, error);
    }

    /**
     * Show application dialog
     * @param title title of dialog
     * @param close text button
     * @param showProgress progress bar on dialog
     * @param error marks the dialog as an error
     */
    private void showDialog(String title, String message, String close, boolean showProgress, boolean isPositive, boolean error) {
        // The dialog travels to the GUI as JSON text in event.text, with isPositive carried in
        // event.enabled.
        DialogGSON dialogGSON = new DialogGSON();
        dialogGSON.description = message;
        dialogGSON.title = title;
        dialogGSON.show_progress = showProgress;
        dialogGSON.close_button = close;

        dialogGSON.error = error;

        GuiEvent event = GuiEvent.createDialog();

        event.text = JsonUtils.toJson(dialogGSON);

        event.enabled = isPositive;
        EventBus.getDefault().post(event);
    }

    /**
     * Queue a command if another one is pending, otherwise send it
     * @param command A command
     */
    public void sendCommand(EngineCommand command){
        // check target
        AppTarget target = this.engine().findTarget(command.getDevice());
        // The device must resolve to a target: a command for an unknown device is logged and
        // dropped. A mismatch is only logged, and the command still goes ahead.
        if(target == null){
            EngineLog.error("Unknown command target ID " + command.getDevice());
            return;
        }
        if(!target.mTargetID.equalsIgnoreCase(command.getDevice())){
            EngineLog.error("Wrong command target ID, expected " + target.mTargetID + ", found " + command.getDevice());
        }

        // In simulate mode the command is applied and tracked at once, bypassing the queue and any
        // request.
        if(simulateMode) {
            EngineLog.debug("Simulate positive response " + command.getDevice());
            currentTarget = target;
            currentCommand = command;
            updateTargetMap();
            this.trackTarget(this.currentCommand, this.currentTarget);
            return;
        }

        // Tracking happens before the post, so a first-time non-curtain entry records the engine
        // value from before this command; queued commands are tracked at queue time too.
        this.trackTarget(command, target);

        if(pendingUrl != null){
            this.pendingCommands.add(command);
        }else{
            String url = BigMasterUrls.targetUrl(command.getDevice());
            JSONObject jsonObject = BigMasterUrls.commandJson(command);

            StringEntity entity = null;
            try {
                entity = new StringEntity(jsonObject.toString());
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(entity != null){
                EngineLog.debug("Try to send command to: " + url + " - body: " + jsonObject.toString());
                // The post happens only when an MQTT connection callback exists, and the request
                // handle it returns is passed to that callback; without one, nothing is sent and
                // pendingUrl stays null.
                if(this.mqttConnection != null) {
                    pendingUrl = url;
                    currentTarget = target;
                    currentCommand = command;
                    if (this.mqttConnection != null) {
                        this.mqttConnection.onConnectionOpened(httpClient.post(this.context, url, entity, "application/json", commandCallback));
                    }
                }
            }
        }
    }

    /**
     * Curtains: "stop" restarts the countdown by replacing each existing entry for the device with
     * one stamped now, and adds nothing if none exists; any other value appends a new entry. Other
     * targets are tracked per composed topic that the engine knows. An existing entry gets a new
     * timestamp. A target with at most one topic gets a new entry holding its current value. A
     * target with several topics and no entry makes the method return untracked.
     */
    void trackTarget(EngineCommand command, AppTarget target){
        boolean isCurtain = WidgetTargets.isCurtainsClose(target)|| WidgetTargets.isCurtainsOpen(target);
        if(isCurtain){
            if(command.getValue().equals("stop")){
                ArrayList<PendingTarget> removeCurtainList = new ArrayList<>();
                // The copy-on-write iterator walks a snapshot, so the replacement entry added
                // inside the loop is not visited again.
                for (PendingTarget t :this.curtainTargets) {
                    if(t != null && command != null) {
                        if(t.targetId.equalsIgnoreCase(command.getDevice())){
                            removeCurtainList.add(t);
                            PendingTarget pendingTarget1 = new PendingTarget();
                            pendingTarget1.timestamp = new Date().getTime();
                            pendingTarget1.targetId = command.getDevice();
                            this.curtainTargets.add(pendingTarget1);
                            EngineLog.debug("Start countdown for curtain: " + command.getDevice());
                        }
                    }

                }

                // PendingTarget does not override equals, so only the old entries collected above
                // are removed and the fresh replacements stay.
                this.curtainTargets.removeAll(removeCurtainList);

            }else{
                PendingTarget pendingTarget = new PendingTarget();
                pendingTarget.timestamp = new Date().getTime();
                pendingTarget.targetId = command.getDevice();
                this.curtainTargets.add(pendingTarget);
            }
        }else{
            // save every other target
            String topics[] = target.getComposedTopics();
            for (String topic: topics) {
                if(BmbEngine.getExisting().hasTopic(topic)){
                    PendingTarget pendingTarget = null;
                    if(this.resetTargets.containsKey(target.mTargetID)){
                        pendingTarget = this.resetTargets.get(target.mTargetID);
                    }else if(topics.length <= 1){
                        pendingTarget = new PendingTarget();
                        pendingTarget.resetValue = BmbEngine.getExisting().getStringValue(target.mTargetID);
                        pendingTarget.targetId = target.mTargetID;
                        pendingTarget.topic = topic;
                    }else{
                        return;
                    }
                    pendingTarget.timestamp = new Date().getTime();
                    this.resetTargets.put(pendingTarget.targetId, pendingTarget);
                }
            }
        }
    }

    /**
     * timestamp is milliseconds from Date.getTime(); resetValue and topic are filled only for
     * non-curtain entries.
     */
    private class PendingTarget{
        long timestamp;
        String targetId;
        String resetValue;
        String topic;
    }

    private TemplateLoadTask loadTask;
    /**
     * templateName is expected to be JSON text holding an "asset_path" key, which TemplateLoadTask
     * reads from the app assets.
     */
    public void loadTemplate(String templateName){
        simulateMode = true;
        this.showLoadingDialog("Load template...", "close", true, false);
        this.loadTask = new TemplateLoadTask();
        this.loadTask.execute(templateName);
    }

    /**
     * Called by the timer. Resets the tracked targets whose last command is at least 10 seconds old
     */
    @Override
    public void tick() {
        // Curtain entries are checked first, then standard targets; both use a 10000 ms age.
        // Example: an entry stamped 1000 is reset by a tick at 11000 or later.
        if(this.timer != null) {
            // check reloading curtains
            ArrayList<PendingTarget> removeCurtainList = new ArrayList<>();
            // Entries whose target is gone or no longer a curtain are skipped and stay in the
            // list.
            for (PendingTarget t :this.curtainTargets) {
                AppTarget target = this.engine().findTarget(t.targetId);
                if (target == null || (!WidgetTargets.isCurtainsOpen(target) && !WidgetTargets.isCurtainsClose(target))) {
                    continue;
                }

                long now = new Date().getTime();
                if(now - t.timestamp >= 10000){
                    if (target != null) {
                        // A curtain that is due is reset by setting its engine value to "false".
                        this.engine().setValue(target.mTargetID, "false");
                        EventBus.getDefault().post(GuiEvent.createUpdateGui());
                        EngineLog.error("Reset " + target.mTargetID);
                        if(t != null) {
                            removeCurtainList.add(t);
                        }
                    }
                }
            }

            this.curtainTargets.removeAll(removeCurtainList);

            // check reloading standard targets
            ArrayList<PendingTarget> removeTargetList = new ArrayList<>();
            // Due entries are collected and removed after the loop rather than while walking the
            // HashMap's keys.
            Iterator<String> keys = this.resetTargets.keySet().iterator();

            while (keys.hasNext()) {
                PendingTarget t = this.resetTargets.get(keys.next());
                AppTarget target = this.engine().findTarget(t.targetId);

                long now = new Date().getTime();
                if (!(now - t.timestamp >= 10000)) {
                    continue;
                }

                // Restores the value recorded when tracking began and posts an MQTT status command
                // as well as the GUI refresh; entries whose target is gone stay in the map.
                if (target != null) {
                    this.engine().setValue(target.mTargetID, t.resetValue);
                    EventBus.getDefault().post(GuiEvent.createUpdateGui());
                    EventBus.getDefault().post(EngineCommand.createMqttStatus(null));
                    EngineLog.error("Reset " + target.mTargetID);
                    if (t != null) {
                        removeTargetList.add(t);
                    }
                }

            }

            for (PendingTarget t : removeTargetList) {
                this.resetTargets.remove(t.targetId);
            }
        }
    }

    /**
     * Loads a template from the assets in simulate mode
     */
    private class TemplateLoadTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected void onPostExecute(Void result) {
        }

        /**
         * Reads asset_path from the JSON in templateNames[0]; invalid JSON or a missing key leaves
         * assetPath null and only logs. Parsing is skipped if the task was cancelled during the
         * read.
         */
        @Override
        protected Void doInBackground(String... templateNames) {
            String assetPath = null;
            String templateName =  templateNames[0];
            try {
                EngineLog.debug("Load asset template: " + templateName);
                JSONObject jsonObject = new JSONObject(templateName);
                assetPath = jsonObject.getString("asset_path");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (assetPath != null) {
                EngineLog.debug("Start load file...");
                String data = readAsset(context, assetPath);
                if (!this.isCancelled()) {
                    EngineLog.debug("Start parse...");
                    parseResponse(data, false);
                    EngineLog.debug("Finish parse");
                }

            } else {
                EngineLog.error(templateName + " not exists, is empty or cannot load");
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        /**
         * Reads the asset as UTF-8 and appends "\n" after each line, stopping early when
         * cancelled. On an IOException it returns whatever was read, possibly "", and the reader
         * is closed in every case.
         */
        private String readAsset(Context context, String path) {
            String result = "";
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (this.isCancelled()) break;
                    result += line + "\n";
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

    }

}
