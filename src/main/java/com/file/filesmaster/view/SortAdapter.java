package com.file.filesmaster.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.filesmaster.R;
import com.file.filesmaster.entity.File;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of sub-folders: cover, name, time and number of pictures. In order "1" (by name) the first
 * row of each letter carries the letter above it.
 */
public class SortAdapter extends BaseAdapter {
	private final Context context;
	private final List<File> list;
	private final String order;

	public SortAdapter(Context context, List<File> list, String order) {
		this.context = context;
		this.list = list;
		this.order = order;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public File getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.sort_item, parent, false);
		File file = list.get(position);
		TextView catalog = (TextView) row.findViewById(R.id.catalog);
		boolean first = position == 0 || !file.getSortLetters().equals(list.get(position - 1).getSortLetters());
		catalog.setVisibility("1".equals(order) && first ? View.VISIBLE : View.GONE);
		catalog.setText(file.getSortLetters());
		((TextView) row.findViewById(R.id.tv_title)).setText(file.getName());
		((TextView) row.findViewById(R.id.tv_time)).setText(file.getTime());
		((TextView) row.findViewById(R.id.tv_count)).setText(file.getCount() + "张");
		ImageLoader.getInstance().displayImage(file.getImg_show(), (ImageView) row.findViewById(R.id.iv_image));
		return row;
	}
}
