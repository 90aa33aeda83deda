/*
 * Lists the member's in-storage or out-of-storage file volumes, one page at a time, using one of
 * two background requests. With no "vip" extra it sends a member request; otherwise it sends an
 * enterprise request keyed by the "eid" extra. Each request posts its reply to mHandler, which
 * appends the returned list to fileList (clearing it first when isClean is set), stores the page
 * value and calls initData to bind or refresh the adapter. Load-more, a return with result code 2
 * and EventBus string events all call the same two loaders again, so page, isClean and isBackDatas
 * must be set before each call.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.entity.OnlineAndLonline;
import com.file.filesmaster.entity.VIPYeWu;
import com.file.filesmaster.runnable.OnlineFileRunnable;
import com.file.filesmaster.runnable.OnlineFileVipRunnable;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.EventUtils;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.utils.ViewHolder;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 在线和离线档案
 */
public class OnLineActivity extends BaseFragmentActivity implements XListView.IXListViewListener {
	private TextView tv_title;
	private ImageView tv_ssuo;
	private TextView tv_onlines;
	private XListView lv_online;
	private ArrayList<FileOnline> fileList = new ArrayList<FileOnline>();
	private CommonAdapter<FileOnline> adapter;
	/**
	 * Read once in initView from the "isonline" extra, which defaults to true; it picks the title,
	 * the file_status sent in VIP requests and the row colours.
	 */
	private boolean isOnline;
	private String vip;
	/**
	 * Records whether vip was empty when the last loader was chosen; the search button and item
	 * clicks branch on it.
	 */
	private boolean isVip;
	private MyDialog dialog;
	private String keyword;
	private String eid, file_status;
	/**
	 * Set by every reload that restarts at page one and consumed by the next what == 1 message, so
	 * the old rows are dropped just before the new page is appended.
	 */
	private boolean isClean = false;
	private OnlineAndLonline onlineAndLonline;
	/**
	 * Created on the main thread while the activity is constructed, so replies from the background
	 * runnables are handled there; what 1 carries an OnlineAndLonline result and what 2 only
	 * closes the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					onlineAndLonline = (OnlineAndLonline) msg.obj;
					// The reply's page string becomes the page sent by the next request, so
					// load-more asks for whatever page the last reply named.
					page = onlineAndLonline.getPage();
					if (isClean) {
						isClean = false;
						fileList.clear();
					}
					// This already runs on the main thread, so runOnUiThread performs the append
					// and rebind at once.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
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
		}
	};
	private boolean isYong;
	/**
	 * Sent as the page parameter; it starts at "1" and every full reload resets it to "1".
	 */
	private String page = "1";
	/**
	 * True after any onActivityResult; while it is set, both loaders force page "1". onLoadMore
	 * clears it so paging continues from the stored value.
	 */
	private boolean isBackDatas = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online);
		MyApplication.getInstance().addDestoryActivity(this,
				OnLineActivity.class.getSimpleName());
		initView();
		vip = getIntent().getStringExtra("vip");
		isYong = getIntent().getBooleanExtra("isYong", false);
		// An empty or missing vip extra selects the member list; any other value selects the
		// enterprise list.
		if (TextUtils.isEmpty(vip)) {
			loadSoure();
			isVip = false;
		} else {
			loadVipSoure();
			isVip = true;
		}
		initAddListener();
		EventBus.getDefault().register(this);
	}

	/**
	 * Sends the member token and the current page as JSON with keys member_id and page; the dialog
	 * is created once, reused on later calls and dismissed by mHandler.
	 */
	private void loadSoure() {
		if (dialog == null) {
			dialog = new MyDialog(this);
		}
		dialog.show();
		String[] key = {"member_id", "page"};
		String ids = SystemTempData.getInstance(OnLineActivity.this).getToken();
		if (isBackDatas) {
			page = "1";
		}
		String[] values = {ids, page};
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new OnlineFileRunnable(isOnline, jsonString, mHandler));
	}

	/**
	 * Builds a VIPYeWu request from the "eid" extra, the current page and a file_status of "1" for
	 * in-storage or "2" otherwise, then serializes it to JSON.
	 */
	private void loadVipSoure() {
		dialog = new MyDialog(this);
		dialog.show();
		eid = getIntent().getStringExtra("eid");
		VIPYeWu vipYeWu = new VIPYeWu();
		vipYeWu.setEnterprise_id(eid);
		if (isOnline) {
			vipYeWu.setFile_status("1");
		} else {
			vipYeWu.setFile_status("2");
		}
		if (isBackDatas) {
			page = "1";
		}
		vipYeWu.setPage(page);
		String jsonString = JSONUtils.toJson(vipYeWu);
		MyApplication.getInstance().threadPool.submit(new OnlineFileVipRunnable(jsonString, mHandler));
	}

	/**
	 * A "GoodsShelfActivity" event restarts the list at page one with whichever loader matches
	 * vip; the updateOnline event always restarts the member list.
	 */
	public void onEventMainThread(String event) {
		if (event.equals("GoodsShelfActivity")) {
			if (TextUtils.isEmpty(vip)) {
				isClean = true;
				page = "1";
				loadSoure();
				isVip = false;
			} else {
				isClean = true;
				page = "1";
				loadVipSoure();
				isVip = true;
			}
		} else if (event.equals(EventUtils.updateOnline)) {
			isClean = true;
			page = "1";
			loadSoure();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initAddListener() {
		tv_ssuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// VIP search opens SeacherVipActivity with the enterprise id and storage flags;
				// member search is started for a result with request code 1010, and
				// onActivityResult handles that return like any other.
				if (isVip) {
					Intent intent = new Intent(OnLineActivity.this, SeacherVipActivity.class);
					intent.putExtra("eid", eid);
					intent.putExtra("isonline", true);
					intent.putExtra("isOnline", isOnline);
					intent.putExtra("isYong", isYong);
					startActivity(intent);
				} else {
					Intent intents = new Intent(OnLineActivity.this, SeacherActivity.class);
					intents.putExtra("isFrom", "ManagerFragment");
					startActivityForResult(intents, 1010);
				}
			}
		});
	}

	private void initData() {
		// A page value above zero enables pull-to-load: "2" enables it and "0" disables it, so a
		// reply of zero ends paging. Integer.valueOf throws on a non-numeric page.
		if (Integer.valueOf(onlineAndLonline.getPage()) > 0) {
			lv_online.setPullLoadEnable(true);
		} else {
			lv_online.setPullLoadEnable(false);
		}
		if (onlineAndLonline != null) {
			tv_onlines.setText("包含档案册" + onlineAndLonline.getCount() + "个");
		}
		if (adapter == null) {
			// The adapter is built once over fileList itself, so later pages only need
			// notifyDataSetChanged.
			adapter = new CommonAdapter<FileOnline>(this, R.layout.online_lv_item, fileList) {
				@Override
				public void convert(ViewHolder holder, FileOnline file) {
					// Online rows use the zx colour and dot, and offline rows use the lx ones. VIP
					// rows show the title as a note; member rows show the description, or a
					// no-note text when it is null or empty.
					if (isOnline) {
						holder.setTextColor(R.id.tv_online, getResources().getColor(R.color.zx));
						holder.setBackgroundRes(R.id.iv_yuan, R.drawable.zx_yuan);
						holder.setText(R.id.tv_online_name, file.getNumber());
						if (isVip) {
							holder.setText(R.id.tv_online, file.getFile_status_text());
							holder.setText(R.id.tv_bz, "备注：" + file.getTitle());
						} else {
							if (file.getDescription() != null && file.getDescription().length() > 0) {
								holder.setText(R.id.tv_bz, file.getDescription());
							} else {
								holder.setText(R.id.tv_bz, "无备注");
							}
							holder.setText(R.id.tv_online, file.getFile_status_text());
						}
					} else {
						holder.setTextColor(R.id.tv_online, getResources().getColor(R.color.lx));
						holder.setBackgroundRes(R.id.iv_yuan, R.drawable.lx_yuan);
						holder.setText(R.id.tv_online_name, file.getNumber());
						if (isVip) {
							holder.setText(R.id.tv_bz, "备注：" + file.getTitle());
							holder.setText(R.id.tv_online, file.getFile_status_text());
						} else {
							if (file.getDescription() != null && file.getDescription().length() > 0) {
								holder.setText(R.id.tv_bz, file.getDescription());
							} else {
								holder.setText(R.id.tv_bz, "无备注");
							}
							holder.setText(R.id.tv_online, file.getFile_status_text());
						}
					}
				}
			};
			lv_online.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// List positions run one ahead of fileList, so position 1 maps to index 0. VIP rows open
		// FileDetailActivity, and member rows open FileBookActivity for a result.
		lv_online.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isVip) {
					Intent intent = new Intent(OnLineActivity.this, FileDetailActivity.class);
					intent.putExtra("eid", eid);
					intent.putExtra("fieid", fileList.get(position - 1).getFile_id());
					intent.putExtra("isOnline", isOnline);
					startActivity(intent);
				} else {
					Intent intent = new Intent(OnLineActivity.this, FileBookActivity.class);
					intent.putExtra("id", fileList.get(position - 1).getP_file_id());
					startActivityForResult(intent, 1);
				}
			}
		});
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_ssuo = (ImageView) findViewById(R.id.tv_ssuo);
		tv_onlines = (TextView) findViewById(R.id.tv_onlines);
		tv_ssuo.setVisibility(View.VISIBLE);
		lv_online = (XListView) findViewById(R.id.lv_online);
		lv_online.setPullLoadEnable(false);
		lv_online.setPullRefreshEnable(false);
		lv_online.setXListViewListener(this);
		isOnline = getIntent().getBooleanExtra("isonline", true);
		if (isOnline) {
			tv_title.setText("在库档案");
		} else {
			tv_title.setText("离库档案");
		}
	}

	@Override
	public void back(View view) {
		super.back(view);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return sets isBackDatas so the next load starts from page one; only result code 2
		// reloads at once, clearing the old rows.
		isBackDatas = true;
		if (resultCode == 2) {
			isClean = true;
			if (TextUtils.isEmpty(vip)) {
				loadSoure();
			} else {
				loadVipSoure();
			}
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Pulling up continues from the stored page; clearing isBackDatas stops the loaders from
		// resetting it to "1".
		isBackDatas = false;
		if (TextUtils.isEmpty(vip)) {
			loadSoure();
		} else {
			loadVipSoure();
		}
	}
}
