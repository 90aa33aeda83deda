/*
 * Shows the member's stored archives in a grid under a storage-usage bar and lets the user act on
 * one entry: toggle its private flag, rename it, request a packaged download by email, or delete
 * it. Each action builds a JSON body from parallel key and value arrays via StringUtils, shows a
 * fresh MyDialog and submits a runnable to the shared application thread pool with mHandler as its
 * reply target. The handler then dismisses the dialog and reacts by message code. Tapping a grid
 * item stores selectPostion, which each later action reads to pick its entry from list, and the
 * privacy toggle continues only after StoreDrawPasswordActivity returns result 20.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.adapter.StoreAdapter;
import com.file.filesmaster.entity.File;
import com.file.filesmaster.entity.PopBean;
import com.file.filesmaster.entity.StoreFile;
import com.file.filesmaster.runnable.DelRunnable;
import com.file.filesmaster.runnable.DownFileSelcetRunnable;
import com.file.filesmaster.runnable.RenameFileRunnable;
import com.file.filesmaster.runnable.SetPrivateRunnable;
import com.file.filesmaster.runnable.StoreRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.ListPopWindow;
import com.file.filesmaster.view.ListPopWindow.OnBottomTextviewClickListener;
import com.file.filesmaster.view.ListPopWindow.OnPopItemClickListener;
import com.file.filesmaster.view.MyDialog;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SetPrivateFile extends BaseFragmentActivity implements OnPopItemClickListener,OnBottomTextviewClickListener {

	/**
	 * Anchor view for the bottom action menu.
	 */
	private LinearLayout ll_set;
	private GridView gv_files;	
	private TextView tv_wc;		
	private TextView tv_userd;
	private TextView tv_store;	
	private ScrollView sc_set;
	private ProgressBar progressBar;
	private ListPopWindow popWindow;
	/**
	 * Entries currently shown, shared by reference with the adapter, so selectPostion indexes
	 * straight into it.
	 */
	private ArrayList<File> list = new ArrayList<File>();
	private StoreAdapter adapter;
	/**
	 * Each request creates a new dialog and overwrites this field, so the handler always dismisses
	 * the most recently shown one.
	 */
	private MyDialog dialog;
	private boolean isFile = false;	
	/**
	 * Latest storage response; inintData reads its usage and capacity strings.
	 */
	private StoreFile file;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * replies from pool threads are handled there. Code 1 carries a StoreFile, 2 empties the view,
	 * 4 reloads and posts "update", 6 and 8 close with results 20 and 21, 10 and 11 report the
	 * download, 14 shows a String from msg.obj, and 5, 7 and 9 only dismiss the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) { 
			switch (msg.what) {
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// The list is replaced wholesale, so entries missing from the new response
				// disappear from the grid.
				file = (StoreFile) msg.obj;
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
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Empty state: the bar and usage text are reset directly because no
						// StoreFile arrives with this code.
						list.clear();
						progressBar.setProgress(0);
						tv_userd.setText("0G");
						adapter = new StoreAdapter(SetPrivateFile.this,false, list);
						gv_files.setAdapter(adapter);	
					}
				});
		
				break;
			case 4:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {						
						// Refetches the whole listing rather than patching one entry, and
						// loadSoure shows its own dialog. The "update" event lets other
						// subscribers refresh too.
						loadSoure();
						EventBus.getDefault().post("update");	
					}
				});
				
				break;
			case 5:				
				if (dialog.isShowing()) {
					dialog.dismiss();
				}				
				break;
			case 6:
				// Closes the screen and reports 20 to the activity that started it for a result.
				setResult(20);
				finish();
				break;
			case 7:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}				
				break;
			case 8:
				// Same as code 6 but reports 21.
				setResult(21);
				finish();
				break;
			case 9:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}				
				break;
			case 10:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}	
				runOnUiThread(new Runnable() {
					@Override
					public void run() {						
						Toast.makeText(SetPrivateFile.this, "下载成功", Toast.LENGTH_LONG).show();
					}
				});
				break;
			case 11:
				if (dialog.isShowing()) {
					dialog.dismiss();
					// The failure toast appears only if the dialog was still open.
					Toast.makeText(SetPrivateFile.this, "下载失败", Toast.LENGTH_LONG).show();
				}
				break;
			case 14:
				if (dialog.isShowing()) {
					dialog.dismiss();
					// The sender must put a String in msg.obj or this cast throws.
					Toast.makeText(SetPrivateFile.this, (String)msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setprivate);
		ll_set=(LinearLayout) findViewById(R.id.ll_set);
		gv_files = (GridView) findViewById(R.id.gv_files);
		tv_wc = (TextView) findViewById(R.id.tv_wc);

		tv_userd = (TextView) findViewById(R.id.tv_userd);
		tv_store = (TextView) findViewById(R.id.tv_store);
		sc_set = (ScrollView) findViewById(R.id.sc_set);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);


		// Keeps the scroll view at its top when the screen opens.
		sc_set.scrollTo(0, 0);
		sc_set.smoothScrollBy(0, 0);
		// The load is asynchronous; the grid is filled later by handler code 1.
		loadSoure();
		inintEvent();
	}

	/**
	 * Storage must parse as an int to become the bar's max, while used may be fractional and is
	 * truncated. For example, used "512.7" with storage "1024" gives progress 512 of 1024. A
	 * non-numeric string throws NumberFormatException.
	 */
	private void inintData() {

		String temp = file.getStorage();
		DecimalFormat df = new DecimalFormat("#.###");
		df.format(Double.valueOf(temp) / 1024.0);
		int used = (int) Double.parseDouble(file.getUsed());
		progressBar.setMax(Integer.parseInt(file.getStorage()));
		progressBar.setProgress(used);
		tv_userd.setText(file.getUsed_show());
		tv_store.setText(file.getStorage_show());	
		// A new adapter over the refilled list rebinds the grid to the new contents.
		adapter = new StoreAdapter(SetPrivateFile.this,false, list);
		gv_files.setAdapter(adapter);		
	
	}

	private void inintEvent() {
		tv_wc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts the same "set_sys_tocenter" event as the back button and the back key.
				finish();
				EventBus.getDefault().post("set_sys_tocenter");	

			}
		});

		gv_files.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Ignores taps on grid positions that have no entry in list.
				if(position < list.size()) {
					selectPostion = position;
					// The menu's cancel button and its first three items pass -1 back to setSiMi.
					adapter.setSiMi(position);
					show();
				}

			}
		});
	}

	/**
	 * Index into list of the entry the menu acts on; -1 until a grid item is tapped.
	 */
	private int selectPostion=-1;
	/**
	 * The item order here must match the position switch in onPopItemClick: 0 privacy toggle, 1
	 * rename, 2 packaged download, 3 delete. Only the first label changes, depending on whether
	 * is_private equals "1".
	 */
	public void show(){
		List<PopBean> pops = new ArrayList<PopBean>();
		PopBean pop;
		if(list.get(selectPostion).getIs_private().equals("1")){
			pop = new PopBean("设置为公开档案",0);
		}else{
	 pop = new PopBean("设置为私密档案",0);
		}
 
		PopBean pop1 = new PopBean("修改名称",0);
		PopBean pop2 = new PopBean("打包下载",0);
		PopBean pop3 = new PopBean("删除",0);		
		
		pops.add(pop);
		pops.add(pop1);
		pops.add(pop2);
		pops.add(pop3);

		// The activity implements both menu listener interfaces and is passed in for them, which
		// is how item and cancel taps reach this class.
		popWindow = new ListPopWindow(this, this,this,ll_set, pops, "取消", "",true);
		popWindow.showAtLocation(ll_set, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}


	
	/**
	 * Requests the storage listing for the member token; the result arrives as a message to
	 * mHandler.
	 */
	private void loadSoure() {		
		dialog = new MyDialog(this);
		dialog.show();
		String[] key = new String[]{"member_id"};
		String ids = SystemTempData.getInstance(this).getToken();			
		String[] values = new String[]{ids};					
		String jsonString = StringUtils.getStringToJson(key, values);
		Log.i("test", jsonString);
		MyApplication.getInstance().threadPool.
		submit(new StoreRunnable(jsonString, mHandler));

		
	}

	/**
	 * Full-screen confirmation for the privacy toggle; its icon and texts follow the selected
	 * entry's current is_private value.
	 */
	private void showAddFile() { 

		View exitAppView = LayoutInflater.from(this).inflate(R.layout.set_private_file,  null);
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		// A background drawable is what lets outside touches and the back key dismiss a
		// PopupWindow.
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		TextView tv_prive = (TextView) exitAppView.findViewById(R.id.tv_prive);
		TextView tv_public = (TextView) exitAppView.findViewById(R.id.tv_public);
		ImageView iv_private = (ImageView) exitAppView.findViewById(R.id.iv_private);
		if(list.get(selectPostion).getIs_private().equals("1")){
			iv_private.setBackgroundResource(R.drawable.pt_files);
			tv_prive.setText("设置为公开档案");
			 tv_public.setText("是否将此文件设置为公开");
		}else{
			iv_private.setBackgroundResource(R.drawable.private_file);
			tv_prive.setText("设置为私密档案");
			tv_public.setText("设置为私密档案后，只有通过\n图形解锁才能查看内容");
		}
		
		// Tapping anywhere on the popup's root view closes it.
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
				// An empty stored gesture pattern means none is set, so a toast is shown instead
				// of opening the pattern screen.
				String gpwd = SystemTempData.getInstance(SetPrivateFile.this).getBalanceCount();
				if(!TextUtils.isEmpty(gpwd)){
					Intent intent = new Intent(SetPrivateFile.this,  StoreDrawPasswordActivity.class);
					intent.putExtra("pwd", gpwd);
					intent.putExtra("type", "10");
					intent.putExtra("from", "StoreFragment");
					// Request code 10 is matched in onActivityResult, which continues only on
					// result 20.
					startActivityForResult(intent, 10);
				}else{
					Toast.makeText(SetPrivateFile.this, "去个人中心设置手势锁", Toast.LENGTH_SHORT).show();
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


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	
		super.onActivityResult(requestCode, resultCode, data);
		// Only a passed pattern check for this request starts the change; selectPostion still
		// holds the entry tapped before the pattern screen opened.
		if (requestCode == 10 && resultCode == 20) {
				setPrivateFile();
		}

	}
	/**
	 * Rename popup; an empty title shows a toast and sends nothing.
	 */
	private void showEditFile() {
		
		View exitAppView = LayoutInflater.from(this).inflate(R.layout.new_personal_file,  null);
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		final EditText et_title = (EditText) exitAppView.findViewById(R.id.et_title);
		exitAppView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				exitAppWindow.dismiss();

			}
		});
		btnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before validation, so empty input also closes it.
				exitAppWindow.dismiss();						
				String title = et_title.getText().toString();				
				if(!TextUtils.isEmpty(title)){
					rename(title);
				}
				else{
					Toast.makeText(SetPrivateFile.this, "标题为空", Toast.LENGTH_LONG).show();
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
	 * Sends the member token, the new title and the selected entry's cloud_archives_id.
	 */
	private void rename(String  title) {
		
		String caId = list.get(selectPostion).getCloud_archives_id();
		dialog = new MyDialog(SetPrivateFile.this);
		dialog.show(); 
		String[] key = { "member_id","title","cloud_archives_id"};
		String[] values = { SystemTempData.getInstance(SetPrivateFile.this).getToken(),title,caId};
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool
		.submit(new RenameFileRunnable(jsonString, mHandler));
		
	}
	/**
	 * Runs straight from the menu with no confirmation step, for the entry at selectPostion.
	 */
	private void delFile() {
		
		String caId = list.get(selectPostion).getCloud_archives_id();	
		dialog = new MyDialog(SetPrivateFile.this);
		dialog.show();
		String[] key = new String[]{"member_id","cloud_archives_id"};
		String ids = SystemTempData.getInstance(SetPrivateFile.this).getToken();			
		String[] values = new String[]{ids,caId};					
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool
		.submit(new DelRunnable(jsonString, mHandler));
	}
	
	/**
	 * The request flips the current flag: is_private "1" sends isPrivate false, and any other
	 * value sends true. The stored gesture pattern travels with it as gesture_password.
	 */
	private void setPrivateFile() {
		
		dialog = new MyDialog(this);
		dialog.show();
		String[] key = new String[]{"member_id","cloud_archives_id","gesture_password"};
		String ids = SystemTempData.getInstance(SetPrivateFile.this).getToken();
		String gpwd = SystemTempData.getInstance(SetPrivateFile.this).getBalanceCount();	
		String[] values = new String[]{ids,list.get(selectPostion).getCloud_archives_id(),gpwd};					
		String jsonString = StringUtils.getStringToJson(key, values);	
		boolean isPrivate;
		if(list.get(selectPostion).getIs_private().equals("1")){
			isPrivate = false;
		}else{
			isPrivate = true;
		}
	
		MyApplication.getInstance().threadPool.
		submit(new SetPrivateRunnable(jsonString, mHandler,isPrivate));		
		
	}

	/**
	 * Popup that collects an email address for the packaged download; only emptiness is checked
	 * before sending.
	 */
	private void showManagerBg() {

		View exitAppView = LayoutInflater.from(this).inflate(R.layout.manager_bg,  null);
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		final EditText et_content = (EditText) exitAppView.findViewById(R.id.et_content);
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
				if(!TextUtils.isEmpty(email)){
					sendEmail(email);
				}
				else{
					Toast.makeText(SetPrivateFile.this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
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
	 * Posts the member token, the email and the selected entry's id to DownFileSelcetRunnable.
	 */
	private void sendEmail(String email) {
		
		dialog = new MyDialog(SetPrivateFile.this);
		dialog.show();
		String[] key = { "member_id","email","cloud_archives_id"};
		String ids = SystemTempData.getInstance(SetPrivateFile.this).getToken();
		String[] values = { ids,email,list.get(selectPostion).getCloud_archives_id()};
		String jsonString = StringUtils.getStringToJson(key, values);
		Log.i("test",jsonString);
		MyApplication.getInstance().threadPool
		.submit(new DownFileSelcetRunnable(jsonString, mHandler));
	}

	/**
	 * Cancel button: clears the adapter selection and closes the menu without any action.
	 */
	@Override
	public void onBottomClick() {
		adapter.setSiMi(-1);
		popWindow.dismiss();
	}
	@Override
	public void onPopItemClick(View view, int position) {
		
		// Positions follow the order in which show added the items.
		switch (position) {
		case 0:
	           adapter.setSiMi(-1);
	           popWindow.dismiss();	          
	           showAddFile();
			break;	
		case 1:
	           adapter.setSiMi(-1);
	           popWindow.dismiss();	          
	           showEditFile();
		break;	
		case 2:
	           adapter.setSiMi(-1);
	           popWindow.dismiss(); 
			   showManagerBg();
		break;	
		case 3:
			  delFile();
		break;			
		default:
			break;
		}
	}
	
	/**
	 * Layout back button; posts the same event as the done text after the base back runs.
	 */
	public void back(View view) {
		super.back(view);
		EventBus.getDefault().post("set_sys_tocenter");	
	}
	
	/**
	 * Consumes the back key only on its down action, so the event is posted once before finishing.
	 * Other keys fall through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) { 
				EventBus.getDefault().post("set_sys_tocenter");		
				finish();
				return true; 
			}
		return super.onKeyDown(keyCode, event);
	}
}
