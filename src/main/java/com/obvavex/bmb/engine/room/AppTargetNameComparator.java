package com.obvavex.bmb.engine.room;

import com.obvavex.bmb.models.AppTarget;

import java.util.Comparator;

/**
 * Compare the targetName of two AppTarget ignoring the case. A null target or a null name is considered less than the other one.
 */
class AppTargetNameComparator implements Comparator<AppTarget> {

	@Override
	public int compare(AppTarget element0, AppTarget element1) {
		// Nulls sort first: a null target, then a null target name, comes before any named one,
		// and two such are equal. Otherwise names compare ignoring case.
		if (element0 == null) {
			return element1 == null ? 0 : -1;
		} else if (element1 == null) {
			return 1;
		} else if (element0.mTargetName == null) {
			return element1.mTargetName == null ? 0 : -1;
		} else if (element1.mTargetName == null) {
			return 1;
		}

		return element0.mTargetName.compareToIgnoreCase(element1.mTargetName);
	}

}
