package com.altanex.musicplayer.quickaction.newpopupmenu;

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
 * Popup menu anchored to a view, built in code. Items are shown in the order they are added,
 * each with its icon and title. A tap tells the listener (on the UI thread) and then closes the
 * popup.
 */
public class PopupMenu {

	public interface OnItemSelectedListener {
		void onItemSelected(MenuItem item);
	}

	private Context mContext;
	private List<MenuItem> mItems = new ArrayList<MenuItem>();
	private OnItemSelectedListener mListener;
	private PopupWindow mWindow;

	public PopupMenu(Context context) {
		mContext = context;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	public MenuItem add(int itemId, int titleRes) {
		return add(itemId, titleRes, 0);
	}

	/**
	 * @param position the list row the menu is for, handed back through MenuItem.getPosition()
	 */
	public MenuItem add(int itemId, int titleRes, int position) {
		MenuItem item = new MenuItem(itemId, titleRes, position);
		mItems.add(item);
		return item;
	}

	/**
	 * Shows the menu under the anchor, left edges aligned.
	 */
	public void show(View anchor) {
		createWindow();
		mWindow.showAsDropDown(anchor);
	}

	/**
	 * Shows the menu under an action bar button, right edges aligned so it stays on screen.
	 */
	public void showForActionbar(View anchor) {
		View content = createWindow();
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		mWindow.showAsDropDown(anchor, anchor.getWidth() - content.getMeasuredWidth(), 0);
	}

	private View createWindow() {
		LinearLayout list = new LinearLayout(mContext);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.parseColor("#333333"));

		int padding = dpToPx(12);
		for (final MenuItem item : mItems) {
			TextView row = new TextView(mContext);
			row.setText(item.getTitleRes());
			row.setTextColor(Color.WHITE);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding * 2, padding);
			row.setCompoundDrawablePadding(padding);
			row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemSelected(item);
					}
					mWindow.dismiss();
				}
			});
			list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		mWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside close the popup.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
		return list;
	}

	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
	}
}
