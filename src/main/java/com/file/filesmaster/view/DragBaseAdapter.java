package com.file.filesmaster.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the adapters of a DragGridView: each cell is inflated from getLayoutId, its views are
 * registered in initView and filled in setViewValue. A drag that ends on another cell is handed
 * to moveItem with the two positions.
 */
public abstract class DragBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	private List<T> list;

	public DragBaseAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Inflates a fresh cell each time, as the other grids here do, so no old state stays on it. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
		ViewHolder holder = new ViewHolder(cell);
		initView(holder);
		setViewValue(holder, position);
		return cell;
	}

	protected abstract int getLayoutId();

	protected abstract void initView(ViewHolder holder);

	protected abstract void setViewValue(ViewHolder holder, int position);

	public abstract void moveItem(int oldPosition, int newPosition);
}
