package com.file.filesmaster.view;

import android.app.Dialog;
import android.content.Context;

import com.file.filesmaster.R;

/**
 * The loading dialog shown while a request runs.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context, R.style.ImageloadingDialogStyle);
		setContentView(R.layout.dialog_imageloading);
		setCanceledOnTouchOutside(false);
	}
}
