/*
 * Shows order lines with a thumbnail, name and quantity, plus plus and minus buttons for most
 * products. The buttons do not change data here. They report a signed price, the row position and
 * the direction to the hosting context through ChangeOrder, and any new quantities come back
 * through notifyDataSetChanged(list).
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
import com.file.filesmaster.entity.OrderList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OrderOkAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<OrderList> orders;
	private ArrayList<OrderList> sumList;
	/**
	 * Chooses price_vip over price when a button is clicked.
	 */
	private boolean isVip = false;
	private ChangeOrder changeOrder;

	/**
	 * The context must implement ChangeOrder, or the cast throws ClassCastException. sumList
	 * starts as the same reference as orders.
	 */
	public OrderOkAdapter(Context context, boolean isVip, ArrayList<OrderList> list) {
		this.mContext = context;
		this.orders = list;
		this.sumList = list;
		changeOrder = (ChangeOrder) context;
		this.isVip = isVip;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_ok_lv_item, null);
			holder.tv_titles = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_numbers = (TextView) convertView.findViewById(R.id.tv_numbers);
			holder.iv_tb = (ImageView) convertView.findViewById(R.id.iv_tb);
			holder.iv_jia = (ImageView) convertView.findViewById(R.id.iv_jia);
			holder.iv_jian = (ImageView) convertView.findViewById(R.id.iv_jian);
			convertView.setTag(holder);
		} else {
			holder = (SeracherHolder) convertView.getTag();
		}
		final OrderList order = (OrderList) getItem(position);
		// Products with id "1", "8", "9" or "12" get no plus or minus buttons; getProduct_id must
		// not return null, or equals throws NullPointerException.
		if (order.getProduct_id().equals("1") || order.getProduct_id().equals("8")
				|| order.getProduct_id().equals("9") || order.getProduct_id().equals("12")) {
			holder.iv_jian.setVisibility(View.GONE);
			holder.iv_jia.setVisibility(View.GONE);
		} else {
			holder.iv_jian.setVisibility(View.VISIBLE);
			holder.iv_jia.setVisibility(View.VISIBLE);

		}
		ImageLoader.getInstance().displayImage(order.getProduct_thumb(), holder.iv_tb);
		holder.tv_titles.setText(order.getProduct_name());
		holder.tv_numbers.setText(order.getProduct_number());
		// The listeners are set again on every bind, so a recycled row reports the order and
		// position it now shows rather than the one it was inflated for.
		holder.iv_jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				double prices = 0.0;
				if (isVip) {
					// Double.valueOf throws NumberFormatException if the price string is not a
					// number, and the exception surfaces from the click.
					prices = Double.valueOf(order.getPrice_vip());
				} else {
					prices = Double.valueOf(order.getPrice());
				}
				changeOrder.setchangeMoney(prices, position, true);
			}
		});
		holder.iv_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				double prices = 0.0;
				if (isVip) {
					prices = Double.valueOf(order.getPrice_vip());
				} else {
					prices = Double.valueOf(order.getPrice());
				}
				// Sends the negated price with isAdd false; a price of "12.5" reaches
				// setchangeMoney as -12.5.
				changeOrder.setchangeMoney(0 - prices, position, false);
			}
		});
		return convertView;
	}

	class SeracherHolder {
		TextView tv_titles;
		TextView tv_numbers;
		TextView tv_names;
		ImageView iv_tb;
		ImageView iv_jia;
		ImageView iv_jian;

	}

	/**
	 * Replaces only orders. sumList keeps the list given at construction.
	 */
	public void notifyDataSetChanged(ArrayList<OrderList> list) {
		this.orders = list;
		super.notifyDataSetChanged();
	}

	/**
	 * Implemented by the host context; product_price is positive for an add and negative for a
	 * remove.
	 */
	public interface ChangeOrder {
		void setchangeMoney(double product_price, int postion, boolean isAdd);

	}
}
