/*
 * Feeds a ListView with Product rows: a thumbnail loaded through Universal Image Loader, the
 * title, and a marker icon chosen by the product's click flag. The constructor clears that flag on
 * every product of the given list, so the caller's own objects change too. setSelect(int) fills a
 * separate boolean array with at most one true entry, and notifyDataSetChanged(ArrayList) swaps
 * the list before redrawing.
 */
package com.file.filesmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.filesmaster.R;
import com.file.filesmaster.entity.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VipOrderRightAdapter extends BaseAdapter {
	private Context mContext;
	private boolean isSet;
	private int selectPositon = -1;
	private ArrayList<Product> products;
	private boolean[] orderSelect;

	private String eid;
	private String vip;

	/**
	 * products must not be null, since setSelect() reads its size at once.
	 */
	public VipOrderRightAdapter(Context mContext, ArrayList<Product> products) {
		super();
		this.isSet = false;
		this.mContext = mContext;
		this.products = products;

		setSelect();
	}

	private ArrayList<Integer> interList=new ArrayList<Integer>();
	public interface VipOrderInterface{
		void setVipFuWu(int isSelect,String ids);
		
		void setFuWu(int isSelcet,String ids);
	}

	private void setSelect() {
		for (int i = 0; i < products.size(); i++) {
			products.get(i).setClick(false);
		}
	}

	@Override
	public int getCount() {

		return products.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the Product, so callers must index products to get the
		// item.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is built and stored as the tag only for a newly inflated view; recycled views
		// reuse it, so each shown field is set again below for the current position.
		SeracherHolder seracherHolder = null;
		if (convertView == null) {
			seracherHolder = new SeracherHolder();
			convertView = View.inflate(mContext,
					R.layout.service_content_lv_item, null);

			seracherHolder.iv_tb = (ImageView) convertView
					.findViewById(R.id.iv_tb);
			seracherHolder.iv_yuan = (ImageView) convertView
					.findViewById(R.id.iv_yuan);
			seracherHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			seracherHolder.ll_file = (LinearLayout) convertView
					.findViewById(R.id.ll_file);
			seracherHolder.rl_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);

			convertView.setTag(seracherHolder);

		} else {
			seracherHolder = (SeracherHolder) convertView.getTag();
		}
		Product product = products.get(position);
		// ImageLoader must be initialised before its first use; these options keep decoded images
		// in the memory cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.build();
		ImageLoader.getInstance().displayImage(product.getProduct_thumb(),
				seracherHolder.iv_tb, options);
		seracherHolder.tv_name.setText(product.getTitle());
		if (product.isClick()) {
			seracherHolder.iv_yuan
					.setImageResource(R.drawable.gwcxz);
		} else {
			seracherHolder.iv_yuan
					.setImageResource(R.drawable.zzgl_tj);
		}
		return convertView;
	}

	public static class SeracherHolder {
		ImageView iv_files_bg, iv_set;
		ImageView iv_tb,iv_yuan;
		
		TextView tv_content, tv_edit, tv_name;
		LinearLayout ll_file;
		RelativeLayout rl_content;
	}

	/**
	 * For 3 products and postion 1 the array becomes false, true, false; a postion outside 0..2
	 * leaves every entry false.
	 */
	public void setSelect(int postion) {
		orderSelect = new boolean[products.size()];
		for (int i = 0; i < products.size(); i++) {
			if(i==postion){
				orderSelect[i] = true;
			}else{
				orderSelect[i] = false;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps the list reference as given; click flags of the new list are not cleared, as that
	 * happens only in the constructor.
	 */
	public void notifyDataSetChanged(ArrayList<Product> list) {
		products = list;
		super.notifyDataSetChanged();
	}
}
