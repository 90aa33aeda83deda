/*
 * Lets the user pick files of one enterprise from a searchable, paged list and returns the picked
 * ones to the caller. Requests built in loadVipSoure go through OnlineFileVipRunnable and come
 * back to mHandler, which keeps the returned page and hands the rows to initData. initData appends
 * them to fileList, drops files whose number appears in the "selectList" extra and marks as picked
 * those in the "list" extra. Tapping a row flips its flag, and tapping rl_tj returns every flagged
 * row with result code 20.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.entity.OnlineAndLonline;
import com.file.filesmaster.entity.VIPYeWu;
import com.file.filesmaster.runnable.OnlineFileVipRunnable;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.ViewHolder;
import com.file.filesmaster.view.XListView;

import java.util.ArrayList;

public class SearcherVipActivity extends BaseFragmentActivity implements XListView.IXListViewListener 
{
	/**
	 * Page sent with the next request. Each reply replaces it, and a text change resets it to "1".
	 */
	private String page = "1";
	private XListView lv_searcher_vip;
	private ArrayList<FileOnline> fileList = new ArrayList<FileOnline>();
	private boolean isOnline;
	private String keyword;
	private OnlineAndLonline onlineAndLonline;
	/**
	 * Makes the next reply replace fileList rather than extend it; the handler clears it once
	 * used.
	 */
	private boolean isClean;
	private ImageView iv_search;
	private ImageView iv_delete;
	private TextView tv_canncel;
	private EditText et_search;
	private String eid;
	private CommonAdapter<FileOnline> adapter;
	private boolean isonline;
	private RelativeLayout rl_tj;
	/**
	 * Files from the "list" extra that start out picked. It must be non-null when initData runs,
	 * since its size is read there.
	 */
	private ArrayList<FileOnline> selectList;
	/**
	 * Files from the "selectList" extra, which are hidden from this list; it may be null.
	 */
	private ArrayList<FileOnline> selectListes;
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
						
						initData();
					}

				});
				
				break;
			// Code 2 only shows a toast and leaves the list and the page as they are.
			case 2:
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(SearcherVipActivity.this, "该档案已下单", Toast.LENGTH_SHORT).show();
						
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
		setContentView(R.layout.activity_seacher_order);
		isOnline = getIntent().getBooleanExtra("isOnline", false);
		selectList = (ArrayList<FileOnline>) getIntent().getSerializableExtra("list");
		selectListes = (ArrayList<FileOnline>) getIntent().getSerializableExtra("selectList");
		initnView();
		loadVipSoure();
		initListner();
	}
	private void initnView() {
		et_search = (EditText) findViewById(R.id.et_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		tv_canncel = (TextView) findViewById(R.id.tv_canncel);
		rl_tj = (RelativeLayout) findViewById(R.id.rl_tj);
		lv_searcher_vip = (XListView) findViewById(R.id.lv_searcher_vip);
		lv_searcher_vip.setPullLoadEnable(false);
		lv_searcher_vip.setPullRefreshEnable(false);
		lv_searcher_vip.setXListViewListener(this);
		tv_canncel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		rl_tj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The returned rows are the fileList entries themselves, in list order, under the
				// "list" extra.
				ArrayList<FileOnline>	list =	getBackList();
				Intent intent = new Intent();
				intent.putExtra("list", list);
				setResult(20, intent);
				finish();
			}
		});
		
	}
	private ArrayList<FileOnline> getBackList() {
		ArrayList<FileOnline> list = new ArrayList<FileOnline>();
		for (int i = 0; i < fileList.size(); i++) {
			// This includes rows pre-flagged from the "list" extra that are still among the loaded
			// pages.
			if (fileList.get(i).isSelct()) {
				list.add(fileList.get(i));
			}
		}
		return list;
	}
	/**
	 * Builds the request; the "pid" extra must be present because equals is called on it. pid "1",
	 * "8", "9" and "12" map to status "1", "2", "99" and "3", and the last two also set
	 * is_special to 1. Any other pid sends no status.
	 */
	private void loadVipSoure() {
		eid = getIntent().getStringExtra("eid");
		getIntent().getStringExtra("filestatus");
		isonline = getIntent().getBooleanExtra("isonline", false);
		VIPYeWu tmpMode = new VIPYeWu();
		tmpMode.setEnterprise_id(eid);
		if (!TextUtils.isEmpty(keyword)) {
			tmpMode.setKeyword(keyword);
		}
		if (!TextUtils.isEmpty(page)) {
			tmpMode.setPage(page);
		}
		String pid = getIntent().getStringExtra("pid");
		
		if (pid.equals("1")) {
			tmpMode.setFile_status("1");
			tmpMode.setFile_lock("1");
		}
		if (pid.equals("8")) {
			tmpMode.setFile_status("2");
			tmpMode.setFile_lock("1");
		}
		if (pid.equals("9")) {
			tmpMode.setFile_status("99");
			tmpMode.setFile_lock("1");
			tmpMode.setIs_special(1);
		}
		if (pid.equals("12")) {
			tmpMode.setFile_status("3");
			tmpMode.setFile_lock("1");
			tmpMode.setIs_special(1);
		}
		
		// Applied after the pid checks, so every request carries file_lock "1" whatever the pid.
		tmpMode.setFile_lock("1");

		String jsonString = JSONUtils.toJson(tmpMode);
		Log.i("test", jsonString);
		MyApplication.getInstance().threadPool.submit(
				new OnlineFileVipRunnable(jsonString, latest(mHandler)));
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
			
			// Every edit marks the list for replacement and asks from page "1". Clearing the box
			// also drops the keyword.
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					iv_delete.setVisibility(View.VISIBLE);
					keyword = s.toString();

				} else {
					iv_delete.setVisibility(View.GONE);
					keyword = null;
				}
					page = "1";
					isClean = true;
					loadVipSoure();
				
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
				
				// Rows are read at position - 1, so list position 1 is the first entry. The
				// adapter refresh then shows or hides the row's mark.
				if (fileList.get(position-1).isSelct()) {
					fileList.get(position-1).setSelct(false);
				}else {
					fileList.get(position-1).setSelct(true);
				}
		
				adapter.notifyDataSetChanged();
			
			}
			
		});
		iv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearcherVipActivity.this,SaoCodeGuiDangActivity.class);
				intent.putExtra("isSearcher", false);
				intent.putExtra("vip", true);
				startActivityForResult(intent, 1010);
				
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 from the scan screen writes its "result" extra into the box. That runs
		// the watcher and a new search from page "1".
		if (requestCode == 1010 && resultCode == 100) {
			page = null;
			String	keyword	 = data.getStringExtra("result");
			et_search.setText(keyword);
		}
	}
	/**
	 * Runs on every handled response, so both passes below cover the whole accumulated list, not just the
	 * new page.
	 */
	private void  initData() {
		fileList.addAll(onlineAndLonline.getList());
		// drop files already chosen elsewhere, restarting the scan after each removal
		if (selectListes!=null&&selectListes.size()>0) {
			// Setting i to -1 restarts the outer loop at 0 after each removal. Example: rows A, B,
			// C with B already chosen remove B at i = 1, then rescan A and C, ending with A, C.
			// Numbers must be non-null.
			for (int i = 0; i < fileList.size(); i++) {
				for (int j = 0; j < selectListes.size(); j++) {
					if (fileList.get(i).getNumber().equals(selectListes.get(j).getNumber())) {
						fileList.remove(i);
						i = -1;
						break;
					}
				}
			}
		}
		// When the "list" extra is non-empty, each reply re-derives every row's flag from it, so a
		// flag toggled by tapping is set again from that extra on the next page load. Example: a
		// list holding A over rows A and C flags A and clears C.
		if (selectList.size()>0) {
			for (int i = 0; i < fileList.size(); i++) {
				int j =0;
				for (; j < selectList.size(); j++) {
					if (fileList.get(i).getNumber().equals(selectList.get(j).getNumber())) {
						fileList.get(i).setSelct(true);
						break;
					}
				}
				// j reaching the size means no number matched, so the row's flag is cleared.
				if ((j == selectList.size())) {
					fileList.get(i).setSelct(false);
				}
			}
		}else {
			for (int i =fileList.size(); i < fileList.size(); i++) {
				fileList.get(i).setSelct(false);

			}
		}
		// The page must parse as an integer. A value above zero enables loading more, while zero
		// or below disables it.
		if (Integer.valueOf(onlineAndLonline.getPage()) > 0) {
			lv_searcher_vip.setPullLoadEnable(true);
			
		} else {
			lv_searcher_vip.setPullLoadEnable(false);
		}
		if (adapter == null) {
			adapter = new CommonAdapter<FileOnline>(SearcherVipActivity.this, R.layout.online_vip_item,fileList) {

				@Override
				public void convert(ViewHolder holder, FileOnline file) {
					holder.setVisible(R.id.ll_online, true);
					holder.setTextColor(R.id.tv_online, getResources().getColor(R.color.zx));
					holder.setText(R.id.tv_online_name, file.getNumber());
					holder.setText(R.id.tv_bz, "备注：" + file.getTitle());
					// The round mark is the only sign of a pick; the colour, number and remark are
					// drawn the same way for every row.
					if (file.isSelct()) {
						holder.setVisible(R.id.iv_yuan, true);
					}else {
						holder.setVisible(R.id.iv_yuan, false);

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
	@Override
	public void onLoadMore() {
		// Sends the same request with the current keyword and the page from the last reply.
		// isClean is false, so the rows are appended.
		loadVipSoure();
	}
}
