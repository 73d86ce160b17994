/*
 * Plain mutable record with public fields and no logic; key identifies the account in the store,
 * and verified, rememberMe and demo are flags read elsewhere.
 */
package com.obvavex.bmb.engine.model;

/**
 * Un accesso salvato: credenziali, hotel (rcId) e camera (roomId) del cloud.
 */
public class Account {
    public String key;
    public String name;
    public String username;
    public String password;
    public String rcId;
    public String roomId;
    public String domain;
    public String token;
    public String iconName;
    public boolean verified;
    public boolean rememberMe;
    public boolean demo;
}
