/*
 * A RelativeLayout that adds no behaviour, built with its layout attributes by the two-argument
 * constructor.
 */
package com.file.filesmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A screen's title bar; the order list declares one and sets nothing on it.
 */
public class TitleBarView extends RelativeLayout {

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
