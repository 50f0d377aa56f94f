/*
 * A SeekBar turned vertical: it measures and sizes itself with width and height swapped, draws
 * rotated by -90 degrees, and maps vertical drags to progress with the top as maximum.
 */
package com.kernal.sdk.plateid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    @Override
    protected  void onDraw(Canvas c) {
        c.rotate(-90);
        // After rotating, shifting by -height moves the horizontal drawing back into the view's
        // bounds.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,              int heightMeasureSpec) {
        // Measured as a horizontal bar with specs swapped, then the result is swapped back.
        super.onMeasure(heightMeasureSpec,widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h,w, oldh, oldw);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent (MotionEvent event) {
        if (!isEnabled())
        {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Example: max 100, height 500, touch at y 100 gives 100 - 20 = 80. Only drags change
            // progress, other actions are consumed, and setProgress clamps out-of-range values.
            int progress = getMax()-(int)(getMax()*event.getY()/getHeight());
            setProgress(progress);
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        return true;
    }

    @Override
    public synchronized void setProgress(int progress)
    {
        super.setProgress(progress);
        // Feeding the size through the swapped onSizeChanged refreshes the thumb after
        // programmatic changes too.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
