/*
 * Binds NewsFile rows whose look depends on a level string: level "1", "2" or "3" picks the icon,
 * whether the move and camera buttons show, and whether a location line is filled. Each row's edit
 * panel is expanded or collapsed according to a Boolean list kept per level in expanded, indexed
 * like the data list. Taps on edit, delete and the toggle arrow, and long presses on pictures, go
 * to the host Context through the EditFile interface. Move, camera and picture taps start
 * activities directly. The notify methods swap in new data and rebuild, keep or trim the flag list
 * to match it.
 */
package com.file.filesmaster.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.filesmaster.FileMoveToActivity;
import com.file.filesmaster.R;
import com.file.filesmaster.TokePicActivity;
import com.file.filesmaster.ViewImgActivity;
import com.file.filesmaster.entity.NewsFile;
import com.file.filesmaster.view.NoScrollGridView;
import com.file.impl.EditFile;

import java.util.ArrayList;
import java.util.HashMap;

public class AddFileListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<NewsFile> list;

	public static class SeracherHolder {
		TextView tv_names;
		NoScrollGridView nlv_sadd;
		TextView tv_move;
		TextView tv_bz;
		TextView tv_wz;
		ImageView iv_ss;
		ImageView iv_pic_token;
		ImageView iv_tb;
		ImageView bianjianan;
		ImageView del;
		TextView tv_edit;
		LinearLayout ll_edit;
	}

	/** 缩放按钮状态参数 */
	private HashMap<String, ArrayList<Boolean>> expanded = new HashMap<String, ArrayList<Boolean>>();

	private String level;

	private EditFile editFile;

	public AddFileListAdapter(Context mContext,
			ArrayList<NewsFile> list, String level) {
		this.mContext = mContext;
		this.list = list;
		this.level = level;
		// The host Context must implement EditFile; otherwise construction fails with a
		// ClassCastException that names it.
		try {
			editFile = (EditFile) mContext;
		} catch (ClassCastException e) {
			throw new ClassCastException(mContext.toString()
					+ " must implement EditFileListener");
		}
		inintClose();
	}
	
	/**
	 * 初始化闭合状态
	 */
	private void inintClose() {
		// Replaces the current level's flags with one false per item, so 3 items give [false,
		// false, false] and any earlier state for that level is lost.
		ArrayList<Boolean> allCollapsed = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			allCollapsed.add(false);
		}
		expanded.put(level, allCollapsed);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each bind inflates a new row and builds a new PicGridAdapter
		// and new listeners.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.addfile_saomiao, null);
		TextView tv_names = (TextView) view.findViewById(R.id.tv_online_name);
		NoScrollGridView nlv_sad = (NoScrollGridView) view
				.findViewById(R.id.nlv_sadd);
		TextView tv_move = (TextView) view.findViewById(R.id.tv_move); // 移动到
		TextView tv_bz = (TextView) view.findViewById(R.id.tv_bz); // 备注
		TextView tv_wz = (TextView) view.findViewById(R.id.tv_wz); // 位置
		ImageView iv_ss = (ImageView) view.findViewById(R.id.iv_ss); // 是否缩放

		ImageView iv_pic_token = (ImageView) view
				.findViewById(R.id.iv_pic_token); // 拍照按钮
		ImageView iv_tb = (ImageView) view.findViewById(R.id.iv_tb); // 图标

		ImageView bianjianan = (ImageView) view.findViewById(R.id.bianjianan); // 编辑该文件按钮
		ImageView del = (ImageView) view.findViewById(R.id.del); // 删除该文件按钮
		LinearLayout ll_edit = (LinearLayout) view.findViewById(R.id.ll_edit); // 隐藏按钮容器
		
		tv_bz.setText(list.get(position).getDescription());
		tv_names.setText(list.get(position).getNumber());
		// A null thumb list hides the grid; an empty one shows it with no cells.
		if (list.get(position).getThumb_list() != null) {
				nlv_sad.setVisibility(View.VISIBLE);
				nlv_sad.setAdapter(new PicGridAdapter(mContext, list.get(position).getThumb_list()));
		} else {
			nlv_sad.setVisibility(View.GONE);
		}
		
		nlv_sad.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int childPosition, long id) {
					// Gives the host the row index and the picture's index within that row.
					editFile.delPics(position,childPosition);
				// Returning true consumes the long press, so lifting the finger does not also open
				// the picture.
				return true;
			}
		});
		
		nlv_sad.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int childPosition, long id) {
				Intent intent = new Intent(mContext,ViewImgActivity.class);
				intent.putExtra("path", list.get(position).getThumb_list().get(childPosition).getThumb_show());
				mContext.startActivity(intent);
			}
		});
		
		/**********************************  等级样式更新**********************************/
		if ("1".equals(level)) {
			// Level "1" hides the move and camera buttons and leaves the location line as laid
			// out; a level other than "1", "2" or "3" changes none of these views.
			tv_move.setVisibility(View.GONE);
			iv_tb.setBackgroundResource(R.drawable.danan_hj_xh);
			iv_pic_token.setVisibility(View.GONE);
		} else if ("2".equals(level)) {
			iv_tb.setBackgroundResource(R.drawable.dax_xq);
			iv_pic_token.setVisibility(View.GONE);
			// A null or empty relation number shows the unplaced text in its default color.
			if (!TextUtils.isEmpty(list.get(position).getRelationid_number())) {
				tv_wz.setText("位置：" + list.get(position).getRelationid_number());
				tv_wz.setTextColor(mContext.getResources().getColor(R.color.time));
			} else {
				tv_wz.setText("未添加到任何位置");
			}
		} else if ("3".equals(level)) {
			iv_tb.setBackgroundResource(R.drawable.dangance_xq);
			iv_pic_token.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(list.get(position).getRelationid_number())) {
				tv_wz.setText("位置：" + list.get(position).getRelationid_number());
				tv_wz.setTextColor(mContext.getResources().getColor(R.color.time));
			} else {
				tv_wz.setText("未添加到任何位置");
			}
		}
		
		/********************************* 展开/收起状态 ************************************/
		
		ll_edit.setVisibility(View.VISIBLE);

		// Example: flags [true, false] expand row 0 with the up arrow and collapse row 1.
		if (expanded.get(level).get(position)) {
			ll_edit.setVisibility(View.VISIBLE);
			iv_ss.setBackgroundResource(R.drawable.add_sj);
		} else {
			ll_edit.setVisibility(View.GONE);
			iv_ss.setBackgroundResource(R.drawable.add_zk);
		}
		
		iv_ss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow does not flip the flag itself; it reports to the host, and
				// changeDataFile is what changes the stored state.
				editFile.changeClose(position);
			}
		});
		
		/*************************   点击监听    **********************************/
		
		tv_move.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						FileMoveToActivity.class);
				// Only the row index and level go to the move screen, not the file itself.
				intent.putExtra("position", position);
				intent.putExtra("level", level);
				mContext.startActivity(intent);
			}
		});
		iv_pic_token.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						TokePicActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("p_file_id", list.get(position).getP_file_id());
				mContext.startActivity(intent);
			}
		});
		
		/*************************   编辑监听    **********************************/
		bianjianan.setOnClickListener(new View.OnClickListener() {
					@Override
			public void onClick(View v) {
				editFile.edit(position);
			}
		});
		
		/*************************   删除监听    **********************************/
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editFile.del(position);
			}
		});
		
		return view;
	}

	/**
	 * 修改数据
	 * 
	 */
	public void notifyDataSetChanged(ArrayList<NewsFile> list, String level) {
		// If the level has no flag list, neither the data nor the level is replaced, and the views
		// are refreshed with the old list.
		if (expanded.get(level) != null) {
			ArrayList<Boolean> olderList = new ArrayList<Boolean>();
			// Copies the old flags before inintClose replaces them. Example: old [true, false] and
			// a 3-item list give [false, false, false], then the copy back gives [true, false,
			// false]; flags follow position, not item identity.
			olderList.addAll(expanded.get(level));
			
			if (list.size() > 0) {
				this.list = list;
				this.level = level;
				if(expanded.get(level)!= null){
					inintClose();
					for (int i = 0; i < olderList.size() && i < list.size(); i++) {
						expanded.get(level).set(i, olderList.get(i));
					}
				}else{
					inintClose();
				}
			} else {
				// An empty list replaces the data but keeps the old level and flags, which are
				// then longer than the list.
				this.list = list;
			}
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * Removes the flag at the deleted position so later rows keep their state as they shift up;
	 * the level must already have a flag list.
	 */
	public void notifyDataSetChangDel(ArrayList<NewsFile> list, String level,int position) {
		this.list = list;
		this.level = level;
		expanded.get(level).remove(position);
		// Calls the no-argument BaseAdapter refresh, not the two-argument overload, so the flags
		// are not rebuilt again.
		notifyDataSetChanged();
	}

	/**
	 * Resets every row to collapsed for a non-empty list; an empty list becomes a new empty list,
	 * with level and flags unchanged.
	 */
	public void notifyDataSetChangeds(ArrayList<NewsFile> list, String level) {
		if (list.size() > 0) {
			this.list = list;
			this.level = level;
			inintClose();
		} else {
			this.list = new ArrayList<NewsFile>();
		}
		super.notifyDataSetChanged();
	}

	public void changeDataFile(int position) {
		// position must be within the current level's flag list.
		if (expanded.get(level).get(position)) {
			expanded.get(level).set(position, false);
		} else {
			expanded.get(level).set(position, true);
		}
		notifyDataSetChanged();
	}
}
