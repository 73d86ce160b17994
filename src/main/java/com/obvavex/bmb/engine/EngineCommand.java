/*
 * Command messages for the engine service. Static factories set a type string and the fields that
 * type uses, and the is-methods test the type ignoring case so the receiver can dispatch on it.
 * mqtt_command fills device, key and value; mqtt_status and test_login carry a payload; the
 * remaining factories set only the type.
 */
package com.obvavex.bmb.engine;

public class EngineCommand implements Cloneable {
    /**
     * Discriminator read by every is-method; a null type makes all of them return false.
     */
    private String type;
    /**
     * Free text read back by the service: a topic name for mqtt_status and a JSON object for
     * test_login. setPayload can replace it after creation.
     */
    private String payload;
    private String device;
    private String key;
    private String value;

    /**
     * Builds a command that sets one key to one value on the device at the given address; the
     * payload stays null.
     */
    public static EngineCommand createMqttCommand(String a_strAddress, String a_strKey, String a_strValue) {
        EngineCommand oCommand = new EngineCommand();
        oCommand.type = "mqtt_command";
        oCommand.key = a_strKey;
        oCommand.value = a_strValue;
        oCommand.device = a_strAddress;

        return oCommand;
    }

    /**
     * The service later reads this payload as a topic name.
     */
    public static EngineCommand createMqttStatus(String a_strPayload) {
        EngineCommand oCommand = new EngineCommand();
        oCommand.type = "mqtt_status";
        oCommand.payload = a_strPayload;

        return oCommand;
    }

    /**
     * This factory and the ones down to createReloadConfig set only the type; every other field
     * stays null.
     */
    public static EngineCommand createInterrupt() {
        EngineCommand oCommand = new EngineCommand();
        oCommand.type = "interrupt";

        return oCommand;
    }

    public static EngineCommand createMakeAuth() {
        EngineCommand oCommand = new EngineCommand();
        oCommand.type = "makeAuth";

        return oCommand;
    }

    public static EngineCommand createLogout() {
        EngineCommand oCommand = new EngineCommand();
        oCommand.type = "logout";

        return oCommand;
    }

    public static EngineCommand createPostEvents() {
        EngineCommand oCommand = new EngineCommand();
        oCommand.type = "post_events";

        return oCommand;
    }

    public static EngineCommand createPostSettings() {
        EngineCommand oCommand = new EngineCommand();
        oCommand.type = "post_settings";

        return oCommand;
    }

    public static EngineCommand createReloadConfig() {
        EngineCommand oCommand = new EngineCommand();
        oCommand.type = "reload_config";

        return oCommand;
    }

    public String getDevice() {
        return this.device;
    }

    public String getPayload() {
        return this.payload;
    }

    public boolean isInterrupt() {
        // equalsIgnoreCase lets "INTERRUPT" or "Interrupt" match as well, and the null check keeps
        // a command built without a type from throwing; the other is-methods follow the same
        // pattern.
        return this.type != null && this.type.equalsIgnoreCase("interrupt");
    }

    public boolean isMakeAuth() {
        return this.type != null && this.type.equalsIgnoreCase("makeAuth");
    }

    public boolean isLogout() {
        return this.type != null && this.type.equalsIgnoreCase("logout");
    }

    public boolean isMqttCommand() {
        return this.type != null && this.type.equalsIgnoreCase("mqtt_command");
    }

    public boolean isTestLogin() {
        return this.type != null && this.type.equalsIgnoreCase("test_login");
    }

    public boolean isMqttStatus() {
        return this.type != null && this.type.equalsIgnoreCase("mqtt_status");
    }

    public boolean isPostEvents() {
        return this.type != null && this.type.equalsIgnoreCase("post_events");
    }

    public boolean isPostSettings() {
        return this.type != null && this.type.equalsIgnoreCase("post_settings");
    }

    public boolean isReloadConfig() {
        return this.type != null && this.type.equalsIgnoreCase("reload_config");
    }

    public boolean isPostRequestAllData() {
        return this.type != null && this.type.equalsIgnoreCase("post_request_all_data");
    }

    @Override
    public EngineCommand clone() {
        EngineCommand clone = null;
        try {
            // A field-by-field copy; all fields are Strings, so assigning a field on the copy
            // leaves the original unchanged.
            clone = (EngineCommand)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    public void setPayload(String a_strPayload) {
        this.payload = a_strPayload;
    }

    public String getValue() {
        return this.value;
    }

    public static EngineCommand createTestLogin(String a_strAssetPath) {
        EngineCommand oCommand = new EngineCommand();
        oCommand.type = "test_login";
        // The path is inserted verbatim between quotes; for example, "a/b" gives {"asset_path":
        // "a/b"}.
        oCommand.payload = "{\"asset_path\": \"" + a_strAssetPath + "\"}";

        return oCommand;
    }

    public String getKey() {
        return this.key;
    }
}
