/*
 * A named, ordered scene whose commands map is keyed by an id string. getJSON serializes the name,
 * the order and only the enabled commands, each as target_id, capability, command and value. Value
 * is the per-target command entry, filled through its setters.
 */
package com.obvavex.bmb.models;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Scene {
    public String name;
    public int order;
    public HashMap<String,Value> commands = new HashMap<>();

    /**
     * Returns null instead of throwing if building the JSON fails. The order of commands in the
     * array follows HashMap key iteration, not insertion order.
     */
    public JSONObject getJSON(){
        try {
            JSONObject json = new JSONObject();
            json.put("name",name);
            json.put("order",order);


            JSONArray array = new JSONArray();
            for(String id:commands.keySet()){

                // Disabled entries stay in the map but are left out of the array.
                if(commands.get(id).enable) {
                    JSONObject comm = new JSONObject();
                    comm.put("target_id",commands.get(id).getTargetID());
                    comm.put("capability",commands.get(id).getCapability());
                    comm.put("command",commands.get(id).getCommand());
                    comm.put("value",commands.get(id).getValue());

                    array.put(comm);
                }
            }
            json.put("commands",array);
            json.put("name",name);

            return json;
        }catch (Exception e){
            return null;
        }
    }
    public static class Value{
        private String target_id;
        private String capability;
        private String command;
        private String value;
        /**
         * This flag alone decides whether getJSON includes the entry.
         */
        public boolean enable;

        public String getCapability() {
            return capability;
        }

        public String getCommand() {
            return command;
        }

        public String getTargetID() {
            return target_id;
        }

        public String getValue() {
            return value;
        }

        public void setCapability(String capability) {
            this.capability = capability;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public void setTargetId(String target_id) {
            this.target_id = target_id;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
