/*
 * Draws a ring of arc segments over a background drawable, with one label per segment, and fills
 * only the segment that matches the current value. setRange builds the labels and the segment
 * count. onMeasure sizes the outer and inner rectangles from the view width. The first onDraw
 * after any change turns that geometry into one closed band path and one label path per segment.
 * setValue stores the value divided by the step, and drawSegments compares that ratio with each
 * segment. setRange must run before the first draw, because labels stays null until then.
 */
package com.obvavex.bmb.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import it.thinksimple.vitrumcloud.R;

import java.util.ArrayList;

/**
 * Ring of segmentCount arc segments, each with a label. A segment is highlighted only when
 * valueRatio equals its label's value divided by the step.
 */
public class DinamicTimer extends RelativeLayout {
	/**
	 * Compared exactly with each segment's label ratio, so a value lying between two labels
	 * highlights no segment.
	 */
	float valueRatio;
	int minValue;
	int maxValue;
	float step;
	private RectF arcRect;
	private Rect boundsRect;
	private float gapAngle;
	private RectF innerRect;
	private int lastSize = -1;
	private ArrayList<String> labels;
	private Paint backgroundPaint;
	private ArrayList<Paint> fillPaints;
	private Paint overlayPaint;
	private RectF outerRect;
	private float previousValue = -1;
	private int radius;
	private int ringRadius;
	private int selectedIndex;
	private float segmentAngle;
	private float segmentSweep;
	private float insetAngle;
	private SparseArray<Path> arcPaths;
	private SparseArray<Path> labelPaths;
	private float textPathLength;
	private ArrayList<Paint> textPaints;
	private float textOffset;
	private int segmentCount;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DinamicTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize();
	}

	private int dpToPx(float dp) {
		// Approximates the dp-to-pixel conversion with a fixed scale factor of 3.
		return (int) (dp * 3);
	}

	/**
	 * Undoes setValue's division, and the cast truncates: a ratio of 1.99 with step 10 gives 19.
	 */
	public int getValue() {
		return (int) (valueRatio * step);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Paths are built on the first draw, after onMeasure has sized outerRect and innerRect.
		// They are reused until the segment count or the size changes.
		if (arcPaths == null || labelPaths == null)
			buildPaths();

		drawSegments(canvas);
	}

	public void setSequenceList(int count) {
		this.segmentCount = count;
		// count must be positive. The sweep leaves gapAngle free on both sides, so 16 segments
		// give 22.5° per segment and a 14.5° sweep.
		this.segmentAngle = 360.0f / segmentCount;
		this.segmentSweep = (segmentAngle - 2 * gapAngle) % 360.0f;
		arcPaths = null;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = View.MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Geometry is recomputed only when the width changes. With size 1080 and dpToPx tripling,
		// radius is 474 and ringRadius 450. outerRect is inset 66 px and innerRect 90 px, so each
		// segment is a 24 px thick band.
		if (size != lastSize) {
			int margin = dpToPx(125);
			boundsRect = new Rect(margin, margin, size - margin, size - margin);
			int center = size / 2;
			lastSize = size;
			arcPaths = null;

			this.radius = (center - dpToPx(22));
			this.ringRadius = (radius - dpToPx(8));

			int gap = (radius - ringRadius);
			this.outerRect.set(dpToPx(22), dpToPx(22), size - dpToPx(22), size - dpToPx(22));
			this.innerRect.set(dpToPx(22) + gap, dpToPx(22) + gap, size - dpToPx(22) - gap, size - dpToPx(22) - gap);
			this.arcRect = new RectF((int) ((float) (center - ringRadius)), (int) ((float) (center - ringRadius)), (int) ((float) (center + this.ringRadius)), (int) ((float) (center + this.ringRadius)));
			// One segment's arc length at ringRadius, which drawSegments uses to centre each label
			// along its path. With ringRadius 450 and 16 segments it is about 176.7.
			this.textPathLength = (float) (2 * this.ringRadius * 3.1415926535897931 / this.segmentCount);
		}
	}

	public void setValue(String value) {
		try {
			// Non-numeric input is only logged and leaves valueRatio unchanged. step is set by
			// setRange.
			this.valueRatio = Integer.parseInt(value) / step;
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupPaints() {
		setBackgroundResource(R.drawable.icon_timer_2);
		outerRect = new RectF();
		innerRect = new RectF();
		selectedIndex = -1;

		// Paint 0 is used for unselected segments, and paints 1 onward colour the selected one, so
		// eleven fill/text paint pairs are built.
		int[] colors = { Color.parseColor("#b6b8ba"), Color.parseColor("#2aff00"), Color.parseColor("#fff000"), Color.parseColor("#e323dc"), Color.parseColor("#e32523"), Color.parseColor("#5e58e0"), Color.parseColor("#17cee9"), Color.parseColor("#ef8332"), Color.parseColor("#32efcd"), Color.parseColor("#a938e4"), Color.parseColor("#efd8f0") };

		fillPaints = new ArrayList<Paint>();
		textPaints = new ArrayList<Paint>();

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(Color.BLACK);
		backgroundPaint.setStyle(Paint.Style.FILL);

		for (int color : colors) {
			Paint fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setColor(color);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaints.add(fillPaint);

			Paint textPaint = new Paint();
			textPaint.setColor(color);
			textPaint.setTextSize(getResources().getDimension(R.dimen.text_small));
			textPaints.add(textPaint);

			// Every text paint has the same size, so the value left by the last pass holds for all
			// of them.
			textOffset = textPaint.descent() + textPaint.ascent();
		}

		setOnClickListener(new DinamicTimerClickListener(this));

		overlayPaint = new Paint();
		overlayPaint.setColor(Color.parseColor("#55ff0000"));

		// Sets 16 segments until setRange replaces them. gapAngle must already be set, which
		// initialize does before calling setupPaints.
		setSequenceList(16);
	}

	private void buildPaths() {
		arcPaths = new SparseArray<Path>();
		labelPaths = new SparseArray<Path>();

		// drawSegments recomputes the same rotation and start angles, so the two must stay in
		// step. With 5 segments the sweep is 64°, the rotation is int(274 + 31.8) = 305, and
		// segment 0 starts at 309°.
		int rotation = (int) ((270f + gapAngle + (segmentSweep - insetAngle) / 2.0f) % 360);

		for (int i = 0; i < segmentCount; i++) {

			Path path = new Path();
			Path labelPath = new Path();

			float startAngle = (rotation + segmentAngle * i + gapAngle) % 360;

			// Segments lying wholly in the lower half take the else branch, meaning they start
			// above 0° and end below 180°. That branch traces both arcs and the label path in the
			// opposite direction. drawSegments tests the same condition to flip the text's
			// vertical offset.
			if (startAngle >= 180 || startAngle + segmentSweep >= 180 || startAngle <= 0) {
				path.arcTo(new RectF(outerRect), startAngle, segmentSweep);
				// The inner arc runs back the other way, so the outer and inner edges join into
				// one closed band. insetAngle trims the inner edge at each end.
				path.arcTo(new RectF(innerRect), startAngle + segmentSweep - insetAngle, -segmentSweep + 2 * insetAngle);
				labelPath.addArc(outerRect, startAngle, segmentSweep);
			} else {
				path.arcTo(new RectF(outerRect), startAngle + segmentSweep, -segmentSweep);
				path.arcTo(new RectF(innerRect), startAngle + insetAngle, segmentSweep - 2 * insetAngle);
				labelPath.addArc(outerRect, startAngle + segmentSweep, -segmentSweep);
			}

			arcPaths.put(i, path);
			labelPaths.put(i, labelPath);
		}
	}

	private void initialize() {
		this.gapAngle = 4.0f;
		this.insetAngle = 0.4f;
		setBackgroundColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		setupPaints();
	}

	public DinamicTimer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public DinamicTimer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void drawSegments(Canvas canvas) {
		int rotation = (int) ((270f + gapAngle + (segmentSweep - insetAngle) / 2.0f) % 360);
		// An empty label list draws nothing. Labels are read by segment index, so the label count
		// must equal segmentCount, as setRange makes it.
		if (!labels.isEmpty()) {

			for (int i = 0; i < segmentCount; i++) {
				Path path = arcPaths.get(i);
				Path labelPath = labelPaths.get(i);

				float startAngle = (rotation + segmentAngle * i + gapAngle) % 360;

				int yOffset;
				// Uses the same half test as buildPaths: the label is shifted 24 px one way for
				// forward paths and the other way for reversed ones.
				if (startAngle >= 180 || startAngle + segmentSweep >= 180 || startAngle <= 0)
					yOffset = (int) (-textOffset / 2 - dpToPx(8));
				else
					yOffset = (int) (-textOffset / 2 + dpToPx(8));

				String text = labels.get(i);

				float textWidth = textPaints.get(0).measureText(text);

				canvas.drawPath(path, backgroundPaint);
				// Segment i is labelled minValue + (i + 1) * step; the last one, minValue.
				if (valueRatio == minValue / step + (i + 1) % segmentCount) {
					// The colour index is i + 1, capped at 10. Segment 0 uses paint 1, and every
					// segment from index 9 on uses paint 10.
					int position = Math.min(fillPaints.size() - 1, i + 1);
					canvas.drawPath(path, fillPaints.get(position));
					canvas.drawTextOnPath(text, labelPath, (textPathLength - textWidth) / 2.0f, yOffset, textPaints.get(position));

				} else {
					canvas.drawPath(path, fillPaints.get(0));
					canvas.drawTextOnPath(text, labelPath, (textPathLength - textWidth) / 2.0f, yOffset, textPaints.get(0));
				}
			}
		}
	}

	public DinamicTimer(Context context) {
		super(context);
		initialize();
	}

	public void setRange(int min, int max, int steps) {
		minValue = min;
		maxValue = max;
		step = steps;

		labels = new ArrayList<String>();
		// For setRange(0, 60, 15) the bound is 5. The loop adds 15', 30', 45' and 60', then OFF
		// for the minimum goes last, and five segments are set.
		for (int i = 1; i < ((maxValue - minValue) / step + 1); i++) {

			int value = (int) (minValue + (i * step));
			labels.add((value != 0) ? value + "'" : "OFF");
		}
		labels.add((minValue != 0) ? minValue + "'" : "OFF");
		setSequenceList((int) ((maxValue - minValue) / step + 1));
	}

}
