package com.altanex.musicplayer.view.knob;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Round knob: a fixed back image with a rotor image on top. Dragging around the centre turns
 * the rotor over a 300 degree sweep (gap at the bottom) and reports 0..100 to the listener.
 */
public class RoundKnobButton extends RelativeLayout {

	public interface RoundKnobButtonListener {
		void onStateChange(boolean newstate);

		void onRotate(int percentage);
	}

	/** Rotation of the rotor at 0 %; 100 % is the negative of it. Degrees from the top, clockwise. */
	private static final float MIN_ANGLE = -150f;
	private static final float SWEEP = 300f;

	private ImageView mRotor;
	private int mRotorOnRes;
	private int mRotorOffRes;
	private boolean mState = true;
	private int mPercentage = 0;
	private RoundKnobButtonListener mListener;

	/**
	 * @param back    drawable of the fixed back
	 * @param rotoron rotor drawable while the state is on
	 * @param rotoroff rotor drawable while the state is off
	 * @param w       width in pixels
	 * @param h       height in pixels
	 */
	public RoundKnobButton(Context context, int back, int rotoron, int rotoroff, int w, int h) {
		super(context);
		mRotorOnRes = rotoron;
		mRotorOffRes = rotoroff;

		ImageView backView = new ImageView(context);
		backView.setImageResource(back);
		backView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LayoutParams backParams = new LayoutParams(w, h);
		backParams.addRule(CENTER_IN_PARENT);
		addView(backView, backParams);

		mRotor = new ImageView(context);
		mRotor.setImageResource(rotoron);
		mRotor.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LayoutParams rotorParams = new LayoutParams(w, h);
		rotorParams.addRule(CENTER_IN_PARENT);
		addView(mRotor, rotorParams);

		setRotorPercentage(0);
	}

	public void SetListener(RoundKnobButtonListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the on or off rotor; the listener hears of a change.
	 */
	public void SetState(boolean state) {
		boolean changed = mState != state;
		mState = state;
		mRotor.setImageResource(state ? mRotorOnRes : mRotorOffRes);
		if (changed && mListener != null) {
			mListener.onStateChange(state);
		}
	}

	/**
	 * Turns the rotor to the given 0..100 position without telling the listener.
	 */
	public void setRotorPercentage(int percentage) {
		mPercentage = Math.max(0, Math.min(100, percentage));
		mRotor.setRotation(MIN_ANGLE + SWEEP * mPercentage / 100f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// fall through
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - getWidth() / 2f;
				float dy = event.getY() - getHeight() / 2f;
				if (dx == 0f && dy == 0f) {
					break;
				}
				// Angle from the top, clockwise, -180..180.
				float angle = (float) Math.toDegrees(Math.atan2(dx, -dy));
				int percentage;
				if (angle < MIN_ANGLE || angle > MIN_ANGLE + SWEEP) {
					// In the bottom gap the knob keeps the end nearest its last position.
					percentage = mPercentage >= 50 ? 100 : 0;
				} else {
					percentage = Math.round((angle - MIN_ANGLE) * 100f / SWEEP);
				}
				if (percentage != mPercentage) {
					setRotorPercentage(percentage);
					if (mListener != null) {
						mListener.onRotate(mPercentage);
					}
				}
				break;
		}
		return true;
	}
}
