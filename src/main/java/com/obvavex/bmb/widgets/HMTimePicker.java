/*
 * A TimePicker that, on each touch down, asks its parent not to intercept the rest of the gesture.
 */
package com.obvavex.bmb.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.TimePicker;

public class HMTimePicker extends TimePicker {

	@TargetApi(21)
	public HMTimePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Disallow the touch request for parent scroll on touch of child view
        switch ( ev.getActionMasked() ) {
            case MotionEvent.ACTION_DOWN:
            	ViewParent parent = getParent();
            	if (parent!=null)
            		parent.requestDisallowInterceptTouchEvent(true);
                break;
        }

        // Returning false never takes the event away from the picker, so its child views still
        // receive every event.
        return false;
	}
	
	public HMTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public HMTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HMTimePicker(Context context) {
		super(context);
	}

}
