/*
 * Keeps one MQTT connection to the broker, subscribes the account status topic, and reports
 * connection changes and incoming messages to an MqttStatusListener. connect builds a client
 * through ClientRegistry, wraps it in MqttClientState and listens to its events. MqttEventListener
 * turns those events into subscribe, disconnect and reconnect calls. Topics requested while
 * offline wait in pendingTopics, and a disconnect moves subscribed topics back there. SafeTimers
 * call tick, which retries reconnect while mqttConnected is false and posts a GuiEvent once two
 * seconds pass after a subscribe with no message received. getInstance returns null until
 * createInstance has run.
 */
package com.obvavex.bmb.engine.mqtt;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import com.obvavex.bmb.engine.GuiEvent;
import com.obvavex.bmb.engine.account.AccountManager;
import com.obvavex.bmb.engine.protocol.BigMasterUrls;
import com.obvavex.bmb.engine.util.EngineLog;
import com.obvavex.bmb.engine.util.SafeTimer;

public class MqttManager implements SafeTimer.Callback {

    /**
     * Checked at the top of subscribe, connect, reconnect and disconnect; nothing shown ever sets
     * it to false.
     */
    private static boolean enabled = true;

    private static MqttManager instance;
    /**
     * Set true by a CONNECT event through updateConnection and false by any disconnect; tick and
     * setCredentials reconnect while it is false.
     */
    private boolean mqttConnected = false;

    private SafeTimer reconnectTimer;
    private SafeTimer subscribeTimer;
    /**
     * Epoch milliseconds of the last subscribe or markMessageReceived; tick compares it against a
     * 2000 ms threshold.
     */
    private long lastReceiveTime;

    /**
     * startSubscribeTimer starts the timer only while this is true; it is reset only by
     * disconnect, so the timer starts at most once per connection.
     */
    private boolean subscribeTimerIdle;
    /**
     * While true, tick skips the inactivity check; disconnect clears it.
     */
    private boolean subscribeTimerStopped;

    public boolean topicValid;
    private String host;
    private String serverUri;

    private int port;

    private MqttClientState client;

    /**
     * Set by the listener on CONNECT and DISCONNECTED events; subscribe sends only while it is
     * true and queues otherwise.
     */
    private boolean connected;
    private String clientId;
    private ArrayList<String> subscribedTopics;
    private String username;
    private String password;

    private PropertyChangeListener eventListener = new MqttEventListener();

    private Context context;
    private ActionListener connectListener;
    private String clientHandle;

    private ArrayList<String> pendingTopics;
    private MqttStatusListener statusListener;

    /**
     * 0 until the first updateStatus, then 1 when disconnected, 2 when connected without a valid
     * topic, and 3 when connected with one.
     */
    private int connectionStatus;
    private final static String TAG = "MQTTStatus";

