/*
 * Account array with lookup by exact key.
 */
package com.obvavex.bmb.models;

import com.obvavex.bmb.engine.model.Account;

public class Accounts{
    public Account[] accounts;

    /**
     * Returns the first matching index, or -1 when the array is null or no key matches.
     */
    public int getIndex(String key){
        if(accounts!=null) {
            for (int i = 0; i < accounts.length; i++) {
                if (accounts[i].key.equals(key))
                    return i;
            }
        }
        return -1;
    }

    public boolean haveKey(String key){
        return (getIndex(key)>=0);
    }
}
