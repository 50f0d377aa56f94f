/*
 * Draws the aiming guide over the camera preview: translucent black outside a framing box, a white
 * border just inside it, and a hint line above it. The box is recomputed on each draw from the
 * size given at construction, not the measured view size, and left in public fields, including
 * plateRect, for other code to read.
 */
package com.kernal.sdk.plateid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import plateid.plugin.util.DensityUtil;

@SuppressLint("ViewConstructor")
public final class OverlayView extends View {

    private final Paint maskPaint;
    private final Paint framePaint;
    private final Paint textPaint;
    public int frameLeft;
    public int frameTop;
    public int frameWidth;
    public int frameHeight;

    public int viewWidth;
    public int viewHeight;

    public Rect plateRect;

    /**
     * true gives the wide, shallow box; false a centered box half the width and half the height.
     */
    private boolean fullWidthFrame;

    public OverlayView(Context context, Point screenBounds, boolean fullWidthFrame) {
        super(context);
        this.maskPaint = new Paint();
        this.framePaint = new Paint();
        this.textPaint = new Paint();

        this.viewWidth = screenBounds.x;
        this.viewHeight = screenBounds.y;
        this.fullWidthFrame = fullWidthFrame;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (fullWidthFrame) {
            // On a 1080x2160 screen: left 45, top 540, width 990, height 720, so plateRect spans
            // 45,540 to 1035,1260 with a 45 px margin each side.
            frameLeft = viewWidth / 24;
            frameTop = viewHeight / 4;
            frameWidth = viewWidth * 11 / 12;
            frameHeight = viewHeight / 3;
        } else {
            frameLeft = viewWidth / 4;
            frameTop = viewHeight / 4;
            frameWidth = viewWidth / 2;
            frameHeight = viewHeight / 2;
        }
        plateRect = new Rect(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight);

        // Dim everything outside the frame
        maskPaint.setColor(Color.argb(100, 0, 0, 0));
        // Four bands, above, left, right and below, tile the outside of the box without overlap,
        // so the alpha-100 black never doubles up.
        canvas.drawRect(0, 0, viewWidth, plateRect.top, maskPaint);
        canvas.drawRect(0, plateRect.top, plateRect.left, plateRect.bottom, maskPaint);
        canvas.drawRect(plateRect.right, plateRect.top, viewWidth, plateRect.bottom, maskPaint);
        float paintWidth = (float) DensityUtil.dpToPx(this.getContext(), 3);
        canvas.drawRect(0, plateRect.bottom, viewWidth, viewHeight, maskPaint);

        // White border just inside the frame
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(paintWidth);
        framePaint.setAntiAlias(true);

        // Each line is offset by half the stroke width so the whole 3 dp stroke lies inside
        // plateRect instead of straddling its edge.
        canvas.drawLine(plateRect.left, plateRect.top + paintWidth / 2, plateRect.right, plateRect.top + paintWidth / 2, framePaint);
        canvas.drawLine(plateRect.left + paintWidth / 2, plateRect.top, plateRect.left + paintWidth / 2, plateRect.bottom, framePaint);
        canvas.drawLine(plateRect.left, plateRect.bottom - paintWidth / 2, plateRect.right, plateRect.bottom - paintWidth / 2, framePaint);
        canvas.drawLine(plateRect.right - paintWidth / 2, plateRect.top, plateRect.right - paintWidth / 2, plateRect.bottom, framePaint);


        textPaint.setColor(Color.WHITE);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getContext().getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        Rect bounds = new Rect();
        String text = "将车牌号放入框内";
        // bounds is never filled by a measuring call, so width and height are 0; x is then the
        // box's horizontal center, where CENTER alignment centers the text, and the baseline sits
        // 72 dp above the box top.
        int textWidth = bounds.width();
        int textHeight = bounds.height();
        int deviceWidth = plateRect.right - plateRect.left;
        canvas.drawText(text, plateRect.left + (deviceWidth - textWidth) / 2, plateRect.top - DensityUtil.dpToPx(this.getContext(), 72) + textHeight, textPaint);
    }

}
