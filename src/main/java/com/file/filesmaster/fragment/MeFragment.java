/*
 * Shows the user's profile page: avatar, greeting, gesture-password state, and a menu of rows that
 * open other screens. Each time the fragment resumes, or is shown again after being hidden,
 * loadSoure submits a MeRunnable to the application's thread pool and hands it mHandler. A what==1
 * reply carries a User, which is stored in the user field before inintDatas writes it into the
 * views. inintDatas also runs on the EventBus strings "me" and "update", and when the login screen
 * opened from the avatar returns result 20; each time it reads whichever user was stored last.
 * EventBus registration happens in onViewCreated and is undone in onDestroy.
 */
package com.file.filesmaster.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.AddressListActivity;
import com.file.filesmaster.FeedBackActivity;
import com.file.filesmaster.HelpActivity;
import com.file.filesmaster.HistoryOrderActivity;
import com.file.filesmaster.LoginActivity;
import com.file.filesmaster.MessageActivity;
import com.file.filesmaster.MyApplication;
import com.file.filesmaster.PersonalActivity;
import com.file.filesmaster.R;
import com.file.filesmaster.SetDrawPasswordActivity;
import com.file.filesmaster.SetGesturePasswordActivity;
import com.file.filesmaster.entity.User;
import com.file.filesmaster.runnable.MeRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.CircleImageView;
import com.file.filesmaster.view.XScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 登录&个人中心
 * <p/>
 * 每次显示时通过{@link MeRunnable}异步加载用户信息，结果经{@link #mHandler}回传后由{@link #inintDatas()}写入界面
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
	private CircleImageView civ_user;//头像
	private TextView tv_name,tglSound,tglSh,tv_tc_login;//姓名
	private RelativeLayout rl_feed,rl_my_address,rl_my_order,rl_help,rl_personal,rl_lx,rl_ys,rl_gy,rl_my_pass_shousi,rl_my_pass_voice;
	private XScrollView xsv_me;
	private View rootView;
	private  ImageView iv_xx;
	private HashMap<String,String> map;
	/**
	 * Written only by mHandler and read by inintDatas, so it stays null until the first what==1
	 * reply has arrived; every path that calls inintDatas relies on that reply having come first.
	 */
	private User user;
	/**
	 * Built with no Looper argument, so the handler is bound to the looper of the thread that
	 * creates the fragment, and handleMessage runs there.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity has nothing left to show.
			if (getActivity() == null) {
				return;
			}
			// Only what==1 is acted on; any other message code falls through the switch and is
			// ignored.
			switch (msg.what){
				case 1:
					// inintDatas reads user, so user has to be stored before the refresh is
					// posted.
					user= (User) msg.obj;
					// runOnUiThread runs the refresh at once when already on the UI thread and
					// posts it otherwise, so the views are touched only from the UI thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							inintDatas();
						}
					});
					break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is kept in a field and reused when the view is created again, so
		// controls keep their state across view recreation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fg_me, container, false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A reused root may still be attached to the container it had last time, and adding a view
		// that already has a parent throws IllegalStateException, so it is detached first.
		if (parent != null) {
			parent.removeView(rootView);
		}
		xsv_me = (XScrollView) rootView.findViewById(R.id.xsv_me);
		// A fresh content layout is inflated on each call and placed inside the scroll view; the
		// scroll view serves only as a container here, with its footer hidden and both pull
		// gestures turned off.
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.me_content, null);
		xsv_me.mFooterView.setVisibility(View.GONE);
		xsv_me.setView(contentView);
		xsv_me.setPullLoadEnable(false);
		xsv_me.setPullRefreshEnable(false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//获取控件对象
		inintView(view);
		EventBus.getDefault().register(this);

	}


	/**
	 * 获取控件，赋值监听事件
	 * @param view 传递的View对象
	 */
	private void inintView(View view) {
		rl_personal = (RelativeLayout) view.findViewById(R.id.rl_personal);
		rl_my_order = (RelativeLayout) view.findViewById(R.id.rl_my_order);
		rl_my_address= (RelativeLayout) view.findViewById(R.id.rl_my_address);
		tglSound= (TextView) view.findViewById(R.id.tglSound);
		tglSh= (TextView) view.findViewById(R.id.tglSh);
		rl_help= (RelativeLayout) view.findViewById(R.id.rl_help);
		rl_feed= (RelativeLayout) view.findViewById(R.id.rl_feed);
		rl_lx= (RelativeLayout) view.findViewById(R.id.rl_lx);
		rl_gy= (RelativeLayout) view.findViewById(R.id.rl_gy);
		rl_ys= (RelativeLayout) view.findViewById(R.id.rl_ys);
		rl_my_pass_shousi= (RelativeLayout) view.findViewById(R.id.rl_my_pass_shousi);
		rl_my_pass_voice= (RelativeLayout) view.findViewById(R.id.rl_my_pass_voice);
		tv_tc_login= (TextView) view.findViewById(R.id.tv_tc_login);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		iv_xx= (ImageView) view.findViewById(R.id.iv_xx);
		civ_user = (CircleImageView) view.findViewById(R.id.civ_user);
		//监听事件
		rl_feed.setOnClickListener(this);
		rl_help.setOnClickListener(this);
		rl_personal.setOnClickListener(this);
		rl_my_order.setOnClickListener(this);
		rl_my_address.setOnClickListener(this);
		// 判断登录状态
		if (SystemTempData.getInstance(getActivity()).getLoginState()) {
			tv_tc_login.setVisibility(View.VISIBLE);
		} else {
			tv_tc_login.setVisibility(View.GONE);
		}
		tglSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getContext(),"正在开发中...",Toast.LENGTH_SHORT).show();

			}
		});
		rl_my_pass_shousi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 手势密码
				if(!TextUtils.isEmpty(SystemTempData.getInstance(getContext()).getBalanceCount())){
					if(SystemTempData.getInstance(getContext()).getStatus()!=0){
						startActivity(new Intent(getActivity(), SetGesturePasswordActivity.class));
					}else{
						startActivity(new Intent(getActivity(), SetDrawPasswordActivity.class));
					}
				}else{
					startActivity(new Intent(getActivity(), SetDrawPasswordActivity.class));
				}
			}
		});
		rl_lx.setOnClickListener(this);
		rl_gy.setOnClickListener(this);
		rl_ys.setOnClickListener(this);
		tv_tc_login.setOnClickListener(this);
		civ_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemTempData.getInstance(getActivity()).getLoginState()) {
					// 登录后进入
					startActivity(new Intent(getActivity(),PersonalActivity.class));
				} else {
					// Request code 1 is the only one that onActivityResult refreshes on, and only
					// when the result code is 20.
					startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
				}
			}
		});
		iv_xx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), MessageActivity.class));
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.i("hidden",hidden+" hidden");
		if (!hidden){
			loadSoure();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		loadSoure();
	}

	/**
	 * Sends a single member_id field whose value is the stored token. Each call submits a new
	 * task, so resuming and then unhiding can send two requests, and whichever reply reaches
	 * mHandler last fills user.
	 */
	private void loadSoure(){
		String[] key = new String[] { "member_id" };
		String id = SystemTempData.getInstance(getContext()).getToken();
		String[] values = new String[] { id};
		String jsonString = StringUtils.getStringToJson(key, values);
		Log.i("test",jsonString);
		MyApplication.getInstance().threadPool.submit(new MeRunnable(jsonString,mHandler));
	}
	/**
	 * 将用户信息写入界面
	 * <p/>
	 * 1，清理内存缓存
	 * 2，显示手势密码状态并保存
	 * 3，加载头像与欢迎语
	 */
	private void inintDatas() {
		// 清理内存缓存
		ImageLoader.getInstance().clearMemoryCache();
		// 手势密码状态，"1" 为已开启
		if(!TextUtils.isEmpty(SystemTempData.getInstance(getContext()).getBalanceCount())){
			// The label reads enabled only when balance count is non-empty and the gesture status
			// is exactly "1"; an empty status, "0" or "2" all show not enabled.
			if(!TextUtils.isEmpty(user.getGesture_status())){
				if(user.getGesture_status().equals("1")){
					tglSh.setText("已开启");
				}else{
					tglSh.setText("未开启");
				}
			}else{
				tglSh.setText("未开启");
			}
		}else{
			tglSh.setText("未开启");
		}
		if(!TextUtils.isEmpty(user.getGesture_status())){
			// The stored status is what the gesture row's click handler later compares with 0; the
			// text must be numeric, because Integer.valueOf throws NumberFormatException
			// otherwise.
			SystemTempData.getInstance(getContext()).setStatus(Integer.valueOf(user.getGesture_status()));
		}
		// Clears the old image before loading, keeps a disc copy, uses RGB_565 at 2 bytes per
		// pixel instead of 4, shows the default avatar on failure, and fades in over 300 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.default_user_avatar)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		ImageLoader.getInstance().displayImage(user.getHeadimgurl(), civ_user, options);
		// With a non-zero stored ID, the summary and user name are joined with no separator, so a
		// summary "A" and name "B" give "欢迎您，AB"; the other branch uses an ASCII comma and the
		// name alone. The logout row's visibility is refreshed only when the ID is 0.
		if(SystemTempData.getInstance(getContext()).getID()!=0){
			String company= SystemTempData.getInstance(getActivity()).getSummary();
			if(!TextUtils.isEmpty(company)){
				tv_name.setText("欢迎您，"+company+user.getUname());
			}else{
				tv_name.setText("欢迎您");
			}
		}else{
			String name=user.getUname();
			if(!TextUtils.isEmpty(name)){
				tv_name.setText("欢迎您,"+name);
			}else{
				tv_name.setText("欢迎您");
			}
			// 判断登录状态
			if (SystemTempData.getInstance(getActivity()).getLoginState()) {
				tv_tc_login.setVisibility(View.VISIBLE);
			} else {
				tv_tc_login.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 接收EventBus消息，"me" 或 "update" 时刷新界面数据
	 *
	 * @param event 消息内容
	 */
	public void onEventMainThread(String event) {
		// EventBus calls this on the main thread for every String posted, including the
		// "update_show_index" that logout posts from this fragment; strings other than "me" and
		// "update" are ignored.
		if (event.equals("me")) {
			inintDatas();
		}
		if (event.equals("update")) {
			inintDatas();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_personal://个人信息
				startActivity(new Intent(getActivity(),PersonalActivity.class));
				break;
			case R.id.rl_my_order://历史订单
				Intent intentd=new Intent(getActivity(), HistoryOrderActivity.class);
				// The order screen is opened in history mode through the isHistory extra.
				intentd.putExtra("isHistory",true);
				startActivity(intentd);
				break;
			case R.id.rl_my_address://地址薄
				startActivity(new Intent(getActivity(),AddressListActivity.class));
				break;
			case R.id.rl_feed://意见反馈
				startActivity(new Intent(getActivity(), FeedBackActivity.class));
				break;
			case R.id.rl_help://帮助与中心
				Intent intent=new Intent(getActivity(), HelpActivity.class);
				// The help, contact, about and privacy rows all open HelpActivity and differ only
				// in the "help" extra, passed as the strings "6" to "9".
				intent.putExtra("help","6");
				startActivity(intent);
				break;
			case R.id.rl_lx:
				Intent intents=new Intent(getActivity(), HelpActivity.class);
				intents.putExtra("help","7");
				startActivity(intents);
				break;
			case R.id.rl_gy:
				Intent intentgy=new Intent(getActivity(), HelpActivity.class);
				intentgy.putExtra("help","8");
				startActivity(intentgy);
				break;
			case R.id.rl_ys:
				Intent intentys=new Intent(getActivity(), HelpActivity.class);
				intentys.putExtra("help","9");
				startActivity(intentys);
				break;
			case R.id.tv_tc_login://退出登录
				// Stored data is cleared before the event is posted and the login screen opens.
				// Request code 3 is not handled in onActivityResult, so after logging in again the
				// views are refreshed by onResume's reload instead.
				SystemTempData.getInstance(getActivity()).clearData();
				Intent intentlo = new Intent(getActivity(), LoginActivity.class);
				EventBus.getDefault().post("update_show_index");
				startActivityForResult(intentlo, 3);
				break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onViewCreated; after this call the fragment stops
		// receiving String events.
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the login screen opened by the avatar with request code 1 and result
		// 20 refreshes the views; every other result is ignored.
		if (requestCode==1 && resultCode==20){
			inintDatas();
		}
	}
}
