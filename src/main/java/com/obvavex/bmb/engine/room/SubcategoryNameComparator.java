package com.obvavex.bmb.engine.room;

import com.obvavex.bmb.models.Subcategory;

import java.util.Comparator;

/**
 * Compare the name of two subcategories ignoring the case. A null subcategory or a null name is considered less than the other one.
 */
class SubcategoryNameComparator implements Comparator<Subcategory> {

	@Override
	public int compare(Subcategory subcategory0, Subcategory subcategory1) {
		// Nulls sort first: a null subcategory, then a null name, comes before any named one,
		// and two such are equal. Otherwise names compare ignoring case.
		if (subcategory0 == null) {
			return subcategory1 == null ? 0 : -1;
		} else if (subcategory1 == null) {
			return 1;
		} else if (subcategory0.mName == null) {
			return subcategory1.mName == null ? 0 : -1;
		} else if (subcategory1.mName == null) {
			return 1;
		}
		return subcategory0.mName.compareToIgnoreCase(subcategory1.mName);
	}
}
