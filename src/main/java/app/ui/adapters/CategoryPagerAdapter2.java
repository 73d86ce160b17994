/*
 * Supplies pager pages: one ZoneFragment for each engine category, followed by a single scene list
 * page. The category count is read once, in the constructor, so the page count does not change
 * until a new adapter is built.
 */
package app.ui.adapters;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.fragments.SceneListFragment;
import com.obvavex.bmb.fragments.ZoneFragment;
import com.obvavex.bmb.models.Category;

public class CategoryPagerAdapter2 extends FragmentPagerAdapter {

	private Context context;
	private int categoryCount;

	public CategoryPagerAdapter2(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
		categoryCount = getEngine().getCategoryCount();
	}

	// One page per category plus a trailing scene list page
	@Override
	public int getCount() {
		return categoryCount + 1;
	}

	@Override
	public Fragment getItem(int position) {
		// Every position at or past categoryCount, including the extra last page, gets the scene
		// list.
		if (categoryCount > position && position >= 0) {
			Category category = getEngine().getCategoryAt(position);
			return category != null ? ZoneFragment.newInstance(category.mID) : null;
		} else
			return SceneListFragment.newInstance();
	}

	private BmbEngine getEngine() {
		return BmbEngine.getExisting();
	}

}
