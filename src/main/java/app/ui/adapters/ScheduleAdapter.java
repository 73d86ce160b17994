package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvavex.bmb.engine.ShabbatScheduleManager;
import com.obvavex.bmb.models.ScheduleEvent;
import com.obvavex.bmb.models.ScheduleOption;

import it.thinksimple.vitrumcloud.R;

/**
 * Lists ScheduleOption rows. In day mode it edits the current event's days_frequency array
 * directly, so toggles change that event.
 */
public class ScheduleAdapter extends BaseAdapter 
{    	
	/** This adapter can be used in two modes: uses a checkbox to indicate the selected item, or as a multi-select
	 * list of days */
	private final boolean checkboxMode;
	private Context context;
	private ScheduleOption[] options;
	private boolean[] selectedDays;
	private final ScheduleEvent event;
	
	public ScheduleAdapter(Context context, ScheduleOption[] options, boolean checkboxMode) 
	{
		this.context = context;		
		this.options = options;
		this.checkboxMode = checkboxMode;
		
		this.event = ShabbatScheduleManager.getInstance().getCurrentEvent();
		// This is the event's own array, not a copy. Every toggle writes straight into the current
		// event.
		this.selectedDays = this.event.days_frequency;
	}    	
	
	/**
	 * Toggle the day at a given index. Maintain the constraint that at least one day is
	 * selected no matter what
	 * @param pos Index of day to toggle
	 */
	public void toggleDay(int pos)
	{
		// Count the selected days
		int numSelected = 0;
		// Counts the selected days so the last selected day is never switched off.
		for (boolean sel : this.selectedDays)
			if (sel) numSelected++;
		
		// Should we toggle the day switch?
		// The day can't be switched off when it's the only one selected.
		boolean toggle = !this.selectedDays[pos]; // If switching to on, OK
		// Turning a day on always goes through. Turning one off needs another selected day, so
		// with one day on, toggling it does nothing.
		if (toggle || !toggle && numSelected > 1) { // Switching to off - okay only if
													// there's other selected days
			this.selectedDays[pos] = !this.selectedDays[pos]; 
			// Redraws only when a day actually changed.
			this.notifyDataSetChanged();
		}
	}
	
    @Override
    public int getCount() 
    {
    	// A null options array shows an empty list.
    	if (options != null && options != null)
    		return options.length;
    	else
    		return 0;
    }
    
    /**
     * Ids are positions, and -1 for positions past the end.
     */
    @Override
    public long getItemId(int position) 
    {
    	// Return ID based on position in the list
    	if (this.getCount() > position)
    		return position;
    	else
    		return -1;
    }

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {    		
		// Reuse the same view if it is available to be recycled, otherwise 
		// create a new one
		ViewHolder holder;
		if (convertView == null) 
		{
			LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.item_schedule, null);
			
			// Cache UI elements that are going to change so we don't have 
			// 	to find them again one by one. This avoids a ton of findViewById() calls, which saves time
			holder = new ViewHolder();
			holder.checkboxView = (TextView) convertView.findViewById(R.id.chkbox_txt_schedule);
			holder.titleView = (TextView) convertView.findViewById(R.id.txt_schedule);
			holder.arrowView = (TextView) convertView.findViewById(R.id.arrow);
			
			// Save it back to the convertView
			convertView.setTag(holder);
		}
		else 
		{
			// View already defined, get stored values from tag
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Update the view fields with the appropriate data
		ScheduleOption data = getItem(position);
		holder.titleView.setText(data.mTitle);
		
		ScheduleOption mode = this.getItem(position);
		
		// Only the row whose code matches event.frequency, ignoring case, shows the mark.
		// INVISIBLE keeps the mark's space, so titles stay aligned.
		if (this.checkboxMode)
			holder.checkboxView.setVisibility(mode.mCode.equalsIgnoreCase(event.frequency) ? View.VISIBLE : View.INVISIBLE);
		else
		{
			// This header view includes a >> arrow, in this mode we'll remove it otherwise it becomes a duplicate
			holder.arrowView.setVisibility(View.GONE);
			
			// Rows index selectedDays by position, so the array needs at least getCount() entries
			// in the same order as options.
			holder.checkboxView.setVisibility(this.selectedDays[position] ? View.VISIBLE : View.INVISIBLE); // Use checkbox to indicate selected day
		}
		
		return convertView;
	}
		
    /**
     * This is a View Holder design pattern. It improves the performance of the ListView by caching 
     * elements matching layout_item android:id so that findViewById does not need to be called repeatedly --
     * this is a very time consuming operation when called many times, and it is called in every position, every time the list
     * is created/scrolled. The holder data is stored in the convertView tag.
	 */
    public class ViewHolder 
    { 
	    public TextView checkboxView; // Labeled "chkbox_txt_schedule" in xml 
	    public TextView titleView;
	    public TextView arrowView;
	}


	@Override
	public ScheduleOption getItem(int position) 
	{
		// Positions past the end return null.
		if (this.getCount() > position)
			return this.options[position];
		else
			return null;
	}
	
	/**
	 * For use when checkboxMode is set false: returns the selected state of each day
	 */
	public boolean[] getSelectedDays()
	{
		// Returns the live array held by the current event, not a snapshot.
		return this.selectedDays;
	}

}
