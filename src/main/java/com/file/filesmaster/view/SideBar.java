package com.file.filesmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.file.filesmaster.entity.File;

/**
 * The letters A–Z and # down the side of an A–Z list. Touching a letter shows it large in the
 * TextView given by setTextView and brings the first entry under that letter to the top of the
 * list shown beside the bar.
 */
public class SideBar extends View {
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView textView;
	private int touched = -1;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float row = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touched ? Color.parseColor("#007CFF") : Color.parseColor("#666666"));
			canvas.drawText(LETTERS[i], getWidth() / 2f, row * (i + 0.7f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int letter = (int) (event.getY() / getHeight() * LETTERS.length);
		letter = Math.max(0, Math.min(LETTERS.length - 1, letter));
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touched = -1;
			if (textView != null) {
				textView.setVisibility(INVISIBLE);
			}
		} else if (letter != touched) {
			touched = letter;
			if (textView != null) {
				textView.setText(LETTERS[letter]);
				textView.setVisibility(VISIBLE);
			}
			jumpTo(LETTERS[letter]);
		}
		invalidate();
		return true;
	}

	/** Selects the first entry under the letter in the list shown beside the bar, if it has one. */
	private void jumpTo(String letter) {
		ViewGroup parent = (ViewGroup) getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof AbsListView && child.getVisibility() == VISIBLE) {
				Adapter adapter = ((AbsListView) child).getAdapter();
				for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
					if (letter.equals(((File) adapter.getItem(p)).getSortLetters())) {
						((AbsListView) child).setSelection(p);
						return;
					}
				}
			}
		}
	}
}
