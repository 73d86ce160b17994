package app.dialog;

import app.dialog.DialogManager.ResultCallback;
import app.dialog.DialogOptions.DialogAction;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import app.util.JsonUtils;
import com.obvavex.bmb.engine.EngineCommand;

/** Base dialog fragment: loads the dialog data from its arguments and sends
 * user interaction results to a listener.
 */
public abstract class AbstractMessageDialog extends DialogFragment 
{
	
	//------------------------------------------------
	// User interaction handlers
	//------------------------------------------------
	
	protected ResultListener listener;
	/**
	 * Handed back unchanged to the listener with each result.
	 */
	protected ResultCallback target;
	
	/** Interface definition for callback to the parent to be invoked when the user interacts with 
	 * one of the dialog's buttons */
	public interface ResultListener 
	{
		/**
		 * Receives the target given to withListener and the packed result.
		 */
		public void onResult(ResultCallback target, DialogOptions options);	
	}
	
	/**
	 * Sets callbacks for receiving dialog interaction results
	 */
	public AbstractMessageDialog withListener(ResultListener listener, ResultCallback target)
	{
		// Returns this so the call can be chained after a create method.
		this.listener = listener;
		this.target = target;
		return this;		
	}
		
	protected int dialogId;
	
	//------------------------------------------------
	// Static builder methods 
	//------------------------------------------------
	
	public static ProgressDialogFragment createProgressDialog(ListItem params)
	{
		// The value becomes the cancel button text and the selected flag turns the progress
		// indicator on.
		Bundle data = new Bundle();		
		data.putString("DIALOG_TITLE", params.getName());
		data.putString("DIALOG_DESCRIPTION", params.getDescription());
		data.putString("DIALOG_CANCEL_BUTTON", params.getValue());
		data.putBoolean("DIALOG_SHOW_PROGRESS", params.isSelected());
		
		ProgressDialogFragment dialog = new ProgressDialogFragment();
		dialog.setArguments(data);
		return dialog;
	}
	
	/** Creates a message dialog from the given params */
	public static BmbDialogFragment createMessageDialog(DialogParams params)
	{
		// Every key here must match the key read in loadBundleData. A key missing there reads
		// back as null, 0 or false.
		Bundle data = new Bundle();
		
		data.putInt("DIALOG_ID", params.getDialogId());

		// Populate dialog elements with params -- texts, icons, etc.
		data.putString("DIALOG_TITLE", params.getTitle());
		// The params description fills the subtitle and the params message fills the description.
		data.putString("DIALOG_SUBTITLE", params.getDescription());
		data.putString("DIALOG_DESCRIPTION", params.getMessage());
		
		data.putString("DIALOG_POS_BUTTON_TEXT", params.getPrimaryButtonText());
		data.putString("DIALOG_NEG_BUTTON_TEXT", params.getNegativeButtonText());
		data.putString("DIALOG_NEUTRAL_BUTTON_TEXT", params.getNeutralButtonText());
		data.putBoolean("DIALOG_SHOW_EDIT", params.isTextInputEnabled());
		data.putInt("DIALOG_EDIT_MAX_LENGTH", params.getTextInputMaxLength());
		data.putString("DIALOG_DEFAULT_EDIT_TEXT", params.getTextInputValue());
		data.putStringArray("DIALOG_LIST_STRING", params.getItems()); // List view 
		data.putBooleanArray("DIALOG_LIST_ITEM_ENABLED", params.getEnabledItems());
		// Commands travel as a JSON string and are parsed back into EngineCommand[] on load.
		data.putString("DIALOG_COMMANDS", params.getSubtitle());
		data.putString("DIALOG_SELECT_LIST_STRING", params.getLabel());
		data.putInt("DIALOG_EDIT_TEXT_INPUT_TYPE", params.getInputType());
		data.putInt("DIALOG_EDIT_TEXT_MIN_RANGE", params.getMinValue());
		data.putInt("DIALOG_EDIT_TEXT_MAX_RANGE", params.getMaxValue());
		// The accept-decimal flag is filled from isDismissible().
		data.putBoolean("DIALOG_EDIT_TEXT_ACCEPT_DECIMAL", params.isDismissible());
		data.putBoolean("DIALOG_EDIT_TEXT_ACCEPT_NEGATIVE", params.isInvalidRange());
		data.putBoolean("DIALOG_SEEKBAR_PRESENT", params.isSlider());
		data.putInt("DIALOG_SEEKBAR_VALUE_INT", params.getSliderValue()); // Value to set seekbar to
		data.putFloat("DIALOG_SEEKBAR_VALUE_FLOAT", params.getSliderFloatValue());
		data.putInt("DIALOG_SEEKBAR_STEP_VALUE", params.getStep());
		data.putInt("DIALOG_SEEKBAR_MIN_VALUE", params.getSliderMin());
		data.putInt("DIALOG_SEEKBAR_MAX_VALUE", params.getSliderMax());
		data.putString("DIALOG_SEEKBAR_UNIT", params.getUnitSuffix());
		
		// Choices, when present, replace the list set above
		if (params.getChoices() != null)
			data.putStringArray("DIALOG_LIST_STRING", params.getChoices()); // List view
		
		// List view label	
		data.putString("DIALOG_SELECT_LIST_STRING", params.getLabel());
		
		// Show fans/HVAC UI instead of seek bar
		data.putBoolean("DIALOG_SHOW_FANS_HVAC", params.isShowCommands());
		// The timer flag is filled from isGridLayout(), the icon from getSelectedIndex() and the
		// title flag from isHighlighted().
		data.putBoolean("DIALOG_SHOW_TIMER", params.isGridLayout());

		data.putInt("DIALOG_ICON", params.getSelectedIndex());
		data.putBoolean("DIALOG_CURRENT_VALUE_IN_TITLE", params.isHighlighted());
		
		// The arguments are attached before the fragment is returned, so loadBundleData can read
		// them once the fragment is created.
		BmbDialogFragment fragment = new BmbDialogFragment();
		fragment.setArguments(data);
		
    	return fragment;
	}
	

