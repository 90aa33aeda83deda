/*
 * Binds a flat list of FileOnline search results into file_lv_item rows, and the type string picks
 * the row style. "gl" shows one icon and the box count; any other value hides the count and shows
 * another icon. The list is held by reference. The notifyDataSetChanged overload swaps the
 * context, list and type before asking the view to redraw.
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

public class SeracherTwoGLAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FileOnline> datasSearch;
	private String temp;
	private String type;

	public SeracherTwoGLAdapter(Context context, ArrayList<FileOnline> data,
			String type) {
		super();
		mContext = context;
		datasSearch = data;
		this.type = type;
	}

	@Override
	public int getCount() {
		return datasSearch.size();
	}

	@Override
	public Object getItem(int position) {
		return datasSearch.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SeracherHolder holder;
		if (convertView == null) {
			holder = new SeracherHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.file_lv_item, null);
			holder.iv_tb = (ImageView) convertView.findViewById(R.id.iv_tb);
			holder.tv_file_name = (TextView) convertView
					.findViewById(R.id.tv_file_name);
			holder.tv_flie_number = (TextView) convertView
					.findViewById(R.id.tv_flie_number);
			holder.tv_flie_bz = (TextView) convertView
					.findViewById(R.id.tv_flie_bz);
			convertView.setTag(holder);
		} else {
			holder = (SeracherHolder) convertView.getTag();
		}
		// Both branches set the icon and count visibility, so a recycled row never keeps the other
		// style after the type changes.
		if ("gl".equals(type)) {
			holder.iv_tb.setBackgroundResource(R.drawable.danan_hj);
			holder.tv_flie_number.setVisibility(View.VISIBLE);
			// An empty box count shows as "0": "" gives "0", while "7" gives "7".
			if (datasSearch.get(position).getBox_count().equals("")) {
				holder.tv_flie_number.setText("0");
			} else {
				holder.tv_flie_number.setText(datasSearch.get(position)
						.getBox_count());
			}
		} else {
			holder.tv_flie_number.setVisibility(View.GONE);
			holder.iv_tb.setBackgroundResource(R.drawable.danan_lk);
		}
		holder.tv_file_name.setText(datasSearch.get(position).getNumber());
		holder.tv_flie_bz.setText(datasSearch.get(position).getDescription());
		return convertView;
	}

	static class SeracherHolder {
		ImageView iv_tb;
		TextView tv_file_name;
		TextView tv_flie_number;
		TextView tv_flie_bz;
	}

	/**
	 * Replaces all three settings before refreshing, so the next getView calls bind the new list
	 * in the new style.
	 */
	public void notifyDataSetChanged(Context context,
			ArrayList<FileOnline> data, String type) {
		mContext = context;
		datasSearch = data;
		this.type = type;
		super.notifyDataSetChanged();
	}

}
