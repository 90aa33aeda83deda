/*
 * Shows one personal folder's contents in two tabs, sorted by name or by time, and lets the user
 * create or rename a folder in a popup form. The tab buttons build fragments that get the intent's
 * "rId" and a sort code, and addOrShowFragment swaps them into fl_personal while tracking the
 * visible one in currentFragment. The popup's confirm button reads my_type to pick create or
 * rename, so the add button or edit(String, String) must set my_type, my_thumb and cloud_folder_id
 * first. Requests run on the application thread pool and report back through mHandler.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.entity.MyThumb;
import com.file.filesmaster.fragment.FileSortByTimeFragment;
import com.file.filesmaster.fragment.FileSortFragment;
import com.file.filesmaster.runnable.CreateFolderRunnable;
import com.file.filesmaster.runnable.UpdateFolderRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;
import com.file.impl.EditFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

public class PersonalFileActivity extends BaseFragmentActivity implements
		EditFile {

	private FragmentManager fManager;
	/**
	 * The fragment now visible in fl_personal; addOrShowFragment hides it before showing another,
	 * so it must be set before any tab switch.
	 */
	private Fragment currentFragment;
	/**
	 * Name-sorted tab; mHandler's success cases refresh it by casting to FileSortFragment,
	 * whichever tab is visible.
	 */
	private Fragment fileFragment;
	private Fragment fileSortByTimeFragment;
	private Button btn_name;
	private Button btn_time;
	private MyDialog mydialog;
	private TextView tv_duo_select;
	/**
	 * Thumbnail view of the most recently opened popup; reassigned on each showAddFile and filled
	 * by the MyThumb event.
	 */
	private ImageView iv_token_pic;
	private ImageView iv_file_add;
	private TextView tv_title;
	private ImageLoader imageLoader;
	/**
	 * Sent as the "thumb" field: null when creating without a picture, or the path passed to edit
	 * when renaming.
	 */
	private String my_thumb;
	/**
	 * 1 makes the popup's confirm button create a folder, 2 makes it rename cloud_folder_id; it
	 * keeps its last value until the add button or edit sets it again.
	 */
	private int my_type = 1;
	private String cloud_folder_id;
	/**
	 * Read from the intent's "rId" extra by initTab and the tab switches, and sent as "relationid"
	 * when creating.
	 */
	private String rid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalfile);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Registered before the views are built so the thumbnail and "close" events reach
		// onEventMainThread; onDestroy unregisters.
		EventBus.getDefault().register(this);
		inintView();
		// Must run before any tab click, because addOrShowFragment hides currentFragment.
		initTab();
	}

	private void inintView() {
		iv_file_add = (ImageView) findViewById(R.id.iv_file_add);
		tv_duo_select = (TextView) findViewById(R.id.tv_duo_select);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_name = (Button) findViewById(R.id.btn_name);
		btn_time = (Button) findViewById(R.id.btn_time);
		tv_title.setText(getIntent().getStringExtra("name"));
		iv_file_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 新建文件夹，清除之前修改留下的状态
				my_type = 1;
				my_thumb = null;
				showAddFile();
			}
		});
		tv_duo_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入多选页面
				Intent intent = new Intent(PersonalFileActivity.this,
						PersonalFileSelectActivity.class);
				Bundle args = new Bundle();
				// The multi-select screen reads the extra as lower-case "rid", and always gets
				// order "1" whichever tab is showing.
				String rid = getIntent().getStringExtra("rId");
				args.putString("rid", rid);
				args.putString("order", 1 + "");
				intent.putExtras(args);
				startActivity(intent);
			}
		});
		btn_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_name.setTextColor(Color.WHITE);
				btn_name.setBackgroundResource(R.drawable.switch_button_left_checked);
				btn_time.setTextColor(getResources().getColor(
						R.color.blue_font_color));
				btn_time.setBackgroundResource(R.drawable.switch_button_right);
				// Name order is passed as the string "1", the same code initTab uses for the first
				// tab; the time button passes "3".
				showByName(1 + "");
			}
		});
		btn_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_time.setTextColor(Color.WHITE);
				btn_time.setBackgroundResource(R.drawable.switch_button_right_checked);
				btn_name.setTextColor(getResources().getColor(
						R.color.blue_font_color));
				btn_name.setBackgroundResource(R.drawable.switch_button_left);
				showByTime(3 + "");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 替换Fragment
	 * 
	 * @param order
	 */
	private void showByName(String order) {
		// A new fragment is built on each tap, so addOrShowFragment finds it unadded and adds it
		// over the hidden previous one.
		fileFragment = new FileSortFragment();
		Bundle args = new Bundle();
		rid = getIntent().getStringExtra("rId");
		args.putString("rid", rid);
		args.putString("order", order);
		fileFragment.setArguments(args);
		addOrShowFragment(getSupportFragmentManager().beginTransaction(),
				fileFragment);
	}

	private void showByTime(String order) {
		fileSortByTimeFragment = new FileSortByTimeFragment();
		Bundle args = new Bundle();
		rid = getIntent().getStringExtra("rId");
		args.putString("rid", rid);
		args.putString("order", order);
		fileSortByTimeFragment.setArguments(args);
		addOrShowFragment(getSupportFragmentManager().beginTransaction(),
				fileSortByTimeFragment);
	}

	/**
	 * 初始化TAB
	 */
	private void initTab() {

		// Null only on the first call; the default tab gets order "1", matching the name button.
		if (fileFragment == null) {
			fileFragment = new FileSortFragment();
		}
		Bundle args = new Bundle();
		rid = getIntent().getStringExtra("rId");
		args.putString("rid", rid);
		args.putString("order", 1 + "");
		fileFragment.setArguments(args);
		// The add is committed at once and currentFragment becomes the name tab, so the first tab
		// switch has something to hide.
		if (!fileFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_personal, fileFragment)
					.commit();
			currentFragment = fileFragment;
		}
	}

	/**
	 * 添加或者显示碎片
	 * 
	 * @param transaction
	 * @param fragment
	 */
	private void addOrShowFragment(FragmentTransaction transaction,
			Fragment fragment) {
		// Re-selecting the visible fragment does nothing; otherwise the visible one is hidden, not
		// removed, so it stays in the manager.
		if (currentFragment == fragment) {
			return;
		}
		if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
			transaction.hide(currentFragment).add(R.id.fl_personal, fragment).commit();
		} else {
			transaction.hide(currentFragment).show(fragment).commit();
		}
		currentFragment = fragment;
	}

	/**
	 * 显示弹窗
	 */
	private void showAddFile() {
		// Inflated fresh on each call, so the name field starts empty even when renaming; the
		// window closes on a tap on its background, on cancel or on confirm.
		View exitAppView = LayoutInflater.from(this).inflate(
				R.layout.add_personal_file, null);
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		iv_token_pic = (ImageView) exitAppView.findViewById(R.id.iv_token_pic);
		final EditText et_filename = (EditText) exitAppView
				.findViewById(R.id.et_filename);
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		final TextView tv_number = (TextView) exitAppView.findViewById(R.id.tv_number);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		et_filename.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter only tracks up to six characters; typing a seventh leaves it showing
				// "6/6".
				if(s.toString().length() <= 6){
					tv_number.setText(s.toString().length()+ "/6");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		exitAppView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
		iv_token_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "Activity" extra names this screen to the picture activity; a MyThumb event
				// received here sets my_thumb and shows the image in iv_token_pic.
				Intent intent = new Intent(PersonalFileActivity.this,TokePicActivity.class);
				intent.putExtra("Activity", "PersonalFileActivity");
				startActivity(intent);
			}
		});
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes before the request starts; the progress dialog then shows until
				// mHandler reports.
				exitAppWindow.dismiss();
				if (my_type == 1) {
					createFolder(et_filename.getText().toString());
				} else if (my_type == 2) {
					updateFolderName(et_filename.getText().toString());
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

	public void onEventMainThread(String type) {
		// 多选 posts "close" as it finishes: the tab shown reloads without what it deleted.
		if (type.equals("close")) {
			if (currentFragment instanceof FileSortFragment) {
				((FileSortFragment) currentFragment).updateUi();
			} else if (currentFragment instanceof FileSortByTimeFragment) {
				((FileSortByTimeFragment) currentFragment).updateUi();
			}
		}
	}
	
	public void onEventMainThread(MyThumb myThumb) {
		// Only the path is stored for the request, while getThumb_show() supplies the image shown;
		// RGB_565 uses half the memory per pixel of ARGB_8888.
		my_thumb = myThumb.getThumb().getPath();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		imageLoader.displayImage(myThumb.getThumb().getThumb_show(), iv_token_pic,
				options);
	}

	/**
	 * 修改名字
	 * 
	 * @param my_title
	 */
	private void updateFolderName(String my_title) {
		// Sends member_id (the stored token), the cloud_folder_id given to edit, the new title and
		// my_thumb as JSON; mHandler codes 3 and 4 show the rename success and failure toasts.
		mydialog = new MyDialog(this);
		mydialog.show();
		String[] key = { "member_id", "cloud_folder_id", "title", "thumb" };
		String ids = SystemTempData.getInstance(this).getToken();
		String[] values = { ids, cloud_folder_id, my_title, my_thumb };
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool
				.submit(new UpdateFolderRunnable(jsonString, mHandler));
	}

	/**
	 * 创建文件
	 * 
	 * @param my_title
	 */
	private void createFolder(String my_title) {
		// Sends member_id, relationid from rid, the title and my_thumb, which may be null;
		// mHandler codes 1 and 2 show the create success and failure toasts.
		mydialog = new MyDialog(this);
		mydialog.show();
		String[] key = { "member_id", "relationid", "title", "thumb" };
		String ids = SystemTempData.getInstance(this).getToken();
		String[] values = { ids, rid, my_title, my_thumb };
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new CreateFolderRunnable(
				jsonString, mHandler));
	}

	@Override
	public void edit(int dis) {

	}

	@Override
	public void edit(String dis, String path) {
		// Called with a folder's id and current thumbnail path; the popup then renames instead of
		// creating, keeping the old thumbnail unless a new picture is picked.
		my_type = 2;
		cloud_folder_id = dis;
		my_thumb = path;
		showAddFile();
	}

	@Override
	public void del(int dis) {

	}

	/**
	 * Each case acts only while the progress dialog is showing, so a result that arrives after the
	 * dialog was dismissed is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mydialog.isShowing()) {
							Toast.makeText(PersonalFileActivity.this, "添加成功", Toast.LENGTH_LONG)
									.show();
							mydialog.dismiss();
							((FileSortFragment) fileFragment).updateUi();
							// Other subscribers are told to refresh after a create; the rename
							// success case does not post this.
							EventBus.getDefault().post("update");
						}
					}
				});
				break;
			case 2:
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mydialog.isShowing()) {
							Toast.makeText(PersonalFileActivity.this, "添加失败", Toast.LENGTH_LONG)
									.show();
							mydialog.dismiss();
						}
					}
				});
				break;
			case 3:
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mydialog.isShowing()) {
							Toast.makeText(PersonalFileActivity.this, "修改成功", Toast.LENGTH_LONG)
									.show();
							mydialog.dismiss();
							((FileSortFragment) fileFragment).updateUi();
						}
					}
				});
				break;
			case 4:
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mydialog.isShowing()) {
							Toast.makeText(PersonalFileActivity.this, "修改失败", Toast.LENGTH_LONG)
									.show();
							mydialog.dismiss();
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
	public void delPic(int dis) {

	}

	@Override
	public void back(View view) {
		super.back(view);
		// Both exits, this button and the hardware back key, post "set_sys_tocenter" for other
		// subscribers.
		EventBus.getDefault().post("set_sys_tocenter");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down: the event is posted and the activity finishes without
		// calling the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			EventBus.getDefault().post("set_sys_tocenter");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void changeClose(int positon) {

	}

	@Override
	public void delPics(int listPosition, int picPosition) {

	}
}
