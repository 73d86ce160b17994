/*
 * Process-wide map from client handle to MqttClientState. MqttManager and the Paho callbacks share
 * it, so a late callback can find, or fail to find, the client it belongs to. It also builds
 * MqttAndroidClient instances.
 */
package com.obvavex.bmb.engine.mqtt;

import android.content.Context;

import java.util.HashMap;

import org.eclipse.paho.android.service.MqttAndroidClient;

public class ClientRegistry {

    private static ClientRegistry instance;

    private HashMap<String, MqttClientState> clients = null;



    private ClientRegistry(Context context){
        this.clients = new HashMap<>();
    }

    /**
     * Synchronized lazy creation; the constructor ignores the context, so whichever caller arrives
     * first makes no difference.
     */
    public static synchronized ClientRegistry getInstance(Context context) {
        if(instance == null) {
            instance = new ClientRegistry(context);
        }

        return instance;
    }

    public void removeClient(MqttClientState client) {
        // Removes by handle, so an entry is removed whenever its key matches this object's handle.
        clients.remove(client.getHandle());
    }

    public MqttClientState getClient(String clientHandle) {
        return clients.get(clientHandle);
    }

    public void addClient(MqttClientState state) {
        clients.put(state.getHandle(),state);
    }

    public MqttAndroidClient createClient(Context context,String serverUri,String clientId) {
        MqttAndroidClient client = new MqttAndroidClient(context,serverUri,clientId);

        return client;
    }
}
