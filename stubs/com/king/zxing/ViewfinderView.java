// Stand-in for ZXingLite (com.king.zxing, not served by Maven Central): only the members the
// jsbridge QR screen calls. Decoding hands on to zxing core (com.google.zxing, served).
package com.king.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The frame drawn over the camera preview. */
public class ViewfinderView extends View {
    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
