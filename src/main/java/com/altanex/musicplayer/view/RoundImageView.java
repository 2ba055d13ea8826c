/*
 * An ImageView drawn clipped to a circle. On every draw, onDraw rebuilds a circular path, clips
 * the canvas to it and then lets the image draw inside.
 */
package com.altanex.musicplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    private Paint paint = null;
    private Path mPath;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setFocusable(true);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6.0f);
        paint.setTextSize(16);
        paint.setTextAlign(Paint.Align.RIGHT);
        mPath = new Path();
        // Software layer so that clipPath works on the canvas
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The center and radius both come from half the width, so the circle touches the left, top
        // and right edges. In a 100x140 view, a 100-pixel circle shows at the top and the lowest
        // 40 pixels are cut off.
        int r = getWidth() / 2;
        // Without reset, each draw would add one more circle to the same path.
        mPath.reset();
        mPath.addCircle(r, r, r, Path.Direction.CCW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
