/*
 * Lists archive files in one of two modes picked by the boolean "isDestroy" extra: destroyed files
 * (lock "1", status "99") or files permanently out of the library (lock "0", status "3"). onCreate
 * calls initView, which reads the mode and sets the title. It then calls loadVipSoure, which shows
 * a loading dialog, serializes a VIPYeWu request holding the enterprise id and page, and submits
 * OnlineFileVipRunnable to the app thread pool along with mHandler. A result comes back as message
 * what 1 with an OnlineAndLonline in obj. The handler closes the dialog, stores the page and
 * result, appends the rows to fileList, and calls initData to bind the list, item clicks and the
 * search button.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.entity.OnlineAndLonline;
import com.file.filesmaster.entity.VIPYeWu;
import com.file.filesmaster.runnable.OnlineFileVipRunnable;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.ViewHolder;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.XListView;

import java.util.ArrayList;

public class YongLibraryActivity extends BaseFragmentActivity implements
		XListView.IXListViewListener {

	private XListView lv_online;
	private CommonAdapter<FileOnline> adapter;
	/**
	 * Backing list handed to the adapter by reference, so rows added here appear after
	 * notifyDataSetChanged; the handler appends each result to it.
	 */
	private ArrayList<FileOnline> fileList = new ArrayList<FileOnline>();

	private TextView tv_title;

	private ImageView tv_ssuo;

	private MyDialog dialog; // 加载对话框

	private boolean isDestroy;

	/**
	 * Enterprise id from the launching intent, read in loadVipSoure and forwarded to the detail
	 * and search screens.
	 */
	private String eid;

	/**
	 * Starts at "1" and goes into the request; each result overwrites it with the page value the
	 * server returns, which initData parses to decide whether pull-to-load is on.
	 */
	private String page = "1"; // 页数

	/**
	 * When true, the next result replaces the list contents rather than being appended; the
	 * handler resets it to false before clearing.
	 */
	private boolean isClean = false; // 是否是在刷新

	private TextView tv_onlines; // 档案册数量

	/**
	 * 接值
	 */
	private OnlineAndLonline onlineAndLonline;

	/**
	 * Receives worker results: what 1 carries an OnlineAndLonline in msg.obj, what 2 only closes
	 * the loading dialog, and any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				onlineAndLonline = (OnlineAndLonline) msg.obj;

				page = onlineAndLonline.getPage(); // 页数

				if (isClean) {
					isClean = false;
					fileList.clear();
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Appends the page and rebinds; initData reads onlineAndLonline, so that
						// field must be set before this block runs.
						fileList.addAll(onlineAndLonline.getList());
						initData();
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online);

		// Registered under OnLineActivity's simple name, not this class's name.
		MyApplication.getInstance().addDestoryActivity(this,
				OnLineActivity.class.getSimpleName());

		// initView must run first: it sets isDestroy, which loadVipSoure reads to choose the
		// request filters.
		initView();

		loadVipSoure();

		initAddListener();
	}

	private void initAddListener() {

	}

	private void initData() {
		// A server page above 0 turns pull-to-load on; Integer.valueOf throws
		// NumberFormatException if the page is not a number.
		if (Integer.valueOf(onlineAndLonline.getPage()) > 0) {
			lv_online.setPullLoadEnable(true);
		} else {
			lv_online.setPullLoadEnable(false);
		}
		if (onlineAndLonline != null)
			tv_onlines.setText("包含档案册" + onlineAndLonline.getCount() + "个");
		// The adapter is built once over fileList; later calls only notify it of the appended
		// rows.
		if (adapter == null) {
			adapter = new CommonAdapter<FileOnline>(this,
					R.layout.online_lv_item, fileList) {
				@Override
				public void convert(ViewHolder holder, FileOnline file) {
					if (file.getFile_status().equals("99")) {
						holder.setVisible(R.id.ll_online, true);
						holder.setText(R.id.tv_online_name, file.getNumber());
						holder.setText(R.id.tv_online, file.getFile_status_text());
						holder.setText(R.id.tv_bz,"备注："+ file.getTitle());
					} else {
						holder.setVisible(R.id.ll_online, true);
						holder.setText(R.id.tv_online_name, file.getNumber());
						holder.setText(R.id.tv_bz,"备注："+ file.getTitle());
						holder.setText(R.id.tv_online, file.getFile_status_text());
					}
				}

			};
			lv_online.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Listeners are set again on every initData call, each one replacing the previous.
		lv_online.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(YongLibraryActivity.this,
						FileDetailActivity.class);
				intent.putExtra("eid", eid);
				// Item position is one above the fileList index, so position 1 opens fileList[0].
				intent.putExtra("fieid", fileList.get(pos - 1).getFile_id());
				intent.putExtra("isNulled", true);
				startActivity(intent);
			}
		});
		tv_ssuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YongLibraryActivity.this,
						SeacherVipActivity.class);
				intent.putExtra("eid", eid);
				intent.putExtra("isonline", true);
				intent.putExtra("isOnline", false);
				intent.putExtra("isDestroy", isDestroy);
				intent.putExtra("isYong", true);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_ssuo = (ImageView) findViewById(R.id.tv_ssuo);
		tv_onlines = (TextView) findViewById(R.id.tv_onlines);
		tv_ssuo.setVisibility(View.VISIBLE);
		lv_online = (XListView) findViewById(R.id.lv_online);
		// Pull-to-load stays off until the first result enables it; pull-to-refresh stays off.
		lv_online.setPullLoadEnable(false);
		lv_online.setPullRefreshEnable(false);
		lv_online.setXListViewListener(this);

		// Defaults to false, which gives the permanent-out-of-library title and filters.
		isDestroy = getIntent().getBooleanExtra("isDestroy", false);
		if (isDestroy) {
			tv_title.setText("销毁");
		} else {
			tv_title.setText("永久离库");
		}
	}

	private void loadVipSoure() {
		dialog = new MyDialog(this);
		// The dialog is shown before the request and closed by the handler on either result code.
		dialog.show();
		eid = getIntent().getStringExtra("eid");
		VIPYeWu vipYeWu = new VIPYeWu();
		vipYeWu.setEnterprise_id(eid);
		if (isDestroy) {
			vipYeWu.setFile_lock("1");
			vipYeWu.setFile_status("99");
		} else {
			vipYeWu.setFile_lock("0");
			vipYeWu.setFile_status("3");
		}
		vipYeWu.setPage(page);
		String js = JSONUtils.toJson(vipYeWu);
		// The request runs on the shared thread pool; its result comes back only through mHandler.
		MyApplication.getInstance().threadPool.submit(new OnlineFileVipRunnable(
				js, mHandler));
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}
