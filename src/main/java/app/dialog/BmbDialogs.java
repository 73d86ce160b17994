/*
 * Static helpers that build DialogParams for each kind of dialog this app shows and pass them,
 * with the caller's ResultCallback, to one shared DialogManager. A typical helper reads its texts
 * from string resources, tags the parameters with a numeric id, picks a button layout and calls
 * showDialog. The manager is created only inside the private constructor, so getInstance must run
 * once before any helper has an effect. setActivity must also hand the manager an Activity before
 * a dialog can appear.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.util.IconResolver;
import app.util.JsonUtils;
import app.util.WidgetTargets;

import com.obvavex.bmb.engine.BmbEngine;
import com.obvavex.bmb.engine.parser.gson.Limit;
import com.obvavex.bmb.models.AppTarget;
import com.obvavex.bmb.models.json.DialogGSON;

import it.thinksimple.vitrumcloud.R;

public class BmbDialogs {

    private static BmbDialogs instance;

    /**
     * Static so the static helpers can reach it; it stays null until the first getInstance call,
     * which is what the null checks below guard against.
     */
    protected static DialogManager dialogManager;

    private BmbDialogs(){
        dialogManager = new DialogManager();
    }

    /**
     * The first call creates the instance and, with it, the shared DialogManager; later calls
     * return the same object.
     */
    public static BmbDialogs getInstance(){
        if( instance==null ){
            instance = new BmbDialogs();
        }
        return instance;
    }


    /**
     * Before getInstance has run, this and dismissDialogs do nothing.
     */
    public static void setActivity(Activity activity) {
        if (dialogManager != null) dialogManager.setActivity(activity);
    }

    public static void dismissDialogs(Activity activity) {
        if (dialogManager != null) dialogManager.dismissDialog(activity);
    }

    public static void showReloadConfigurationDialog(Context context, DialogManager.ResultCallback listener) {
        String title = context.getResources().getString(R.string.options_reload_configuration);
        String description = context.getResources().getString(R.string.options_reload_configuration_description);
        String cancelText = context.getResources().getString(R.string.options_reload_configuration_cancel);
        String applyText = context.getResources().getString(R.string.options_reload_configuration_reload_now);

        DialogParams dialogParams = new DialogParams(10016, title, description);
        // setThreeButtons takes negative, neutral and positive in that order: cancel as negative,
        // reload as positive, and no neutral button.
        dialogParams.setThreeButtons(cancelText, null, applyText);
        showDialog( dialogParams, listener);
    }

    public static void showDeleteUserDialog(Context context, DialogManager.ResultCallback listener ) {
        String deleteTitle = getString(context, R.string.dialog_delete_user_title);
        String deleteDescription = getString(context, R.string.dialog_delete_user_description);
        DialogParams deleteUserDialogParams = new DialogParams(10006, deleteTitle, deleteDescription);
        // Positive "Yes" and negative "No", taken as fixed text rather than string resources.
        deleteUserDialogParams.setYesNo();
        showDialog(deleteUserDialogParams, listener);
    }

    public static void showSaveSceneDialog(Context context, String defaultSceneName, DialogManager.ResultCallback listener) {
        String saveSceneTitle = getString(context, R.string.dialog_save_new_scene_title);
        // No message; setTextInput pre-fills the proposed name and caps input at 30 characters.
        DialogParams dialogParams = new DialogParams(10009, saveSceneTitle, null);
        dialogParams.setTextInput(defaultSceneName, 30);
        dialogParams.setSaveCancel();
        showDialog( dialogParams, listener);

    }

    public static void showRequestPasswordDialog(Context context, String defaultSceneError, DialogManager.ResultCallback listener) {
        String dialogTitle = getString(context, R.string.dialog_request_password_title);
        String dialogDescription = getString(context, R.string.dialog_request_password_description);

        DialogParams dialogParamsError = new DialogParams(10000, dialogTitle, dialogDescription);
        // Also sets input type 1100, which BmbDialogFragment turns into a filter of letters,
        // digits, space, dash and underscore.
        dialogParamsError.setTextInputWithType(defaultSceneError, 30);
        dialogParamsError.setThreeButtons(getString(context, R.string.dialog_request_password_cancel), null, getString(context, R.string.dialog_request_password_ok));

        showDialog( dialogParamsError, listener);
    }

    public static void showSoNotSupportedDialog(Context context, DialogManager.ResultCallback listener) {
        String title = context.getResources().getString(R.string.dialog_so_not_supported_title);
        String description = context.getResources().getString(R.string.dialog_so_not_supported_description);
        DialogParams deleteSceneDialogParams = new DialogParams(10012, title, description);
        // setButtons takes positive then negative, so this shows a single negative CLOSE button.
        deleteSceneDialogParams.setButtons(null, "CLOSE");
        showDialog( deleteSceneDialogParams, listener);
    }

    public static void showCloseWithoutSavingDialog(Context context, String title, DialogManager.ResultCallback listener) {
        String closeScenesDescription = getString(context, R.string.dialog_close_without_saving_description);
        DialogParams closeSaveDialogParams = new DialogParams(10007, title, closeScenesDescription);
        closeSaveDialogParams.setYesNo();
        showDialog( closeSaveDialogParams, listener);
    }

    public static void showRenameSceneDialog(Context context, String defaultName, DialogManager.ResultCallback listener) {
        String title = getString(context, R.string.dialog_rename_scene_title);
        String description = getString(context, R.string.dialog_rename_scene_description);
        DialogParams renameSceneDialogParams = new DialogParams(10003, title, description);
        renameSceneDialogParams.setTextInput(defaultName, 30);
        renameSceneDialogParams.setThreeButtons(getString(context, R.string.dialog_rename_scene_cancel), null, getString(context, R.string.dialog_rename_scene_ok));

        showDialog( renameSceneDialogParams, listener);
    }

    public static void showRenameErrorDialog(Context context, DialogManager.ResultCallback listener) {
        String renameSceneTitle = context.getResources().getString(R.string.dialog_rename_error_title);
        String renameSceneDescription = context.getResources().getString(R.string.dialog_rename_error_description);
        DialogParams renameSceneDialogParams = new DialogParams(10010, renameSceneTitle, renameSceneDescription);
        // setCancelOnly gives one positive button labelled Cancel and clears the negative one.
        renameSceneDialogParams.setCancelOnly();

        showDialog( renameSceneDialogParams, listener);
    }

    public static void showDeleteSceneDialog(Context context, DialogManager.ResultCallback listener) {
        String deleteSceneTitle = context.getResources().getString(R.string.dialog_delete_scene_title);
        String deleteSceneDescription = context.getResources().getString(R.string.dialog_delete_scene_description);
        DialogParams deleteSceneDialogParams = new DialogParams(1004, deleteSceneTitle, deleteSceneDescription);
        deleteSceneDialogParams.setYesNo();
        showDialog( deleteSceneDialogParams, listener);
    }

    public static void showShabbatCandleLightsDialog(Context context, int currentValue, DialogManager.ResultCallback listener) {
        String candleLightsEditTitle = context.getResources().getString(R.string.dialog_edit_shabbat_candle_lights_time);
        String candleLightsEditCancel = context.getResources().getString(R.string.dialog_edit_shabbat_candle_lights_cancel);
        String candleLightsEditOK = context.getResources().getString(R.string.dialog_edit_shabbat_candle_lights_ok);

        DialogParams numericInputDialog = new DialogParams(10014, candleLightsEditTitle, null);
        // Writes the current value as the starting text, e.g. 1080 becomes "1080". It selects
        // input type 1000, which gives the digits-and-dot filter, and records 0 to 999999999 as
        // the allowed range.
        numericInputDialog.setNumericInput(currentValue, 0, 999999999);
        numericInputDialog.setThreeButtons(candleLightsEditCancel, null, candleLightsEditOK);

        showDialog( numericInputDialog, listener);
    }

    public static void showShabbatEndsDialog(Context context, int currentValue, DialogManager.ResultCallback listener) {
        String shabbatEndsEdit = context.getResources().getString(R.string.dialog_edit_shabbat_ends_time);
        String shabbatEndsEditCancel = context.getResources().getString(R.string.dialog_edit_shabbat_ends_cancel);
        String shabbatEndsEditOK = context.getResources().getString(R.string.dialog_edit_shabbat_ends_ok);

        DialogParams dialogParams = new DialogParams(10015, shabbatEndsEdit, null);
        dialogParams.setNumericInput(currentValue, 0, 999999999);
        dialogParams.setThreeButtons(shabbatEndsEditCancel, null, shabbatEndsEditOK);

        showDialog( dialogParams, listener);
    }

    public static void showMissingParameterDialog(Context context, DialogManager.ResultCallback listener) {
        String missingParameterDialog = context.getResources().getString(R.string.dialog_missing_parameter_title);
        String missingParameterDialogDescription = context.getResources().getString(R.string.dialog_missing_parameter_description);

        DialogParams missingParameterDialogParams = new DialogParams(10002, missingParameterDialog, missingParameterDialogDescription);
        missingParameterDialogParams.setCancelOnly();
        showDialog( missingParameterDialogParams, listener);
    }

    public static void showTargetDialog(Context context, AppTarget target, Limit limit, String selection, DialogManager.ResultCallback listener) {

        // Get icon for this target
        int icon = IconResolver.getIconForTarget(context, target);

        // Get title
        String title = target.mTargetName;

        // Sanitize
        String[] values = new String[0];

        // A missing limit or missing values leave an empty choice list instead of null.
        if (limit != null && limit.values != null) {
            values = limit.values;
        }

        DialogParams commandDialog = new DialogParams(10005, title, null);

        // Fan-speed targets show the command control. The target's commands are serialised to JSON
        // and carried in the subtitle, with a single positive Close button.
        if ( WidgetTargets.isFanSpeed(target) ){
            commandDialog.setShowCommands(true);
            commandDialog.setSubtitle( JsonUtils.toJson(target.mCommands) );
            commandDialog.setThreeButtons(null, null, "Close");
        }else if(WidgetTargets.isTimerOff(target)){
            // Timer targets take range and step from target.mLimit, not from the limit argument,
            // and the current value from the engine. setSliderValues leaves isSlider false, unlike
            // setSlider in showDimmerDialog.
            int currentValue = BmbEngine.getExisting().getIntValue(target.mTargetID);

            Limit targetLimit = target.mLimit;
            commandDialog.setSliderValues(targetLimit.max_value, targetLimit.min_value, currentValue, 0f, targetLimit.step);
            commandDialog.setGridLayout(true);
            commandDialog.setThreeButtons(null, null, "Close");
        }else {
            // Any other target becomes a plain choice list, with Close as the negative button.
            commandDialog.setChoices(values);
            commandDialog.setThreeButtons("Close", null, null);
        }

        // Additional parameters
        commandDialog.setLabel(selection); // Mark as selected
        // These are applied after whichever branch ran, so every target dialog is highlighted and
        // carries its selection and icon.
        commandDialog.setHighlighted(true);
        commandDialog.setSelectedIndex(icon); // Icon of the target

        showDialog( commandDialog, listener);
    }

    public static void showDimmerDialog(Context context, AppTarget target, DialogManager.ResultCallback callback) {

        // Get icon for this target
        int icon = IconResolver.getIconForTarget(context, target);
        // Get title
        String title = target.mTargetName;
        String description = context.getResources().getString(R.string.dialog_edit_dimmer_description);
        // -1 marks a value of the other kind: an int target gets its real int and a float of -1,
        // and a float target the reverse. BmbDialogFragment uses the same -1 test to choose
        // between them.
        final int seekBarIntegerValue = WidgetTargets.isIntValue(target)? BmbEngine.getExisting().getIntValue(target.mTargetID) : -1;
        final float seekBarFloatValue = WidgetTargets.isFloatValue(target)? BmbEngine.getExisting().getFloatValue(target.mTargetID) : -1f;
        // The unit suffix is fixed to degrees Celsius for every dimmer target.
        String units = "\u00b0C";

        DialogParams dialogParams = new DialogParams(10005, title, null);
        dialogParams.setDescription(description);

        // Without a limit no slider is configured, leaving only the description and the Close
        // button.
        if( target.mLimit!=null  ){

            int step = target.mLimit.step;
            // A step of zero or less is raised to 1, so the slider always gets a positive step.
            if( step<=0 ) step = 1;

            dialogParams.setSubtitle( JsonUtils.toJson(target.mCommands) );
            dialogParams.setSlider(target.mLimit.max_value, target.mLimit.min_value, seekBarIntegerValue, seekBarFloatValue, step);
            dialogParams.setUnitSuffix(units);
        }

        // Additional parameters
        dialogParams.setHighlighted(true);
        dialogParams.setSelectedIndex(icon); // Icon of the target
        dialogParams.setThreeButtons(null, null, "Close");

        showDialog(dialogParams, callback);
    }

    private static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    //------------------------------------------------------------------ private access dialogs ---


    private static void showDialog(DialogParams dialogParams, DialogManager.ResultCallback listener) {
        // Logs and drops the request instead of throwing when getInstance has not run yet.
        if (dialogManager == null) {
            Log.e("BMBFactoryDialogs", "mDialogManager not setted!");
        } else {
            dialogManager.showDialog(dialogParams, listener);
        }
    }

    public static ProgressDialogFragment showProgressDialog(DialogGSON dialogGSON, DialogManager.ResultCallback listener) {
        // Progress dialogs reuse ListItem as their parameter holder: name takes the title, value
        // the close-button setting and selected the show-progress flag.
        ListItem params = new ListItem(10011, R.layout.progress_dialog);

        params.setName(dialogGSON.title);
        params.setDescription(dialogGSON.description);
        params.setValue(dialogGSON.close_button);
        params.setSelected(dialogGSON.show_progress);

        // Unlike showDialog there is no null check here, so getInstance must already have been
        // called.
        return dialogManager.showProgressDialog(params, listener);
    }

}
