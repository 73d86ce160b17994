/*
 * Events sent toward the user interface and tagged by a kind string. Static factories create one
 * of four kinds, and the matching is-methods test the kind ignoring case.
 */
package com.obvavex.bmb.engine;

public class GuiEvent {
    /**
     * A null kind makes every is-method return false.
     */
    public String kind;
    /**
     * No factory sets text or enabled; both keep their defaults, null and false, until something
     * assigns them.
     */
    public String text;
    public boolean enabled;

    public static GuiEvent createDialog() {
        GuiEvent oEvent = new GuiEvent();
        oEvent.kind = "DIALOG";

        return oEvent;
    }

    public static GuiEvent createReady() {
        GuiEvent oEvent = new GuiEvent();
        oEvent.kind = "READY";

        return oEvent;
    }

    public static GuiEvent createSubscribeTopic() {
        GuiEvent oEvent = new GuiEvent();
        oEvent.kind = "SUBSCRIBE_TOPIC";

        return oEvent;
    }

    public static GuiEvent createUpdateGui() {
        GuiEvent oEvent = new GuiEvent();
        oEvent.kind = "UPDATE_GUI";

        return oEvent;
    }

    public boolean isDialog() {
        if (this.kind != null)
            return this.kind.equalsIgnoreCase("DIALOG");

        return false;
    }

    public boolean isReady() {
        if (this.kind != null)
            return this.kind.equalsIgnoreCase("READY");

        return false;
    }

    public boolean isSubscribeTopic() {
        if (this.kind != null)
            return this.kind.equalsIgnoreCase("SUBSCRIBE_TOPIC");

        return false;
    }

    public boolean isUpdateGui() {
        if (this.kind != null)
            return this.kind.equalsIgnoreCase("UPDATE_GUI");

        return false;
    }
}
