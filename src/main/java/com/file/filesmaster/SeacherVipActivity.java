/*
 * Searches the files or orders of one enterprise and lists the results, in one of two modes fixed
 * at start by the "isonline" extra. When that extra is false, requests go through
 * SeacherVipRunnable and SeacherAdapter draws the rows. When it is true, requests go through
 * OnlineFileVipRunnable and carry a file status derived from the other extras, and a CommonAdapter
 * draws the rows. Each reply reaches mHandler, which keeps the returned page for the next call and
 * appends the rows to fileList, the list both adapters show. Typing restarts the search with a
 * cleared list, while the list's load-more callback fetches the page last returned.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.adapter.SeacherAdapter;
import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.entity.OnlineAndLonline;
import com.file.filesmaster.entity.OrderList;
import com.file.filesmaster.entity.VIPYeWu;
import com.file.filesmaster.runnable.OnlineFileVipRunnable;
import com.file.filesmaster.runnable.SeacherVipRunnable;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.ViewHolder;
import com.file.filesmaster.view.XListView;

import java.util.ArrayList;

public class SeacherVipActivity extends BaseFragmentActivity implements XListView.IXListViewListener
{
	/**
	 * Page sent with the next request. Each handled response replaces it, and a text change sets it to
	 * null so that no page is sent.
	 */
	private String page = "1";
	private XListView lv_searcher_vip;
	private ArrayList<FileOnline> fileList = new ArrayList<FileOnline>();
	/**
	 * Passed on to FileDetailActivity unchanged. In online mode it selects status "1" ahead of the
	 * isYong and isDestroy cases.
	 */
	private boolean isOnline;
	private String keyword;
	private OnlineAndLonline onlineAndLonline;
	/**
	 * Set before a new search so that the next reply replaces fileList instead of extending it;
	 * the handler resets it after one use.
	 */
	private boolean isClean;
	private ImageView iv_search;
	private ImageView iv_delete;
	private TextView tv_canncel;
	private SeacherAdapter seacherAdapter;
	private EditText et_search;
	private String eid;
	private CommonAdapter<FileOnline> adapter;
	/**
	 * Read from the same "isonline" extra as online. isonline drives the status mapping and the
	 * row drawing, while online picks the mode.
	 */
	private boolean isonline;
	private boolean online;
	private boolean isDestroy;
	private boolean isYong;
	/**
	 * Only message code 1 is handled, and its obj must be an OnlineAndLonline. The page and the
	 * clearing are updated on the handler's thread, while the appending and redrawing happen in
	 * the Runnable posted to the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				onlineAndLonline = (OnlineAndLonline) msg.obj;
				page = onlineAndLonline.getPage();
				if (isClean) {
					isClean = false;
					fileList.clear();
				}
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						fileList.addAll(onlineAndLonline.getList());
						if (!online) {
							inintDataSeacher();
						}else {
							initData();

						}
						// This is tested after appending, so the toast shows only when the whole
						// accumulated list is empty, not when a later page adds nothing.
						if (fileList.size()<=0) {
							Toast.makeText(SeacherVipActivity.this, "无结果", Toast.LENGTH_SHORT).show();
						}
					}

				});
				
				break;
				
			default:
				break;
			}
		}

		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seacher_vip);
		isOnline = getIntent().getBooleanExtra("isOnline", false);
		online = getIntent().getBooleanExtra("isonline", false);
		isDestroy = getIntent().getBooleanExtra("isDestroy", false);
		isYong = getIntent().getBooleanExtra("isYong", false);
		initnView();
		// The two modes differ in the hint, the runnable used and, later, the adapter and the
		// item-click target.
		if (!online) {
			et_search.setHint("订单号/档案号/备注");
			loadSeacherSoure();
		}else {
			et_search.setHint("档案号/备注");
			loadVipSoure();
			
		}
		initListner();
	}
	private void initnView() {
		et_search = (EditText) findViewById(R.id.et_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		tv_canncel = (TextView) findViewById(R.id.tv_canncel);
		lv_searcher_vip = (XListView) findViewById(R.id.lv_searcher_vip);
		// Loading more stays off until a reply with a page above zero turns it on in
		// inintDataSeacher or initData. Pull-to-refresh stays off, which is why onRefresh is
		// empty.
		lv_searcher_vip.setPullLoadEnable(false);
		lv_searcher_vip.setPullRefreshEnable(false);
		lv_searcher_vip.setXListViewListener(this);
		tv_canncel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}
	private void loadVipSoure() {
		eid = getIntent().getStringExtra("eid");
		isonline = getIntent().getBooleanExtra("isonline", false);
		VIPYeWu tmpMode = new VIPYeWu();
		tmpMode.setEnterprise_id(eid);
		// Status mapping: isOnline gives "1"; otherwise isYong with isDestroy gives "99", isYong
		// alone gives "3", and neither gives "2". For example, isOnline false, isYong true and
		// isDestroy false send status "3".
		if (isonline) {
			if (isOnline) {
				tmpMode.setFile_status("1");
			}else {
				if (isYong) {
					if (isDestroy) {
						tmpMode.setFile_status("99");
					}else {
						tmpMode.setFile_status("3");
					}
				}else {
					tmpMode.setFile_status("2");
				}
			}
		
		}
		
		if (!TextUtils.isEmpty(keyword)) {
			tmpMode.setKeyword(keyword);
		}
		// page is null after a text change, so that request leaves the page out; on load-more it
		// carries the page from the last reply.
		if (!TextUtils.isEmpty(page)) {
			tmpMode.setPage(page);
		}
		String jsonString = JSONUtils.toJson(tmpMode);
		MyApplication.getInstance().threadPool.submit(
				new OnlineFileVipRunnable(jsonString, latest(mHandler)));
	}
	/**
	 * Builds the same request as loadVipSoure but without any file status, and sends it to the
	 * order-and-file search runnable.
	 */
	private void loadSeacherSoure() {
		eid = getIntent().getStringExtra("eid");
	
		VIPYeWu tmpMode = new VIPYeWu();
		tmpMode.setEnterprise_id(eid);
		if (!TextUtils.isEmpty(keyword)) {
			tmpMode.setKeyword(keyword);
		}
		if (!TextUtils.isEmpty(page)) {
			tmpMode.setPage(page);
		}
		String jsonString = JSONUtils.toJson(tmpMode);
		MyApplication.getInstance().threadPool.submit(
				new SeacherVipRunnable(jsonString, latest(mHandler)));
	}
	private void inintDataSeacher() {
		// The page string from the reply must parse as an integer. A value above zero enables
		// loading more, while zero or below turns it off.
		if (Integer.valueOf(onlineAndLonline.getPage()) > 0) {
			lv_searcher_vip.setPullLoadEnable(true);
			
		} else {
			lv_searcher_vip.setPullLoadEnable(false);
		}
		// Built on the first reply and reused afterwards; each later reply hands it the grown
		// list.
		if (seacherAdapter == null) {

			seacherAdapter = new SeacherAdapter(this, fileList);
			lv_searcher_vip.setAdapter(seacherAdapter);
		} else {
			seacherAdapter.notifyDataSetChanged(fileList);
		}
	}
	private void initListner() {
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			// Any edit, including clearing the box, starts a new search from the start. isClean
			// makes the reply replace the list, and a null page leaves the page out of the
			// request.
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					iv_delete.setVisibility(View.VISIBLE);
					keyword = s.toString();

				} else {
					iv_delete.setVisibility(View.GONE);
					keyword = null;
				}
				if (!online) {
					isClean = true;
					page = null;
					loadSeacherSoure();
				}else {
					isClean = true;
					page = null;
					loadVipSoure();
				}
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_search.setText("");
			}
		});
		lv_searcher_vip.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (online) {
					Intent intent = new Intent(SeacherVipActivity.this, FileDetailActivity.class);
					intent.putExtra("eid", eid);
					// fileList is read at position - 1, so list position 1 maps to its first item.
					intent.putExtra("fieid", fileList.get(position-1).getFile_id());
					intent.putExtra("isOnline", isOnline);
					startActivity(intent);
				}else {
					// In search mode, a row of type "1" opens LogisticsActivity with an OrderList
					// built from the row, its id filling both id and order_id. Any other row opens
					// FileDetailActivity, marked online only when its status is "1". Type and
					// status must be non-null, since equals is called on them.
					if (fileList.get(position-1).getType().equals("1")) {
						Intent intent = new Intent(SeacherVipActivity.this, LogisticsActivity.class);
						OrderList order = new OrderList();
						order.setSn(fileList.get(position-1).getSn());
						order.setAddtime(fileList.get(position-1).getAddtime());
						order.setId(fileList.get(position-1).getId());
						order.setOrder_id(fileList.get(position-1).getId());
						order.setOrder_status(fileList.get(position-1).getOrder_status());
						intent.putExtra("order", order);
						intent.putExtra("order_status", fileList.get(position-1).getOrder_status());
						startActivity(intent);
					}else {
						Intent intent = new Intent(SeacherVipActivity.this, FileDetailActivity.class);
						intent.putExtra("eid", eid);
						intent.putExtra("fieid", fileList.get(position-1).getFile_id());
						if (fileList.get(position-1).getFile_status().equals("1")) {
							intent.putExtra("isOnline", true);
						}else {
							intent.putExtra("isOnline", false);
						}
						
						startActivity(intent);
					}
					
				}
			}
			
		});
		iv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SeacherVipActivity.this,SaoCodeGuiDangActivity.class);
				intent.putExtra("isSearcher", false);
				intent.putExtra("vip", true);
				// Request code 1010 is matched in onActivityResult.
				startActivityForResult(intent, 1010);
				
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 from the scan screen puts its "result" extra into the search box. That
		// text change then runs the watcher, which starts a new search.
		if (requestCode == 1010 && resultCode == 100) {
			page = null;
			String	keyword	 = data.getStringExtra("result");
			et_search.setText(keyword);
		}
	}
	private void  initData() {
		if (Integer.valueOf(onlineAndLonline.getPage()) > 0) {
			lv_searcher_vip.setPullLoadEnable(true);
			
		} else {
			lv_searcher_vip.setPullLoadEnable(false);
		}
		if (adapter == null) {
			adapter = new CommonAdapter<FileOnline>(SeacherVipActivity.this, R.layout.online_lv_item,fileList) {

				@Override
				public void convert(ViewHolder holder, FileOnline file) {
					holder.setVisible(R.id.ll_online, true);
					// With isonline set, the label follows file_status: "1" uses the zx colour and
					// dot, while "2", "3" and "99" use the lx ones, each with its own text. Any
					// other status leaves the label as it was. Without isonline, every row gets
					// the lx colour and dot and no status text.
					if (isonline) {
						holder.setText(R.id.tv_online_name, file.getNumber());
						holder.setText(R.id.tv_bz, "备注：" + file.getTitle());
						if (file.getFile_status().equals("1")) {
							holder.setText(R.id.tv_online, "在库");
							holder.setTextColor(R.id.tv_online,getResources().getColor(R.color.zx) );
							holder.setBackgroundRes(R.id.iv_yuan, R.drawable.zx_yuan);
						}else if (file.getFile_status().equals("2")) {
							holder.setText(R.id.tv_online, "离库");
							holder.setTextColor(R.id.tv_online,getResources().getColor(R.color.lx) );
							holder.setBackgroundRes(R.id.iv_yuan, R.drawable.lx_yuan);
						}else if (file.getFile_status().equals("3")) {
							holder.setText(R.id.tv_online, "永久离库");
							holder.setTextColor(R.id.tv_online,getResources().getColor(R.color.lx) );
							holder.setBackgroundRes(R.id.iv_yuan, R.drawable.lx_yuan);
						}else if (file.getFile_status().equals("99")) {
							holder.setText(R.id.tv_online, "已销毁");
							holder.setTextColor(R.id.tv_online,getResources().getColor(R.color.lx) );
							holder.setBackgroundRes(R.id.iv_yuan, R.drawable.lx_yuan);
						}
					
					}else {
						holder.setTextColor(R.id.tv_online, getResources().getColor(R.color.lx));
						holder.setBackgroundRes(R.id.iv_yuan, R.drawable.lx_yuan);
						holder.setText(R.id.tv_online_name, file.getNumber());
						holder.setText(R.id.tv_bz, "备注：" + file.getTitle());
						
					}
					
					
				}

			};
			lv_searcher_vip.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
	}
	@Override
	public void onRefresh() {
		
	}
	/**
	 * Fetches the next page, using page as the last reply left it. Rows are appended rather than
	 * replaced because isClean is false.
	 */
	@Override
	public void onLoadMore() {
		if (!online) {
			loadSeacherSoure();
		}else {
			loadVipSoure();
		}
	}
}
