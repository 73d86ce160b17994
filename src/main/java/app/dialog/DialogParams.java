/*
 * Mutable holder that the BmbDialogs helpers fill before a dialog is built. The constructor sets
 * id, title and message, and the setters fill related groups of fields. Button presets overwrite
 * the positive and negative texts. setTextInput, setTextInputWithType and setNumericInput turn on
 * the text field with different input-type codes. setSlider and setSliderValues store a range,
 * step and current value. Unset fields keep Java defaults of null, false or 0, except inputType,
 * which starts at -1.
 */
package app.dialog;

/**
 * This class is used as a way to pass simple info to the Dialog creation methods.
 * The class holds several empty/null fields to then be filled with data depending on what
 * kind of dialog is to be created (simple message, list dialog, dimmer dialog,...)
 */

public class DialogParams {

    /**
     * For prompts, edit hints...
     */
    private boolean hasTextInput;

    /**
     * Starting text of the input field; setNumericInput fills it with the number converted to a
     * string.
     */
    private String textInputValue;

    /**
     * For list dialog selections and such
     */
    private String[] items;

    /**
     * If the dialog is a slider-type
     */
    private boolean isSlider;

    /**
     * Minimum value of the slider
     */
    private int sliderMin;

    /**
     * Set to have a suffix string, e.g. "°C"
     */
    private String unitSuffix;

    /**
     * Text of the neutral button
     */
    private String neutralButtonText;

    /**
     * Positive button text; each preset below overwrites it, together with negativeButtonText.
     */
    private String primaryButtonText;

    private String negativeButtonText;

    /**
     * Enabled state of the list items
     */
    private boolean[] enabledItems;

    /**
     * Title shown at the top of the dialog
     */
    private String title;

    /**
     * Longer description of the displayed information
     */
    private String message;
    /**
     * Additional description
     */
    private String description;

    /**
     * Icon resource for the dialog
     */
    private int selectedIndex;

    /**
     * Whether to highlight the items or not
     */
    private boolean isHighlighted;

    /**
     * Value marked as selected
     */
    private String label;
    /**
     * maxValue and minValue hold the numeric-input range from setNumericInput, kept apart from
     * sliderMax and sliderMin.
     */
    private int maxValue;
    private int minValue;
    private int sliderValue;
    /**
     * Used when the int slider value is -1, the sentinel showDimmerDialog passes for float
     * targets.
     */
    private float sliderFloatValue;
    /**
     * -1 until setTextInputWithType sets 1100 or setNumericInput sets 1000.
     */
    private int inputType;
    private String subtitle;
    private int dialogId;
    private int sliderMax;
    private boolean isDismissible;
    private int step;
    private String[] choices;
    private boolean showCommands;
    private boolean isGridLayout;
    private int textInputMaxLength;


    public DialogParams(int dialogId, String title, String message) {
        this.inputType = -1;
        this.dialogId = dialogId;
        this.title = title;
        this.message = message;
    }

    public boolean isSlider() {
        return isSlider;
    }

    public boolean isTextInputEnabled() {
        return hasTextInput;
    }

    public boolean isShowCommands() {
        return showCommands;
    }

    public boolean isGridLayout() {
        return isGridLayout;
    }

    /*
     * Simple Cancel Button
     */
    public void setCancelOnly() {
        // Only the positive button gets text, labelled Cancel. Like every preset here, it leaves
        // neutralButtonText as it was, so a neutral text set earlier survives.
        primaryButtonText = "Cancel";
        negativeButtonText = null;
    }

    public void setYesNo() {
        primaryButtonText = "Yes";
        negativeButtonText = "No";
    }

    public void setSaveCancel() {
        primaryButtonText = "Save";
        negativeButtonText = "Cancel";
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    /**
     * Positive first, then negative; the opposite order to setThreeButtons.
     */
    public void setButtons(String pos, String neg) {
        primaryButtonText = pos;
        negativeButtonText = neg;
    }

    public void setTextInput(String startValue, int maxChars) {
        hasTextInput = true;
        textInputValue = startValue;
        textInputMaxLength = maxChars;
    }


    public void setShowCommands(boolean showCommands) {
        this.showCommands = showCommands;
    }

    public String getTextInputValue() {
        return textInputValue;
    }

    public String getMessage() {
        return message;
    }

    public int getDialogId() {
        return dialogId;
    }

    public int getInputType() {
        return inputType;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean[] getEnabledItems() {
        return enabledItems;
    }

    public String[] getItems() {
        return items;
    }

    public int getTextInputMaxLength() {
        return textInputMaxLength;
    }

    public int getSliderMax() {
        return sliderMax;
    }

    public int getSliderMin() {
        return sliderMin;
    }

    public String getNeutralButtonText() {
        return neutralButtonText;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public String getPrimaryButtonText() {
        return primaryButtonText;
    }

    public int getStep() {
        return step;
    }

    public float getSliderFloatValue() {
        return sliderFloatValue;
    }

    public int getSliderValue() {
        return sliderValue;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getUnitSuffix() {
        return unitSuffix;
    }

    public String[] getChoices() {
        return choices;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUnitSuffix(String unitSuffix) {
        this.unitSuffix = unitSuffix;
    }

    /**
     * Arguments run negative, neutral, positive; a null argument clears that button's text.
     */
    public void setThreeButtons(String negative, String neutral, String positive) {
        primaryButtonText = positive;
        neutralButtonText = neutral;
        negativeButtonText = negative;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * True when either numeric bound is negative. With the defaults 0 and 0, or after
     * setNumericInput(v, 0, 999999999), it is false.
     */
    public boolean isInvalidRange() {
        return minValue < 0 || maxValue < 0;
    }

    public boolean isDismissible() {
        return isDismissible;
    }

    /*
     * Setters
     */
    public void setTextInputWithType(String startValue, int maxChars) {
        // Set before delegating, and setTextInput does not touch inputType, so 1100 stays in
        // place.
        this.inputType = 1100;
        setTextInput(startValue, maxChars);
    }


    /**
     * Same as setSliderValues, but also marks the dialog as a slider.
     */
    public void setSlider(int maxValue, int minValue, int value, float floatValue, int step) {
        isSlider = true;
        setSliderValues( maxValue, minValue, value, floatValue, step);
    }

    public void setNumericInput(int value, int min, int max) {
        hasTextInput = true;
        inputType = 1000;
        // Turns the number into the starting text, e.g. 42 gives "42". Unlike setTextInput it sets
        // no maximum length.
        textInputValue = "" + value;
        minValue = min;
        maxValue = max;
    }

    public void setGridLayout(boolean isGridLayout) {
        this.isGridLayout = isGridLayout;
    }

    /**
     * Takes max before min; the step is stored as given, with no check.
     */
    public void setSliderValues(int maxValue, int minValue, int value, float floatValue, int step) {
        sliderMax = maxValue;
        sliderMin = minValue;
        sliderValue = value;
        sliderFloatValue = floatValue;
        this.step = step;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }

    public void setChoices(String[] choices) {
        this.choices = choices;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
