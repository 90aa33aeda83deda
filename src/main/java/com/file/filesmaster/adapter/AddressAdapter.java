/*
 * Shows a list of Address entries with name, mobile number and address text, reusing row views
 * through a holder stored in the tag. The default address, marked by is_default "1", gets a marker
 * drawable. Each row's edit text opens AddAddressActivity with that Address as an extra. setSiMi
 * records a selected position and refreshes the list.
 */
package com.file.filesmaster.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.filesmaster.AddAddressActivity;
import com.file.filesmaster.R;
import com.file.filesmaster.entity.Address;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {

	private ArrayList<Address> addresses;
	private Context mContext;
	private boolean isSet = false;
	/**
	 * -1 means no row is selected.
	 */
	private int selectPositon = -1;

	public static class SeracherHolder {
		TextView tv_names;
		TextView tv_nuber;
		TextView tv_content;
		TextView tv_edit;
		ImageView iv_files_bg;
		ImageView iv_set;
		
	}

	public AddressAdapter(Context mContext, boolean isSet, ArrayList<Address> list) {
			this.mContext = mContext;
			this.isSet = isSet;
			this.addresses = list;
	}

	@Override
	public int getCount() {
		// addresses must not be null.
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed index, not the Address at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SeracherHolder holder;
		// A new row finds its views once and stores them in the tag; a recycled row reads them
		// back.
		if (convertView == null) {
			holder = new SeracherHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.address_item, null);
			holder.tv_names = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_nuber = (TextView) convertView.findViewById(R.id.tv_nuber);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
			holder.iv_set = (ImageView) convertView.findViewById(R.id.iv_def);
			convertView.setTag(holder);
		} else {
			holder = (SeracherHolder) convertView.getTag();
		}
		
		holder.tv_names.setText(addresses.get(position).getName());
		holder.tv_nuber.setText(addresses.get(position).getMobile());
		holder.tv_content.setText(addresses.get(position).getAddress());
		
		if(addresses.get(position).getIs_default().equals("1")){
			holder.iv_set.setBackgroundResource(R.drawable.gwcxz);
		}else{
			// Clearing is needed because a recycled row may still carry the marker from a default
			// address it showed before.
			holder.iv_set.setBackground(null);
		}
		
		// The listener is set on every bind so it captures the current position, not the one the
		// recycled row first showed.
		holder.tv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AddAddressActivity.class);
				intent.putExtra("address", addresses.get(position));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * 设置点中事件
	 */
	public void setSiMi(int position) {
		selectPositon = position;
		notifyDataSetChanged();
	}
}
