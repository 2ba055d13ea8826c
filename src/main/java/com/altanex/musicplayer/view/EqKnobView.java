/*
 * A knob image that turns in fixed 3-degree steps as a finger circles its center. Each touch point
 * becomes an angle around the view's center. A down event only records that angle, and each move
 * compares the new angle with the last one seen. Any nonzero change rotates the drawn image by 3
 * degrees and reports +1 or -1 to the listener. onDraw rotates the canvas by the accumulated angle
 * before drawing the image.
 */
package com.altanex.musicplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.altanex.musicplayer.R;

public class EqKnobView extends ImageView {

    /**
     * Receives +1 for each step where the touch angle grew and -1 for each step where it shrank.
     * On screen, y grows downward, so +1 is clockwise.
     */
    public interface RotaryKnobListener {
        abstract void onKnobChanged(int arg);
    }

    /**
     * Drawn rotation in degrees. It starts at 225, changes by 3 per step and is never wrapped, so
     * it can pass 360 or drop below 0.
     */
    private float angle = 225;
    /**
     * Touch angle in degrees from the last down or move event, in the range 0 to 360.
     */
    private float theta_old = 0;
    private RotaryKnobListener listener;

    public EqKnobView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public EqKnobView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public EqKnobView(Context context) {
        super(context);
        initialize();
    }

    public void setKnobListener(RotaryKnobListener l) {
        listener = l;
    }

    /**
     * Gives the angle of the touch point around the view's center in degrees, shifted from atan2's
     * range of -180 to 180 into 0 to 360. A point right of center gives 0, and a point below
     * center gives 90, because screen y grows downward. A point up and to the left gives -135 +
     * 360 = 225.
     */
    private float getTheta(float x, float y) {
        float sx = x - (this.getWidth() / 2.0f);
        float sy = y - (this.getHeight() / 2.0f);

        float length = (float) Math.sqrt(sx * sx + sy * sy);
        float nx = sx / length;
        float ny = sy / length;
        float theta = (float) Math.atan2(ny, nx);

        final float rad2deg = (float) (180.0f / Math.PI);
        float thetaDeg = theta * rad2deg;

        return (thetaDeg < 0) ? thetaDeg + 360.0f : thetaDeg;
    }

    public void initialize() {
        this.setImageResource(R.drawable.jog);
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first pointer's position is used, even while more fingers are down.
                float x = event.getX(0);
                float y = event.getY(0);
                float theta = getTheta(x, y);

                // The mask drops the pointer index bits, so a second finger's down also matches
                // ACTION_POINTER_DOWN.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        // This only schedules a redraw, and the redraw happens after angle is
                        // updated below.
                        invalidate();
                        float delta_theta = theta - theta_old;
                        theta_old = theta;
                        // Unwraps a jump across the 0/360 seam. Moving from 350 to 10 gives 10 -
                        // 350 = -340, which becomes +20, a small clockwise move instead of a large
                        // reverse one.
                        if (delta_theta > 180.0f) {
                            delta_theta -= 360.0f;
                        } else if (delta_theta < -180.0f) {
                            delta_theta += 360.0f;
                        }
                        if (delta_theta == 0) {
                            break;
                        }
                        // Only the sign counts, so a 1-degree drag and a 40-degree drag both turn
                        // the knob by a single 3-degree step.
                        int direction = (delta_theta > 0) ? 1 : -1;
                        angle += direction * 3;
                        notifyListener(direction);
                        break;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A pointer going down resets the reference angle so the next move
                        // measures from there.
                        theta_old = theta;
                        break;
                }
                return true;
            }
        });
    }

    private void notifyListener(int arg) {
        if (this.listener != null) {
            this.listener.onKnobChanged(arg);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating about the view's center makes the image spin in place.
        c.rotate(angle, getWidth() / 2, getHeight() / 2);
        super.onDraw(c);
    }
}
