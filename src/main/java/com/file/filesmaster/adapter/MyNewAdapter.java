/*
 * Feeds File items to a draggable grid through DragBaseAdapter and adds one trailing cell that
 * shows an add icon instead of an image. isSelec holds one selection flag per File; it is reset
 * whenever the list is replaced or selection is cancelled, and selectPic toggles it. Drag moves
 * are not applied here but handed to the hosting context, which must implement InterPerson.
 */
package com.file.filesmaster.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.filesmaster.R;
import com.file.filesmaster.entity.File;
import com.file.filesmaster.view.DragBaseAdapter;
import com.file.filesmaster.view.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MyNewAdapter extends DragBaseAdapter<File> {

	public boolean[] isSelec;
	private List<File> list;
	private InterPerson interPerson;

	public MyNewAdapter(Context context, List<File> models) {
		super(context, models);
		// Throws ClassCastException unless the context implements InterPerson.
		interPerson = (InterPerson) context;
		list = models;
		inintSelect();
	}

	@Override
	public int getCount() {
		// The extra count is the trailing add cell; three files give a count of 4 with the add
		// cell at position 3.
		return list.size() + 1;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.personal_select;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	protected void initView(ViewHolder holder) {
		holder.addView(R.id.iv_selcet_add_time);
		holder.addView(R.id.iv_contents);
		holder.addView(R.id.iv_selcet);
		holder.addView(R.id.iv_add);
	}

	@Override
	protected void setViewValue(ViewHolder holder, int position) {
		// The last position is the add cell; it hides the time label and gets no image load.
		if (position == getCount() - 1) {
			holder.getView(R.id.iv_add).setVisibility(View.VISIBLE);
			holder.getView(R.id.iv_contents).setBackgroundResource(R.color.bg);
			holder.getView(R.id.iv_selcet_add_time).setVisibility(View.GONE);

		} else {
			// A position with no flag skips the selection mark, which then keeps its previous
			// visibility.
			if (position < isSelec.length) {
				if (isSelec[position]) {
					holder.getView(R.id.iv_selcet).setVisibility(View.VISIBLE);
				} else {
					holder.getView(R.id.iv_selcet).setVisibility(View.GONE);
				}
			}
			holder.getView(R.id.iv_add).setVisibility(View.GONE);
			holder.getView(R.id.iv_selcet_add_time).setVisibility(View.VISIBLE);
			// RoundedBitmapDisplayer(20) rounds image corners with a 20 pixel radius.
			DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(20))
					.build();
			((TextView) holder.getView(R.id.iv_selcet_add_time)).setText(getItem(position).getTime());
			ImageLoader.getInstance()
					.displayImage(list.get(position).getImg_show(), ((ImageView) holder.getView(R.id.iv_contents)),
							options);

		}

	}

	@Override
	public void moveItem(int oldPosition, int newPosition) {
		Log.i("test", oldPosition + "  " + newPosition);
		interPerson.changeFile(oldPosition, newPosition);

	}

	/**
	 * Toggles one flag and redraws; the add cell's position equals isSelec.length and is ignored.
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
	 * Clears every selection by rebuilding the flags as all false, then redraws.
	 */
	public void concanleSelcet() {
		inintSelect();
		notifyDataSetChanged();
	}

	public void inintSelect() {
		isSelec = new boolean[list.size()];
		for (int i = 0; i < list.size(); i++) {
			isSelec[i] = false;
		}
	}

	public interface InterPerson {
		void changeFile(int postion, int newPostion);
	}

}
