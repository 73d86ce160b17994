/*
 * Turns the result of one asynchronous connect, disconnect, subscribe or publish into updates on
 * the MqttClientState registered under a client handle. Each instance is bound to one Action when
 * it is built. onSuccess and onFailure look the handle up in the ClientRegistry singleton and
 * return early if the client is gone. Otherwise they dispatch on that Action to a private handler.
 * The handlers call setState and appendLog, and the property-change events those fire are what
 * listeners such as MqttManager react to.
 */
package com.obvavex.bmb.engine.mqtt;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class ActionListener implements IMqttActionListener {



    /**
     * Chooses which handler pair runs; the name() strings also serve as log descriptions.
     */
    enum Action {
        CONNECT,
        DISCONNECT,
        SUBSCRIBE,
        PUBLISH}

    private Context context;

    private Action action;

    private String clientHandle;

    /**
     * Filled from the varargs parameter: MqttManager passes a one-element array for subscribes and
     * a null array for connect.
     */
    private String[] topics;

    public  ActionListener(Context context,Action action,String clientHandle,String... topics) {
        this.context = context;

        this.action = action;
        this.clientHandle = clientHandle;
        this.topics = topics;
    }

    private void onConnectSuccess() {
        MqttClientState clientState = ClientRegistry.getInstance(context).getClient(clientHandle);

        clientState.setState(MqttClientState.State.CONNECTED);


        // MqttManager's listener treats this CONNECT description as the sign that the link is up;
        // the CONNECTED state fired just above is a different string that it ignores.
        clientState.appendLog("connection_state",Action.CONNECT.name());
    }


    private void onDisconnectSuccess() {
        MqttClientState clientState = ClientRegistry.getInstance(context).getClient(clientHandle);
        // The DISCONNECTED event reaches MqttManager's listener, which responds by forcing its own
        // disconnect.
        clientState.setState(MqttClientState.State.DISCONNECTED);
        clientState.appendLog("connection_state",Action.DISCONNECT.name());
    }

    private void onPublishSuccess() {
        MqttClientState clientState = ClientRegistry.getInstance(context).getClient(clientHandle);
        clientState.appendLog("operation",Action.PUBLISH.name());

    }

    private void onSubscribeSuccess() {
        MqttClientState clientState = ClientRegistry.getInstance(context).getClient(clientHandle);

        clientState.appendLog("operation", Action.SUBSCRIBE.name());
    }



    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        // disconnect may have removed the client while this action was in flight.
        if (ClientRegistry.getInstance(context).getClient(clientHandle) == null) return;
        switch(action) {
            case CONNECT :
                onConnectFailure(exception);
                break;
            case DISCONNECT :
                onDisconnectFailure(exception);
                break;
            case SUBSCRIBE :
                onSubscribeFailure(exception);
                break;
            case PUBLISH :
                onPublishFailure(exception);
                break;
        }
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        // Same guard as in onFailure: results for a client already removed from the registry are
        // dropped.
        if (ClientRegistry.getInstance(context).getClient(clientHandle) == null) return;
        switch(action) {

            case CONNECT:
                onConnectSuccess();
                break;
            case DISCONNECT:
                onDisconnectSuccess();
                break;

            case SUBSCRIBE:
                onSubscribeSuccess();
                break;
            case PUBLISH:
                onPublishSuccess();
                break;

        }
    }
    private void onPublishFailure(Throwable exception) {


        MqttClientState clientState = ClientRegistry.getInstance(context).getClient(clientHandle);
        // Logged under the error key, which MqttManager's listener answers with a full disconnect
        // followed by reconnect.
        clientState.appendLog("error",Action.PUBLISH.name() + " failed");
    }
    private void onSubscribeFailure(Throwable exception) {
        MqttClientState clientState = ClientRegistry.getInstance(context).getClient(clientHandle);
        if(clientState != null) {
            clientState.appendLog("error",Action.SUBSCRIBE.name() + " failed");
        }
    }

    private void onConnectFailure(Throwable exception) {
        MqttClientState clientState = ClientRegistry.getInstance(context).getClient(clientHandle);
        // setState fires ERROR first, and MqttManager's listener then disconnects, which detaches
        // it from this state; so the error entry appended next no longer reaches that listener.
        clientState.setState(MqttClientState.State.ERROR);
        clientState.appendLog("error","Client failed to connect");
    }
    private void onDisconnectFailure(Throwable exception) {
        MqttClientState clientState = ClientRegistry.getInstance(context).getClient(clientHandle);
        if(clientState != null){
            // A failed disconnect is still recorded as DISCONNECTED, which triggers the same
            // handling in MqttManager as a successful one.
            clientState.setState(MqttClientState.State.DISCONNECTED);
            clientState.appendLog("error","Disconnect Failed - an error occured");
        }
    }



}
