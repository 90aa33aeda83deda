/*
 * Shows the files of one relation, either sorted by PinyinComparator with a letter side bar or in
 * the order the reply gives with a swipe menu, depending on the "order" argument. On view creation
 * it reads the arguments, sends a request through FileSortRunnable on the shared thread pool and
 * registers with EventBus. mHandler then takes the StoreFile reply, refills list and calls
 * inintData, which rebuilds sortlist through filledData and binds a fresh SortAdapter to whichever
 * list view the order selects. A "file" event or updateUi repeats the load, and tapping a row
 * opens FileSelectAddActivity for that file.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

public class FileSortByTimeFragment extends BaseFragment implements ListPopWindow.OnPopItemClickListener,ListPopWindow.OnBottomTextviewClickListener{

	private List<SortModel> SourceDateList;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	
	private String order;
	private String rId;
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * Starts empty rather than null, so that a row tap before the first reply is never against
	 * null. Row positions index this list because the adapter is built from it.
	 */
	private ArrayList<File> sortlist = new ArrayList<File>();
	private LinearLayout ll_files;
	private ListPopWindow popWindow;
	private MyDialog mydialog;
	private SwipeMenuListView sortListView2,sortListView;
	/**
	 * Collects the File items of the latest reply. filledData reads it, and it mutates these same
	 * objects.
	 */
	public ArrayList<File> list = new ArrayList<File>();
	private StoreFile file;
	/**
	 * Set by every load so that the next reply replaces list instead of appending to it.
	 */
	private boolean isClear = false;
	private EditFile editFile;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_filesort_bytime, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initViews(view);
		
		try {
			 
			// The host activity must implement EditFile. Any other host fails here with a message
			// naming the activity.
			editFile = (EditFile) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement EditFileListener");
        }
		
		// Paired with the unregister in onDestroy, so events stop once the fragment is destroyed.
		EventBus.getDefault().register(this);

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus calls methods with this name on the main thread for every posted String. Only
	 * "file" triggers a reload, and all other strings are ignored.
	 */
	public void onEventMainThread(String event) {
		if(event.equals("file")) {
			isClear = true;
			loadSoure();
		}
	}
	
	public void updateUi() {
		isClear = true;
		loadSoure();
	}
	
	/**
	 * 初始化view
	 */
	private void initViews(View view){
		characterParser = CharacterParser.getInstance();
		
		pinyinComparator = new PinyinComparator();
		
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		ll_files = (LinearLayout) view.findViewById(R.id.ll_files);
		sideBar.setTextView(dialog);
		// Both arguments must be present: if order is null, the equals call below throws. "1"
		// selects the sorted list with the side bar, and any other value selects the second list.
		rId = getArguments().getString("rid");
		order = getArguments().getString("order");
		if(order.equals("1")) {
			sideBar.setVisibility(View.VISIBLE);
		}else {
			sideBar.setVisibility(View.GONE);
		}
		// The request starts before the list views are looked up. This holds only because mHandler
		// handles the reply on this same thread after initViews returns, by which time both views
		// are assigned.
		loadSoure();
		
		
		sortListView = (SwipeMenuListView) view.findViewById(R.id.country_lvcountry);
		sortListView2 = (SwipeMenuListView) view.findViewById(R.id.country_lvcountry2);

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
		            int position, long id) {
				Intent intent = new Intent(getActivity(),FileSelectAddActivity.class);
				intent.putExtra("fileid", sortlist.get(position).getCloud_folder_id());
				intent.putExtra("relationid", rId);
				intent.putExtra("filename", sortlist.get(position).getName());
				startActivity(intent);
			}
		});
	}
	
	private void inintData(){
		// Each call rebuilds sortlist and a new adapter from the whole of list, so the display
		// always matches the latest reply.
		sortlist = filledData();
		
		if(order.equals("1")) {
			Collections.sort(sortlist, pinyinComparator);
		}
		SortAdapter adapter = new SortAdapter(getActivity(), sortlist,order);
		
		if(order.equals("1")) {
			sortListView.setVisibility(View.VISIBLE);
			sortListView2.setVisibility(View.GONE);
			sortListView.setAdapter(adapter);
		}else {
			sortListView.setVisibility(View.GONE);
			sortListView2.setVisibility(View.VISIBLE);
			sortListView2.setAdapter(adapter);
		}
		
		
		
		// A swipe menu is attached only to sortListView2, the list used when order is not "1".
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getActivity().getApplicationContext());
				openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.yellow)));
				openItem.setWidth(StringUtils.dp2px(getActivity(), 90));
				openItem.setTitle("修改");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.GREEN);
				menu.addMenuItem(openItem);
				
			}
		};
		
		sortListView2.setMenuCreator(creator);
		
		sortListView2.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			}
		});


		
		// The position indexes sortlist, which is the same list the adapter was built from, so the
		// tapped row and the opened file match.
		sortListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				Intent intent = new Intent(getActivity(),FileSelectAddActivity.class);
				intent.putExtra("fileid", sortlist.get(position).getCloud_folder_id());
				intent.putExtra("relationid", rId);
				intent.putExtra("filename", sortlist.get(position).getName());
				startActivity(intent);
			}
		});
	}

	
	private void loadSoure() {
		// Set here as well, so every reply to this load replaces list. For example, list holding 5
		// items and a reply with 3 leaves 3.
		isClear = true;
		// The dialog is created once and reused. mHandler relies on it being non-null when it
		// dismisses it.
		if (mydialog == null) {
			mydialog = new MyDialog(getContext());
		}
		mydialog.show();
		// The key member_id carries the stored token. The three keys and values pair by position,
		// so their order must match.
		String[] key = {"member_id","relationid","order"};
		String id = SystemTempData.getInstance(getContext()).getToken();
		String[] values = {id,rId,order};
		String jsonString = StringUtils.getStringToJson(key, values);
		Log.i("test", jsonString);
		// The runnable gets mHandler, and the reply is handled through it rather than returned
		// here.
		MyApplication.getInstance().threadPool.submit(new FileSortRunnable(jsonString,mHandler));
	}
	
	public void show(){
		List<PopBean> pops = new ArrayList<>();
		PopBean pop = new PopBean("修改封面名称",0);
		PopBean pop1 = new PopBean("打包下载",0);
		PopBean pop3 = new PopBean("删除",0);
		pops.add(pop);pops.add(pop1);pops.add(pop3);
		// The fragment itself is both the item listener and the bottom-text listener, and the
		// popup is anchored to ll_files.
		popWindow = new ListPopWindow(getActivity(),FileSortByTimeFragment.this,FileSortByTimeFragment.this, ll_files, pops,"取消","");
		popWindow.showAtLocation(ll_files, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	@Override
	public void onBottomClick() {
		popWindow.dismiss();
	}

	@Override
	public void onPopItemClick(View view, int position) {
		// Positions follow the order the entries were added in show: 0 is the first entry and 1
		// the second.
		switch (position) {
		case 0:
			showAddFile();
			break;

		case 1:
			showdownBg();
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showAddFile(){
		View exitAppView = LayoutInflater.from(getActivity()).inflate(R.layout.add_personal_file, null);
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		// A background drawable is what lets a PopupWindow close on an outside touch or the back
		// key on older Android releases.
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());

		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);

		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		
		// Tapping anywhere on the full-screen root closes the popup, just as either button does.
		exitAppView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
	private void showdownBg(){
		View exitAppView = LayoutInflater.from(getActivity()).inflate(R.layout.manager_bg, null);
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		// Needed for the same reason as in showAddFile: without a background, outside touches and
		// back would not close the popup.
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());

		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);

		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		
		exitAppView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
	 * The Handler is created with the fragment's thread looper, so handleMessage runs on that
	 * thread. Message 1 carries a StoreFile, and message 2 only closes the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity has nothing left to show.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				if (mydialog.isShowing())
					mydialog.dismiss();
				// The reply is kept in file, and its list is appended to list after any clearing.
				file = (StoreFile) msg.obj;
				if(isClear) {
					list.clear();
					isClear = false;
				}
				list.addAll(file.getList());
				// runOnUiThread runs the task at once when already on the UI thread, so inintData
				// finishes before handleMessage returns.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						inintData();
					}
				});

				break;
			case 2:
				if (mydialog.isShowing())
					mydialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Fills in each File's sort letter and name, then returns a new list holding the same File
	 * objects. For example, a title whose spelling starts with "z" gets "Z", and one starting with
	 * "3" gets "#". Each title's spelling must be non-empty, because substring(0, 1) throws on an
	 * empty string.
	 */
	private ArrayList<File> filledData() {
		ArrayList<File> mSortList = new ArrayList<File>();
		
		for (int i = 0; i < list.size(); i++) {
			// 汉字转换成拼音
			String sortString = characterParser.getSpelling(list.get(i).getTitle()).substring(0, 1).toUpperCase();
			
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				list.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				list.get(i).setSortLetters("#");
			}
			File sortModel = list.get(i);
			// Overwrites the item's name with its title. The row taps send this value as
			// "filename".
			sortModel.setName(list.get(i).getTitle());
			mSortList.add(sortModel);
		}
		return mSortList;
	}
	
}
