/*
 * Lists schedule events. Each row shows the event's time, formatted in the device's time format
 * and placed into the event_timestamp_at string, with the event's frequency text below it.
 * setEvents replaces the backing list and notifies the list so it redraws.
 */
package app.ui.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvavex.bmb.models.ScheduleEvent;

import it.thinksimple.vitrumcloud.R;

import java.util.ArrayList;
import java.util.Date;

public class ScheduleEventAdapter extends BaseAdapter {

	private ArrayList<ScheduleEvent> events;
	private Context context;

	public ScheduleEventAdapter(Context context, ArrayList<ScheduleEvent> events) {
		super();
		this.context = context;
		this.events = events;
	}

	public void setEvents(ArrayList<ScheduleEvent> events) {
		this.events = events;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null event list counts as empty.
		return events != null ? (events != null ? events.size() : 0) : 0;
	}

	@Override
	public ScheduleEvent getItem(int position) {
		if (getCount() > position)
			return events.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// Every position returns its own index as the ID, with no range check.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// position must be below getCount, because event is read directly further down.
		ScheduleEvent event = getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_event, null);
			EventHolder holder = new EventHolder();
			holder.eventText = (TextView) convertView.findViewById(R.id.txt_event);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.txt_description);
			convertView.setTag(holder);
		}

		EventHolder holder = (EventHolder) convertView.getTag();
		// The Date constructor takes timestamp as milliseconds since the epoch, and the formatter
		// follows the user's 12- or 24-hour setting.
		String time = DateFormat.getTimeFormat(context).format(new Date(event.timestamp));
		String message = String.format(context.getResources().getString(R.string.event_timestamp_at), time);
		holder.eventText.setText(message);
		holder.descriptionText.setText(event.getFrequencyText(context));

		return convertView;
	}

	public class EventHolder {
		public TextView eventText;
		public TextView descriptionText;
	}

}
