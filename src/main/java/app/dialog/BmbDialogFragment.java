/*
 * Builds a custom AlertDialog that cannot be cancelled, and turns each of its sections on or off
 * from dialog settings held in inherited fields. onCreateDialog first loads those settings and
 * inflates one layout. It then shows or hides, section by section, the icon, title, option list,
 * description, fan/HVAC control, timer, seek bar, text input and up to three buttons. Each visible
 * section is wired to a listener class that is given this fragment. The seek-bar labels are kept
 * in step through updateProgressLabels. The inner OptionsAdapter draws the option list with the
 * two colours read at the start of onCreateDialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import android.content.Context;

import app.util.IconResolver;

import com.obvavex.bmb.widgets.DinamicTimer;
import com.obvavex.bmb.widgets.FansHvac;
import com.obvavex.bmb.widgets.Timer;

import it.thinksimple.vitrumcloud.R;

public class BmbDialogFragment extends AbstractMessageDialog {

    private TextView titleView;
    private TextView descriptionView;
    private LinearLayout contentView;
    TextView fansHvacValueView;
    private ImageView iconView;
    private ListView listView;
    OptionsAdapter optionsAdapter;
    Button negativeButton;
    Button neutralButton;
    Button positiveButton;
    FansHvac fansHvac;
    Timer timer;
    private DinamicTimer dinamicTimer;
    SeekBar dimmerSeekBar;
    private LinearLayout progressBox;
    private TextView currentProgressView;
    private TextView maxProgressView;
    private TextView minProgressView;
    int selectedColor;
    int normalColor;



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Runs before any view is built, since every step below branches on the inherited dialog
        // settings (icon, title, listStrings, seekBarMin and the rest).
        loadBundleData();

        // Read once and kept in fields because OptionsAdapter.getView uses them on every row bind:
        // selectedColor for the row matching selectListString, normalColor for every other row and
        // for all three button labels.
        selectedColor = IconResolver.getDialogButtonOnColor(getActivity());
        normalColor = IconResolver.getDialogButtonOffColor(getActivity());

        // Inflated without a parent because AlertDialog.Builder.setView attaches it further down;
        // every findViewById after this searches this tree.
        contentView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);

        contentView.setBackgroundColor(IconResolver.getDialogBackgroundColor(getActivity()));
        LinearLayout bottomBar = (LinearLayout) contentView.findViewById(R.id.bottom_bar);
        LinearLayout topBar = (LinearLayout) contentView.findViewById(R.id.topbar);

        // **** Programmatically change views on the fly

        // Icon
        boolean hasIcon = icon != 0;
        // An icon value of 0 means no icon, so the view is removed with GONE rather than left as
        // empty space.
        iconView = (ImageView)contentView.findViewById(R.id.img_icon);
        iconView.setVisibility( hasIcon ? View.VISIBLE : View.GONE );
        if (hasIcon) iconView.setImageResource(icon);

        // Title
        boolean hasTitle = title != null && !title.isEmpty();
        titleView = (TextView)contentView.findViewById(R.id.txt_title);
        titleView.setVisibility((title != null && !title.isEmpty()) ? View.VISIBLE : View.GONE);
        if (hasTitle) titleView.setText(title);



        // Subtitle extra
        boolean hasSubtitle = subtitle != null && !subtitle.isEmpty();
        // The top bar is hidden only when icon, title and subtitle are all absent; the subtitle
        // gets no view of its own here and only keeps the bar visible.
        topBar.setVisibility(hasIcon || hasTitle || hasSubtitle ? View.VISIBLE : View.GONE);

        // List
        if (listStrings != null) {
            listView = (ListView) contentView.findViewById(R.id.listview);
            optionsAdapter = null;
            // The four-argument adapter is chosen when per-item enabled flags exist; otherwise
            // every row counts as enabled. selectListString is passed so the adapter can both
            // disable and highlight the current choice.
            if (listItemEnabled != null) {
                optionsAdapter = new OptionsAdapter(getActivity(), selectListString, listStrings, listItemEnabled);
            }else {
                optionsAdapter = new OptionsAdapter(getActivity(), selectListString, listStrings);
            }
            listView.setAdapter(optionsAdapter);
            listView.setOnItemClickListener(new ItemClickListener(this));
        }

        descriptionView = (TextView)contentView.findViewById(R.id.txt_description);
        descriptionView.setVisibility((description != null && !description.isEmpty()) ? View.VISIBLE : View.GONE);
        if (description != null && !description.isEmpty()) descriptionView.setText(description);

        // Show or hide the fans and hvac layout
        fansHvacValueView = (TextView)contentView.findViewById(R.id.txt_fans_hvac_value);
        // The value label and the FansHvac control share the showFansHvac flag, so they always
        // appear or disappear together.
        fansHvacValueView.setVisibility(showFansHvac ? View.VISIBLE : View.GONE);

        fansHvac = (FansHvac)contentView.findViewById(R.id.fans_hvac);
        fansHvac.setVisibility( showFansHvac ? View.VISIBLE : View.GONE);
        // Commands and callback are set even when the control is hidden; only the current value
        // depends on showFansHvac.
        fansHvac.setCommands(commands);
        fansHvac.setCallback(new FansHvacListener(this));

        // Update the current selection in FansHvacLayout
        if (showFansHvac) fansHvac.setValue(selectListString);

        // Show or hide the timer
        timer = (Timer)contentView.findViewById(R.id.timer);
        timer.setVisibility(showTimer ? View.VISIBLE : View.GONE);

        // Set the timer range and current selection
        if (showTimer) {
            // The range is applied before the value so the selection from selectListString is set
            // against the right bounds.
            timer.setRange(seekBarMin, seekBarMax, seekBarStep);
            timer.setValue(selectListString);
        }

        dinamicTimer = (DinamicTimer) contentView.findViewById(R.id.dinamic_timer);
        dinamicTimer.setVisibility(View.GONE);

        if(dinamicTimer.getVisibility() == View.VISIBLE && showTimer){
            dinamicTimer.setRange(seekBarMin, seekBarMax, seekBarStep);
            dinamicTimer.setValue(selectListString);
        }

        progressBox = (LinearLayout)contentView.findViewById(R.id.box_progress);
        // seekBarPresent toggles the whole box, labels included.
        progressBox.setVisibility( seekBarPresent ? View.VISIBLE : View.GONE);

        // Progress bar labels
        currentProgressView = (TextView)contentView.findViewById(R.id.txt_current_progress);
        maxProgressView = (TextView)contentView.findViewById(R.id.txt_max_progress);
        minProgressView = (TextView)contentView.findViewById(R.id.txt_min_progress);

        dimmerSeekBar = (SeekBar)contentView.findViewById(R.id.dimmer);

        // Configure the seekBar if present
        if (seekBarPresent) {

            // Check for int value
            int progressValue = seekBarIntValue != -1 ? (int) seekBarIntValue : (int) seekBarFloatValue;
            // The drawables come from IconResolver, so the bar follows the same theme as the
            // dialog colours.
            dimmerSeekBar.setProgressDrawable(IconResolver.getSeekbarProgressDrawable(getActivity()));
            dimmerSeekBar.setThumb(IconResolver.getSeekbarThumbDrawable(getActivity()));

            // The bar counts steps from seekBarMin rather than raw values: with min 10, max 30 and
            // step 5 the bar max is 4, and a value of 20 gives progress (20 - 10) / 5 = 2. Integer
            // division drops partial steps, so 22 also lands on 2. When seekBarIntValue is -1 the
            // float value is used after truncation, so 21.7 counts as 21.
            dimmerSeekBar.setMax((seekBarMax - seekBarMin) / seekBarStep);
            dimmerSeekBar.setProgress((progressValue - seekBarMin) / seekBarStep);

            dimmerSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

            // Uses the same -1 test as progressValue, so a float value keeps its decimals in the
            // label even though the bar position was truncated.
            if (seekBarIntValue != -1) {
                updateProgressLabels((int) seekBarIntValue);
            } else {
                updateProgressLabels( seekBarFloatValue );
            }
        }

        // Text edit settings
        editText = (EditText) contentView.findViewById(R.id.edt_text);
        editText.setVisibility(showEdit? View.VISIBLE : View.GONE);
        if (showEdit) {
            // 1100 and 1000 are the codes DialogParams sets in setTextInputWithType and
            // setNumericInput; any other code leaves the field with the layout's own input
            // settings.
            if (editInputType == 1100) {
                // setKeyListener restricts the accepted characters and also resets the input type,
                // so setRawInputType must follow it to choose the keyboard class without replacing
                // the filter.
                editText.setKeyListener( DigitsKeyListener.getInstance("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 -_") );
                editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
            } else if (editInputType == 1000) {
                editText.setKeyListener( DigitsKeyListener.getInstance("1234567890.") );
                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            }
            if (defaultEditText!=null) editText.setText(defaultEditText);
        }

        // Buttons
        boolean hasNeutral, hasPositive, hasNegative;

        // A button is shown only when its text is non-empty; its label is upper-cased and it gets
        // its own click and touch listeners, each given this fragment. All three start in
        // normalColor, whether shown or not.
        hasNegative = negButtonText != null && !negButtonText.isEmpty();
        negativeButton = (Button)contentView.findViewById(R.id.btn_negative);
        negativeButton.setTextColor(normalColor);
        negativeButton.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
        if (hasNegative) {
            negativeButton.setText( negButtonText.toUpperCase() );
            negativeButton.setOnClickListener(new NegativeClickListener(this));
            negativeButton.setOnTouchListener(new ValueTouchListener(this));
        }

        hasNeutral = neutralButtonText != null && !neutralButtonText.isEmpty();
        neutralButton = (Button)contentView.findViewById(R.id.btn_neutral);
        neutralButton.setTextColor(normalColor);
        neutralButton.setVisibility( hasNeutral ? View.VISIBLE : View.GONE );
        if (hasNeutral) {
            neutralButton.setText( this.neutralButtonText.toUpperCase() );
            neutralButton.setOnClickListener(new NeutralClickListener(this));
            neutralButton.setOnTouchListener(new NeutralTouchListener(this));
        }

        hasPositive = posButtonText != null && !posButtonText.isEmpty();
        positiveButton = (Button)contentView.findViewById(R.id.btn_positive);
        positiveButton.setTextColor(normalColor);
        positiveButton.setVisibility(hasPositive ? View.VISIBLE : View.GONE);
        if (hasPositive) {
            positiveButton.setText( posButtonText.toUpperCase() );
            positiveButton.setOnClickListener(new PositiveClickListener(this));
            positiveButton.setOnTouchListener(new PositiveTouchListener(this));
        }

        // Hide button bar if no buttons used
        bottomBar.setVisibility(hasPositive || hasNeutral || hasNegative ? View.VISIBLE : View.GONE);

        // Create the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        // Outside taps and back press are both blocked. DialogFragment reapplies its own
        // cancelable flag to the dialog when it is shown, so setCancelable(false) on the fragment
        // is what makes the restriction hold.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setCancelable(false);

        return dialog;
    }

    /**
     * Appends seekBarUnit directly after the number, e.g. 25 with "°C" gives "25°C"; without a
     * unit only the number is shown. A null label is skipped.
     */
    private void setLabelText(TextView label, int seekBarValue) {
        if( label!=null )
            label.setText( seekBarUnit != null ? String.format("%s",  seekBarValue + seekBarUnit) : String.format("%s", "" + seekBarValue ));
    }

    /**
     * Float overload: 21.5 with "°C" gives "21.5°C", and a whole value such as 21.0 keeps its
     * decimal as "21.0".
     */
    private void setLabelText(TextView label, float seekBarValue) {
        if( label!=null )
            label.setText( seekBarUnit != null ? String.format("%s",  seekBarValue + seekBarUnit) : String.format("%s", "" + seekBarValue ));
    }

    /**
     * Refreshes all three labels together; min and max are redrawn from seekBarMin and seekBarMax
     * on every call.
     */
    void updateProgressLabels( int currentProgress ){
        setLabelText(currentProgressView, currentProgress);
        setLabelText(maxProgressView, seekBarMax);
        setLabelText(minProgressView, seekBarMin);
    }

    /**
     * Here too the min and max labels go through the int overload, because seekBarMin and
     * seekBarMax are ints, so they show no decimals while the current value keeps them.
     */
    void updateProgressLabels( float currentProgress ){
        setLabelText(currentProgressView, currentProgress);
        setLabelText(maxProgressView, seekBarMax);
        setLabelText(minProgressView, seekBarMin);
    }

    /**
     * The {@link android.widget.ListAdapter} required by the {@link android.widget.AdapterView}
     */
    class OptionsAdapter extends BaseAdapter {

        private final Context context;
        private final String[] items;
        /**
         * Left null by the varargs constructor, which isItemEnabled reads as every row enabled.
         */
        private boolean[] enabledFlags;
        /**
         * Only affects enabling; highlighting in getView compares against the outer
         * selectListString, which onCreateDialog passes in as this same value.
         */
        private final String selectedValue;

        /**
         * onCreateDialog calls this with a String[], which Java passes as the varargs array
         * itself.
         */
        public OptionsAdapter(Context context, String selectedValue, String ... items) {
            this.context = context;
            this.items = items;
            this.selectedValue = selectedValue;
        }

        /**
         * enabledFlags needs at least as many entries as items, since isItemEnabled indexes it by
         * row position.
         */
        public OptionsAdapter(Context context, String selectedValue, String[] items, boolean[] enabledFlags) {
            this.context = context;
            this.items = items;
            this.enabledFlags = enabledFlags;
            this.selectedValue = selectedValue;
        }

        /**
         * Returns the number of items in the dataset collection.
         */
        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply row positions; -1 appears only with no items, when getCount is 0 and
            // no row asks.
            if (items == null) return -1;
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows are plain centred TextViews. getDimension returns pixels, so the text size
            // is set with COMPLEX_UNIT_PX to avoid scaling it twice. The holder is stored as the
            // tag so recycled rows skip this setup.
            if (convertView == null) {
                final int dp4hor = (int)getResources().getDimension(R.dimen.padding_4);
                final float textSize = getResources().getDimension(R.dimen.text_medium);
                final TextView textView = new TextView(context);
                convertView = textView;
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.textView = textView;
                viewHolder.textView.setGravity(Gravity.CENTER);
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                viewHolder.textView.setPadding(dp4hor, dp4hor, dp4hor, dp4hor);
                convertView.setTag(viewHolder);
            }

            final ViewHolder holder = (ViewHolder) convertView.getTag();

            final String entry = getItem(position);
            holder.textView.setText(entry);
            boolean enabled = isItemEnabled(position);

            // If there is a selected item, highlight it
            if (getItem(position) != null && selectListString != null) {
                // The colour is set on every bind, not only when highlighting, because a recycled
                // view may still carry the selected colour from another row.
                holder.textView.setTextColor(getItem(position).equals(selectListString) ? selectedColor : normalColor);
            } else {
                holder.textView.setTextColor(normalColor);
            }

            holder.textView.setEnabled(enabled);
            // Disabled rows are also drawn at half opacity, on top of setEnabled(false).
            holder.textView.setAlpha(enabled ? 1f : 0.5f);

            return convertView;
        }

        final boolean isItemEnabled(int position) {
            if (enabledFlags == null) return true;
            // A row is enabled only if its flag is true and it is not the current selection. With
            // items {"Off","On"}, flags {true,true} and "On" selected, row 1 is disabled and row 0
            // enabled. Without flags every row is enabled, the selected one included.
            return !enabledFlags[position] || getItem(position).equals(selectedValue) ? false : true;
        }

        @Override
        public String getItem(int position) {
            // Returns null only when the adapter has no items; a position outside the array
            // throws.
            return items == null ? null : items[position];
        }

        private class ViewHolder {
            TextView textView;
        }
    }

}