    private MqttManager(Context context, MqttStatusListener statusListener) {
        this.context = context;
        this.statusListener = statusListener;

        subscribeTimerIdle = true;

        this.host = BigMasterUrls.brokerUrl();
        this.port = 8883;


        WifiManager wifiManager =
                (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // A random UUID is used when Wi-Fi connection info is available; otherwise a random double
        // below one billion is turned into text, for example 42.5 becomes "42.5".
        if (info != null) {
            clientId = UUID.randomUUID().toString();
        }

        if (clientId == null) {
            double r = Math.random() * 1000000000;
            clientId = String.valueOf(r);
        }

        subscribedTopics = new ArrayList<>();
        pendingTopics = new ArrayList<>();
    }

    /**
     * Returns false on an empty queue so the CONNECT handler falls back to the status topic; the
     * queue is cleared even for topics whose subscribe failed.
     */
    private boolean subscribePendingTopics() {
        if (this.pendingTopics == null || this.pendingTopics.size() <= 0) {
            MqttLog.debug("no pending topics to subscribe");
            return false;
        } else {
            MqttLog.debug("subscribe pending topics");

            for (String topic : this.pendingTopics) {
                subscribe(topic);
            }

            this.pendingTopics.clear();
            return true;
        }
    }

    /**
     * Runs on every disconnect path so the next CONNECT resubscribes; a topic already pending is
     * not added twice.
     */
    private void moveQueuedTopics() {
        // Queue the subscribed topics again, without the status prefix:
        for (String _topic : subscribedTopics) {
            _topic = stripTopicPrefix(_topic);
            if (pendingTopics.contains(_topic) == false) {
                pendingTopics.add(_topic);
            }
        }
        subscribedTopics.clear();
    }

    private char[] passwordChars() {
        // setPassword needs a char array; password must be non-null, which reconnect checks before
        // calling this.
        char[] buffer = new char[password.length()];
        for (int i = 0; i < password.length(); i++) {
            buffer[i] = password.charAt(i);
        }

        return buffer;
    }

    private void updateStatus() {
        // Example: connected with topicValid false gives 2, and not connected gives 1 whatever
        // topicValid is; a log line is written only when the value changes.
        int newStatus = 0;

        if (connected) {
            newStatus = topicValid ? 3 : 2;
        } else {
            newStatus = 1;
        }

        if (newStatus != connectionStatus) {
            connectionStatus = newStatus;
            if (connectionStatus == 3) {
                Log.e(TAG, "Mqtt not respond....");
            } else if (connectionStatus == 2) {
                Log.d(TAG, "Mqtt work....");
            } else if (connectionStatus == 1) {
                Log.e(TAG, "Mqtt not connected....");
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        disconnect(false);
        super.finalize();
    }

    public static MqttManager getInstance() {
        return MqttManager.instance;
    }

    /**
     * Returns true only when a new request was sent. Offline calls queue the topic and return
     * false, as do duplicates, a null client and send errors. The topic counts as subscribed
     * before the broker answers; a later failure logs an error, which makes the listener
     * disconnect and reconnect.
     */
    public boolean subscribe(final String topic) {
        if (enabled == false) {
            return false;
        }

        MqttLog.debug("try to subscribe topic...");
        if (topic == null || topic.isEmpty()) {
            return false;
        } else if (!subscribedTopics.contains(topic)) {
            if (connected) {
                if (client != null) {
                    try {
                        final String[] topics = {topic};
                        // QoS 0; the ActionListener reports the broker's answer asynchronously.
                        client.getClient().subscribe(topic, 0, null, new ActionListener(context, ActionListener.Action.SUBSCRIBE, clientHandle, topics));
                        subscribedTopics.add(topic);
                        // Gives the new subscription a fresh two-second window before tick treats
                        // it as silent.
                        lastReceiveTime = new Date().getTime();
                        startSubscribeTimer();
                        MqttLog.debug("Topic " + topic + " subscribed!!!");
                        return true;
                    } catch (MqttException e2) {
                        MqttLog.debug("Failed to subscribe to" + topic
                                + " the client with the handle " + clientHandle);
                        return false;
                    }
                }
            } else {
                queueSubscribe(topic);
            }
        } else {
            MqttLog.verbose("Topic " + topic + " already subscribed");
        }

        return false;
    }

    public void startSubscribeTimer() {
        if (subscribeTimerIdle) {
            subscribeTimerIdle = false;
            if (subscribeTimer == null) {
                // Both timers are created with this manager as their callback, so this one also
                // drives the reconnect check in tick.
                subscribeTimer = SafeTimer.create(this, 100L);
            }
            subscribeTimer.start();
            MqttLog.debug("Start Subscribe time");
        }
    }

    public void stopSubscribeTimer() {
        // The flag is set even when no timer exists, so tick stops checking for inactivity until
        // disconnect clears it.
        subscribeTimerStopped = true;
        if (subscribeTimer != null) {
            subscribeTimer.stop();
            subscribeTimer = null;
            MqttLog.debug("Stop Subscribe time");
        }
    }

    public static MqttManager createInstance(Context context, MqttStatusListener statusListener) {
        // Only the first call's context and listener are kept; later calls return the existing
        // instance unchanged.
        if (MqttManager.instance == null) {
            MqttManager.instance = new MqttManager(context, statusListener);
        }

        return MqttManager.instance;
    }

    public void reconnect() {
        if (enabled == false) {
            return;
        }
        // Re-reads the broker host each time and always asks for ssl; nothing happens until
        // setCredentials has supplied a password, and connect itself does nothing while a client
        // object exists.
        this.host = BigMasterUrls.brokerUrl();
        if (password != null) {
            this.connect(true, username, passwordChars());
        }
    }

    public void onTopicValid(String topic) {
        Log.d(TAG, "Receive a valid topic: " + topic);
        // Any non-null topic marks the status as valid; null clears it.
        topicValid = (topic != null);
        updateStatus();
    }

    @Override
    public void tick() {
        if (!subscribeTimerStopped) {
            MqttLog.debug("onTick subscribe timer");

            long curTime = new Date().getTime();
            final long threshold = 2000L;
            // Example: last receive at 10000 ms; a tick at 12001 sees 12001-2000 > 10000, stops
            // the timer and posts the event, while a tick at exactly 12000 does not.
            if (curTime - threshold > lastReceiveTime) {
                stopSubscribeTimer();

                GuiEvent event = GuiEvent.createSubscribeTopic();
                EventBus.getDefault().post(event);

            }
        }

        // Runs on every tick of either timer, so attempts repeat until a CONNECT event sets
        // mqttConnected.
        if (!mqttConnected) {
            MqttLog.debug("Trying Reconnect MQTT...");
            this.reconnect();
        }
    }

    /**
     * The argument is inverted: false means the link came up, true means it went down. The method
     * acts only when the flag must flip, so a repeated call does nothing. From the CONNECT
     * handler, connected is still false here, so this subscribe only queues the status topic and
     * subscribePendingTopics sends it.
     */
    private void updateConnection(boolean state) {
        if (mqttConnected == state) {
            mqttConnected = !state;
            EngineLog.debug("MQTT Status: " + mqttConnected);

            boolean needSubscribe = mqttConnected;

            if (needSubscribe) {
                String topic = AccountManager.getInstance().buildStatusUrl() + "#";

                this.subscribe(topic);
            }

            if (state) {
                reconnectTimer = SafeTimer.create(this, 2500L);
                reconnectTimer.start();
            } else if (reconnectTimer != null) {
                reconnectTimer.release();
                reconnectTimer = null;
            }
        }
    }

    /**
     * While mqttConnected is false this immediately tries to connect with the new credentials;
     * otherwise it only refreshes the status code.
     */
    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;

        if (!mqttConnected) {
            reconnect();
        } else if (connected) {
            updateStatus();
        }
    }

    public void markMessageReceived() {
        lastReceiveTime = new Date().getTime();
        MqttLog.debug("receiveMessage!");
    }

    /**
     * Removes every occurrence of the status URL, not just a leading one; null passes through
     * unchanged.
     */
    public String stripTopicPrefix(String topic) {
        if (topic != null) {
            topic = topic.replace(AccountManager.getInstance().buildStatusUrl(), "");
        }

        return topic;
    }

    public void connect(boolean secure, String username, char[] password) {
        if (enabled == false) {
            return;
        }

        MqttLog.debug("try to connect...");

        if (client == null) {
            String protocol = "tcp://";

            // Built fresh each time; user name, password and the socket factory are set only for
            // ssl, so a tcp connection carries no credentials.
            MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
            if (secure) {
                protocol = "ssl://";

                try {
                    mqttConnectOptions.setSocketFactory(new TrustAllSocketFactory());
                    mqttConnectOptions.setUserName(username);
                    mqttConnectOptions.setPassword(password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            serverUri = protocol + host + ":" + port;
            clientHandle = serverUri + clientId;
            MqttAndroidClient mqttClient = ClientRegistry.getInstance(context).createClient(context, serverUri, clientId);
            client = new MqttClientState(clientHandle, clientId, host, port, context, mqttClient, secure);
            // Attached before setState so MqttEventListener sees CONNECTING and every later event.
            client.addListener(eventListener);

            client.setState(MqttClientState.State.CONNECTING);

            mqttConnectOptions.setCleanSession(true);
            // In seconds.
            mqttConnectOptions.setConnectionTimeout(10);
            // Keep-alive is also given in seconds.
            mqttConnectOptions.setKeepAliveInterval(15);

            connectListener = new ActionListener(context, ActionListener.Action.CONNECT, clientHandle, (String[]) null);
            mqttClient.setCallback(new ClientCallback(context, clientHandle));

            client.setConnectOptions(mqttConnectOptions);
            // Registered before connect so ActionListener and ClientCallback can find this state
            // when Paho answers.
            ClientRegistry.getInstance(context).addClient(client);

            try {
                mqttClient.connect(mqttConnectOptions, null, connectListener);
            } catch (MqttException e) {
                e.printStackTrace();
                // The DISCONNECTED event makes the listener force a disconnect, which drops this
                // client so the next reconnect can build a new one.
                client.setState(MqttClientState.State.DISCONNECTED);
            }
        }
    }

    public void queueSubscribe(String topic) {
        // Queued topics are sent by subscribePendingTopics on the next CONNECT event.
        if (!pendingTopics.contains(topic)) {
            MqttLog.debug("add pending subscribe in queue - " + topic);
            pendingTopics.add(topic);
        }
    }

    /**
     * force=true comes from the listener after DISCONNECTED or ERROR and leaves the Paho client
     * unclosed; force=false, used on error events and in finalize, also closes it. Both paths
     * detach the listener, unregister the state and queue subscribed topics.
     */
    public void disconnect(boolean force) {
        if (enabled == false) {
            MqttLog.error("MQTT is disabled");
            return;
        }

        MqttLog.debug("Try to disconnect...");
        if (client != null) {
            if (force) {
                // On the forced path updateConnection starts the reconnect timer if the link was
                // up; the other path only clears the flag and leaves reconnecting to the caller.
                updateConnection(true);
            } else {
                mqttConnected = false;
            }

            try {
                if (force) {
                    if (client.getClient() != null) {
                        client.getClient().disconnect();
                        client.getClient().unregisterResources();
                    }
                } else if (client.getClient() != null) {
                    try {
                        client.getClient().disconnect();
                        client.getClient().unregisterResources();
                        client.getClient().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (MqttException e) {
                MqttLog.error("Failed to disconnect, " + e.getMessage());
                e.printStackTrace();
            }

            // The client is dropped even when the disconnect failed, so connect builds a new one.
            subscribeTimerIdle = true;
            // Cleared so the next subscription can start the inactivity timer again.
            subscribeTimerStopped = false;

            // Done before the state is dropped, so events from callbacks still in flight no longer
            // reach this manager.
            client.removeListener(eventListener);
            ClientRegistry.getInstance(context).removeClient(client);

            client = null;
            MqttLog.debug("Disconnect!!");

            moveQueuedTopics();
        } else {
            MqttLog.error("Failed to disconnect, no connection found");
        }

    }

    public interface MqttStatusListener {
        void onConnected(String host, int port);

        void onDisconnected(String host, int port);

        void onMessageReceived(String topic, String message);
    }

    /**
     * Dispatches on the event's property name; when no status listener was supplied every branch
     * is skipped, including the disconnect and reconnect handling.
     */
    private class MqttEventListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent event) {
            if (statusListener != null) {
                if (event.getPropertyName().equals("new_message")) {
                    try {
                        JSONObject json = new JSONObject((String) event.getNewValue());
                        statusListener.onMessageReceived(json.getString("topic"), json.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (event.getPropertyName().equals("connection_state")) {
                    // Arrives from connectionLost or a disconnect callback; the forced disconnect
                    // removes the client so a later reconnect tick can create a fresh one.
                    if (event.getNewValue().equals(MqttClientState.State.DISCONNECTED.name())) {
                        moveQueuedTopics();

                        MqttLog.debug("MQTT Status: disconnected");
                        MqttManager.this.disconnect(true);
                        statusListener.onDisconnected(host, port);
                        connected = false;
                        updateStatus();
                    } else if (event.getNewValue().equals(ActionListener.Action.CONNECT.name())) {
                        MqttLog.debug("MQTT Status: connect");
                        updateConnection(false);
                        statusListener.onConnected(host, port);

                        connected = true;

                        // Sends the queued topics, or the status wildcard when nothing was queued.
                        if (!subscribePendingTopics()) {
                            String topic = AccountManager.getInstance().buildStatusUrl() + "#";
                            subscribe(topic);
                        }

                        updateStatus();
                    } else if (event.getNewValue().equals(MqttClientState.State.ERROR.name())) {
                        MqttLog.debug("MQTT Status: error");
                        MqttManager.this.disconnect(true);
                    }
                } else if (event.getPropertyName().equalsIgnoreCase("error")) {
                    MqttLog.error("MQTT error: " + event.getNewValue());
                    MqttManager.this.disconnect(false);
                    MqttManager.this.reconnect();
                }
            }
        }
    }
}
