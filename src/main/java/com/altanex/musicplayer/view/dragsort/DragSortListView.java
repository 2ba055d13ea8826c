package com.altanex.musicplayer.view.dragsort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.utils.Logger;

/**
 * ListView whose rows are reordered by dragging their handle (R.id.iv_song_adapter_order) and,
 * when a RemoveListener is set, removed by swiping them left or right.
 * Positions handed to the listeners leave out the header rows.
 */
public class DragSortListView extends ListView {

	/**
	 * Told when a row is dropped somewhere else. to is the index after from is removed, so
	 * callers do list.add(to, list.remove(from)).
	 */
	public interface DropListener {
		void drop(int from, int to);
	}

	/**
	 * Told when a row is swiped away.
	 */
	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;

	/** Adapter position of the dragged row, INVALID_POSITION when no drag runs. */
	private int mDragPos = INVALID_POSITION;
	private int mDragY;
	private int mDragOffsetY;
	private Bitmap mDragBitmap;
	private Paint mDragPaint = new Paint();

	/** Adapter position of the row a swipe may remove. */
	private int mSwipePos = INVALID_POSITION;
	private boolean mSwiping = false;
	private float mDownX;
	private float mDownY;
	private int mTouchSlop;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDragPaint.setAlpha(180);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mSwiping = false;
				mSwipePos = INVALID_POSITION;
				if (startDrag(ev)) {
					return true;
				}
				mDownX = ev.getX();
				mDownY = ev.getY();
				int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (mRemoveListener != null && isDataPosition(pos)) {
					mSwipePos = pos;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Takes the gesture from a row's own clickable views once it turns sideways.
				if (isSwipeStart(ev)) {
					startSwipe();
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPos != INVALID_POSITION) {
			onDragEvent(ev);
			return true;
		}
		if (!mSwiping && isSwipeStart(ev)) {
			startSwipe();
			// The list's own press and scroll handling of this gesture ends here.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (mSwiping) {
			onSwipeEvent(ev);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The dragged row follows the finger as a see-through copy.
		if (mDragPos != INVALID_POSITION && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffsetY, mDragPaint);
		}
	}

	/**
	 * Starts a drag when the touch is on a data row's visible handle.
	 */
	private boolean startDrag(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int pos = pointToPosition(x, y);
		if (!isDataPosition(pos)) {
			return false;
		}
		View row = getChildAt(pos - getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		View handle = row.findViewById(R.id.iv_song_adapter_order);
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return false;
		}
		// Handle bounds in list coordinates.
		int left = 0;
		int top = 0;
		View v = handle;
		while (v != row) {
			left += v.getLeft();
			top += v.getTop();
			v = (View) v.getParent();
		}
		left += row.getLeft();
		top += row.getTop();
		if (x < left || x >= left + handle.getWidth() || y < top || y >= top + handle.getHeight()) {
			return false;
		}

		mDragPos = pos;
		mDragY = y;
		mDragOffsetY = y - row.getTop();
		try {
			if (row.getWidth() > 0 && row.getHeight() > 0) {
				mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
				row.draw(new Canvas(mDragBitmap));
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
		return true;
	}

	private void onDragEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				mDragY = y;
				// Scrolls when the finger nears the top or bottom edge.
				int edge = getHeight() / 6;
				if (y < edge) {
					smoothScrollBy(-edge / 2, 50);
				} else if (y > getHeight() - edge) {
					smoothScrollBy(edge / 2, 50);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				int from = mDragPos - getHeaderViewsCount();
				int to = getTargetPosition(y) - getHeaderViewsCount();
				stopDrag();
				if (from != to && mDropListener != null) {
					mDropListener.drop(from, to);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
		}
	}

	private void stopDrag() {
		mDragPos = INVALID_POSITION;
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		invalidate();
	}

	/**
	 * The data row under y: rows above the first or below the last data row give that row.
	 */
	private int getTargetPosition(int y) {
		int first = getHeaderViewsCount();
		int last = getCount() - getFooterViewsCount() - 1;
		int pos = pointToPosition(getWidth() / 2, y);
		if (pos == INVALID_POSITION) {
			// Between rows or past the ends: the first row whose bottom is below y.
			for (int i = 0; i < getChildCount(); i++) {
				if (y < getChildAt(i).getBottom()) {
					pos = getFirstVisiblePosition() + i;
					break;
				}
			}
			if (pos == INVALID_POSITION) {
				pos = last;
			}
		}
		return Math.max(first, Math.min(last, pos));
	}

	private boolean isSwipeStart(MotionEvent ev) {
		if (mSwiping || mSwipePos == INVALID_POSITION || ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		if (dy > mTouchSlop && dy >= dx) {
			// A vertical scroll began: this gesture removes nothing.
			mSwipePos = INVALID_POSITION;
			return false;
		}
		return dx > mTouchSlop && dx > dy;
	}

	private void startSwipe() {
		mSwiping = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * The row follows the finger sideways; let go past a third of the width removes it.
	 */
	private void onSwipeEvent(MotionEvent ev) {
		View row = getChildAt(mSwipePos - getFirstVisiblePosition());
		float dx = ev.getX() - mDownX;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (row != null) {
					row.setTranslationX(dx);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Reset first: the row view is reused once the list changes.
				if (row != null) {
					row.setTranslationX(0);
				}
				int which = mSwipePos - getHeaderViewsCount();
				mSwiping = false;
				mSwipePos = INVALID_POSITION;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3
						&& mRemoveListener != null) {
					mRemoveListener.remove(which);
				}
				break;
		}
	}

	private boolean isDataPosition(int pos) {
		return pos != INVALID_POSITION && pos >= getHeaderViewsCount()
				&& pos < getCount() - getFooterViewsCount();
	}
}
