/*
 * Forwards each tap on a list row of DetailsSchedulerActivity to that activity's adapter, which
 * toggles the day at the tapped position.
 */
package com.obvavex.bmb.activities;

import android.view.View;
import android.widget.AdapterView;

class DetailsSchedulerItemClickListener implements AdapterView.OnItemClickListener {
	final DetailsSchedulerActivity activity;
	
	DetailsSchedulerItemClickListener(DetailsSchedulerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.adapter.toggleDay(position);
	}
}
