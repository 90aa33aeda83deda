package com.file.filesmaster.view;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.file.filesmaster.R;
import com.file.filesmaster.entity.PopBean;

/**
 * A menu that slides up from the bottom: an optional title, one row per PopBean and a bottom
 * button (such as 取消). Rows and the button are handed to the listeners; the menu stays open
 * until its owner dismisses it.
 */
public class ListPopWindow extends android.widget.PopupWindow {

	public interface OnPopItemClickListener {
		void onPopItemClick(View view, int position);
	}

	public interface OnBottomTextviewClickListener {
		void onBottomClick();
	}

	public ListPopWindow(Context context, OnPopItemClickListener itemListener,
			OnBottomTextviewClickListener bottomListener, View parent, List<PopBean> items,
			String bottomText, String title) {
		this(context, itemListener, bottomListener, parent, items, bottomText, title, false);
	}

	/**
	 * @param outsideCloses whether a touch outside the menu closes it
	 */
	public ListPopWindow(Context context, final OnPopItemClickListener itemListener,
			final OnBottomTextviewClickListener bottomListener, View parent, final List<PopBean> items,
			String bottomText, String title, boolean outsideCloses) {
		super(LayoutInflater.from(context).inflate(R.layout.list_popwindow, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View root = getContentView();
		TextView first = (TextView) root.findViewById(R.id.tv_popwindow_first);
		first.setText(title);
		first.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		root.findViewById(R.id.view_line1).setVisibility(first.getVisibility());
		TextView bottom = (TextView) root.findViewById(R.id.tv_popwindow_bottom);
		bottom.setText(bottomText);
		bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomListener.onBottomClick();
			}
		});
		ListView lv = (ListView) root.findViewById(R.id.lv_popwindow);
		lv.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup group) {
				View row = convertView != null ? convertView
						: LayoutInflater.from(group.getContext()).inflate(R.layout.listview_popwindow_item, group, false);
				TextView text = (TextView) row.findViewById(R.id.message);
				text.setText(items.get(position).getText());
				text.setCompoundDrawablesWithIntrinsicBounds(items.get(position).getIcon(), 0, 0, 0);
				return row;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View view, int position, long id) {
				itemListener.onPopItemClick(view, position);
			}
		});
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(outsideCloses);
	}
}
