/*
 * Shows one archive box and the files it holds, and offers menu actions to edit its note, add a
 * file, change its barcode or delete it. Each server request is built as parallel key and value
 * arrays, turned into JSON by StringUtils.getStringToJson and submitted to the application's
 * thread pool with mHandler, whose cases then react by their what code. Shared fields link the
 * steps: box holds the latest response, fileList accumulates its entries, isClear makes the next
 * response replace the list rather than append, and page keeps the page number last returned.
 * EventBus string events and the static MyApplication.isBox flag trigger reloads after other
 * screens change data.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.file.filesmaster.entity.Box;
import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.entity.PopBean;
import com.file.filesmaster.runnable.DelFileRunnable;
import com.file.filesmaster.runnable.UpdateFileRunnable;
import com.file.filesmaster.runnable.UpdateTxmRunnable;
import com.file.filesmaster.runnable.XCBoxRunnable;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.EventUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.utils.ViewHolder;
import com.file.filesmaster.view.ListPopWindow;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.NoScrollListView;
import com.file.filesmaster.view.XScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 档案盒详情页面
 *
 */
public class FileBoxActivity extends BaseFragmentActivity implements ListPopWindow.OnPopItemClickListener, ListPopWindow.OnBottomTextviewClickListener, XScrollView.IXScrollViewListener{
	
