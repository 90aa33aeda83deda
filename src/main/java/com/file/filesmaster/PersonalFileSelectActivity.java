/*
 * Lists a folder's files with checkboxes so the user can move, delete or mail a chosen set.
 * loadSoure fetches the list on the thread pool, and mHandler code 1 fills listFile, whose
 * positions match the adapter's isSelect array. Selected indexes become cloud_folder_id lists for
 * the move screen, the delete request and the email request. Finish posts "close" so the opening
 * screen refreshes its tab, and a "file" event or handler code 5 reloads the list from scratch.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.adapter.PersonalSelectFileAdapter;
import com.file.filesmaster.entity.File;
import com.file.filesmaster.entity.FilePersonal;
import com.file.filesmaster.entity.StoreFile;
import com.file.filesmaster.runnable.DelFileSelcetRunnable;
import com.file.filesmaster.runnable.FileSortRunnable;
import com.file.filesmaster.runnable.SendFilesEmailRunnable;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PersonalFileSelectActivity extends BaseFragmentActivity {

	private ListView lv_list;
	/**
	 * Shared with the adapter; isSelect[i] describes listFile.get(i).
	 */
	private ArrayList<File> listFile = new ArrayList<File>();
	private PersonalSelectFileAdapter adapter;
	private TextView tv_finish;
	private TextView tv_moves;
	private TextView tv_select_number;
	private String rid;
	/**
	 * Progress dialog for list loads, closed by handler codes 1 and 2.
	 */
	private MyDialog mydialog;
	/**
	 * When true, the next successful load replaces listFile instead of appending; it is reset once
	 * used.
	 */
	private boolean isClear = false;
	private String order;
	/**
	 * Progress dialog for delete and email requests, closed by codes 3 to 6; those codes rely on
	 * one of those requests having created it.
	 */
	private MyDialog dialog;
	private ImageView iv_del;
	private ImageView iv_down;
	private CheckBox rb_all;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_personal);
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_moves = (TextView) findViewById(R.id.tv_moves);
		tv_select_number = (TextView) findViewById(R.id.tv_select_number);
		iv_del = (ImageView) findViewById(R.id.iv_del);
		iv_down = (ImageView) findViewById(R.id.iv_down);
		rb_all = (CheckBox) findViewById(R.id.rb_all);

		rid = getIntent().getStringExtra("rid");
		order = getIntent().getStringExtra("order");
		// The first load appends into the empty list, so isClear stays false here.
		loadSoure();
		tv_moves.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalFileSelectActivity.this,
						PerosnalFileMoveToActivity.class);
				// isSelect[i] refers to listFile.get(i), so both must come from the same load.
				// Before the first load nothing is selected.
				boolean[] isSelect = adapter == null ? new boolean[0] : adapter.isSelect;
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < isSelect.length; i++) {
					if (isSelect[i]) {
						list.add(listFile.get(i).getCloud_folder_id());
					}
				}
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("file", list);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		tv_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post("close");
				finish();
			}
		});
		lv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter updates the tapped row's selection, then the count is recomputed
				// over the whole array; with rows 0 and 2 of three selected it shows "已选2".
				adapter.notifyDataSetChanged(position, listFile);
				int index = 0;
				for (int i = 0; i < adapter.isSelect.length; i++) {
					if (adapter.isSelect[i]) {
						index++;
					}
				}
				tv_select_number.setText("已选" + index);
			}
		});
		rb_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Before the first load there is nothing to select.
				if (adapter == null) {
					return;
				}
				if (isChecked) {
					adapter.notifyDataSetChanged(true, listFile);
					// Every loaded row counts as selected, so the label shows the list size.
					tv_select_number.setText("已选" + listFile.size());
				} else {
					adapter.notifyDataSetChanged(false, listFile);
					tv_select_number.setText("已选" + 0);
				}
			}
		});
		iv_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delFile();
			}
		});
		iv_down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showManagerBg();
			}
		});
		EventBus.getDefault().register(this);
	}

	public void onEventMainThread(String file) {
		// Another screen's "file" event forces a full reload; other strings such as "close" are
		// ignored here.
		if (file.equals("file")) {
			isClear = true;
			loadSoure();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private Handler mHandler = new Handler() {
		// Holds the last load result so the posted runnable can read it.
		private StoreFile file;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				file = (StoreFile) msg.obj;
				// The list is changed where the list view reads it.
				runOnUiThread(new Runnable() {
					public void run() {
						// Reloads after code 5 or a "file" event clear first; the first load
						// appends to an empty list.
						if (isClear) {
							listFile.clear();
							isClear = false;
						}
						listFile.addAll(file.getList());
						inintData();
					}
				});
				break;
			case 2:
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				break;
			case 3:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 4:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 5:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Code 5 starts a fresh load that replaces the list and, through inintData, resets
				// the selection counter.
				runOnUiThread(new Runnable() {
					public void run() {
						isClear = true;
						loadSoure();
					}
				});
				break;
			case 6:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			default:
				break;
			}

		}
	};

	private void inintData() {
		// The adapter is created once over the shared listFile; later loads call
		// notifyDataSetChanged(false, ...), the same call the select-all box makes when unchecked,
		// and reset the counter to 0.
		if (adapter == null) {
			adapter = new PersonalSelectFileAdapter(
					PersonalFileSelectActivity.this, listFile);
			lv_list.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged(false, listFile);
			tv_select_number.setText("已选" + 0);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadSoure() {
		// A new dialog for each load; member_id is the stored token and order is the code passed
		// in by the opening screen.
		mydialog = new MyDialog(PersonalFileSelectActivity.this);
		mydialog.show();
		String[] key = { "member_id", "relationid", "order" };
		String ids = SystemTempData.getInstance(this).getToken();
		String[] values = { ids, rid, order };
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new FileSortRunnable(
				jsonString, mHandler));
	}

	/**
	 * 删除文件
	 */
	private void delFile() {
		dialog = new MyDialog(this);
		dialog.show();
		// The selected ids go out as a FilePersonal serialized to JSON, and DelFileSelcetRunnable
		// answers on mHandler.
		FilePersonal fieFilePersonal = getFileId();
		String josnString = JSONUtils.toJson(fieFilePersonal);
		MyApplication.getInstance().threadPool
				.submit(new DelFileSelcetRunnable(josnString, mHandler));
	}

	/**
	 * 弹出邮箱输入框
	 */
	private void showManagerBg() {
		View exitAppView = LayoutInflater.from(this).inflate(
				R.layout.manager_bg, null);
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		final EditText et_content = (EditText) exitAppView
				.findViewById(R.id.et_content);
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		exitAppView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
				String email = et_content.getText().toString();
				// An empty address shows a toast and sends nothing; the popup is closed either
				// way.
				if (!TextUtils.isEmpty(email)) {
					downFile(email);
				} else {
					Toast.makeText(PersonalFileSelectActivity.this, "邮箱不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
	}

	/**
	 * 将选中的文件发送到邮箱
	 * 
	 * @param email
	 */
	private void downFile(String email) {
		dialog = new MyDialog(this);
		dialog.show();
		FilePersonal fieFilePersonal = getFileId();
		// Same id list as delete, plus the address.
		fieFilePersonal.setEmail(email);
		String josnString = JSONUtils.toJson(fieFilePersonal);
		MyApplication.getInstance().threadPool
				.submit(new SendFilesEmailRunnable(josnString, mHandler));
	}

	/**
	 * 获取id
	 */
	private FilePersonal getFileId() {
		// member_id is the stored token. With nothing selected (or nothing loaded) the id list is
		// sent empty.
		String ids = SystemTempData.getInstance(this).getToken();
		boolean[] isSelect = adapter == null ? new boolean[0] : adapter.isSelect;
		FilePersonal file = new FilePersonal();
		file.setMember_id(ids);
		ArrayList<String> list = new ArrayList<String>();
		// Indexes map to rows of the current listFile; isSelect {true, false, true} collects the
		// ids of rows 0 and 2 in that order.
		for (int i = 0; i < isSelect.length; i++) {
			if (isSelect[i]) {
				list.add(listFile.get(i).getCloud_folder_id());
			}
		}
		file.setCloud_folder_id(list);
		return file;
	}

}
