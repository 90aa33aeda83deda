/*
 * Binds a list of NewsFile rows to a multi-select list. Each row shows a number, a description and
 * an optional relation number, with an icon chosen by a level string and a radio image drawn from
 * a parallel list of Boolean flags. isSelect holds one flag per row at the same index. The
 * notifyDataSetChanged overloads swap in a new row list and then set, toggle or replace those
 * flags before redrawing. The flags are built in inintSelect or replaced whole by the Boolean-list
 * overload, so a longer row list needs new flags first.
 */
package com.file.filesmaster.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.filesmaster.R;
import com.file.filesmaster.entity.NewsFile;

import java.util.ArrayList;

public class FileAddSelectAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<NewsFile> fileList;
	private String level;
	/**
	 * Public and indexed like fileList; getView reads isSelect.get(position), so it needs at least
	 * getCount() entries.
	 */
	public ArrayList<Boolean> isSelect;

	public FileAddSelectAdapter(Context context, ArrayList<NewsFile> list,String level) {
		this.mContext = context;
		this.fileList = list;
		this.level=level;
		inintSelect();
	}
	
	/**
	 * Rebuilds the flags as all false, one per current row; an empty list gives an empty flag
	 * list.
	 */
	public void inintSelect(){
		isSelect=new ArrayList<Boolean>();
		for (int i = 0; i < fileList.size(); i++) {
			isSelect.add(false);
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
					R.layout.lv_duoselect_item, null);
			holder.tv_online_name = (TextView) convertView
					.findViewById(R.id.tv_online_name);
			holder.tv_bz = (TextView) convertView.findViewById(R.id.tv_bz);
			holder.tv_wz = (TextView) convertView.findViewById(R.id.tv_wz);
			holder.rb_selelct= (ImageView) convertView.findViewById(R.id.rb_selelct);
			holder.iv_tb= (ImageView) convertView.findViewById(R.id.iv_tb);
			convertView.setTag(holder);
		} else {
			holder = (SeracherHolder) convertView.getTag();
		}
		// Only "1", "2" and "3" set an icon; any other level leaves whatever background a recycled
		// row already had.
		if ("1".equals(level)) {
		holder.iv_tb.setBackgroundResource(R.drawable.danan_hj_xh);
		}else if("2".equals(level)){
			holder.iv_tb.setBackgroundResource(R.drawable.dax_xq);
		}else if("3".equals(level)){
			holder.iv_tb.setBackgroundResource(R.drawable.dangance_xq);
		}
		NewsFile file = (NewsFile) getItem(position);
		holder.tv_online_name.setText(file.getNumber());
		holder.tv_bz.setText(file.getDescription());
		// Clears the text on null or empty so a recycled row does not keep another file's relation
		// number.
		if (!TextUtils.isEmpty(file.getRelationid_number())) {
			holder.tv_wz.setText(file.getRelationid_number());
		}else {
			holder.tv_wz.setText("");
		}
		if (isSelect.get(position)) {
			holder.rb_selelct.setBackgroundResource(R.drawable.radio_true);
		}else {
			holder.rb_selelct.setBackgroundResource(R.drawable.radio_false);
		}
		
		return convertView;
	}

	public static class SeracherHolder {
		TextView tv_online_name;
		TextView tv_bz;
		TextView tv_wz;
		ImageView rb_selelct;
		ImageView iv_tb;
	}

	/**
	 * Sets every flag at indexes 0 to fileList.size()-1 to the same value; the new list must be no
	 * longer than isSelect, or set throws IndexOutOfBoundsException.
	 */
	public void notifyDataSetChanged(boolean selected,ArrayList<NewsFile> fileList) {
		this.fileList = fileList;
		for (int i = 0; i < fileList.size(); i++) {
			isSelect.set(i, selected);
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Toggles one flag; for flags [false, true], postion 1 gives [false, false]. postion must be
	 * inside isSelect.
	 */
	public void notifyDataSetChanged(int postion,ArrayList<NewsFile> fileList) {
		this.fileList = fileList;
		if (isSelect.get(postion)) {
			isSelect.set(postion, false);
		}else {
			isSelect.set(postion, true);
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * Flips the flag of each listed row, as notifyDataSetChanged(int, ...) does for one.
	 */
	public void notifyDataSetChangeds(ArrayList<Integer> listPostion,ArrayList<NewsFile> fileList) {
		// A position listed twice is flipped twice and ends as it started; for flags [false] and
		// positions [0, 0] the flag stays false.
		this.fileList = fileList;
		for (int i = 0; i < listPostion.size(); i++) {
			if (isSelect.get(listPostion.get(i))) {
				isSelect.set(listPostion.get(i), false);
			}else {
				isSelect.set(listPostion.get(i), true);
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * The given Boolean list becomes isSelect itself, so later changes the caller makes to it show
	 * on the next redraw; it needs one entry per row of fileList.
	 */
	public void notifyDataSetChanged(ArrayList<Boolean> list,ArrayList<NewsFile> fileList) {
		this.fileList = fileList;
		this.isSelect = list;
		super.notifyDataSetChanged();
	}
}
