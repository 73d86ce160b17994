package app.ui.adapters;

import android.content.Context;
import android.support.v4.app.D;
import android.support.v4.app.k;
import android.support.v4.app.q;

import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.fragments.SceneFragment;
import com.obvavex.bmb.models.Category;

public class CategoryPagerAdapter extends D {
	
	private final BmbEngine manager;
	private int pageCount;
	
	public CategoryPagerAdapter(q fragments, Context context) {
		super(fragments);
		manager = BmbEngine.getExisting();
		// The count is read once here. Categories added later are not paged until a new adapter is
		// made.
		pageCount = manager.getCategoryCount();
	}

	@Override
	public int a() {
		return pageCount;
	}

	@Override
	public k b(int i) {
		// Out-of-range indexes and missing categories yield null.
		if (pageCount>i) {
			Category info = manager.getCategoryAt(i);
			if (info != null) {
				return SceneFragment.newInstance(info.mID);
			}
		}
		return null;
	}
}
