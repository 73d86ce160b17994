/*
 * Lists the schedule events of the current scene and keeps the list in step with
 * ShabbatScheduleManager. While the activity is resumed it is the manager's listener, and each
 * onChanged reloads the events and shows the reload button only when needReload is true. The add
 * menu item starts a new event through the manager, and taps and long presses go to their
 * listeners. Back and up hand control to the manager's nextStep.
 */
package com.obvavex.bmb.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import app.ui.adapters.ScheduleEventAdapter;
import com.obvavex.bmb.engine.ShabbatScheduleManager;
import com.obvavex.bmb.widgets.MasterButton;

import it.thinksimple.vitrumcloud.R;

/**
 * Eventi programmati dello scenario scelto: "+" ne aggiunge uno, tocco modifica, pressione lunga
 * elimina.
 */
public class EditSchedulerActivity extends AbsActivity implements ShabbatScheduleManager.ScheduleListener {

	ScheduleEventAdapter eventsAdapter;
	private MasterButton reloadButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modes_scheduler);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		eventsAdapter = new ScheduleEventAdapter(this, ShabbatScheduleManager.getInstance().getCurrentSceneEvents());
		ListView eventsList = (ListView) findViewById(R.id.modes_list);
		eventsList.setAdapter(eventsAdapter);
		eventsList.setOnItemClickListener(new EditSchedulerItemClickListener(this));
		eventsList.setOnItemLongClickListener(new EditSchedulerItemLongClickListener(this));

		reloadButton = (MasterButton) findViewById(R.id.btn_master);
		reloadButton.setText(R.string.options_reload_configuration);
		reloadButton.setOnClickListener(new EditSchedulerClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering and then calling onChanged at once brings the list up to date with any
		// change made while another screen was in front.
		ShabbatScheduleManager.getInstance().setListener(this);
		onChanged(ShabbatScheduleManager.getInstance().isStoreReady());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause so that the manager stops calling back into an activity that is not in
		// front.
		ShabbatScheduleManager.getInstance().setListener(null);
	}

	@Override
	public void onChanged(boolean needReload) {
		eventsAdapter.setEvents(ShabbatScheduleManager.getInstance().getCurrentSceneEvents());
		reloadButton.setVisibility(needReload ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.add) {
			ShabbatScheduleManager.getInstance().startNewEvent(this);
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back does not finish on its own; nextStep decides the next screen.
		ShabbatScheduleManager.getInstance().nextStep(this);
	}
}
