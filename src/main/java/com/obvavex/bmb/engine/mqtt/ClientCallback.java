/*
 * Receives Paho's client callbacks for one client handle and forwards them into that handle's
 * MqttClientState. The state is looked up in ClientRegistry on every call, so callbacks that
 * arrive after removal are ignored. A lost connection becomes a DISCONNECTED state, and an arrived
 * message becomes a new_message log event that carries JSON.
 */
package com.obvavex.bmb.engine.mqtt;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientCallback implements MqttCallback {
    private Context context;
    private String clientHandle;

    public ClientCallback(Context context, String clientHandle) {
        this.context = context;
        this.clientHandle = clientHandle;
    }

    @Override
    public void connectionLost(Throwable cause) {

        MqttClientState clientState = ClientRegistry.getInstance(
                context).getClient(clientHandle);
        // disconnect may already have removed the client.
        if (cause != null && clientState != null) {

            // Logging first means listeners see this entry before the DISCONNECTED state that
            // makes MqttManager force a disconnect and detach.
            clientState.appendLog("connection_state",
                    "Connection Lost");
            clientState.setState(MqttClientState.State.DISCONNECTED);

        }

    }


    @Override
    public void messageArrived(String topic, MqttMessage message) throws JSONException {
        MqttClientState clientState = ClientRegistry.getInstance(context).getClient(clientHandle);
        if (clientState == null) return;
        // The payload bytes are decoded with the platform default charset; MqttManager's listener
        // parses topic and message back out of this JSON string.
        JSONObject json = new JSONObject();

        json.put("topic", topic);
        json.put("message", new String(message.getPayload()));

        clientState.appendLog("new_message", json.toString());
    }



    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }
}
