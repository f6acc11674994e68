/*
 * A waiting dialog for network requests, styled with mDialog and filled with the myprogressdialog
 * layout by createDialog.
 */
package com.welleno.dialog;

import android.app.Dialog;
import android.content.Context;

import com.welleno.zhaixiu.R;

/**
 * 请求网络时的等待框
 */
public class MyYQProgressDialog extends Dialog {

	public MyYQProgressDialog(Context context) {
		super(context, R.style.mDialog);
	}

	/**
	 * Use this factory rather than the constructor, which sets only the style; the dialog is
	 * cancelable, so the back key dismisses it.
	 */
	public static MyYQProgressDialog createDialog(Context context) {
		MyYQProgressDialog dialog = new MyYQProgressDialog(context);
		dialog.setContentView(R.layout.myprogressdialog);
		dialog.setCancelable(true);
		return dialog;
	}
}
