/*
 * Renders a column of product-type tabs, each with an optional red count badge, and highlights one
 * tab at a time. The highlight starts on the first tab and moves with setSelect(int). Badge
 * numbers come from a counts list indexed like the types, and the notifyDataSetChanged(ArrayList)
 * overload refreshes them in place.
 */
package com.file.filesmaster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.filesmaster.R;
import com.file.filesmaster.entity.ProductType;
import com.file.filesmaster.view.CircleTextView;

import java.util.ArrayList;

public class VipOrderAdapter extends BaseAdapter {

    private Context mContext;
    private boolean isSet = false;
    private ArrayList<ProductType> types;
    private int selectPositon = -1;
    private boolean[] orderSelect;
    /**
     * The constructor replaces this empty list with the caller's own list, so counts and the
     * caller's list are the same object and later in-place writes are seen by both.
     */
    private ArrayList<Integer> counts = new ArrayList<Integer>();

    public VipOrderAdapter(Context mContext, ArrayList<ProductType> list, ArrayList<Integer> number) {
        super();
        this.mContext = mContext;
        this.types = list;
        counts = number;
        setSelect();
    }

    /**
     * The first tab starts selected, e.g. 3 types give [true, false, false]; an empty type list
     * gives an empty array.
     */
    private void setSelect() {
        orderSelect = new boolean[types.size()];
        for (int i = 0; i < types.size(); i++) {
            if (i == 0) {
                orderSelect[i] = true;
            } else {
                orderSelect[i] = false;
            }
        }
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vip_order_title, null);
            holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            holder.rctv_wl = (CircleTextView) convertView.findViewById(R.id.rctv_wl);
            holder.fl_wuliao = (FrameLayout) convertView.findViewById(R.id.fl_wuliao);
            convertView.setTag(holder);
        } else {
            holder = (SeracherHolder) convertView.getTag();
        }
        holder.tv_order.setText(types.get(position).getType_name());
        // counts needs an entry for every type position; the badge appears only for values above
        // 0, showing the number on red.
        if (counts.get(position) > 0) {
            holder.rctv_wl.setVisibility(View.VISIBLE);
            holder.rctv_wl.setText(String.valueOf(counts.get(position)));
            holder.rctv_wl.setBackgroundColor(Color.RED);
        } else {
            holder.rctv_wl.setVisibility(View.GONE);
        }
        // The selected tab gets a white background and the others get my_gray, which sets them
        // apart visually.
        if (orderSelect[position]) {
            holder.fl_wuliao.setBackgroundColor(Color.WHITE);
        } else {
            holder.fl_wuliao.setBackgroundColor(mContext.getResources().getColor(R.color.my_gray));
        }
        return convertView;
    }

    public static class SeracherHolder {
        TextView tv_order;
        ImageView iv_files_bg;
        TextView tv_content;
        TextView tv_edit;
        ImageView iv_set;
        CircleTextView rctv_wl;
        FrameLayout fl_wuliao;
    }

    /**
     * Selects only index postion and clears the rest; a value outside 0..size-1 leaves no tab
     * highlighted.
     */
    public void setSelect(int postion) {
        for (int i = 0; i < types.size(); i++) {
            if (i == postion) {
                orderSelect[i] = true;
            } else {
                orderSelect[i] = false;
            }
        }
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(ArrayList<Integer> list) {
        // Copies values into the existing counts list in place, so its length stays fixed. The given
        // list must be at least that long, and any extra entries in it are ignored.
        for (int i = 0; i < counts.size(); i++) {
            counts.set(i, list.get(i));
        }
        super.notifyDataSetChanged();
    }
}
