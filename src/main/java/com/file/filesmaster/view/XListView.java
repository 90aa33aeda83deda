/*
 * Touch handling grows a header hint while the list is pulled down at its top, and fires onRefresh
 * on release only past a threshold. Footer taps and idle scrolls at the end both go through
 * loadMore, whose loading flag lets onLoadMore fire once per page. refreshEnabled, loadEnabled and
 * loading are the shared state. The screen must call setPullLoadEnable after each page arrives,
 * because nothing else clears loading.
 */
package com.file.filesmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.file.filesmaster.R;

/**
 * A list with a header row above its items (so item positions start at 1) that can be pulled
 * down to refresh, and a footer that loads the next page when tapped or when a scroll stops at
 * the end of the list. Each setPullLoadEnable call, as a page arrives, allows the next load.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** What the list asks its screen for. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final View header;
	private final TextView headerHint;
	private final TextView footer;
	private IXListViewListener listener;
	private boolean refreshEnabled = true;
	private boolean loadEnabled;
	/**
	 * Set by loadMore and cleared only by setPullLoadEnable; while it is true, footer taps and
	 * end-of-list scrolls do nothing.
	 */
	private boolean loading;
	/**
	 * Raw Y of the last ACTION_DOWN, or -1 between gestures; while it is negative, moves do not
	 * grow the header.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// The header starts collapsed, with its hint hidden and at zero height until a pull.
		setHeaderHeight(0);
		// Because this header row exists, adapter item positions in the list start at 1.
		addHeaderView(header, null, false);
		footer = (TextView) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		// The footer stays hidden until setPullLoadEnable(true).
		footer.setVisibility(GONE);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		// Clears the in-flight flag and restores the footer text that loadMore changed, so the
		// next page can be requested.
		loading = false;
		footer.setText(R.string.xlistview_footer_hint_normal);
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	private void loadMore() {
		// If no listener is set, taps and scrolls are silently ignored rather than failing.
		if (loadEnabled && !loading && listener != null) {
			loading = true;
			footer.setText(R.string.xlistview_header_hint_loading);
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Visibility follows height, so a height of 0 hides the hint entirely.
		headerHint.setVisibility(height > 0 ? VISIBLE : GONE);
		headerHint.setHeight(height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshEnabled) {
			// 48 dp in pixels, e.g. 96 px at density 2.0. The ready text and the refresh on
			// release both compare against this value.
			int threshold = (int) (48 * getResources().getDisplayMetrics().density);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Halved, so the header grows at half the finger's speed: a 200 px drag gives a
				// 100 px header.
				float pulled = (ev.getRawY() - lastY) / 2;
				// The header grows only when a down was seen, the list is at its top and the drag
				// goes downward.
				if (lastY >= 0 && getFirstVisiblePosition() == 0 && pulled > 0) {
					setHeaderHeight((int) pulled);
					headerHint.setText(pulled > threshold ? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
				}
				break;
			// Up, cancel and every other action end the pull. A refresh happens only if the header
			// grew past the threshold, and the header is collapsed either way.
			default:
				if (headerHint.getHeight() > threshold && listener != null) {
					listener.onRefresh();
				}
				setHeaderHeight(0);
				lastY = -1;
				break;
			}
		}
		// The event is always passed on, so normal list scrolling still works during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so this holds once the footer row is
		// visible with the list at rest.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
