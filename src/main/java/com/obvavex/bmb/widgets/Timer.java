/*
 * Relative layout holding one clickable image that shows a timer step, where index 0 to 4 picks
 * the off, 15, 30, 45 or 60 drawable. setRange stores the min, max and step; setValue maps a
 * numeric string to an index by dividing by the step, and getValue multiplies back. Clicks advance
 * the index through TimerClickListener, which reads the same range fields, so setRange should run
 * before setValue or the first click.
 */
package com.obvavex.bmb.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.IconResolver;

import it.thinksimple.vitrumcloud.R;

public class Timer extends RelativeLayout {

    /**
     * Package-private so that TimerClickListener can compute the number of positions.
     */
    int minValue;
    int maxValue;
    int stepSize;

    private ImageView icon;
    /**
     * Current step position, starting at 0; TimerClickListener also updates it.
     */
    int index;

    public Timer(Context context) {
        super(context);
        init();
    }

    public Timer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Timer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @TargetApi(21)
    public Timer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            // The icon is a square sized from the fans_hvac_size dimension.
            int imageSize = (int) getResources().getDimension(R.dimen.fans_hvac_size);
            icon = new ImageView(getContext());
            icon.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
            addView(icon);
            icon.setOnClickListener(new TimerClickListener(this));
            // Index starts at 0, so the initial image is timer_off.
            updateImage();
        }
    }

    public void setValue(String value) {
        try {
            // For example, "30" with step 15 gives 2 (timer_30), and "20" gives round(1.33) = 1.
            // minValue is not used here.
            index = Math.round(Float.parseFloat(value) / stepSize);
            updateImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first two arguments are stored as the minimum and maximum values, not as indices.
     */
    public void setRange(int initialIndex, int finalIndex, int stepSize) {
        this.minValue = initialIndex;
        this.maxValue = finalIndex;
        this.stepSize = stepSize;
    }

    public int getValue() {
        // For example, index 3 with step 15 returns 45; no minValue offset is added.
        return index * stepSize;
    }

    final void updateImage() {
        // Indices outside 0 to 4 hit the default case and leave the current image as it is.
        switch (index) {
            case 0:
                icon.setImageResource(IconResolver.getDrawableIdByName(getContext(), "timer_off"));
                break;
            case 1:
                icon.setImageResource(IconResolver.getDrawableIdByName(getContext(), "timer_15"));
                break;
            case 2:
                icon.setImageResource(IconResolver.getDrawableIdByName(getContext(), "timer_30"));
                break;
            case 3:
                icon.setImageResource(IconResolver.getDrawableIdByName(getContext(), "timer_45"));
                break;
            case 4:
                icon.setImageResource(IconResolver.getDrawableIdByName(getContext(), "timer_60"));
                break;
            default:
                break;
        }
    }

    /**
     * Only delegates to RelativeLayout, passing the arguments through in order.
     */
    @Override
    protected void onLayout(boolean changed, int initialIndex, int finalIndex, int stepSize, int initialValue) {
        super.onLayout(changed, initialIndex, finalIndex, stepSize, initialValue);
    }

}
