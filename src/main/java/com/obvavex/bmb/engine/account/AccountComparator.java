/*
 * Orders accounts with non-demo accounts before demo ones, then by name; a null account or null
 * name makes compare return -1.
 */
package com.obvavex.bmb.engine.account;

import com.obvavex.bmb.engine.model.Account;

import java.util.Comparator;

/**
 * Ordinamento account
 */

class AccountComparator implements Comparator<Account> {

	@Override
	public int compare(Account lhs, Account rhs) {
        if (lhs == null)
            return -1;
        if (rhs == null)
            return -1;

        if (lhs.demo && !rhs.demo)
            return +1;
        if (!lhs.demo && rhs.demo)
            return -1;

        return (lhs.name == null || rhs.name == null) ? -1 : lhs.name.compareTo(rhs.name);
	}

}
