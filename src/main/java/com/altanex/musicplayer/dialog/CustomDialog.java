package com.altanex.musicplayer.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog held by DialogBuilder, which only dismisses it.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}
}
