/*
 * Edits the time of the schedule manager's current event. onCreate loads the event's timestamp
 * into a 24-hour picker and lists the day options, which are shown only when the manager reports
 * single days. The save button reaches saveEvent through its listener; saveEvent writes the picked
 * hour and minute back into the same date and asks the manager to save. Back and the up arrow both
 * hand over to the manager's nextStep instead of finishing.
 */
package com.obvavex.bmb.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.Calendar;

import app.ui.adapters.ScheduleAdapter;
import com.obvavex.bmb.engine.ShabbatScheduleManager;
import com.obvavex.bmb.widgets.HMTimePicker;
import com.obvavex.bmb.widgets.MasterButton;

import it.thinksimple.vitrumcloud.R;

/**
 * Ora dell'evento e, per WEEKLY, i giorni della settimana; salva l'evento corrente.
 */
public class DetailsSchedulerActivity extends AbsActivity {

	ScheduleAdapter adapter;
	private HMTimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modes_scheduler);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ShabbatScheduleManager manager = ShabbatScheduleManager.getInstance();

		Calendar time = Calendar.getInstance();
		// Only the hour and minute are shown; the date part of this timestamp is taken again in
		// saveEvent.
		time.setTimeInMillis(manager.getCurrentEvent().timestamp);
		timePicker = (HMTimePicker) findViewById(R.id.time_picker);
		timePicker.setVisibility(View.VISIBLE);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));

		adapter = new ScheduleAdapter(this, manager.getDayOptions(this), false);
		ListView daysList = (ListView) findViewById(R.id.modes_list);
		daysList.setAdapter(adapter);
		daysList.setOnItemClickListener(new DetailsSchedulerItemClickListener(this));
		daysList.setVisibility(manager.isShowSingleDays() ? View.VISIBLE : View.GONE);

		MasterButton saveButton = (MasterButton) findViewById(R.id.btn_master);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText(R.string.dialog_rename_scene_ok);
		saveButton.setOnClickListener(new DetailsSchedulerSaveClickListener(this));
	}

	/**
	 * Starts from the current event's timestamp so its date is kept: an event at 08:30:45 with
	 * 21:05 picked becomes 21:05:00 on the same day.
	 */
	final void saveEvent() {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(ShabbatScheduleManager.getInstance().getCurrentEvent().timestamp);
		time.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		time.set(Calendar.SECOND, 0);
		ShabbatScheduleManager.getInstance().setTimestamp(time.getTimeInMillis());
		ShabbatScheduleManager.getInstance().saveEvent(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// No call to super, so back never finishes the activity by itself; the manager decides the
		// next screen.
		ShabbatScheduleManager.getInstance().nextStep(this);
	}
}
