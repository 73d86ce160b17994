/*
 * Mutable holder for a dialog's text size, text colour, title, message and chosen action, with
 * DialogAction naming the possible outcomes.
 */
package app.dialog;

public class DialogOptions {

    private int textSize;
    private int textColor;
    private String title;
    private String message;

    /**
     * Stays null until setAction is called.
     */
    private DialogAction action;

    public DialogOptions() {
    }

    public DialogAction getAction() {
        return action;
    }

    public void setAction(DialogAction action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * CANCEL is the value the progress dialog's cancel button reports through submitEdit.
     */
    public enum DialogAction {
        POSITIVE,
        NEGATIVE,
        NEUTRAL,
        CANCEL,
        SYNC_PURCHASE
    }
}
