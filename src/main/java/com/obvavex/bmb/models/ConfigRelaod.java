/*
 * Plain record pairing a key with a status string.
 */
package com.obvavex.bmb.models;

public class ConfigRelaod {

    public String key;
    public String status;


}
