/*
 * The caller's content and a tappable footer sit in a vertical LinearLayout, which is the scroll
 * view's only child. Scroll changes and footer taps both go through loadMore, whose loading flag
 * lets onLoadMore fire once until stopLoadMore or setPullLoadEnable clears it. Touch handling
 * watches for a downward drag at the top and fires onRefresh, and the pulled flag limits this to
 * once per gesture.
 */
package com.file.filesmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A scroll view holding one content view (setView), with a footer (mFooterView) below it. While
 * pull-load is on, the footer shows, and reaching it (scrolling to the end or tapping it) calls
 * onLoadMore once, until stopLoadMore or setPullLoadEnable(true) re-arms it. While pull-refresh
 * is on, pulling down at the top calls onRefresh once per pull.
 */
public class XScrollView extends ScrollView {

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public View mFooterView;
	private final LinearLayout layout;
	private final FrameLayout content;
	/**
	 * 60 dp in pixels is the drag needed for a refresh; a quarter of it pads the footer above and
	 * below.
	 */
	private final int pullDistance;
	private IXScrollViewListener listener;
	/**
	 * All four start false, so pull-refresh stays off until setPullRefreshEnable(true).
	 */
	private boolean refreshEnable, loadEnable, loading, pulled;
	private float downY;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		content = new FrameLayout(context);
		// The content is added first, so the footer always sits below it.
		layout.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		mFooterView = footer;
		layout.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// A ScrollView takes one direct child, so the content and footer go in through layout.
		addView(layout);
		// Starts with loading cleared and the footer hidden.
		setPullLoadEnable(false);
	}

	/** Shows the view as the content, in place of any before it. */
	public void setView(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		loading = false;
		mFooterView.setVisibility(enable ? VISIBLE : GONE);
		((TextView) mFooterView).setText("查看更多");
	}

	public void stopLoadMore() {
		loading = false;
		((TextView) mFooterView).setText("查看更多");
	}

	private void loadMore() {
		if (loadEnable && !loading && listener != null) {
			loading = true;
			((TextView) mFooterView).setText("正在加载…");
			listener.onLoadMore();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// True once the viewport's bottom reaches the end of layout: an 800 px view over 2000 px
		// of layout reaches it at t = 1200. Every later scroll event there also calls loadMore,
		// and the loading flag absorbs those calls.
		if (t + getHeight() >= layout.getHeight()) {
			loadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Each new gesture resets pulled, so every pull can trigger one refresh.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulled = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && refreshEnable && !pulled
				&& getScrollY() == 0 && ev.getY() - downY > pullDistance && listener != null) {
			pulled = true;
			listener.onRefresh();
		}
		// The event is always passed on, so the view keeps scrolling during a pull.
		return super.onTouchEvent(ev);
	}
}