	//------------------------------------------------
	// Dialog data, loaded from the arguments bundle
	//------------------------------------------------
	protected String title;
	protected String subtitle;
	protected String description;
	protected String cancelButtonText;
	protected EngineCommand[] commands;
	protected String posButtonText;
	protected String neutralButtonText;
	protected String negButtonText;
	protected boolean showEdit;
	protected int editMaxLength;
	protected String defaultEditText;
	protected EditText editText;
	protected String[] listStrings;
	protected boolean[] listItemEnabled;
	protected String selectListString;
	protected int editInputType;
	protected int editMinRange;
	protected int editMaxRange;
	protected boolean showFansHvac;
	protected boolean showTimer;
	protected boolean acceptNegative;
	protected boolean acceptDecimal;
	protected int icon;
	protected boolean currentValueInTitle;
	protected boolean showProgress;
	
	// SeekBar attributes
	protected boolean seekBarPresent;
	protected int seekBarIntValue; // int value that seekbar is initialized to
	protected float seekBarFloatValue; // float value that seekbar is initialized to
	protected int seekBarStep; // value that the resulting progress value is multiplied by
	protected int seekBarMin; // minimum range of seekbar
	protected int seekBarMax; // maximum range of seekbar
	protected String seekBarUnit; // unit to append to numerical value 
	
