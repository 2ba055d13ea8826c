/*
 * Shows and hides a progress indicator in one of two modes. If createView has run, viewDialog and
 * closeDialog only toggle a centered, initially hidden ProgressBar drawn over the given view.
 * Otherwise, viewDialog opens a new cancelable dialog holding a ProgressBar, and closeDialog
 * dismisses it.
 */
package com.altanex.musicplayer.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.altanex.musicplayer.R;

public class StarProgressDialog {

	Context mContext;
	Dialog mDialog = null;
	ProgressBar progressBar = null;

	public StarProgressDialog(Context context) {
		mContext = context;
	}

	/**
	 * Call this before viewDialog to choose overlay mode. viewGroup is added first so that the
	 * bar, added second, draws on top of it, and the caller uses the returned frame in place of
	 * viewGroup.
	 */
	public ViewGroup createView(ViewGroup viewGroup) {
		progressBar = new ProgressBar(mContext);
		progressBar.setVisibility(ProgressBar.GONE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		FrameLayout mFrameLayout = new FrameLayout(mContext);
		mFrameLayout.addView(viewGroup);
		mFrameLayout.addView(progressBar, params);
		return mFrameLayout;
	}

	public void viewDialog() {
		if (progressBar != null)
			progressBar.setVisibility(ProgressBar.VISIBLE);
		else {
			mDialog = new Dialog(mContext, R.style.NewDialog);
			mDialog.addContentView(new ProgressBar(mContext),
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT));
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
		}
	}

	public void closeDialog() {
		if (progressBar != null)
			progressBar.setVisibility(ProgressBar.GONE);
		else {
			try {
				// A dialog the user has already cancelled by touch or back is no longer showing,
				// so it is left as is.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
}
