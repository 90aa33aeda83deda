/*
 * Shows a list of OrderList entries, one row each with the serial number, time and status text.
 * The notifyDataSetChanged overload replaces the whole list and redraws.
 */
package com.file.filesmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.file.filesmaster.R;
import com.file.filesmaster.entity.OrderList;

import java.util.ArrayList;

public class VipOrderListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<OrderList> list;
    public boolean[] isSelec;

    public VipOrderListAdapter(Context mContext, ArrayList<OrderList> list) {
        super();
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the OrderList; callers read entries from their own list
        // by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectHolder holder = null;
        if (holder == null) {
            holder = new SelectHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_lv_item, null);
            holder.tv_file_order_name = (TextView) convertView.findViewById(R.id.tv_file_order_name);
            holder.tv_flie_time_is = (TextView) convertView.findViewById(R.id.tv_flie_time_is);
            holder.tv_wc = (TextView) convertView.findViewById(R.id.tv_wc);
            convertView.setTag(holder);
        } else {
            holder = (SelectHolder) convertView.getTag();
        }
        // Each text is read straight from the entry at this position, so the list must hold at
        // least getCount entries at bind time.
        holder.tv_file_order_name.setText(list.get(position).getSn());
        holder.tv_flie_time_is.setText(list.get(position).getTime());
        holder.tv_wc.setText(list.get(position).getOrder_status_text());

        return convertView;
    }

    public class SelectHolder {
        TextView tv_file_order_name;
        TextView tv_flie_time_is;
        TextView tv_wc;
    }

    /**
     * Swaps in the given list reference without copying it, so later changes to that list show up
     * on the next redraw.
     */
    public void notifyDataSetChanged(ArrayList<OrderList> list) {
        this.list = list;
        super.notifyDataSetChanged();
    }
}
