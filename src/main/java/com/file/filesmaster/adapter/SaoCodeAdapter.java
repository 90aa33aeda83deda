/*
 * Lists NewsFile entries, each showing a number, a description and an icon chosen by its level. A
 * tap on a row's iv_yuan image calls del on the hosting Context with that row's index, so the
 * Context must implement DelFile. notifyDataSetChanged(list) swaps in a new list and redraws the
 * rows.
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
import com.file.filesmaster.entity.NewsFile;

import java.util.ArrayList;

public class SaoCodeAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<NewsFile> fileList;
	private DelFile delFile;
	public SaoCodeAdapter(Context context, ArrayList<NewsFile> list) {
		this.mContext = context;
		this.fileList = list;
		try {  
			// The cast runs at construction, so a Context without DelFile fails immediately, with
			// a message naming it.
			delFile= (DelFile)mContext;  
        } catch (ClassCastException e) {  
            throw new ClassCastException(mContext.toString() + " must implement DelFileListener"); 
        } 
	}
	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int postion) {
		// Returns the boxed position rather than the NewsFile; callers read the entry from the
		// list.
		return postion;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		SeracherHolder holder = null;
		// 始终重新加载布局，不复用convertView
		if (true) {
			holder = new SeracherHolder();
				// Each call inflates a fresh sao_lv_item row and fills a new holder, so the views
				// found here belong only to this row.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.sao_lv_item, null);
				holder.tv_online_name = (TextView) convertView.findViewById(R.id.tv_online_name);
				holder.tv_bz = (TextView) convertView.findViewById(R.id.tv_bz);
				holder.iv_tb = (ImageView) convertView.findViewById(R.id.iv_tb);
				holder.iv_yuan= (ImageView) convertView.findViewById(R.id.iv_yuan);
		} else {

				holder = (SeracherHolder) convertView.getTag();
			
		}
		holder.tv_online_name.setText(fileList.get(position).getNumber());
		holder.tv_bz.setText(fileList.get(position).getDescription());
		// Levels "1", "2" and "3" each pick one of three icons; any other value leaves iv_tb
		// without a background, and a null level throws on equals.
		if(fileList.get(position).getLevel().equals("1")){
			holder.iv_tb.setBackgroundResource(R.drawable.danan_hj);
		}else if(fileList.get(position).getLevel().equals("2")){
			holder.iv_tb.setBackgroundResource(R.drawable.danan_xz);
		}else if(fileList.get(position).getLevel().equals("3")){
			holder.iv_tb.setBackgroundResource(R.drawable.danan_lk);
		}
		// The listener captures this bind's position, so del receives the index the row had when
		// it was drawn. Passing the updated list to notifyDataSetChanged rebinds the rows so they
		// capture their shifted indices.
		holder.iv_yuan.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				delFile.del(position);
			}});
		return convertView;
	}

	public static class SeracherHolder {
		TextView tv_online_name,tv_bz;
		ImageView iv_yuan,iv_tb;
	}

	/**
	 * 更新数据
	 * @param list
	 */
	public void notifyDataSetChanged(ArrayList<NewsFile> list){
		this.fileList=list;
		super.notifyDataSetChanged();
	}
	
	/**
	 * 删除Item
	 * 
	*/
	public interface DelFile{
	 	void del(int position);
	}
}
