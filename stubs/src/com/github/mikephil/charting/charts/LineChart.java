// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a line
// chart view holding only the members the app calls. It keeps the settings it is given and draws
// each data set as a plain polyline in the set's colour, scaled into the view's padded bounds.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * MPAndroidChart's chart is a ViewGroup that draws axes, grid, labels, legend and description and
 * handles touch gestures, but this view draws only the data lines, and its axis, legend,
 * description, zoom and highlight settings are kept but never used.
 */
public class LineChart extends View {

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private LineData mData;
    private View mMarker;
    private boolean mDrawGridBackground = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private long mAnimationStart;
    private int mAnimationMillis;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /** Null until data is set. */
    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Null until one is set. */
    public View getMarker() {
        return mMarker;
    }

    /**
     * MPAndroidChart takes an IMarker here, but this stub takes any View, keeps it and never shows
     * it.
     */
    public void setMarker(View marker) {
        mMarker = marker;
    }

    public boolean isDrawGridBackgroundEnabled() {
        return mDrawGridBackground;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public boolean isScaleEnabled() {
        return mScaleEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoom;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    /** Redraws the lines from left to right over the given time. */
    public void animateX(int durationMillis) {
        mAnimationStart = SystemClock.uptimeMillis();
        mAnimationMillis = durationMillis;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // MPAndroidChart draws a no-data text when data is null, but this stub draws nothing.
        if (mData == null) {
            return;
        }
        float minX = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        for (ILineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return; // no entries
        }
        // With no axis minimum set, MPAndroidChart pads the Y range at top and bottom, but here
        // the lowest and highest values touch the view's edges.
        if (!Float.isNaN(mAxisLeft.getAxisMinimum())) {
            minY = mAxisLeft.getAxisMinimum();
        }
        float spanX = maxX > minX ? maxX - minX : 1f;
        float spanY = maxY > minY ? maxY - minY : 1f;

        float phase = 1f;
        long elapsed = SystemClock.uptimeMillis() - mAnimationStart;
        if (mAnimationMillis > 0 && elapsed < mAnimationMillis) {
            phase = (float) elapsed / mAnimationMillis;
            postInvalidateOnAnimation();
        }
        float lastX = minX + spanX * phase;

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float density = getResources().getDisplayMetrics().density;
        for (ILineDataSet set : mData.getDataSets()) {
            mPath.reset();
            boolean first = true;
            for (Entry e : set.getEntries()) {
                if (e.getX() > lastX) {
                    continue;
                }
                float px = left + (e.getX() - minX) / spanX * width;
                float py = top + height - (e.getY() - minY) / spanY * height;
                if (first) {
                    mPath.moveTo(px, py);
                    first = false;
                } else {
                    mPath.lineTo(px, py);
                }
            }
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
