/*
 * Feeds a grid of Thumb entries and loads each entry's thumbnail URI into a recycled image cell
 * through the shared Universal Image Loader; a null list shows an empty grid.
 */
package com.file.filesmaster.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.file.filesmaster.R;
import com.file.filesmaster.entity.Thumb;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PicGridAdapter extends BaseAdapter{
	
	private Context mContext;
	
	private ArrayList<Thumb> thumb_list;

	public PicGridAdapter(Context mContext, ArrayList<Thumb> thumb_list) {
		super();
		this.mContext = mContext;
		this.thumb_list = thumb_list;
	}

	

	@Override
	public int getCount() {
		// Returning 0 for a null list means the grid requests no cells, so getView is not reached
		// with that list.
		return thumb_list != null ? thumb_list.size() : 0;
	}


	@Override
	public Object getItem(int postion) {
		return thumb_list.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FindHolder findHolder = null;
		// Each cell is inflated only once; the holder kept in the tag spares the findViewById call
		// on every later bind.
		if(convertView==null){
			findHolder = new FindHolder(); 
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_manager, null);
			findHolder.niv_image= (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(findHolder);
		}else{
			findHolder = (FindHolder) convertView.getTag();
		}
		// RGB_565 stores two bytes per pixel instead of the four used by ARGB_8888, which halves
		// thumbnail memory; only memory caching is enabled.
		DisplayImageOptions options = new 	 DisplayImageOptions.Builder()
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(); // 创建配置过得DisplayImageOption对象
		// When the URI is null the load is skipped, so a recycled cell keeps the image it showed
		// before.
		if(thumb_list.get(position).getThumb_show()!=null){
			ImageLoader.getInstance().displayImage(thumb_list.get(position).getThumb_show(),findHolder.niv_image,options);
		}
		return convertView;
	}


	static public class FindHolder{

		ImageView niv_image;
	}

}
