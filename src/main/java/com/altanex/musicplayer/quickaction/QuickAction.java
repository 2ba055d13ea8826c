package com.altanex.musicplayer.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list anchored to a view. Rows are built in code from ActionItems in the order they are
 * added. A tap reports the item's id to the listener and then closes the popup.
 */
public class QuickAction {

	/**
	 * Told when a row is tapped: pos is the row index, actionId the ActionItem's id.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	/**
	 * Told when the popup closes, after a tap or a touch outside.
	 */
	public interface OnDismissListener {
		void onDismiss();
	}

	private Context mContext;
	private PopupWindow mWindow;
	private LinearLayout mTrack;
	private List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;
	/**
	 * @param orientation LinearLayout.HORIZONTAL (0) or LinearLayout.VERTICAL (1) row layout
	 */
	public QuickAction(Context context, int orientation) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(orientation == LinearLayout.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		mTrack.setBackgroundColor(Color.parseColor("#333333"));

		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside close the popup.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mDismissListener != null) {
					mDismissListener.onDismiss();
				}
			}
		});
	}

	/**
	 * 0 shows the popup without animation; any other style uses the popup's default drop-down
	 * animation.
	 */
	public void setAnimStyle(int animStyle) {
		mWindow.setAnimationStyle(animStyle == 0 ? 0 : -1);
	}

	/**
	 * Kept for callers (they pass 1); every type shows as a drop-down under the anchor.
	 */
	public void setPopupType(int popupType) {
	}

	/**
	 * Removes every item and row.
	 */
	public void removeActionItem() {
		mActionItems.clear();
		mTrack.removeAllViews();
	}

	/**
	 * Adds a row for the item; isLine adds a divider line after it.
	 */
	public void addActionItem(ActionItem action, boolean isLine) {
		final int pos = mActionItems.size();
		final int actionId = action.getActionId();
		mActionItems.add(action);

		TextView row = new TextView(mContext);
		row.setText(action.getTitle());
		row.setTextColor(Color.WHITE);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int padding = dpToPx(12);
		row.setPadding(padding * 2, padding, padding * 2, padding);
		row.setClickable(true);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				dismiss();
			}
		});
		mTrack.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		if (isLine) {
			View line = new View(mContext);
			line.setBackgroundColor(Color.parseColor("#666666"));
			mTrack.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	/**
	 * Shows the list under the anchor (above it when there is no room below).
	 */
	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}

	private void dismiss() {
		mWindow.dismiss();
	}

	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
	}
}
