/*
 * Lists FileOnline entries in two layouts. Entries of type "1" render as orders with a serial
 * number, add time and status text; all other entries render as files with a number, a remark
 * line, and a status whose icon and color depend on file_status. getItemViewType maps the type
 * string to 0 or 1 and getViewTypeCount declares two types, so a recycled view is only handed to a
 * row of its own type. currentType is written and then read within each getView call.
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

public class SeacherAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<FileOnline> fileList;
	/**
	 * Holds the view type of the row bound by the latest getView call; its value means nothing
	 * between calls.
	 */
	private int currentType = 0;

	public SeacherAdapter(Context context, ArrayList<FileOnline> list) {
		this.mContext = context;
		this.fileList = list;
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int postion) {
		return postion;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public int getItemViewType(int position) {
		// Type "1" maps to 0 and any other string maps to 1, which keeps every result within 0 to
		// getViewTypeCount()-1; a null type throws on equals.
		return fileList.get(position).getType().equals("1") ? 0 : 1;

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		currentType = getItemViewType(position);
		SeracherHolder holder = null;
		// The order branch reads fields through fileList.get(position), while the file branch uses
		// this local; both refer to the same entry.
		FileOnline file = fileList.get(position);
		if (currentType == 0) {
			// 订单类型始终重新加载布局，不复用convertView
			if (true) {
				holder = new SeracherHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.order_lv_item, null);
				// The holder is tagged even though this branch inflates on every call; only its
				// three order fields are filled.
				holder.tv_file_order_name = (TextView) convertView
						.findViewById(R.id.tv_file_order_name);
				holder.tv_flie_time_is = (TextView) convertView
						.findViewById(R.id.tv_flie_time_is);
				holder.tv_wc = (TextView) convertView.findViewById(R.id.tv_wc);

				convertView.setTag(holder);
			} else {

				holder = (SeracherHolder) convertView.getTag();
			}
			holder.tv_file_order_name.setText(fileList.get(position).getSn());
			holder.tv_flie_time_is
					.setText(fileList.get(position).getAddtime());
			holder.tv_wc
					.setText(fileList.get(position).getOrder_status_text());
		} else {
			// Views are recycled per type, so a non-null convertView here came from a type-1 row
			// and its tag holds a holder with the file fields set.
			if (convertView == null) {
				holder = new SeracherHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.online_lv_item, null);
				holder.tv_online_name = (TextView) convertView
						.findViewById(R.id.tv_online_name);
				holder.tv_bz = (TextView) convertView
						.findViewById(R.id.tv_bz);
				holder.tv_online = (TextView) convertView
						.findViewById(R.id.tv_online);
				holder.iv_yuan = (ImageView) convertView
						.findViewById(R.id.iv_yuan);
				convertView.setTag(holder);
			} else {
				holder = (SeracherHolder) convertView.getTag();
			}
			holder.tv_online_name.setText(file.getNumber());
			// The title follows a fixed label prefix.
			holder.tv_bz.setText("备注：" + file.getTitle());
			// The status view is made visible on every bind, whatever the layout's default.
			holder.tv_online.setVisibility(View.VISIBLE);
			holder.tv_online.setText(file.getFile_status_text());
			// Only status "1" gets the zx icon and color; every other value, including an unknown
			// one, gets lx.
			if (!file.getFile_status().equals("1")) {
				holder.iv_yuan.setBackgroundResource(R.drawable.lx_yuan);
				holder.tv_online.setTextColor(mContext.getResources().getColor(
						R.color.lx));
			} else {

				holder.iv_yuan.setBackgroundResource(R.drawable.zx_yuan);
				holder.tv_online.setTextColor(mContext.getResources().getColor(
						R.color.zx));
			}
		}
		return convertView;
	}

	public static class SeracherHolder {
		TextView tv_content, tv_online_name, tv_bz,
				tv_online, tv_file_order_name, tv_flie_time_is, tv_wc;
		ImageView iv_files_bg, iv_yuan;
	}

	/**
	 * 更新数据
	 * 
	 * @param list
	 */
	public void notifyDataSetChanged(ArrayList<FileOnline> list) {
		// The list reference is replaced, not copied, and the base notify makes the list view
		// rebind every visible row.
		this.fileList = list;
		super.notifyDataSetChanged();
	}
}
