/*
 * Backs a list of File entries with a parallel boolean array that marks which rows are chosen.
 * Each row shows a radio-style icon, a title, a time, a count and a rounded thumbnail loaded
 * through the Universal Image Loader singleton. The constructor builds the array with every row
 * unselected. The boolean overload of notifyDataSetChanged rebuilds it with one value for all
 * rows, and the int overload flips a single flag. isSelect is public and is indexed like the list,
 * so getView and any outside reader depend on the two staying in step.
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
import com.file.filesmaster.entity.File;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class PersonalSelectFileAdapter extends BaseAdapter{

	
	private Context mContext;
	private ArrayList<File> list;
	/**boolean数组来表示所有数据项是否选定，
	 * true：表示是选中 false：表示没有选中，
	 */
	public  boolean[] isSelect; 
	/**
	 * The list reference is kept as given, not copied; a null list fails at list.size() inside
	 * inintSelect.
	 */
	public PersonalSelectFileAdapter(Context context,ArrayList<File> lst){
		this.mContext = context;
		this.list = lst;
		inintSelect();
		
	}
	/*在此方法初始化 isSelect*/
	public void inintSelect(){
		 // Sized to the list; notifyDataSetChanged(boolean, lst) sizes it anew to the list it is given.
		 isSelect = new boolean[list.size()]; 
		 for(int i=0;i<list.size();i++){
			 // A new boolean array is already filled with false, so this loop sets the same value
			 // again.
			 isSelect[i]=false; 
		 }
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the File; callers that want the entry read it from the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectHolder holder = null;
		// 始终重新加载布局，不复用convertView
		if (true) {
			holder = new SelectHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_duoselect_item, null);
			holder.rb_selelct= (ImageView) convertView.findViewById(R.id.rb_selelct);
			holder.iv_tb= (ImageView) convertView.findViewById(R.id.iv_tb);
			holder.tv_online_name = (TextView) convertView.findViewById(R.id.tv_online_name);
			holder.tv_bz = (TextView) convertView.findViewById(R.id.tv_bz);
			holder.tv_file_number = (TextView) convertView.findViewById(R.id.tv_file_number);
			convertView.setTag(holder);
		} else {
			holder = (SelectHolder) convertView.getTag();
		}
		// The constructor and the boolean overload size isSelect to the list, but the int overload
		// keeps the old array, so position must be below its length.
		if(isSelect[position]){
			holder.rb_selelct.setBackgroundResource(R.drawable.radio_true);
		}else{
			holder.rb_selelct.setBackgroundResource(R.drawable.radio_false);
		}
		holder.tv_online_name.setText(list.get(position).getTitle());
		holder.tv_bz.setText(list.get(position).getTime());
		holder.tv_file_number.setText(list.get(position).getCount());
		//加载图片
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
		.build(); // 创建配置过得DisplayImageOption对象
		// The image URI comes from getImg_show; the loader fetches it asynchronously into iv_tb.
		ImageLoader.getInstance().displayImage(list.get(position).getImg_show(),holder.iv_tb,options);
		return convertView;
	}
	static class SelectHolder{
		TextView tv_online_name,tv_bz,tv_file_number;
		ImageView rb_selelct,iv_tb;
	}
	/**
	 * 更新数据
	 * @param lst
	 */
	public void notifyDataSetChanged(boolean selected,ArrayList<File> lst){
		this.list=lst;
		isSelect = new boolean[lst.size()];
		for(int i=0;i<lst.size();i++){
			isSelect[i] = selected;
		}
		super.notifyDataSetChanged();
	}
	/**
	 * 更新数据
	 * @param lst
	 */
	public void notifyDataSetChanged(int postion,ArrayList<File> lst){
		this.list=lst;
		if(isSelect[postion]){
			isSelect[postion] = false;
		}else{
			isSelect[postion] = true;
		}
		super.notifyDataSetChanged();
	}
	

}
