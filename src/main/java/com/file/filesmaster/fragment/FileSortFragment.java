/*
 * Shows the files returned for the relation id and order passed as arguments, sorted by the first
 * letter of each title's spelling, with a letter side bar and a swipe-to-edit action. loadSoure
 * builds a JSON request from the stored token, rId and order, then submits a FileSortRunnable to
 * the application's thread pool. The reply comes back through mHandler, which merges the items
 * into list and calls inintData to rebuild sortlist and the adapter. EventBus strings "file" or
 * "st", or a call to updateUi, trigger a reload. The host activity must implement EditFile, which
 * receives swipe edits.
 */
package com.file.filesmaster.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.file.filesmaster.FileSelectAddActivity;
import com.file.filesmaster.MyApplication;
import com.file.filesmaster.R;
import com.file.filesmaster.entity.File;
import com.file.filesmaster.entity.PopBean;
import com.file.filesmaster.entity.StoreFile;
import com.file.filesmaster.runnable.FileSortRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.CharacterParser;
import com.file.filesmaster.view.ListPopWindow;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.PinyinComparator;
import com.file.filesmaster.view.SideBar;
import com.file.filesmaster.view.SortAdapter;
import com.file.filesmaster.view.SortModel;
import com.file.filesmaster.view.SwipeMenu;
import com.file.filesmaster.view.SwipeMenuCreator;
import com.file.filesmaster.view.SwipeMenuItem;
import com.file.filesmaster.view.SwipeMenuListView;
import com.file.impl.EditFile;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileSortFragment extends BaseFragment implements ListPopWindow.OnPopItemClickListener,ListPopWindow.OnBottomTextviewClickListener{
	private SwipeMenuListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private List<SortModel> SourceDateList;
	/**
	 * Sorted copy built by inintData; item clicks and swipe menu clicks index into it by position,
	 * so it must stay in the same order as the adapter's data.
	 */
	private ArrayList<File> sortlist=new ArrayList<File>();//查询结果数组
	private LinearLayout ll_files;
	private ListPopWindow popWindow;
	/**
	 * Raw items gathered from replies; filledData changes these same objects in place.
	 */
	public  ArrayList<File> list=new ArrayList<File>();
	private MyDialog mydialog;
	/**
	 * When true, the next successful reply empties list before adding, so a reload replaces the
	 * items instead of appending them.
	 */
	private boolean isClear=false;
	/**
	 * Both come from the fragment arguments; order "1" selects the first list with the side bar.
	 */
	private String rId,order;
	private StoreFile file;
	private SwipeMenuListView sortListView2;
	private EditFile editFile;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,  Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_filesort, null);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// If the host activity does not implement EditFile, the cast fails and is rethrown with a
		// clearer message.
		try {
			editFile= (EditFile) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement EditFileListener");
		}
		// Unregistered in onDestroy rather than onDestroyView, so events still arrive while the
		// view is gone, until the fragment is destroyed.
		EventBus.getDefault().register(this);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * EventBus calls this on the main thread for posted String events; any string other than
	 * "file" or "st" is ignored.
	 */
	public void onEventMainThread(String event) {
		if(event.equals("file")||event.equals("st")){
			isClear=true;
			loadSoure();
		}
	}
	public void updateUi(){
		isClear=true;
		loadSoure();
	}	
	@SuppressWarnings("static-access")
	private void initViews(View view) {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		ll_files = (LinearLayout) view.findViewById(R.id.ll_files);
		sideBar.setTextView(dialog);
		// Arguments must be present with "rid" and "order". loadSoure runs before the list views
		// are looked up, but its reply is handled later, after the views are assigned.
		rId=getArguments().getString("rid");
		order=getArguments().getString("order");
		loadSoure();
		sortListView = (SwipeMenuListView) view.findViewById(R.id.country_lvcountry);
		sortListView2 = (SwipeMenuListView) view
				.findViewById(R.id.country_lvcountry2);
		// Only the first list gets a click listener; rows in the second list open nothing.
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//跳转详情
				Intent intent=new Intent(getActivity(),FileSelectAddActivity.class);
				intent.putExtra("fileid",sortlist.get(position).getCloud_folder_id());
				intent.putExtra("relationid",rId);
				intent.putExtra("filename",sortlist.get(position).getName());
				startActivity(intent);
			}
		});

	}
	/**
	 * Rebuilds sortlist and a new adapter from list on every reply. Order "1" shows the first list
	 * and the side bar; any other value shows the second list and hides the side bar.
	 */
	private void inintData(){
		sortlist=filledData();
		Collections.sort(sortlist, pinyinComparator);
		SortAdapter adapter = new SortAdapter(getActivity(), sortlist,order);
		if (order.equals("1")) {
			sortListView.setVisibility(View.VISIBLE);
			sortListView2.setVisibility(View.GONE);
			sortListView.setAdapter(adapter);
			sideBar.setVisibility(View.VISIBLE);
		} else {
			sortListView.setVisibility(View.GONE);
			sortListView2.setVisibility(View.VISIBLE);
			sortListView2.setAdapter(adapter);
			sideBar.setVisibility(View.GONE);
		}
		// The swipe menu is attached only to the first list, so the edit action exists only when
		// order is "1".
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "修改" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getActivity().getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.yellow)));
				// set item width
				openItem.setWidth(StringUtils.dp2px(getActivity(), 90));
				// set item title
				openItem.setTitle("修改");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.GREEN);
				// add to menu
				menu.addMenuItem(openItem);

			}
		};
		// set creator
		sortListView.setMenuCreator(creator);
		sortListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Hands the row's folder id and thumb to the host activity, which does the
				// editing.
				editFile.edit(sortlist.get(position).getCloud_folder_id(),
						sortlist.get(position).getThumb());
			}
		});
	}
	private void loadSoure() {
		isClear=true;
		// One dialog is created lazily and reused across loads.
		if (mydialog == null) {
			mydialog = new MyDialog(getContext());
		}
		mydialog.show();
		// Keys and values are paired by index into the JSON object.
		String[] key={"member_id","relationid","order"};
		String id=SystemTempData.getInstance(getContext()).getToken();
		String[] values={id,rId,order};
		String jsonString = StringUtils.getStringToJson(key, values);
		// The request runs off the main thread and reports back through mHandler.
		MyApplication.getInstance().threadPool.submit(new FileSortRunnable(jsonString, mHandler));	
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity has nothing left to show.
			if (getActivity() == null) {
				return;
			}
			// 1 carries a StoreFile in obj and means success. 2 only dismisses the loading dialog,
			// which leaves the current list unchanged.
			switch (msg.what) {
				case 1:
					if(mydialog.isShowing()){
						mydialog.dismiss();
					}
					file = (StoreFile) msg.obj;
					// loadSoure sets isClear each time, so the first reply after a load clears the
					// list. If two loads overlap, the second reply appends to the first.
					if(isClear){
						list.clear();
						isClear=false;
					}
					list.addAll(file.getList());
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							inintData();
						}
					});
					break;
				case 2:
					if(mydialog.isShowing()){
						mydialog.dismiss();
					}
					break;
			}
		};
	};

	/**
	 * Builds three menu entries; their positions 0, 1 and 2 are the values onPopItemClick switches
	 * on.
	 */
	public void show(){
		List<PopBean> pops = new ArrayList<PopBean>();
		PopBean pop=new PopBean("修改封面名称",0);
        PopBean pop1=new PopBean("打包下载",0);
		PopBean pop3=new PopBean("删除",0);
		pops.add(pop);
		pops.add(pop1);
		pops.add(pop3);
		popWindow = new ListPopWindow(getActivity(),this,this,
				ll_files,pops,"取消","");
		popWindow.showAtLocation(ll_files, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	@Override
	public void onBottomClick() {
		popWindow.dismiss();
	}

	@Override
	public void onPopItemClick(View view, int position) {
		switch (position){
			case 0:
				showAddFile();
				break;
			case 1:
				showdownBg();
				break;
			// The third entry has no action.
			case 2:

				break;
		}
	}
	// 展示个人档案添加蒙层
	@SuppressWarnings("deprecation")
	private void showAddFile() {
		View exitAppView = LayoutInflater.from(getActivity()).inflate(
				R.layout.add_personal_file, null); // 加载布局
		// Full-screen overlay. Tapping the background or either button only dismisses it.
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,
				android.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.app.ActionBar.LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true); // 设置PopupWindow可触摸
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置这两个属性才可以在点击外部的时候让其消失
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		exitAppView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				exitAppWindow.dismiss();
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void showdownBg() {
		View exitAppView = LayoutInflater.from(getActivity()).inflate(
				R.layout.manager_bg, null); // 加载布局
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,
				android.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.app.ActionBar.LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true); // 设置PopupWindow可触摸
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置这两个属性才可以在点击外部的时候让其消失
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		exitAppView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				exitAppWindow.dismiss();
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
	}
	/**
	 * For each item, the first character of the title's spelling is uppercased. A–Z becomes the
	 * sort letter, and anything else becomes "#". For example, a spelling "wenjian" gives "W",
	 * while one starting with "3" gives "#". The spelling must be non-empty, since substring(0, 1)
	 * throws otherwise.
	 */
	private ArrayList<File> filledData() {
		ArrayList<File> mSortList = new ArrayList<File>();
		for (int i = 0; i < list.size(); i++) {
			File sortModel = list.get(i);
			// 汉字转换成拼音
			String pinyin = characterParser.getSpelling(list.get(i).getTitle());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				list.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				list.get(i).setSortLetters("#");
			}
			// Name is overwritten with the title. The returned list holds the same objects as
			// list, not copies.
			sortModel.setName(list.get(i).getTitle());
			mSortList.add(sortModel);
		}
		return mSortList;
	}
}
