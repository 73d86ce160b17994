package com.obvavex.bmb.engine.room;

import com.obvavex.bmb.models.Category;

import java.util.Comparator;

/**
 * Compare the name of two categories but consider the category scene is bigger than other category. Next compare also ignoring the case.
 */
class CategoryNameComparator implements Comparator<Category> {

	@Override
	public int compare(Category category0, Category category1) {
		// A category named Scenes, in any case, sorts after all others. Both categories and their
		// names must be non-null, or this throws.
		if (category0.mName.equalsIgnoreCase("Scenes")) {
			return 1;
		} else if (category1.mName.equalsIgnoreCase("Scenes")) {
			return -1;
		}
		return category0.mName.compareToIgnoreCase(category1.mName);
	}
}
