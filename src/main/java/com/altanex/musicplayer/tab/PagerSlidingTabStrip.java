package com.altanex.musicplayer.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one TextView per page title. A tap selects the page; page changes
 * move the underline and the selected text colour. Tabs share the width equally when isWeight,
 * otherwise they keep their own width and the row scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int SELECTED_COLOR = Color.parseColor("#33B5E5");
	private static final int NOT_SELECTED_COLOR = Color.parseColor("#888888");

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private boolean mIsWeight = false;
	private OnPageChangeCompleteListener mOnPageChangeCompleteListener;

	private int mSelectedPosition = 0;
	/** Page being scrolled and how far towards the next one (0..1), for the underline. */
	private int mScrollPosition = 0;
	private float mScrollOffset = 0f;
	private boolean mScrollPending = false;

	private Paint mIndicatorPaint = new Paint();
	private int mIndicatorHeight;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// The underline is drawn in onDraw.
		setWillNotDraw(false);

		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mIndicatorPaint.setColor(SELECTED_COLOR);
		mIndicatorHeight = dpToPx(3);
	}

	/**
	 * Builds one tab per page of the pager's adapter and follows the pager from now on.
	 */
	public void setViewPager(ViewPager pager, boolean isWeight) {
		mPager = pager;
		mIsWeight = isWeight;
		pager.addOnPageChangeListener(new PageListener());

		mTabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		mSelectedPosition = pager.getCurrentItem();
		mScrollPosition = mSelectedPosition;
		mScrollOffset = 0f;
		updateTabStyles();
		mScrollPending = true;
		requestLayout();
	}

	/**
	 * Gets every scroll-state change of the pager (idle, dragging, settling).
	 */
	public void setOnPageChangeCompleteListener(OnPageChangeCompleteListener listener) {
		mOnPageChangeCompleteListener = listener;
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		int padding = dpToPx(16);
		tab.setPadding(padding, 0, padding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(position);
			}
		});
		LinearLayout.LayoutParams params;
		if (mIsWeight) {
			params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		} else {
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		mTabsContainer.addView(tab, params);
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextColor(i == mSelectedPosition ? SELECTED_COLOR : NOT_SELECTED_COLOR);
			tab.setSelected(i == mSelectedPosition);
		}
	}

	/**
	 * Scrolls the row so the given tab sits in the middle when it can.
	 */
	private void scrollToTab(int position) {
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Tab bounds are only known after layout.
		if (mScrollPending && mTabsContainer.getChildCount() > 0) {
			mScrollPending = false;
			scrollToTab(mSelectedPosition);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View current = mTabsContainer.getChildAt(mScrollPosition);
		if (current == null) {
			return;
		}
		float left = current.getLeft();
		float right = current.getRight();
		// While scrolling the underline slides towards the next tab.
		View next = mTabsContainer.getChildAt(mScrollPosition + 1);
		if (mScrollOffset > 0f && next != null) {
			left = left + (next.getLeft() - left) * mScrollOffset;
			right = right + (next.getRight() - right) * mScrollOffset;
		}
		int height = getHeight();
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mScrollPosition = position;
			mScrollOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			mSelectedPosition = position;
			updateTabStyles();
			View tab = mTabsContainer.getChildAt(position);
			if (tab != null && tab.getWidth() > 0) {
				scrollToTab(position);
			} else {
				mScrollPending = true;
			}
			if (mScrollOffset == 0f) {
				mScrollPosition = position;
			}
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mOnPageChangeCompleteListener != null) {
				mOnPageChangeCompleteListener.onPageScrollStateChanged(state);
			}
		}
	}

	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
