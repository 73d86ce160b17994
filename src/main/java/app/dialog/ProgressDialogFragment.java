/*
 * Builds a progress dialog from a custom layout with a title, description, spinner and cancel
 * button, coloured through IconResolver, which the user cannot dismiss by tapping outside it or
 * pressing back. onCreateDialog calls loadBundleData and then fills each view through the same
 * setters that callers use later, so values stored before the views exist are applied once they
 * are created. ButtonTouchListener reads cancelButton and the two colour fields directly to handle
 * presses and dismissal.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.IconResolver;
import it.thinksimple.vitrumcloud.R;

public class ProgressDialogFragment extends AbstractMessageDialog {

    private AlertDialog dialog;
    private TextView descriptionView;
    private TextView titleView;
    private ProgressBar progressBar;

    /**
     * These fields are package-visible so ButtonTouchListener can recolour the button and check
     * for the -1 value.
     */
    Button cancelButton;
    int pressedTextColor;
    int normalTextColor;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        loadBundleData();

        pressedTextColor = IconResolver.getDialogButtonOnColor(getActivity());
        normalTextColor = IconResolver.getDialogButtonOffColor(getActivity());

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_dialog, null);
        dialogView.setBackgroundColor(IconResolver.getDialogBackgroundColor(getActivity()));
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);

        titleView = (TextView) dialogView.findViewById(R.id.txt_title);
        setTitle(title);

        descriptionView = (TextView) dialogView.findViewById(R.id.txt_description);
        setDescription(this.description);

        progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
        // The spinner's indeterminate drawable is tinted with the accent colour only on Lollipop
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.getIndeterminateDrawable().setColorFilter(IconResolver.getAccentColor(getActivity()), PorterDuff.Mode.SRC_IN);
        }

        setProgressVisible(showProgress);

        cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        cancelButton.setTextColor(normalTextColor);
        setCancelText(cancelButtonText);

        cancelButton.setOnTouchListener(new ButtonTouchListener(this));

        dialog = dialogBuilder.create();
        // Outside taps, the back key and the fragment's own cancel path are all disabled, so
        // within this code the cancel button is the user's only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setCancelable(false);

        return dialog;
    }

    /**
     * Set cancel button text
     */
    public void setCancelText(String cancelButtonText) {
        // The text is stored even before the button exists; a null text leaves the button's
        // current label.
        this.cancelButtonText = cancelButtonText;
        if (cancelButton != null && this.cancelButtonText != null)
            cancelButton.setText(this.cancelButtonText);

    }

    /**
     * Set description
     */
    public void setDescription(String description) {
        this.description = description;
        if (descriptionView != null) {
            // A null description keeps the old text but hides the view; an empty description also
            // hides it.
            if (this.description != null) descriptionView.setText(this.description);
            descriptionView.setVisibility(this.description != null && !this.description.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Set title
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            if (this.title != null) {
                titleView.setText(this.title);
                // Only this title, compared ignoring case, centres the text; the gravity is not
                // reset for later titles.
                if (this.title.equalsIgnoreCase("WELCOME HOME"))
                    titleView.setGravity(Gravity.CENTER);
            }
            titleView.setVisibility(this.title != null && !this.title.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Show/Hide waiting animation
     */
    public void setProgressVisible(boolean value) {
        showProgress = value;
        // showProgress is kept so that onCreateDialog can apply a value set before the bar exists.
        if (progressBar != null) progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

}
