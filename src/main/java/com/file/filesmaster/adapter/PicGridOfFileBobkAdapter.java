/*
 * Shows a grid of image URIs followed by one extra "add picture" cell. Tapping a picture starts
 * ShowBigPictrue with the full URI list and the tapped index. Tapping the extra cell calls
 * toTokenPic on the hosting Context, which must implement TokenPic. notifyDataSetChanged(Context,
 * list) replaces both the list and the Context used for inflating views and starting activities.
 */
package com.file.filesmaster.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.action.imageshowerdemo.ShowBigPictrue;
import com.file.filesmaster.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PicGridOfFileBobkAdapter extends BaseAdapter{
	
	private Context mContext;
	
	private ArrayList<String> thumb_list;

	private TokenPic tokenPic;
	
	public PicGridOfFileBobkAdapter( Context mContext, ArrayList<String> lst) {
		super();
		this.mContext = mContext;
		this.thumb_list = lst;
		
		try {  
			// The cast runs at construction, so a Context that lacks TokenPic fails here with a
			// message naming it, rather than at the first tap.
			tokenPic= (TokenPic)mContext;  
        } catch (ClassCastException e) {  
            throw new ClassCastException(mContext.toString() + " must implement TokenPic"); 
        } 
	}

	

	@Override
	public int getCount() {
		// The extra slot is the trailing add cell: for example, 3 URIs give 4 cells, and index 3
		// is the add cell.
		return thumb_list.size() + 1;
	}


	@Override
	public Object getItem(int postion) {
		// Valid only for picture positions; the last position has no entry in the list.
		return thumb_list.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FindHolder findHolder = null;
		if(convertView==null){
			findHolder = new FindHolder(); 
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_manager, null);
			findHolder.niv_image= (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(findHolder);
		}else{
			findHolder = (FindHolder) convertView.getTag();
		}
		DisplayImageOptions options = new 	 DisplayImageOptions.Builder()
		 .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		 .bitmapConfig(Bitmap.Config.RGB_565)
		 .build(); // 创建配置过得DisplayImageOption对象
		// The last position shows the add icon as its background instead of loading a URI.
		if(position == getCount() - 1){
			findHolder.niv_image.setBackgroundResource(R.drawable.iv_pic_xj);
		}else{
			ImageLoader.getInstance().displayImage(thumb_list.get(position),findHolder.niv_image,options);
		}
		// A new listener is attached on every bind, so the captured position always matches the
		// index of the view being reused.
		findHolder.niv_image.setOnClickListener(new View.OnClickListener() {//最后一项添加图片，其余项查看大图

			@Override
			public void onClick(View v) {
				// getCount() is evaluated at tap time, so the comparison uses the list size
				// current when the tap happens.
				if(position == getCount() - 1){
					tokenPic.toTokenPic();
				}else{
					Intent intent = new Intent(mContext, ShowBigPictrue.class);
					intent.putExtra("position", position);
					// ArrayList<String> matches Intent.putExtra(String, Serializable), so the list
					// travels under "datas" as a Serializable extra.
					intent.putExtra("datas", thumb_list);
					mContext.startActivity(intent);	
				}
				
			}
		});
		return convertView;
	}


	static public class FindHolder{

		ImageView niv_image;
	}
	
	/**
	 * 更新数据
	 * @param lst
	 */
	public void notifyDataSetChanged(Context context,ArrayList<String> lst){
		this.mContext=context;
		this.thumb_list=lst;
		super.notifyDataSetChanged();
	}
	
	/**
	 * 点击添加图片项时的回调接口
	 *
	 */
	public interface TokenPic{
		/**点击添加图片项时调用*/
	 	void toTokenPic();
	}
}
