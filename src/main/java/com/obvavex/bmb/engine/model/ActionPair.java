/*
 * Plain holder that pairs two Account arrays as public, mutable fields.
 */
package com.obvavex.bmb.engine.model;

public class ActionPair {
    public Account[] first;
    public Account[] second;
}
