/*
 * Lists FileOnline entries, one freshly inflated row each, showing the number, the description, a
 * box and volume count line and a fixed icon. The list is read by position on every bind and can
 * be swapped whole through notifyDataSetChanged(list).
 */
package com.file.filesmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.filesmaster.R;
import com.file.filesmaster.entity.FileOnline;

import java.util.ArrayList;

public class FilesManagerListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FileOnline> list;

	public FilesManagerListAdapter(Context context,
			ArrayList<FileOnline> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectHolder holder = null;
		// Always inflates a fresh row; convertView is not recycled
		if (true) {
			holder = new SelectHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.file_lv_item, null);
			holder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
			holder.tv_flie_bz = (TextView) convertView.findViewById(R.id.tv_flie_bz);
			holder.tv_flie_number = (TextView) convertView.findViewById(R.id.tv_flie_number);
			holder.iv_tb=(ImageView) convertView.findViewById(R.id.iv_tb);
			convertView.setTag(holder);
		} else {
			holder = (SelectHolder) convertView.getTag();
		}
		holder.tv_file_name.setText(list.get(position).getNumber());
		holder.tv_flie_bz.setText(list.get(position).getDescription());
		// Joins the two counts with the unit characters 箱 and 册; a box count of 3 and a file count
		// of 12 give "3箱12册".
		holder.tv_flie_number.setText(list.get(position).getBox_count()+"箱"+list.get(position).getFile_count()+"册");
		holder.iv_tb.setBackgroundResource(R.drawable.danan_hj);
		return convertView;
	}

	public class SelectHolder {
		TextView tv_file_name;
		TextView tv_flie_bz;
		TextView tv_flie_number;
		ImageView iv_tb;

	}
	/**
	 * Stores the caller's list reference, not a copy, then redraws; later changes to that list
	 * show on the next redraw.
	 */
	public void notifyDataSetChanged(ArrayList<FileOnline> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}
}
