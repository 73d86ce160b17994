package app.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Intermediary between the app and the dialogs
 */

public class DialogManager implements AbstractMessageDialog.ResultListener {

    public interface ResultCallback {
        void onResult(DialogOptions options);
    }

    /**
     * Held weakly so that this manager, kept in a static field, does not keep a destroyed activity
     * alive. get() returns null once the activity is collected.
     */
    private WeakReference<Activity> activityRef;

    // The current dialog used for messages or list selection
    private AbstractMessageDialog currentDialog;

    /**
     * Listener for receiving the updated {@link DialogOptions}
     */
    @Override
    public void onResult(ResultCallback listener, DialogOptions dialogOptions) {
        // A null callback means the result is dropped.
        if (listener != null) {
            listener.onResult(dialogOptions);
        }
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public void dismissDialog(Activity activity) {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }

        // After this, showDialog only logs until setActivity is called again.
        if (activityRef != null) activityRef.clear();
    }

    public FragmentManager getFragmentManager() {
        FragmentManager mgr = null;

        if (getActivity() != null) mgr = getActivity().getFragmentManager();

        return mgr;
    }

    /**
     * Creates and shows a {@link BmbDialogFragment} based on the given {@link DialogParams}
     */
    public BmbDialogFragment showDialog(DialogParams dialogParams, DialogManager.ResultCallback listener) {
        BmbDialogFragment dialog = null;

        if (getFragmentManager() != null) {

            // Create dialog and show it
            dialog = AbstractMessageDialog.createMessageDialog(dialogParams);

            dialog.withListener(this, listener);

            // The new dialog is shown before setCurrentDialog dismisses the old one, and both use
            // the same tag.
            dialog.show( getFragmentManager(), "CURRENT_FRAGMENT");

        } else {
            Log.e("DialogManager", "Activity not setted!!!!");
        }

        // Keep reference to current dialog
        setCurrentDialog(dialog);

        return dialog;
    }

    public ProgressDialogFragment showProgressDialog(ListItem dialogParams, ResultCallback listener) {
        ProgressDialogFragment dialog = null;

        if (getFragmentManager() != null) {

            // Create dialog and show it
            dialog = AbstractMessageDialog.createProgressDialog(dialogParams);

            dialog.withListener(this, listener);

            dialog.show( getFragmentManager(), "CURRENT_FRAGMENT");

        } else {
            Log.e("DialogManager", "Activity not setted!!!!");
        }

        // Keep reference to current dialog
        setCurrentDialog(dialog);

        return dialog;
    }

    /**
     * Keep reference to current dialog
     * @param dialog
     */
    private void setCurrentDialog(AbstractMessageDialog dialog) {

        // Dismiss the previous dialog
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }

        // This also runs when showDialog created nothing, so a failed show still dismisses and
        // forgets the previous dialog.
        currentDialog = dialog;
    }

}
