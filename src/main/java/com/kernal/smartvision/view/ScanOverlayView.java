/*
 * Reads the ScanArea ratios at each draw and scales them by the view's current size, so the box
 * follows layout changes. ScanArea.build must have filled the ratios first.
 */
package com.kernal.smartvision.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.kernal.smartvision.config.ScanArea;

/**
 * Dims the screen outside the scan box of a ScanArea and draws the box's border.
 */
@SuppressLint("ViewConstructor")
public class ScanOverlayView extends View {
    private final ScanArea scanArea;
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScanOverlayView(Context context, ScanArea scanArea) {
        super(context);
        this.scanArea = scanArea;
        // Alpha 100 of 255, about 40% black.
        maskPaint.setColor(Color.argb(100, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 3 dp in pixels: 9 px at density 3.
        borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /** The scan box in this view's pixels. */
    public RectF box() {
        // Portrait VIN ratios (left 0.1, top 0.3, width 0.8, height 0.2) on a 1080x1920 view give
        // a box from 108,576 to 972,960.
        float w = getWidth();
        float h = getHeight();
        return new RectF(scanArea.leftRatio * w, scanArea.topRatio * h,
                (scanArea.leftRatio + scanArea.widthRatio) * w, (scanArea.topRatio + scanArea.heightRatio) * h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF box = box();
        float w = getWidth();
        float h = getHeight();
        // Four rectangles tile the area outside the box with no overlap, so the dimming is even:
        // full-width bands above and below, and strips as tall as the box at its left and right.
        canvas.drawRect(0, 0, w, box.top, maskPaint);
        canvas.drawRect(0, box.top, box.left, box.bottom, maskPaint);
        canvas.drawRect(box.right, box.top, w, box.bottom, maskPaint);
        canvas.drawRect(0, box.bottom, w, h, maskPaint);
        // Drawn last so the border lies over the mask.
        canvas.drawRect(box, borderPaint);
    }
}
