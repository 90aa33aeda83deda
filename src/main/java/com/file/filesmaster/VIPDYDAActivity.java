/*
 * Shows the archive files chosen for an order action and lets the user change or confirm that
 * selection. onCreate reads the enterprise id, two flags, the selected list and the order ids.
 * When orderStatus is true it hides the submit controls, and when isOkOrder is true it fetches the
 * borrowed files through DiaoyueRunnable on the shared thread pool; mHandler appends the results
 * to fileList. Choosing files opens SearcherVipActivity with request 10, whose result 20 replaces
 * fileList. Confirming returns fileList and the launching "id" with result 20.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.entity.OrderDiaoyue;
import com.file.filesmaster.entity.OrderJson;
import com.file.filesmaster.runnable.DiaoyueRunnable;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.ViewHolder;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.NoScrollListView;

import java.util.ArrayList;

public class VIPDYDAActivity extends BaseFragmentActivity {
	private NoScrollListView lv_file;
	private RelativeLayout rl_tj;
	private TextView tv_select, tv_ok;
	/**
	 * This is the list the adapter is bound to, so it is always cleared and refilled in place,
	 * never reassigned.
	 */
	private ArrayList<FileOnline> fileList = new ArrayList<FileOnline>();
	private ArrayList<FileOnline> selectList;
	private CommonAdapter<FileOnline> adapter;

	private String eid;
	private MyDialog dialog;
	private boolean isOkOrder, orderStatus;
	private OrderDiaoyue diao;
	private ArrayList<String> oklist;
	private TextView tv_title;

	/**
	 * what 1 carries the fetched files; what 2 only closes the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				// The dialog is created in loadSoure, the only place mHandler is handed to a
				// runnable, so it is set by the time a message arrives.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Results are appended to what fileList already holds, not swapped in.
				fileList.addAll((ArrayList<FileOnline>) msg.obj);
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
			default:
				break;
			}

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_dyda);
		eid = getIntent().getStringExtra("eid");

		isOkOrder = getIntent().getBooleanExtra("isOkOrder", false);
		orderStatus = getIntent().getBooleanExtra("orderStatus", false);
		selectList = (ArrayList<FileOnline>) getIntent().getSerializableExtra(
				"filelist");
		oklist = (ArrayList<String>) getIntent().getSerializableExtra(
				"orderList");
		findView();
		// A finished order (orderStatus true) is read-only: both the confirm and the choose
		// controls are hidden.
		if (orderStatus) {

			tv_ok.setVisibility(View.GONE);
			rl_tj.setVisibility(View.GONE);
		} else {
			tv_ok.setVisibility(View.VISIBLE);
			rl_tj.setVisibility(View.VISIBLE);
		}
		if (isOkOrder) {
			loadSoure();

		}
	}

	private void findView() {
		lv_file = (NoScrollListView) findViewById(R.id.lv_file);
		rl_tj = (RelativeLayout) findViewById(R.id.rl_tj);
		tv_select = (TextView) findViewById(R.id.tv_select);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_title = (TextView) findViewById(R.id.tv_title);

		// Maps pid to a title: "1", "8", "9" and "12" each set one text. Any other or empty pid
		// keeps the layout's own title.
		String pid = getIntent().getStringExtra("pid");
		if (!TextUtils.isEmpty(pid)) {
			if (pid.equals("1")) {
				tv_title.setText("调阅档案");

			} else if (pid.equals("8")) {
				tv_title.setText("档案回库");
			} else if (pid.equals("9")) {
				tv_title.setText("销毁");
			} else if (pid.equals("12")) {
				tv_title.setText("永久离库");
			}

		}

		lv_file.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
		rl_tj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intents = new Intent(VIPDYDAActivity.this,
						SearcherVipActivity.class);
				intents.putExtra("eid", eid);
				intents.putExtra("pid", getIntent().getStringExtra("pid"));
				// Passes both the current list and the originally selected list to the search
				// screen.
				intents.putExtra("list", fileList);
				intents.putExtra("selectList", selectList);
				startActivityForResult(intents, 10);
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With an empty list the screen closes without setResult, so the caller gets the
				// default result instead of 20.
				if (fileList.size() > 0) {
					Intent intent = new Intent();
					intent.putExtra("list", fileList);
					intent.putExtra("id",
							VIPDYDAActivity.this.getIntent()
									.getStringExtra("id"));
					setResult(20, intent);
					finish();
				} else {
					finish();
				}

			}
		});
	}

	// 调阅档案加载数据
	private void loadSoure() {
		dialog = new MyDialog(this);
		dialog.show();
		// The request body is the borrow ids plus the enterprise id, serialized to JSON.
		OrderJson json = new OrderJson();
		json.setBorrow_id(oklist);
		json.setEnterprise_id(eid);
		String jsonString = JSONUtils.toJson(json);

		MyApplication.getInstance().threadPool
				.submit(new DiaoyueRunnable(jsonString, mHandler));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 10 with result 20 is handled, and data must then carry a "list" extra.
		if (requestCode == 10 && resultCode == 20) {
			fileList.clear();
			fileList.addAll((ArrayList<FileOnline>) data
					.getSerializableExtra("list"));
			inintData();
		}
	}

	private void inintData() {

		tv_select.setText("已选择" + fileList.size() + "份档案");

		// The adapter is built once over fileList. Each row hides ll_online and shows the file
		// number, with the title as a note.
		if (adapter == null) {
			adapter = new CommonAdapter<FileOnline>(this,
					R.layout.online_vip_item, fileList) {

				@Override
				public void convert(ViewHolder holder, FileOnline file) {
					holder.setVisible(R.id.ll_online, false);
					holder.setTextColor(R.id.tv_online, getResources()
							.getColor(R.color.zx));
					holder.setText(R.id.tv_online_name, file.getNumber());
					holder.setText(R.id.tv_bz, "备注：" + file.getTitle());

				}
			};
			lv_file.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

}
