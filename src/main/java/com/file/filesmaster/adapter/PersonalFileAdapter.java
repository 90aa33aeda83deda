/*
 * Fills a grid with one cell per File, showing its time and image, followed by one trailing add
 * cell. isSelec keeps one flag per File; it is rebuilt as all false whenever the list is replaced
 * or selection is cancelled, and selectPic toggles one flag at a time. Moves are passed to the
 * hosting context, which must implement MyNewAdapter.InterPerson.
 */
package com.file.filesmaster.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.filesmaster.R;
import com.file.filesmaster.entity.File;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PersonalFileAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<File> list;
	public boolean[] isSelec;
	private MyNewAdapter.InterPerson interPerson;
	private int mHidePosition = -1;

	public PersonalFileAdapter(Context context, ArrayList<File> list) {
		this.mContext = context;
		// Throws ClassCastException unless the context implements MyNewAdapter.InterPerson.
		this.interPerson = (MyNewAdapter.InterPerson) context;
		this.list = list;
		inintSelect();
	}

	public void inintSelect() {
		isSelec = new boolean[list.size()];
		for (int i = 0; i < list.size(); i++) {
			isSelec[i] = false;
		}
	}

	@Override
	public int getCount() {
		// The extra count is the add cell; two files give 3 cells, with the add cell at position
		// 2.
		return list.size()+1;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		SelectHolder holder = null;
		// Always inflates a fresh cell; convertView is not recycled
		if (true) {
			holder = new SelectHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.personal_select, null);
			holder.iv_selcet_add_time = (TextView) convertView
					.findViewById(R.id.iv_selcet_add_time);
			holder.ivContents = (ImageView) convertView
					.findViewById(R.id.iv_contents);
			holder.ivSelect = (ImageView) convertView
					.findViewById(R.id.iv_selcet);
			holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			convertView.setTag(holder);
		} else {
			holder = (SelectHolder) convertView.getTag();
		}
		// The add cell shows only the add icon on a plain background and loads no image.
		if (position == getCount() - 1) {
			holder.iv_add.setVisibility(View.VISIBLE);
			holder.ivContents.setBackgroundResource(R.color.bg);
			holder.iv_selcet_add_time.setVisibility(View.GONE);
		} else {
				// Here position is below list.size(), which equals isSelec.length because both are
				// set from the same list, so the lookup stays in range.
				if (isSelec[position]) {
					holder.ivSelect.setVisibility(View.VISIBLE);
				} else {
					holder.ivSelect.setVisibility(View.GONE);
				}
			holder.iv_add.setVisibility(View.GONE);
			holder.iv_selcet_add_time.setVisibility(View.VISIBLE);
			holder.iv_selcet_add_time.setText(list.get(position).getTime());
			// Cached in memory, so redraws after selectPic, which re-inflate every cell, can reuse
			// the bitmap instead of loading it again.
			DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).build();
			ImageLoader.getInstance().displayImage(
					list.get(position).getImg_show(), holder.ivContents,
					imageOptions);

		}
		return convertView;
	}

	public class SelectHolder {
		TextView iv_selcet_add_time;
		ImageView ivContents;
		ImageView ivSelect;
		ImageView iv_add;
	}

	/**
	 * Toggles one file's flag and redraws; [false, false] with postion 1 becomes [false, true],
	 * and the add cell's position equals isSelec.length and is ignored.
	 */
	public void selectPic(int postion) {
		if (postion < isSelec.length) {
			isSelec[postion] = !isSelec[postion];
			notifyDataSetChanged();
		}
	}

	public void notifyDataSetChanged(ArrayList<File> list) {
		this.list = list;
		inintSelect();
		super.notifyDataSetChanged();
	}

	/**
	 * Only logs the positions and forwards them to the host's changeFile; list itself is not
	 * reordered here.
	 */
	public void moveItem(int oldPosition, int newPosition) {
		Log.i("test", oldPosition + "  " + newPosition);
		interPerson.changeFile(oldPosition, newPosition);

	}

	/**
	 * Drops every selection by rebuilding all flags as false, then redraws.
	 */
	public void concanleSelcet() {
		inintSelect();
		notifyDataSetChanged();
	}
}
