/*
 * Hosts five tab fragments in one container and switches between them by hiding one and showing
 * another, so each fragment keeps its state. The fragments array and the bottom icon and label
 * arrays share indexes 0–4, and currentIndex records which entry is showing. Tab taps, EventBus
 * string events and login results all go through showHidexFragment. A second back press within
 * three seconds exits the app, and every touch is first passed to registered MyOnTouchListener
 * instances.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.fragment.IndexFragment;
import com.file.filesmaster.fragment.ManagerFragment;
import com.file.filesmaster.fragment.MeFragment;
import com.file.filesmaster.fragment.StoreFragment;
import com.file.filesmaster.fragment.VipFragment;
import com.file.filesmaster.utils.SystemTempData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainActivity extends BaseFragmentActivity {

	private ManagerFragment managerFragment;
	/**
	 * Cached login flag; it is refreshed on the "update" and "update_show_index" events. The tab
	 * handlers read SystemTempData directly instead.
	 */
	private boolean loginState = false;
	private StoreFragment storeFragment;
	private ImageView[] bottomImageViews;
	private TextView[] tvInfoViews;
	/**
	 * Order: 0 home, 1 manager, 2 vip, 3 store, 4 me. This matches the bottom arrays and the
	 * request codes used in onActivityResult.
	 */
	private Fragment fragments[];
	private IndexFragment indexFragment;
	private VipFragment vipFragment;
	private MeFragment meFragment;
	private FragmentManager fManager;
	private TextView tvFind, tvPrice, tvInfo, tvMessage, tvPersonal;
	private ImageView ivFind, ivPrice, ivInfo, ivMessage, ivPersonal;
	/**
	 * currentIndex starts at 0 on every creation, matching the home fragment shown first.
	 */
	private int index, currentIndex;
	/**
	 * Starts at 0, so the first back press always shows the toast.
	 */
	private long lastExitTime;
	private Resources resource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);// 加载主xml到主界面上
		EventBus.getDefault().register(this);// 注册自己到EventBus中去
		loginState = SystemTempData.getInstance(this).getLoginState();// 判断是否已经登陆
		inintview(savedInstanceState);// 初始化控件
		MyApplication.getInstance().addDestoryActivity(this,
				MainActivity.class.getSimpleName());
		// exitApp, on the second back press, finishes the activities of this list.
		MyApplication.getInstance().addActivityList(this);
		// Assigned after inintview, so inintview colors the first tab with Color.parseColor rather
		// than resource. showHidexFragment must not run before this line.
		resource = getResources();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * init views
	 *
	 * @param savedInstanceState
	 */
	private void inintview(Bundle savedInstanceState) {
		tvFind = (TextView) findViewById(R.id.tv_find);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvInfo = (TextView) findViewById(R.id.tv_info);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		tvPersonal = (TextView) findViewById(R.id.tv_personal);

		ivFind = (ImageView) findViewById(R.id.iv_find);
		ivPrice = (ImageView) findViewById(R.id.iv_price);
		ivInfo = (ImageView) findViewById(R.id.iv_info);
		ivMessage = (ImageView) findViewById(R.id.iv_message);
		ivPersonal = (ImageView) findViewById(R.id.iv_personal);

		bottomImageViews = new ImageView[] { ivFind, ivPrice, ivInfo,
				ivMessage, ivPersonal };
		tvInfoViews = new TextView[] { tvFind, tvPrice, tvInfo, tvMessage,
				tvPersonal };
		fManager = getSupportFragmentManager();

		if (savedInstanceState != null) {// 界面被销毁后重建时，复用已有的fragment
			// Fragments survive recreation in the FragmentManager and are found again by the tags
			// used in add; a null lookup would make the hide call below fail. currentIndex is 0
			// again here, so home is shown.
			Log.e("crash error msg", currentIndex + "");
			indexFragment = (IndexFragment) fManager.findFragmentByTag("index_tag");
			managerFragment = (ManagerFragment) fManager.findFragmentByTag("manage_tag");
			vipFragment = (VipFragment) fManager.findFragmentByTag("vip_tag");
			storeFragment = (StoreFragment) fManager.findFragmentByTag("store_tag");
			meFragment = (MeFragment) fManager.findFragmentByTag("my_tag");
			//隐藏除首页外的fragment
			fManager.beginTransaction().hide(managerFragment)
					.hide(vipFragment).hide(storeFragment).hide(meFragment)
					.show(indexFragment).commit();
		} else {
			indexFragment = new IndexFragment();
			managerFragment = new ManagerFragment();
			vipFragment = new VipFragment();
			storeFragment = new StoreFragment();
			meFragment = new MeFragment();
			//添加到FragmentManager里面
			fManager.beginTransaction()
					.add(R.id.fragment_container, indexFragment, "index_tag")
					.add(R.id.fragment_container, managerFragment, "manage_tag")
					.add(R.id.fragment_container, vipFragment, "vip_tag")
					.add(R.id.fragment_container, storeFragment, "store_tag")
					.add(R.id.fragment_container, meFragment, "my_tag")
					.hide(managerFragment).hide(vipFragment)
					.hide(storeFragment).hide(meFragment).show(indexFragment)
					.commit();
		}
		fragments = new Fragment[] { indexFragment, managerFragment,
				vipFragment, storeFragment, meFragment };
		// Marks the starting tab so the bottom bar matches the visible fragment.
		bottomImageViews[currentIndex].setSelected(true);
		tvInfoViews[currentIndex]
				.setTextColor(Color.parseColor("#007cff"));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);// 反注册销毁EventBus
	}
	/**
	 * 在主线程接收EventBus发送的字符串消息
	 *
	 * @param event
	 */
	public void onEventMainThread(String event) {
		if (event.equals("update_show_index")) {
			loginState = SystemTempData.getInstance(this).getLoginState();
			if (indexFragment.isHidden()) {
				showHomePage();
			}
		}
		if (event.equals("update")) {
			loginState = SystemTempData.getInstance(this).getLoginState();
		}
		// A logged-in user with ID 0 gets vipFragment.setEmp() before the vip tab (index 2) is
		// shown, mirroring the re_info tab click.
		if (event.equals("chagneVip")) {
			if (SystemTempData.getInstance(this).getLoginState()) {// true已经登陆
																	// false未登陆
				if (SystemTempData.getInstance(this).getID() == 0) {
					vipFragment.setEmp();
				}
			}
			if (vipFragment.isHidden()) {
				index = 2;
				showHidexFragment(index);// 隐藏其他界面显示vipfragment
			}
			EventBus.getDefault().post("set_sys_tocenter");
		}
	}

	/**
	 * 项目主界面中点击按钮时触发该方法
	 *
	 * @param view
	 */
	public void onTabClicked(View view) {
		// Each case is a bottom-bar container id. Unlike the other tabs, the store tab posts no
		// "set_sys_tocenter" and calls setNologin after switching when logged out.
		switch (view.getId()) {
			case R.id.re_find:
				if (indexFragment.isHidden()) {// 该fragment是否隐藏中，true为隐藏中，false为显示中
					showHomePage();// 隐藏其他界面
				}
				EventBus.getDefault().post("set_sys_tocenter");
				break;
			case R.id.re_price:
				if (managerFragment.isHidden()) {
					index = 1;
					showHidexFragment(index);
				}
				EventBus.getDefault().post("set_sys_tocenter");
				break;
			case R.id.re_info:
				if (SystemTempData.getInstance(this).getLoginState()) {// true已经登陆
																		// false未登陆
					if (SystemTempData.getInstance(this).getID() == 0) {
						vipFragment.setEmp();
					}
				}
				if (vipFragment.isHidden()) {
					index = 2;
					showHidexFragment(index);
				}
				EventBus.getDefault().post("set_sys_tocenter");
				break;
			case R.id.re_message:
				if (storeFragment.isHidden()) {
					index = 3;
					showHidexFragment(index);
				}
				if (!SystemTempData.getInstance(this).getLoginState()) {
					storeFragment.setNologin();
				}
				break;
			case R.id.re_personal:
				if (SystemTempData.getInstance(this).getLoginState()) {// true已经登陆
																		// false未登陆
					if (meFragment.isHidden()) {
						index = 4;
						showHidexFragment(index);
					}
					EventBus.getDefault().post("set_sys_tocenter");
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivityForResult(intent, 4);
				}
				break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 处理返回结果，切换到对应的fragment
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code doubles as the tab index, and result code 20 means switch to it. For
		// example, a login that returns 20 for request 4 shows meFragment.
		switch (requestCode) {// 得到requestcode和resultcode
			case 1:
				if (resultCode == 20) {
					showHidexFragment(requestCode);
				}
				break;
			case 3:
				if (resultCode == 20) {
					showHidexFragment(requestCode);
				}
				break;
			case 4:
				if (resultCode == 20) {
					showHidexFragment(requestCode);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 显示首页
	 */
	private void showHomePage() {
		index = 0;
		showHidexFragment(index);
	}

	/**
	 * 显示fragment
	 *
	 * @param index
	 */
	private void showHidexFragment(int index) {
		// Choosing the current tab skips the transaction, but the bottom bar is still repainted
		// below.
		if (index != currentIndex) {
			//隐藏一个显示一个
			fManager.beginTransaction().hide(fragments[currentIndex])
					.show(fragments[index]).commit();
			currentIndex = index;
		}
		int size=bottomImageViews.length;
		for (int i = 0; i < size; i++) {
			bottomImageViews[i].setSelected(false);
			tvInfoViews[i].setTextColor(resource.getColor(R.color.light_gray_font_color));
		}
		tvInfoViews[currentIndex].setTextColor(resource.getColor(R.color.blue_font_color));
		bottomImageViews[currentIndex].setSelected(true);
	}

	/**
	 * 按两次退出
	 */
	@Override
	public void onBackPressed() {
		// The window is 3000 ms: a press at 10,000 ms after one at 8,500 ms exits, while one at
		// 12,000 ms only shows the toast again.
		if ((System.currentTimeMillis() - lastExitTime) > 3000) {
			Toast.makeText(this, resource.getString(R.string.press_again_exit), Toast.LENGTH_SHORT)
					.show();
			lastExitTime = System.currentTimeMillis();
		} else {
			MyApplication.getInstance().exitApp();
		}
	}

	// 创建触摸监听
	public interface MyOnTouchListener {
		public boolean onTouch(MotionEvent ev);
	}

	// 创建触摸监听器集合
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(
			10);

	//分配事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every listener sees each event before normal dispatch, and their return values are
		// ignored, so none of them can consume it.
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	// 注册触摸监听
	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		// Duplicates are allowed; unregister removes only one occurrence per call.
		onTouchListeners.add(myOnTouchListener);
	}

	// 移除触摸监听
	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}
}
