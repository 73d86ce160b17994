package com.obvavex.bmb.models;

import app.util.AppLogger;
import app.util.WidgetTargets;

import com.obvavex.bmb.engine.EngineCommand;
import com.obvavex.bmb.engine.parser.gson.Limit;

import java.util.ArrayList;

public class AppTarget {
    public ArrayList<EngineCommand> mCommands = new ArrayList<EngineCommand>();
    public ArrayList<AppTarget> mSubTargets = new ArrayList<AppTarget>();

    public String mType;

    //Target Info
    public String mTargetID;
    public String mTargetName;

    //Device Info
    public String mDeviceID;
    public String mComponent;
    public String mComponentID;
    public String mCapabilityType[];
    public String mAttribute;
    public String mValueType;
    public Limit mLimit;
    public boolean mReadOnly;

    public String mGroupKey;

    public String mTargetKey;

    public String mSceneID;

    public String mWidgetType;
    /**
     * Returns a copy of the last command as the off command, or null when there are none. Except for
     * dimmers and switches with a limit, the copy's payload is the first limit value, or min_value
     * when values is null; the target's own command keeps its payload.
     */
    public EngineCommand getCommandOff() {
        if (mCommands != null & mCommands.size() > 0) {
            EngineCommand command = mCommands.get(mCommands.size() - 1).clone();
            if(!WidgetTargets.isLightsDimmer(this) && !WidgetTargets.isLightsSwitch(this))
                if(mLimit!=null) {
                    if(mLimit.values!=null)
                        command.setPayload(mLimit.values[0]);
                    else
                        command.setPayload("" + mLimit.min_value);
                }
            return command;
        } else {
            return null;
        }
    }

    /**
     * One topic per capability type, as deviceID/componentID/capability/attribute. A null
     * mAttribute is only logged, so each topic then ends in "null".
     */
    public String[] getComposedTopics(){
        String [] topics = new String[mCapabilityType.length];
        if(mAttribute==null) AppLogger.log("ERROR");

        for(int i=0;i<mCapabilityType.length;i++){
            String capa = mCapabilityType[i];
            topics[i] = (mDeviceID+"/"+mComponentID+"/"+capa+"/"+ mAttribute);
        }

        return topics;
    }
    /**
     * Maps "false"/"true" to "off"/"on", then matches command names ignoring case. Returns a clone
     * of the last match, or null.
     */
    public EngineCommand getCurrentCommand(String value) {
        EngineCommand command = null;
        if(value!=null) {
            if(value.equals("false"))
                value = "off";
            else if(value.equals("true"))
                value = "on";
        }


        if(value!=null) {
            for (EngineCommand com : mCommands) {
                if (value != null && value.equalsIgnoreCase(com.getValue())) {
                    command = com.clone();
                }
            }
        }

        return command;
    }
}
