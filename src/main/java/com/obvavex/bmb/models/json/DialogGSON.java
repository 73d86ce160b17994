/*
 * Plain data holder for a dialog's title, description, close-button text, progress flag and error
 * flag.
 */
package com.obvavex.bmb.models.json;

public class DialogGSON {

	public String title;
	public String description;
	public String close_button;
	public boolean show_progress;
	public boolean error;

}
