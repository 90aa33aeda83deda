/*
 * Inflates the menu into a full-screen popup with a translucent backdrop over the activity and
 * shows it at once; the caller gets the window back so it can wire the items and dismiss it later.
 */
package com.file.filesmaster.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.file.filesmaster.R;

/**
 * Popups shown over a screen.
 */
public class WindowUtil {

	/**
	 * Shows the avatar menu (pp_set_photo: tv_take_pic picks from the gallery, tv_camera takes a
	 * photo) at the bottom of the activity and returns it; the caller binds the two items. A tap
	 * outside the menu closes it.
	 */
	public static PopupWindow showUploadUserPhoto(Activity activity, boolean focusable) {
		View view = LayoutInflater.from(activity).inflate(R.layout.pp_set_photo, null);
		final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, focusable);
		// The ARGB value is black with alpha 0x80, about half opacity.
		window.setBackgroundDrawable(new ColorDrawable(0x80000000));
		// The root fills the screen, so a tap on the dimmed area lands here and dismisses the
		// popup; taps on items that have their own listeners are handled by those listeners
		// instead.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		return window;
	}
}
