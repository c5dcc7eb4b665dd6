/*
 * Keeps at most one ProgressDialog, held in the static GlobalParams.processDia, so any screen can
 * close a dialog that another screen opened.
 */
package com.prinefen.cfb.com.utils;

import android.content.Context;
import android.app.ProgressDialog;

import com.prinefen.cfb.com.config.GlobalParams;

/**
 * One shared loading dialog, kept in GlobalParams.processDia; showing a new one closes the old one.
 */
public class LoadingDialogUtils {

	public static void showLoadingDialog(Context context, String msg, boolean cancelable) {
		// Closing first means a second call cannot leave an earlier dialog on screen with no
		// reference to it.
		closeLoadingDialog();
		GlobalParams.processDia = new ProgressDialog(context);
		GlobalParams.processDia.setMessage(msg);
		GlobalParams.processDia.setCancelable(cancelable);
		GlobalParams.processDia.setCanceledOnTouchOutside(false);
		GlobalParams.processDia.show();
	}

	public static void closeLoadingDialog() {
		if (GlobalParams.processDia != null) {
			if (GlobalParams.processDia.isShowing()) {
				GlobalParams.processDia.dismiss();
			}
			// Cleared even if the dialog was already hidden, so calling close again does nothing.
			GlobalParams.processDia = null;
		}
	}
}
