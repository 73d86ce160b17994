/*
 * Android service that keeps the engine's connection running. On creation it moves to the
 * foreground on Android O and later, builds an HTTP client with a TLS socket factory, wires up a
 * protocol processor and an MQTT manager, connects, and starts the processor's timer. Engine
 * commands arrive on the default EventBus and go to the processor or the MQTT manager according to
 * their type. Incoming MQTT messages are parsed from JSON and applied to the engine for topics it
 * knows. The callback listener writes the package-visible fields shared with this class.
 */
package com.obvavex.bmb.engine;

import org.greenrobot.eventbus.Subscribe;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.util.JsonUtils;
import it.thinksimple.vitrumcloud.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import com.obvavex.bmb.engine.mqtt.MqttManager;
import com.obvavex.bmb.engine.protocol.BigMasterProcessor;
import com.obvavex.bmb.engine.util.EngineLog;
import com.obvavex.bmb.models.json.MQTTMessage;

import org.greenrobot.eventbus.EventBus;

import java.security.KeyStore;
import java.util.Date;

public class MQTTService extends Service implements MqttManager.MqttStatusListener {
    /**
     * Recreated in each onCreate and handed to the protocol processor.
     */
    private static AsyncHttpClient mqttClient;
    /**
     * Handle of the running HTTP request; the callback listener sets and clears it, and it is null
     * when no request is open.
     */
    RequestHandle connection;
    BigMasterProcessor protocolHandler;
    MqttManager connectionManager;

    /**
     * Created by the field initialiser, so it already exists when onCreate passes it to the
     * processor.
     */
    private MQTTServiceCallback callback = new MQTTServiceListener(this);

    @Override
    public void onCreate() {
        super.onCreate();

        // From Android O the service goes to the foreground at once, with a notification on its own
        // channel. The notification id passed to startForeground must not be zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel uses minimum importance and the app's name as the name the user sees.
            NotificationChannel channel = new NotificationChannel("service", getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            startForeground(1, new Notification.Builder(this, channel.getId()).setSmallIcon(R.drawable.theme_black_icon_bulb_on).build());
        }

        // Registration lets onEvent receive EngineCommand posts from the default bus; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);

        EngineLog.debug("Mog Service Created");

        mqttClient = new AsyncHttpClient();
        // Zero retries, so a failed request is reported at once rather than repeated.
        mqttClient.setMaxRetriesAndTimeout(0, 5000);

        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty store for the superclass, while the factory's
            // own SSL context uses the platform's default trust managers.
            keyStore.load(null, null);
            SSLSocketFactory factory = new TlsSocketFactory(keyStore);
            mqttClient.setSSLSocketFactory(factory);
        } catch (Exception exc) {
            // nothing - standard factory will be used
        }

        // The processor gets the client and the callback; through the callback it reports request
        // handles and the login result back to this service.
        this.protocolHandler = new BigMasterProcessor(this, mqttClient, this.callback);

        // This service serves as both the context and the status listener, so connection and
        // message events come back to the methods below.
        this.connectionManager = MqttManager.createInstance(this, this);
        // Connecting waits until the processor exists, because onMessageReceived hands messages to
        // it.
        this.connectionManager.reconnect();

        this.protocolHandler.startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The processor's two timers stop first, then the MQTT link closes and the bus
        // registration is removed, reversing onCreate.
        this.protocolHandler.stopRenewTimer();
        this.protocolHandler.stopTimer();

        this.connectionManager.disconnect(false);
        EventBus.getDefault().unregister(this);

        EngineLog.debug("Mog Service Destroyed");
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // START_STICKY asks the system to recreate the service if it is killed; the intent itself
        // is ignored.
        return START_STICKY;
    }

    @Subscribe
    public void onEvent(EngineCommand a_oEvent) {
        // Types are tested in this order and only the first match is handled; a command of any
        // other type is ignored.
        if (a_oEvent.isMakeAuth()) {
            this.connectionManager.disconnect(false);
            this.protocolHandler.login();
        } else if (a_oEvent.isInterrupt()) {
            this.protocolHandler.interruptOperation();
        } else if (a_oEvent.isMqttCommand()) {
            this.protocolHandler.sendCommand(a_oEvent);
        } else if (a_oEvent.isLogout()) {
            this.protocolHandler.reset();
            this.connectionManager.disconnect(false);
        } else if (a_oEvent.isTestLogin()) {
            // The test_login payload is the JSON text built by EngineCommand.createTestLogin,
            // which holds the asset path.
            this.protocolHandler.loadTemplate(a_oEvent.getPayload());
        } else if (a_oEvent.isPostEvents()) {
            this.protocolHandler.uploadEvents();
        } else if (a_oEvent.isPostSettings()) {
            this.protocolHandler.uploadSettings();
        } else if (a_oEvent.isPostRequestAllData()) {
            this.protocolHandler.requestAllData();
        } else if (a_oEvent.isReloadConfig()) {
            this.protocolHandler.uploadState();
        } else if (a_oEvent.isMqttStatus()) {
            // For mqtt_status the payload is a topic name, which is reported to the manager as
            // valid.
            String strTopic = a_oEvent.getPayload();
            this.connectionManager.onTopicValid(strTopic);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // When the user removes the task, the link closes and the service stops itself, so it does
        // not keep running without the task.
        this.connectionManager.disconnect(false);

        this.stopSelf();

    }

    @Override
    public void onConnected(String aAddress, int aPort) {
        EngineLog.debug("onConnected aAddress: " + aAddress + "  - aPort: " + aPort);
    }

    @Override
    public void onMessageReceived(String aTopic, String aMessage) {
        // This is marked before parsing, so a message that fails to parse still counts as
        // received.
        MqttManager.getInstance().markMessageReceived();
        MQTTMessage oMessage = JsonUtils.fromJson(aMessage, MQTTMessage.class);

        if (oMessage != null) {
            // Date takes milliseconds, so datetime is multiplied by 1000; for example, 60 becomes
            // 60000.
            EngineLog.debug("onNewMessage Topic: " + aTopic + " - value: " + oMessage.value + " - " + new Date(oMessage.datetime * 1000L).toLocaleString());
            // Only topics the engine already has are applied. For those, the processor's targets
            // for the topic are cleared first, then the engine is updated, and then the manager
            // marks the topic as valid.
            if (aTopic != null && BmbEngine.getExisting().hasTopic(aTopic)) {
                this.protocolHandler.clearTopicTargets(aTopic);
                BmbEngine.getExisting().updateFromMessage(aTopic, oMessage);
                this.connectionManager.onTopicValid(aTopic);
            }
        } else {
            EngineLog.error("Error, new message MQTT topic: " + aTopic + " - " + aMessage);
        }
    }

    @Override
    public void onDisconnected(String aAddress, int aPort) {
        EngineLog.debug("onDisconnected aAddress: " + aAddress + "  - aPort: " + aPort);
    }


    /**
     * Implemented by MQTTServiceListener; the processor reports an opened or closed request and
     * the login outcome, together with a string that goes to the MQTT manager as the second
     * credential.
     */
    public interface MQTTServiceCallback {
        void onConnectionOpened(RequestHandle a_oHandle);

        void onConnectionClosed();

        void onAuthResult(boolean a_bResult, String a_strBigMaster);
    }
}