	private TextView tv_title;
	private LinearLayout ll_xz;
	/**
	 * Kept in a field only for the continue-add popup, so onRestart can test whether it is still
	 * showing; showDelBg and showBeiZhu use local windows of the same name instead.
	 */
	PopupWindow exitAppWindow;
	private XScrollView sll_box;
	private MyDialog dialog;
	private TextView tv_file_name;
	private TextView tv_bzs;
	private LinearLayout ll_file;
	private NoScrollListView lv_filebox;
	/**
	 * Backs lv_filebox; each new adapter in inintData wraps this same list, so the rows shown are
	 * everything gathered since the last clear.
	 */
	private ArrayList<FileOnline> fileList = new ArrayList<FileOnline>();
	private TextView tv_name;
	/**
	 * Box id from the "boxId" extra, sent as p_box_id on every load.
	 */
	private String pid;
	/**
	 * Null until the first case 1 response; inintData, the edit and delete requests, the note
	 * popup and menu item 2 all read box.getInfo(), so they rely on a load having finished.
	 */
	private Box box;
	private boolean isClear = false;
	/**
	 * Becomes true once any response leaves fileList non-empty and is not set back to false here;
	 * while true, show() leaves the delete item out of the menu.
	 */
	private boolean isHasSize = false;
	private ImageView iv_edit;
	private ImageView iv_ssuo;
	private TextView tv_filebox;
	private TextView tv_flie_bz;
	private ImageView iv_title;
	/**
	 * Set by the successful edit and delete cases; onStop then tells the shelf screen to refresh.
	 */
	private boolean isUpdate = false;
	private ArrayList<String> list;
	private ListPopWindow popWindow;
	private TextView tv_edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it when the keyboard opens, e.g. for the note
		// popup's text field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_filebox);// 加载布局xml
		MyApplication.getInstance().addDestoryActivity(this,FileBoxActivity.class.getSimpleName());
		// initView must run before loadSoure, because the handler later writes into the views it
		// looks up; pid must also be read first, since loadSoure sends it.
		initView();
		pid = getIntent().getStringExtra("boxId");
		loadSoure();
		// Registration is needed for onEventMainThread to receive posts; it is undone in
		// onDestroy.
		EventBus.getDefault().register(this);
		// Cleared so that onRestart reloads only after the continue-add popup sets it again.
		MyApplication.isBox = false;
	}
	/**    
	 * inintData: 初始化数据   
	 * @return void    
	 */
	private void inintData() {
		iv_title.setBackgroundResource(R.drawable.dax_xq);
		tv_name.setText(box.getInfo().getNumber());
		tv_bzs.setText("备注："+box.getInfo().getDescription());
		tv_file_name.setText(box.getAddress_info().getNumber());
		tv_flie_bz.setText("备注："+box.getAddress_info().getDescription());
		tv_title.setText("档案箱");
		// The count shown comes from box.getCount() in the response, not from the size of
		// fileList.
		if(fileList.size()>=0){
			tv_filebox.setVisibility(View.VISIBLE);
			tv_filebox.setText("包含档案册"+box.getCount()+"个");
		}else{
			tv_filebox.setVisibility(View.GONE);
		}
		// Listeners and the adapter are set on every response, each call replacing the one before.
		iv_ssuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(FileBoxActivity.this,
						SeacherActivity.class);
				intents.putExtra("isFrom", "ManagerFragment");
				startActivityForResult(intents, 1010);
			}
		});
		ll_file.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FileBoxActivity.this,GoodsShelfActivity.class);
				intent.putExtra("pid", box.getAddress_info().getP_address_id());
				startActivity(intent);
			}
		});
		lv_filebox.setAdapter(new CommonAdapter<FileOnline>(FileBoxActivity.this, R.layout.online_lv_item, fileList) {
			@Override
			public void convert(ViewHolder helper, FileOnline t) {
				helper.setText(R.id.tv_online_name, t.getNumber());// 设置名字
				helper.setVisible(R.id.tv_flie_number, true);
				helper.setText(R.id.tv_flie_number, t.getThumb_count());
				helper.setText(R.id.tv_bz, getResources().getString(R.string.beizhu)
						+ t.getDescription());// 设置备注
				// Status "1" gets the zx colour and dot; any other value gets the lx colour and
				// dot, with the server's own status text in both cases.
				if (t.getFile_status().equals("1")) {// 在档
					helper.setText(R.id.tv_online, t.getFile_status_text());// 设置在档
					helper.setTextColor(R.id.tv_online, getResources().getColor(
							R.color.zx));
					helper.setBackgroundRes(R.id.iv_yuan, R.drawable.zx_yuan); // 设置在档圆点颜色
				} else {
					helper.setText(R.id.tv_online, t.getFile_status_text());
					helper.setTextColor(R.id.tv_online, getResources().getColor(
							R.color.lx));
					helper.setBackgroundRes(R.id.iv_yuan, R.drawable.lx_yuan); // 设置离线圆点颜色
				}
			}
		});
		lv_filebox.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(FileBoxActivity.this,
						FileBookActivity.class);
				// position indexes fileList directly, which matches the rows because the adapter
				// was built on that list.
				intent.putExtra("id", fileList.get(position).getP_file_id());
				startActivityForResult(intent, 1);
			}
		});
		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				show(view);
			}
		});
		iv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBeiZhu();
			}
		});
	}
	/**
	 * loadUpdateDes: 修改盒备注
	 * @return void
	 */
	private void loadUpdateDes(String name) {
		// Makes the reload that follows a successful edit fetch page 1 and replace the list.
		isClear = true;
		String[] key;
		String[] values;
		String ids = SystemTempData.getInstance(this).getToken();
		// An empty note leaves the description key out entirely; for example the note "abc" on a
		// level "2" box sends member_id, description="abc", level="2" and id=p_box_id.
		if(!TextUtils.isEmpty(name)){
			key = new String[] { "member_id", "description", "level", "id" };
			String id = null;
			// The level picks the id sent: "1" uses the address id, "2" the box id, "3" the file
			// id; any other level leaves id null.
			if(box.getInfo().getLevel().equals("1")){
				id = box.getInfo().getP_address_id();
			}else if(box.getInfo().getLevel().equals("2")){
				id = box.getInfo().getP_box_id();
			}else if(box.getInfo().getLevel().equals("3")){
				id = box.getInfo().getP_file_id();
			}
			values = new String[] { ids, name, box.getInfo().getLevel(), id };
		}else{
			key = new String[] { "member_id","level", "id" };
			String id = null;
			if(box.getInfo().getLevel().equals("1")){
				id = box.getInfo().getP_address_id();
			}else if(box.getInfo().getLevel().equals("2")){
				id = box.getInfo().getP_box_id();
			}else if(box.getInfo().getLevel().equals("3")){
				id = box.getInfo().getP_file_id();
			}
			values = new String[] { ids, box.getInfo().getLevel(), id };
		}
		// One dialog is created lazily and shared by every request; each handler case dismisses it
		// when showing.
		if (dialog == null) {
			dialog = new MyDialog(FileBoxActivity.this);
		}
		dialog.show();
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new UpdateFileRunnable(jsonString, mHandler));
	}
	/**
	 * 
	 * 档案在其他界面添加后从新加载数据
	 * */
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("test","onRestart");
		// Reloads only when isBox is set and the continue-add popup is still on screen; the popup
		// is then closed, the flag cleared and page 1 fetched.
		if(MyApplication.isBox){
			if (exitAppWindow!=null&&exitAppWindow.isShowing()) {
				exitAppWindow.dismiss();
				MyApplication.isBox = false;
				isClear = true;
				loadSoure();
			}
		}
		
	}
	/**    
	 * 注销   
	 * @return void
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Once isUpdate is true it stays true, so every later stop posts the shelf refresh again.
		if(isUpdate){
			EventBus.getDefault().post("GoodsShelfActivity");
		}
	}
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// isClear is normally false here, so the saved page is requested and case 1 appends its
		// items.
		loadSoure();
	}
	public void onEventMainThread(String update) {
		// This check stands apart from the if/else-if below, which tests the other two event
		// names.
		if (update.equals("FileBoxActivity")) {
			isClear = true;
			loadSoure();
		}
		if(update.equals(EventUtils.update_addFilebox)){//用户添加后返回
			// The continue-add prompt is shown before the reload starts.
			showIsContinueAddBg();//再次添加档案提示
			isClear = true;
			loadSoure();
		}else if(update.equals(EventUtils.update_tiaoma_ce)){//更换条码后刷新界面
			isClear = true;
			// Resets the saved page too, so it reads "1" until the new response replaces it.
			page="1";
			loadSoure();
		}
	}
	/**
	 * updateTxm: 修改条码
	 * @return void
	 */
	private void updateTxm() {
		isClear = true;
		String id = null;
		// Same level-to-id mapping as in loadUpdateDes.
		if(box.getInfo().getLevel().equals("1")){
			id = box.getInfo().getP_address_id();
		}else if(box.getInfo().getLevel().equals("2")){
			id = box.getInfo().getP_box_id();
		}else if(box.getInfo().getLevel().equals("3")){
			id = box.getInfo().getP_file_id();
		}
		String[] key = new String[] { "member_id", "number", "level", "id" };
		String[] values = new String[] { "1", "空间时间", box.getInfo().getLevel(), id };
		if (dialog == null) {
			dialog = new MyDialog(FileBoxActivity.this);
		}
		dialog.show();
		String jsonString = StringUtils.getStringToJson(key, values);
		Log.i("test", jsonString);
		MyApplication.getInstance().threadPool.submit(new UpdateTxmRunnable(jsonString, mHandler));
	}
	/**
	 * delFile: 删除档案
	 * @return void
	 */
	private void delFile() {
		// Set for consistency with the other requests, though the success case closes the screen.
		isClear = true;
		String id = null;
		if(box.getInfo().getLevel().equals("1")){
			id = box.getInfo().getP_address_id();
		}else if(box.getInfo().getLevel().equals("2")){
			id = box.getInfo().getP_box_id();
		}else if(box.getInfo().getLevel().equals("3")){
			id = box.getInfo().getP_file_id();
		}
		String[] key = new String[] { "member_id","level", "id" };
		String ids = SystemTempData.getInstance(this).getToken();
		String[] values = new String[] { ids, box.getInfo().getLevel(), id };
		if (dialog == null) {
			dialog = new MyDialog(FileBoxActivity.this);
		}
		dialog.show();
		String jsonString = StringUtils.getStringToJson(key, values);
		// mHandler's case 12 finishes the activity; the other cases only dismiss the dialog.
		MyApplication.getInstance().threadPool.submit(new DelFileRunnable(jsonString, mHandler));
	}
	
	
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		iv_ssuo = (ImageView) findViewById(R.id.iv_ssuo);
		sll_box = (XScrollView) findViewById(R.id.sll_box);
		// The scrolling content is a separately inflated layout handed to sll_box, so most views
		// below are found in it; tv_title, tv_edit, iv_ssuo and ll_xz come from the activity
		// layout.
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.filebox_item, null);
		sll_box.setView(view);
		// Both pulls start disabled; case 1 enables load-more when the returned page is above 1.
		sll_box.setPullLoadEnable(false);
		sll_box.setPullRefreshEnable(false);
		tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
		tv_flie_bz = (TextView) view.findViewById(R.id.tv_flie_bz);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_filebox = (TextView) view.findViewById(R.id.tv_filebox);
		tv_bzs = (TextView) view.findViewById(R.id.tv_bzs);
		iv_title = (ImageView) view.findViewById(R.id.iv_title);
		ll_xz = (LinearLayout) findViewById(R.id.ll_xz);
		ll_file = (LinearLayout) view.findViewById(R.id.ll_file);
		iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
		lv_filebox = (NoScrollListView) view.findViewById(R.id.lv_filebox);
		sll_box.setIXScrollViewListener(this);
		sll_box.smoothScrollTo(0, 10);
		
	}
	/**
	 * Page number from the last response, sent by loadSoure whenever isClear is false.
	 */
	private String page = "1";
	
	/**
	 * loadSoure: 加载档案箱数据
	 * @return void    
	 */
	private void loadSoure() {
		if (dialog == null) {
			dialog = new MyDialog(FileBoxActivity.this);
		}
		dialog.show();
		String[] key = new String[] { "member_id", "p_box_id", "page" };
		String ids = SystemTempData.getInstance(this).getToken();
		// A reload (isClear) asks for page "1"; otherwise the saved page, which is "1" at first and
		// then whatever the last response gave.
		String[] values = new String[] { ids, pid, isClear ? "1" : page };
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new XCBoxRunnable(jsonString, mHandler));
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and its runOnUiThread blocks run at once.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 显示盒子数据
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				box = (Box) msg.obj;
				// Taken from the response before the list is changed, so the load-more check below
				// uses the new value.
				page = box.getPage();
				// Clearing before addAll turns a reload into a replacement; for example 10 rows
				// plus a load-more of 10 gives 20, and a later note edit brings the list back to
				// page 1's rows only.
				if (isClear) {
					fileList.clear();
					isClear = false;
				}
				fileList.addAll(box.getList());
				if (fileList.size() > 0) {
					isHasSize = true;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A returned page of "2" enables pulling for more, while "1" disables it.
						if(Integer.valueOf(page)>1){
							sll_box.setPullLoadEnable(true);
						}else{
							sll_box.setPullLoadEnable(false);
						}
						inintData();
					}
				});
				break;
			case 2:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 8:// 成功--->刷新数据到当前界面
				isUpdate = true;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// The shelf screen is told at once, besides the post from onStop.
				EventBus.getDefault().post("GoodsShelfActivity");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadSoure();
					}
				});
				break;
			case 9:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 10:// 档案信息修改成功--->刷新界面
				isUpdate = true;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadSoure();
					}
				});
				break;
			case 11:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 12:// 删除成功--->关闭当前页面
				isUpdate = true;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Finishing also triggers onStop, which posts the shelf refresh because isUpdate
				// is now true.
				finish();
				break;
			case 13:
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
	 * 显示是否继续添加的弹出窗口
	 */
	private void showIsContinueAddBg() {
		// 显示窗口
		View exitAppView = LayoutInflater.from(FileBoxActivity.this).inflate(
				R.layout.show_is_continue_add_bg, null);
		// Stored in the field so onRestart can see whether it is still showing.
		exitAppWindow = new PopupWindow(exitAppView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);

		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		// 点击空白处时，隐藏掉pop窗口
		exitAppView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every way of closing this popup sets isBox, the flag onRestart checks.
				MyApplication.isBox = true;
				exitAppWindow.dismiss();
			}
		});

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 从新跳转到添加档案界面
				exitAppWindow.dismiss();
				// isBox is set before AddFileActivity starts, so it is already true when this
				// screen restarts.
				MyApplication.isBox = true;
				Intent intent = new Intent(FileBoxActivity.this,AddFileActivity.class);
				intent.putExtra("isfrompage", "FileBoxActivity");
				startActivity(intent);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
				MyApplication.isBox = true;
			}
		});

	}
	//显示弹出窗口
	public void show(View view) {

        List<PopBean> pops = new ArrayList<PopBean>();
        PopBean pop  = new PopBean("备注信息",0);
	  PopBean pop1  = new PopBean("添加档案",0);
		PopBean pop2  = new PopBean("更换条码",0);
		PopBean pop3  = new PopBean("删除",0);
        pops.add(pop);
        pops.add(pop1);
        pops.add(pop2);
		// Deletion is offered only while no response has yet returned any files.
		if (!isHasSize){
			pops.add(pop3);
		}
        // ll_xz is the anchor; "取消" is the bottom button text, handled by onBottomClick.
        popWindow = new ListPopWindow(FileBoxActivity.this, this, this, ll_xz, pops, "取消", "");

        popWindow.showAtLocation(ll_xz, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


	@Override
	public void onBottomClick() {
		tv_title.setText("档案箱");
		popWindow.dismiss();
	}

	@Override
	public void onPopItemClick(View view, int position) {

		// position indexes the menu in the order added: 0 note, 1 add file, 2 barcode, 3 delete,
		// which appears only when isHasSize is false.
		switch (position) {
			case 0:
                Log.d("tag>>>>>","click index:"+position);
                tv_title.setText("档案箱");
				popWindow.dismiss();
				showBeiZhu();
				break;
			case 1:
				popWindow.dismiss();
				// Sets the application's fileSatus to "2" before AddFileActivity starts.
				MyApplication.fileSatus = "2";
				//添加档案
				Intent intents = new Intent(this, AddFileActivity.class);
				intents.putExtra("isfrompage", "FileBoxActivity");
				startActivity(intents);
				break;
			case 2:
				popWindow.dismiss();
				String id = null;
				if(box.getInfo().getLevel().equals("1")){
					id = box.getInfo().getP_address_id();
				}else if(box.getInfo().getLevel().equals("2")){
					id = box.getInfo().getP_box_id();
				}else if(box.getInfo().getLevel().equals("3")){
					id = box.getInfo().getP_file_id();
				}
				Intent scanIntent = new Intent(this,SaoCodeGuiDangActivity.class);
				scanIntent.putExtra("id", id);
				scanIntent.putExtra("level", box.getInfo().getLevel());
				// The scan screen's result code 1024 is handled in onActivityResult.
				startActivityForResult(scanIntent, 1023);//修改条码
				break;
			case 3:
				popWindow.dismiss();
				showDelBg("是否删除?");//删除档案盒
				break;
			case 4:
                Log.d("tag>>>>>","click index:"+position);
				break;
			default:
				break;
		}

	}
	/**
	 * showDelBg: 显示删除弹窗
	 * @param titleDatas :提示内容
	 * @return void
	 */
	private void showDelBg(String titleDatas) {
		View exitAppView = LayoutInflater.from(FileBoxActivity.this).inflate(
				R.layout.del_bg, null);
		// A local final window shadows the field, so onRestart never sees this one.
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);

		// This local tv_title is the popup's own view and shadows the activity's title field.
		TextView tv_title = (TextView) exitAppView.findViewById(R.id.tv_title);
		tv_title.setText(titleDatas);
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		// 点击空白处时，隐藏掉pop窗口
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
				delFile();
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
	 * showBeiZhu: 显示修改备注弹窗
	 * @return void
	 */
	private void showBeiZhu() {
		View exitAppView = LayoutInflater.from(FileBoxActivity.this).inflate(
				R.layout.goods_beizhu, null);
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);

		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		TextView tv_contents = (TextView) exitAppView
				.findViewById(R.id.tv_contents);
		// Shows the box number above the note field.
		tv_contents.setText(box.getInfo().getNumber());
		final EditText et_goods = (EditText) exitAppView
				.findViewById(R.id.et_goods);
		// 点击空白处时，隐藏掉pop窗口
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
				// The text is read after dismiss; an empty field sends no description key.
				final String goods = et_goods.getText().toString();
				loadUpdateDes(goods);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});

	}
	@Override
	public void back(View view) {
		super.back(view);
		// The result is set after the parent's back handling.
		setResult(2);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1024 is acted on, whatever the request code: the new barcode from
		// "resultString" goes into tv_name and update_tiaoma_ax is posted.
		if (resultCode == 1024) {
			Bundle extras = data.getExtras();
			String resultString = extras.getString("resultString");
			tv_name.setText(resultString);
			EventBus.getDefault().post(EventUtils.update_tiaoma_ax);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so result 2 is set before finishing and the default handling does
		// not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			setResult(2);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
