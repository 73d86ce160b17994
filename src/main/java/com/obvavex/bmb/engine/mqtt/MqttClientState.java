/*
 * Holds one MQTT client's connection details, its current State and a text log, and broadcasts
 * every log entry and state change to registered PropertyChangeListeners. Each event uses the log
 * operation, such as connection_state, error or new_message, as its property name. The new value
 * is the description or the State name, and the old value is always null. ActionListener and
 * ClientCallback drive it from Paho callbacks, and MqttManager listens.
 */
package com.obvavex.bmb.engine.mqtt;

import android.content.Context;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

public class MqttClientState {



    /**
     * NONE is the starting value until setState is first called.
     */
    public enum  State {CONNECTING,CONNECTED,DISCONNECTING,DISCONNECTED,ERROR,NONE}

    private String handle = null;

    private String clientId = null;

    private String serverUri = null;

    private int port = 0;

    private State state = State.NONE;

    /**
     * Entries store only the operation followed by an HTML timestamp; the description goes to
     * listeners but is not kept.
     */
    private ArrayList<String> log = null;

    private MqttAndroidClient client = null;

    private MqttConnectOptions connectOptions;

    private ArrayList<PropertyChangeListener> listeners = new ArrayList<>();

    private Context context = null;
    private boolean ssl = false;

    public MqttClientState(String handle,String clientId,String serverUri,int port,Context context, MqttAndroidClient client, boolean ssl){
        this.handle =handle;
        this.clientId = clientId;
        this.serverUri = serverUri;
        this.port = port;
        this.context = context;
        this.client = client;
        this.ssl = ssl;
        this.log = new ArrayList<String>();
        // Runs before any listener can be added, so this creation event reaches no one.
        appendLog("connection_info","Client" + ": " + clientId + " created");
    }

    public void appendLog(String operation,String description){
        SimpleDateFormat formatter =  new SimpleDateFormat("dd/MM/yy HH:mm:ss");
        String date = "<br/>"+ " <small> "+ formatter.format(new Date())+" </small>";

        log.add(operation+date);

        firePropertyChange(new PropertyChangeEvent(this,operation,null,description));
    }

    public String getHandle() {
        return handle;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof MqttClientState)){
            return false;
        }

        MqttClientState other = (MqttClientState) o;
        // Equality compares handles only, matching how ClientRegistry keys its map.
        return handle.equals(other.handle);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        // Example: clientId abc, state CONNECTED and serverUri h give abc, a newline, then "
        // Connected To h". MqttManager passes the bare host as serverUri.
        buffer.append(clientId).append("\n").append(" ");

        switch (state) {

            case CONNECTED:
                buffer.append("Connected To");

                break;

            case DISCONNECTED:
                buffer.append("Disconnected");

                break;

            case NONE:
                buffer.append("No Status");

                break;
            case CONNECTING:
                buffer.append("Connecting");

                break;
            case DISCONNECTING:
                buffer.append("Disconnecting");

                break;
            case ERROR:
                buffer.append("Connection Error");

                break;

        }

        buffer.append(" ").append(serverUri);


        return buffer.toString();
    }


    public void removeListener(PropertyChangeListener listener) {
        if(listener != null) {
            listeners.remove(listener);
        }
    }


    public void setState(State newState) {
        state = newState;
        // Fires on every call, even when the state is unchanged; the new value is the enum name,
        // such as DISCONNECTED, which is what MqttManager compares against.
        PropertyChangeEvent event = new PropertyChangeEvent(this,"connection_state",null,state.toString());
        firePropertyChange(event);
    }
    public MqttAndroidClient getClient(){
        return client;
    }
    public void setConnectOptions(MqttConnectOptions connectOptions) {
        this.connectOptions = connectOptions;
    }

    public void addListener(PropertyChangeListener listener) {
        listeners.add(listener);
    }


    private void firePropertyChange(PropertyChangeEvent event) {
        // Iterating over a copy lets a listener remove itself during the callback, as
        // MqttManager's disconnect does, without a ConcurrentModificationException.
        for (PropertyChangeListener listener : new ArrayList<>(listeners)) {
            listener.propertyChange(event);
        }
    }

}
