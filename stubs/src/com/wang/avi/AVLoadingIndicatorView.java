// Stand-in for AVLoadingIndicatorView (com.wang.avi), which no registry serves: a loading
// indicator with the members the app calls. It draws a plain ring arc that turns while shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mAngle;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6f);
        mPaint.setColor(0xFF0D47A1);
    }

    /** Shows the indicator. */
    public void smoothToShow() {
        setVisibility(VISIBLE);
        invalidate();
    }

    /** Hides the indicator, keeping its place in the layout. */
    public void smoothToHide() {
        setVisibility(GONE);
    }

    /** Hides the indicator at once. */
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mPaint.getStrokeWidth();
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, mAngle, 270f, false, mPaint);
        if (getVisibility() == VISIBLE) {
            mAngle = (mAngle + 12f) % 360f;
            postInvalidateDelayed(40);
        }
    }
}
