package com.file.filesmaster.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The archive tab's round count label; it is drawn as CircleTextView is.
 */
public class CircleTextManagerView extends CircleTextView {

	public CircleTextManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
