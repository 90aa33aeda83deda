/*
 * Shows a paged list of archive files, either in-stock or destroyed depending on the isonline
 * extra, in one of two modes. Member mode uses the stored token; when a vip extra is present,
 * enterprise mode uses the eid extra. Each load shows a progress dialog and submits a request on
 * the shared thread pool. mHandler then takes the parsed page, stores the returned page value,
 * clears the list if asked, appends the rows and refreshes the adapter. Reloads come from EventBus
 * string events, from screens that return result 2, and from pulling to load more.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.entity.OnlineAndLonline;
import com.file.filesmaster.entity.VIPYeWu;
import com.file.filesmaster.runnable.OnlineFileVipRunnable;
import com.file.filesmaster.runnable.XiaoHuiFileRunnable;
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

public class XiaoHuiListActivity extends BaseFragmentActivity implements XListView.IXListViewListener{
	private TextView tv_title,tv_fx,tv_onlines;
	/**
	 * When true, the next reply replaces the list instead of adding to it; the handler resets it
	 * after clearing.
	 */
	private boolean isClean=false;
	private ArrayList<FileOnline> fileList = new ArrayList<FileOnline>();
	private XListView lv_online;
	private String file_status;
	private CommonAdapter<FileOnline> adapter;
	private ImageView tv_ssuo;
	private String eid;
	private boolean isVip;
	private boolean isOnline;
	private String vip;
	private boolean isYong;
	private String keyword;
	/**
	 * Code 1 carries an OnlineAndLonline page and code 2 only hides the dialog. Both use dialog,
	 * which each load method creates before it submits.
	 */
	private Handler mHandler= new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					onlineAndLonline = (OnlineAndLonline) msg.obj;
					// The reply's page value replaces the local one, so the next load sends it
					// unchanged unless isBackDatas resets it to "1".
					page=onlineAndLonline.getPage();
					if(isClean){
						isClean=false;
						fileList.clear();
					}
					runOnUiThread(new Runnable() {
						public void run() {
							// Clearing happens on the handler's thread and appending on the UI
							// thread; initData then reads onlineAndLonline again.
							fileList.addAll(onlineAndLonline.getList());
							initData();
						}
					});
					break;
				case 2:
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					break;
			}
		}
	};
	private OnlineAndLonline onlineAndLonline;
	private MyDialog dialog;
	/**
	 * Page sent with the next request, kept as text; it starts at "1" and afterwards comes from
	 * each reply.
	 */
	private String page="1";
	/**
	 * Set true after any returning screen so the next load starts at page 1; onLoadMore sets it
	 * false to keep paging.
	 */
	private boolean isBackDatas=false;
	public void back(View v) {
		super.back(v);
	
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online);
		MyApplication.getInstance().addDestoryActivity(this, XiaoHuiListActivity.class.getSimpleName());
		// initView must run first, because it sets isOnline, which loadVipSoure uses to choose
		// file_status.
		initView();
		vip = getIntent().getStringExtra("vip");
		isYong=getIntent().getBooleanExtra("isYong",false);
		// No vip extra means member mode; otherwise enterprise mode keyed by eid.
		if(TextUtils.isEmpty(vip)){
			loadSoure();
			isVip=false;
		}else{
			loadVipSoure();
			isVip=true;
		}
		initAddListener();
		// Registered here and unregistered in onDestroy; events arrive in onEventMainThread.
		EventBus.getDefault().register(this);
	}
	/**
	 * Requests one page for the member as JSON holding member_id, the stored token, and page; the
	 * dialog is created once and then reused.
	 */
	private void loadSoure() {
		if(dialog==null){
			dialog = new MyDialog(this);
		}
		dialog.show();
		String[] key = {"member_id","page"};
		String id = SystemTempData.getInstance(this).getToken();
		if(isBackDatas){
			page="1";
		}
		String[] values = {id,page};
		String json = StringUtils.getStringToJson(key, values);
		Log.i("test", json);
		
		MyApplication.getInstance().threadPool.submit(new XiaoHuiFileRunnable(json, mHandler));

		
	}
	
	/**
	 * Requests one page for the enterprise named by the eid extra, with file_status "1" for
	 * in-stock and "2" for destroyed; a new dialog is made on each call.
	 */
	private void loadVipSoure() {
		dialog = new MyDialog(this);
		dialog.show();
		eid = getIntent().getStringExtra("eid");
		VIPYeWu yeWu  = new VIPYeWu();
		yeWu.setEnterprise_id(eid);
		if(isOnline){
			yeWu.setFile_status("1");
		}else{
			yeWu.setFile_status("2");
		}
		if(isBackDatas){
			page="1";
		}
		yeWu.setPage(page);
		String json = JSONUtils.toJson(yeWu);
		MyApplication.getInstance().threadPool.submit(new OnlineFileVipRunnable(json, mHandler));
	}
	
	  /**
	   * EventBus calls this on the main thread for posted strings. "GoodsShelfActivity" reloads
	   * page 1 in the current mode, while EventUtils.updateOnline reloads page 1 through
	   * loadSoure, the member request, in either mode.
	   */
	  public void onEventMainThread(String event) {  
	    	if(event.equals("GoodsShelfActivity"))  
	           {  
	    		if(TextUtils.isEmpty(vip)){
	    			isClean=true;
	    			page="1";
	    			loadSoure();
	    			isVip=false;
	    		}else{
	    			isClean=true;
	    			page="1";
	    			loadVipSoure();
	    			isVip=true;
	    		}
	           }  else if(event.equals(EventUtils.updateOnline)){
	        	   isClean=true;
	        	   page="1";
	        	   loadSoure();
	           }
	    }
	    
	    @Override  
	      protected void onDestroy() {  
	    	super.onDestroy();
	         //解除注册  
	         EventBus.getDefault().unregister(this);  
	      }  
	private void initAddListener() {
		tv_ssuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Enterprise mode opens the enterprise search with eid and the list's filters.
				// Member mode opens the member search for result 1010, which onActivityResult
				// handles.
				if(isVip){
					Intent intent = new Intent(XiaoHuiListActivity.this,SeacherVipActivity.class);
					intent.putExtra("eid", eid);
					intent.putExtra("isonline", true);
					intent.putExtra("isOnline", isOnline);
					intent.putExtra("isYong", isYong);
					startActivity(intent);
				}else{
					Intent intents = new Intent(XiaoHuiListActivity.this,SeacherActivity.class);
					intents.putExtra("isFrom", "ManagerFragment");
					startActivityForResult(intents, 1010);
				}
			}
		});
		
	}
	
	private void initData() {
		// A reply page above zero enables pull-to-load-more: "0" disables it and "2" enables it.
		int pageNumber = Integer.valueOf(onlineAndLonline.getPage());
		if(pageNumber>0){
			lv_online.setPullLoadEnable(true);
		}else{
			lv_online.setPullLoadEnable(false);
		}
		if(onlineAndLonline!=null){
			tv_onlines.setText("包含档案册"+onlineAndLonline.getCount()+"个");
		}
		// The adapter is built once over fileList and afterwards only notified, because rows are
		// added to that same list.
		if (adapter == null) {
					adapter = new CommonAdapter<FileOnline>(this,R.layout.xiaohui_lv_item, fileList) {
			@Override
			public void convert(ViewHolder holder, FileOnline file) {
					// Colour and dot follow isOnline. In enterprise mode the remark line shows
					// "备注：" plus the title; in member mode it shows the description, or "无备注" when
					// that is null or empty.
					if(isOnline){
						//在库档案
						holder.setTextColor(R.id.tv_online,getResources().getColor(R.color.zx));
						holder.setBackgroundRes(R.id.iv_yuan, R.drawable.zx_yuan);
						holder.setText(R.id.tv_online_name, file.getNumber());
						if(isVip){
							holder.setText(R.id.tv_online, file.getFile_status_text());
							holder.setText(R.id.tv_bz, "备注："+file.getTitle());
						}else{
							if(file.getDescription()!=null&&file.getDescription().length()>0){
								holder.setText(R.id.tv_bz, file.getDescription());
							}else{
								holder.setText(R.id.tv_bz,"无备注");
							}
							holder.setText(R.id.tv_online, file.getFile_status_text());
						}
					}else{
						//销毁档案
						holder.setTextColor(R.id.tv_online,getResources().getColor(R.color.lx));
						holder.setBackgroundRes(R.id.iv_yuan, R.drawable.lx_yuan);
						holder.setText(R.id.tv_online_name, file.getNumber());
						if(isVip){
							holder.setText(R.id.tv_bz, "备注："+file.getTitle());
							holder.setText(R.id.tv_online, file.getFile_status_text());
						
						}else{
							if(file.getDescription()!=null&&file.getDescription().length()>0){
								holder.setText(R.id.tv_bz, file.getDescription());
							}else{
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
		// The listener is set again on each reply. Enterprise mode opens FileDetailActivity by
		// file_id; member mode opens FileBookActivity by p_file_id for result 1.
		lv_online.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// the list has a header row, so positions start at 1
						if (isVip) {
							Intent intent = new Intent(XiaoHuiListActivity.this,FileDetailActivity.class);
							intent.putExtra("eid", eid);
							intent.putExtra("fieid", fileList.get(position-1).getFile_id());
							intent.putExtra("isOnline", isOnline);
							startActivity(intent);
						} else {
							Intent intent = new Intent(XiaoHuiListActivity.this,FileBookActivity.class);
							intent.putExtra("id", fileList.get(position-1).getP_file_id());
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
		// Pull-to-refresh stays off, and load-more stays off until initData sees a positive page.
		lv_online.setPullRefreshEnable(false);
		lv_online.setXListViewListener(this);
		// Defaults to true, so without the extra the list shows in-stock files.
		isOnline = getIntent().getBooleanExtra("isonline", true);
		if(isOnline){
			tv_title.setText("在库档案");
		}else{
			tv_title.setText("销毁档案");
		}
	}

	
	
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return resets paging, but only result 2 reloads. It can come from the member search
		// or from FileBookActivity, and it reloads page 1 into a cleared list.
		isBackDatas=true;
		if(resultCode==2){
			isClean=true;
			if(TextUtils.isEmpty(vip)){
				loadSoure();
    		}else{
    			loadVipSoure();
    		}
		}
	}
	
	

	/**
	 * Left empty because pull-to-refresh is disabled in initView.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Clearing isBackDatas keeps the page from the last reply instead of going back to 1.
		isBackDatas=false;
		if(TextUtils.isEmpty(vip)){
			loadSoure();
		}else{
			loadVipSoure();
		}
	}

}
