/*
 * Lists mode options from ShabbatScheduleManager and applies the chosen one as the schedule
 * frequency. Back, whether from the system button or the home arrow, does not simply close the
 * screen. It calls ShabbatScheduleManager.nextStep, which decides where the scheduler flow
 * continues.
 */
package com.obvavex.bmb.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import app.ui.adapters.ScheduleAdapter;
import com.obvavex.bmb.engine.ShabbatScheduleManager;

import it.thinksimple.vitrumcloud.R;

public class ModeSchedulerActivity extends AbsActivity {

	ScheduleAdapter modesAdapter;
	private ListView modesList;
	
	private void initModesList() {
		modesAdapter = new ScheduleAdapter(
				this,
				ShabbatScheduleManager.getInstance().getModeOptions(this),
				true);
		
		modesList = ((ListView) findViewById(R.id.modes_list));
		modesList.setAdapter(modesAdapter);

		// Row taps are handled by ModeSchedulerItemClickListener.
		modesList.setOnItemClickListener(new ModeSchedulerItemClickListener(this));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public void onBackPressed() {
		ShabbatScheduleManager.getInstance().nextStep(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modes_scheduler);
		initModesList();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			ShabbatScheduleManager.getInstance().nextStep(this);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Stores the mode text as the frequency through the shared manager, passing this activity as
	 * context.
	 */
	void applyMode(String mode) {
		ShabbatScheduleManager.getInstance().setFrequency(this, mode);
	}
	
}
