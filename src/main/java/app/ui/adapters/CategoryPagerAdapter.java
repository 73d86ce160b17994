/*
 * Supplies one SceneFragment page per category of the already-created BmbEngine, built from the
 * category's ID.
 */
package app.ui.adapters;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.fragments.SceneFragment;
import com.obvavex.bmb.models.Category;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
	
	private final BmbEngine manager;
	private int pageCount;
	
	public CategoryPagerAdapter(FragmentManager fragments, Context context) {
		super(fragments);
		manager = BmbEngine.getExisting();
		// Read once here, so categories added or removed later do not change the page count;
		// getItem returns null for positions past it or for missing categories.
		pageCount = manager.getCategoryCount();
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Fragment getItem(int i) {
		if (pageCount>i) {
			Category info = manager.getCategoryAt(i);
			if (info != null) {
				return SceneFragment.newInstance(info.mID);
			}
		}
		return null;
	}
}
