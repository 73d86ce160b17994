/*
 * Image view that shows the icon of a bound target. It starts with the unknown-widget drawable.
 * When setTarget receives a target with a known widget type, it shows the resolved icon and
 * becomes visible; any other target makes it invisible.
 */
package com.obvavex.bmb.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.util.IconResolver;
import app.util.WidgetTargets;

import com.obvavex.bmb.models.AppTarget;

import it.thinksimple.vitrumcloud.R;

public class Icon extends ImageView implements TargetWidget {

    private AppTarget target;
    private CommandCallback callback;

    public Icon(Context context) {
        super(context);
        showUnknownIcon();
    }

    public Icon(Context context, AttributeSet attrs) {
        super(context, attrs);
        showUnknownIcon();
    }

    public Icon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showUnknownIcon();
    }


    @TargetApi(21)
    public Icon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        showUnknownIcon();
    }

    /**
     * Skipped in edit mode, so only a running app loads the drawable; all four constructors call
     * this.
     */
    private void showUnknownIcon() {
        if (!isInEditMode()) {
            setImageResource(R.drawable.theme_black_icon_unknown_widget);
        }
    }

    public void setCallback(CommandCallback callback) {
        this.callback = callback;
    }

    public void setTarget(AppTarget target) {
        // The target is stored even when it will be hidden below.
        this.target = target;
        if (WidgetTargets.hasWidgetType(target)) {
            int iconRes = IconResolver.getIconForTarget(getContext(), target);
            // An id of 0 is not a valid resource, so in that case the current image stays, either
            // the unknown icon or the previous target's icon.
            if (iconRes != 0) {
                setImageResource(iconRes);
            }
            setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            setVisibility(INVISIBLE);
        }
    }

}
