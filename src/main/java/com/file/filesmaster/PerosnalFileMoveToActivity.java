/*
 * Lets the member pick one storage entry to move the folders named in the "file" intent extra
 * into. onCreate starts a StoreRunnable request; its what 1 reply replaces list and builds the
 * grid adapter, and tapping a cell records the chosen position. The OK button or the finish text
 * then sends a MoveFileSelcetRunnable request. Its what 5 reply posts the "file" event on EventBus
 * and closes the screen, while what 2 and what 6 only close the dialog.
 */
package com.file.filesmaster;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.file.filesmaster.adapter.StoreSelectAdapter;
import com.file.filesmaster.entity.File;
import com.file.filesmaster.entity.FileChangePersonal;
import com.file.filesmaster.entity.StoreFile;
import com.file.filesmaster.runnable.MoveFileSelcetRunnable;
import com.file.filesmaster.runnable.StoreRunnable;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 选择档案
 */

public class PerosnalFileMoveToActivity extends BaseFragmentActivity {
	private StoreSelectAdapter adapter;
	/**
	 * Folder ids from the "file" extra, set as the cloud folder ids of the move request.
	 */
	private ArrayList<String> folderIds;
	private  ArrayList<File> list = new ArrayList<File>();
	private Button btn_ok;
	private NoScrollGridView nlv_selects;
	private MyDialog dialog;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				StoreFile file = (StoreFile) msg.obj;
				// Each successful load replaces the rows instead of appending to them.
				list.clear();
				list.addAll(file.getList());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						inintData();
					}
				});
				break;
			case 2:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 5:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				EventBus.getDefault().post("file");
				finish();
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
	/**
	 * A value of -1 means nothing is selected; both confirm buttons do nothing until a tap sets
	 * it.
	 */
	private int selcetpostion=-1;
	private TextView tv_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_filemoveto);
		nlv_selects = (NoScrollGridView) findViewById(R.id.nlv_selects);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_finish =  (TextView) findViewById(R.id.tv_finish);
		folderIds=getIntent().getStringArrayListExtra("file");
		loadSoure();
		nlv_selects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last grid cell cannot be selected: in a four-cell grid, positions 0 to 2 can
				// be picked and position 3 is ignored.
				if(position!=adapter.getCount()-1){
					adapter.setSiMi(position);
					selcetpostion=position;
				}
			}

		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selcetpostion!=-1){
					movesoure();
				}
			}
		});
		tv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selcetpostion!=-1){
					movesoure();
				}
			}
		});
	}



	private void inintData() {
		// The adapter is created only on the first reply and is bound to the same list object that
		// later replies refill.
		if (adapter == null) {
			adapter = new StoreSelectAdapter(this,false, list);
			nlv_selects.setAdapter(adapter);
		}
	}

	private void movesoure() {
		dialog = new MyDialog(this);
		dialog.show();
		String ids = SystemTempData.getInstance(PerosnalFileMoveToActivity.this).getToken();
		FileChangePersonal file = new FileChangePersonal();
		file.setMember_id(ids);
		file.setCloud_folder_id(folderIds);
		// The relation id is the id of the File at the selected position, so the selection must
		// still index into list.
		file.setRelationid(list.get(selcetpostion).getId());
		String jsonString = JSONUtils.toJson(file);
		MyApplication.getInstance().threadPool.submit(new MoveFileSelcetRunnable(jsonString, mHandler));
	}
	

	private void loadSoure() {
		dialog = new MyDialog(this);
		dialog.show();
		String[] key = {"member_id"};
		String ids = SystemTempData.getInstance(PerosnalFileMoveToActivity.this).getToken();
		String[] values = {ids};
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new StoreRunnable(jsonString, mHandler));
	}
}
