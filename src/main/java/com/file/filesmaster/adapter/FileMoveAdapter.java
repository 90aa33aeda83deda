/*
 * Shows MoveFileTo rows as a single-choice list: each row has a number, a description, a
 * level-based icon and a mark drawn from orderSelect. The mark array is sized once from the
 * construction list and starts with only the first row marked. setSelect(int) moves the mark to
 * one row and redraws.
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
import com.file.filesmaster.entity.MoveFileTo;

import java.util.ArrayList;
import java.util.HashMap;

public class FileMoveAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MoveFileTo> fileList;
	private int selectPositon = -1;
	public static HashMap<Integer ,Boolean> isSelected;
	public String level;
	/**
	 * One flag per row, read by getView at the row index; at most one entry is true.
	 */
	public boolean[] orderSelect;

	public FileMoveAdapter(Context context, ArrayList<MoveFileTo> list,
			String level) {
		this.mContext = context;
		this.fileList = list;
		this.level = level;
		setSelect();

	}

	/**
	 * Marks row 0 only; three rows give [true, false, false], and an empty list gives an empty
	 * array.
	 */
	private void setSelect() {
		orderSelect = new boolean[fileList.size()];
		for (int i = 0; i < fileList.size(); i++) {
			if (i == 0) {
				orderSelect[i] = true;
			} else
				orderSelect[i] = false;
		}
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SeracherHolder holder;
		if (convertView == null) {
			holder = new SeracherHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.move_lv_item, null);
			holder.tv_online_name = (TextView) convertView
					.findViewById(R.id.tv_online_name);
			holder.tv_bz = (TextView) convertView.findViewById(R.id.tv_bz);
			holder.iv_yuan = (ImageView) convertView.findViewById(R.id.iv_yuan);
			holder.iv_tb = (ImageView) convertView.findViewById(R.id.iv_tb);
			convertView.setTag(holder);
		} else {
			holder = (SeracherHolder) convertView.getTag();
		}
		// Only "2" and "3" map to icons here; any other value, including "1", leaves the recycled
		// row's background as it was.
		if ("2".equals(level)) {
			holder.iv_tb.setBackgroundResource(R.drawable.danan_hj_xh);
		} else if ("3".equals(level)) {
			holder.iv_tb.setBackgroundResource(R.drawable.dax_xq);
		}
		holder.tv_online_name.setText(fileList.get(position).getNumber());
		holder.tv_bz.setText(fileList.get(position).getDescription());
		if (orderSelect[position]) {
			holder.iv_yuan.setBackgroundResource(R.drawable.gwcxz);
		} else {
			// Clearing the background stops a recycled row from keeping the mark of the row it
			// last showed.
			holder.iv_yuan.setBackground(null);
		}

		return convertView;
	}

	public static class SeracherHolder {
		TextView tv_online_name;
		TextView tv_bz;
		ImageView iv_yuan;
		ImageView iv_tb;
	}
	public void setSiMi(int position){
		this.selectPositon=position;
		this.notifyDataSetChanged();
	}

	/**
	 * Marks only postion and clears every other flag; postion 2 of four rows gives [false, false,
	 * true, false], and a value outside 0..length-1 clears them all.
	 */
	public void setSelect(int postion){
		for (int i = 0; i < orderSelect.length; i++) {
			if (postion==i) {
				orderSelect[i]=true;
			}else {
				orderSelect[i]=false;
			}
		}
		this.notifyDataSetChanged();

	}
}
