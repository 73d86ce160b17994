/*
 * CategoryListAdapter subtype that passes its constructor arguments straight through and adds no
 * behavior.
 */
package app.ui.adapters;

import android.content.Context;

import com.obvavex.bmb.widgets.CommandCallback;

public class TargetListAdapter extends CategoryListAdapter {

	public TargetListAdapter(Context context, String categoryID,
			boolean isMultimedia, CommandCallback listener) {
		super(context, categoryID, isMultimedia, listener);
	}
	
}
