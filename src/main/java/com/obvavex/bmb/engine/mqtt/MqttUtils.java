/*
 * Package-private class that declares no fields or methods.
 */
package com.obvavex.bmb.engine.mqtt;

class MqttUtils {

}