	/** Copy data to the current fragment from bundle data. */
	protected void loadBundleData()
	{
		// Fills the fields from the arguments. A missing key leaves the Bundle default: null, 0 or
		// false.
		Bundle data = this.getArguments();
		
		if (data != null)
		{
			dialogId = data.getInt("DIALOG_ID");
			
			title = data.getString("DIALOG_TITLE");
			subtitle = data.getString("DIALOG_SUBTITLE");
			description = data.getString("DIALOG_DESCRIPTION");
			cancelButtonText = data.getString("DIALOG_CANCEL_BUTTON");
			
		    // Commands are stored as a JSON array
			String commandsString = data.getString("DIALOG_COMMANDS");
		    // commands stays null when no JSON was stored. The seek bar confirm path reads
		    // commands[0], so a seek bar dialog needs at least one command.
		    if (commandsString != null)
		    	commands = JsonUtils.fromJson(commandsString, EngineCommand[].class);
		    
		    posButtonText = data.getString("DIALOG_POS_BUTTON_TEXT");
		    neutralButtonText = data.getString("DIALOG_NEUTRAL_BUTTON_TEXT");
		    negButtonText = data.getString("DIALOG_NEG_BUTTON_TEXT");
		    showEdit = data.getBoolean("DIALOG_SHOW_EDIT");
		    editMaxLength = data.getInt("DIALOG_EDIT_MAX_LENGTH");
		    defaultEditText = data.getString("DIALOG_DEFAULT_EDIT_TEXT");
		    listStrings = data.getStringArray("DIALOG_LIST_STRING");
		    listItemEnabled= data.getBooleanArray("DIALOG_LIST_ITEM_ENABLED");
		    selectListString = data.getString("DIALOG_SELECT_LIST_STRING");
		    editInputType = data.getInt("DIALOG_EDIT_TEXT_INPUT_TYPE");
		    editMinRange = data.getInt("DIALOG_EDIT_TEXT_MIN_RANGE");
		    editMaxRange = data.getInt("DIALOG_EDIT_TEXT_MAX_RANGE");
		    acceptNegative = data.getBoolean("DIALOG_EDIT_TEXT_ACCEPT_NEGATIVE");
		    acceptDecimal = data.getBoolean("DIALOG_EDIT_TEXT_ACCEPT_DECIMAL");
		    seekBarPresent = data.getBoolean("DIALOG_SEEKBAR_PRESENT");
		    seekBarIntValue = data.getInt("DIALOG_SEEKBAR_VALUE_INT");
		    seekBarFloatValue = data.getFloat("DIALOG_SEEKBAR_VALUE_FLOAT");
		    seekBarStep = data.getInt("DIALOG_SEEKBAR_STEP_VALUE");
		    seekBarMin = data.getInt("DIALOG_SEEKBAR_MIN_VALUE");
		    seekBarMax = data.getInt("DIALOG_SEEKBAR_MAX_VALUE");
		    seekBarUnit = data.getString("DIALOG_SEEKBAR_UNIT");
		    showTimer = data.getBoolean("DIALOG_SHOW_TIMER");
		    showFansHvac = data.getBoolean("DIALOG_SHOW_FANS_HVAC");
			icon = data.getInt("DIALOG_ICON");
			currentValueInTitle = data.getBoolean("DIALOG_CURRENT_VALUE_IN_TITLE");
			showProgress = data.getBoolean("DIALOG_SHOW_PROGRESS");

		}
		else
		{
			// With no arguments, every field keeps its current value.
			Log.e("MESSAGE_DIALOG", "No bundle found in loadBundleData() in AbsMessageDialog");
		}
	}
	
	
	
	
	
	/*****************************************************************
	 * User interaction.  
	 */
	
	protected void submitEdit(DialogAction action)
	{
		// EditText may be null if the dialog contains only a list of strings
		String message = null;
		// message stays null unless an edit field is shown and bound.
		if (this.showEdit && this.editText != null)
			message = this.editText.getText().toString();
	
		// parseInt throws on null or non-numeric text, and the catch then sends 0. For example,
		// "42" sends 42 and "abc" sends 0.
		int number;
		try
		{
			number = Integer.parseInt(message);
		}
		catch (Exception ex)
		{
			// Value not parseable.
			number = 0;
		}
		this.sendResult(message, number, null, action);
	}
	
	/** Sends a text result */
	protected void sendText(String message, DialogAction action)
	{
		// Text results always carry 0 as the number.
		this.sendResult(message, 0, null, action);
	}
	
	/** Sends a command result */
	protected void sendCommand(int positionIndex, String commandsJson, DialogAction action)
	{
		// The position rides in the number slot and the JSON in the title slot.
		this.sendResult(null, positionIndex, commandsJson, action);
	}
	
	/** Sends dialog results to caller */
	protected void sendResult(String message, int textsize, String title, DialogAction action)
	{		
		// With no listener set, the result is dropped.
		if (this.listener != null)
		{
			DialogOptions opts = new DialogOptions();
			// The dialog id is carried in the text color field of the options.
			opts.setTextColor(this.dialogId);
			// Only a positive action carries the message and title. Other actions carry just the
			// action and the number.
			if (action == DialogAction.POSITIVE)
			{
				// Dialog 10001 confirms with a purchase sync instead
				if (dialogId == 10001) 
    	    		opts.setAction(DialogAction.SYNC_PURCHASE);
				else
				{    	    		
	    	    	// Every dialog except 10001 confirms with POSITIVE.
	    	    	opts.setAction(DialogAction.POSITIVE);
	    	    	
					opts.setMessage(message);
					opts.setTitle(title);
				}
			}
			else if (action == DialogAction.NEGATIVE)
				opts.setAction(DialogAction.NEGATIVE);
			else if (action == DialogAction.NEUTRAL)
				opts.setAction(DialogAction.NEUTRAL);
			else if (action == DialogAction.CANCEL)
				opts.setAction(DialogAction.CANCEL);
			
			// The number is sent in the text size field for every action.
			opts.setTextSize(textsize);
			
			listener.onResult(this.target, opts);
		}
	}


}
