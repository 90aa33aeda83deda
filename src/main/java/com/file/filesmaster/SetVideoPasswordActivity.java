/*
 * Settings screen whose toggle starts from the stored gesture pattern and video status and records
 * its state in gestrueStatus. One row shows an in-development toast and another opens
 * VoiceActivity. getGesturePwd builds a member_id body from the stored token and submits it to the
 * shared thread pool with mHandler as the reply target.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.file.filesmaster.runnable.GesturePasswordRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;

public class SetVideoPasswordActivity extends BaseFragmentActivity implements
		OnCheckedChangeListener {
	/**
	 * 开关控件
	 */
	private ToggleButton mToggleButton;
	private RelativeLayout rl_update;
	private RelativeLayout rl_yz;
	/**
	 * Reply target passed to GesturePasswordRunnable.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_video_password);
		initView();

	}

	/**
	 * 1 while the toggle is on and 0 while it is off; stays 0 when no gesture pattern is stored.
	 */
	private int gestrueStatus = 0;

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 开关控件控件
		mToggleButton = (ToggleButton) findViewById(R.id.tglSound);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		rl_yz = (RelativeLayout) findViewById(R.id.rl_yz);
		// The anonymous listener set a few lines below replaces this one, so taps run that
		// listener, not the class's own onCheckedChanged.
		mToggleButton.setOnCheckedChangeListener(this);

		// With no stored pattern the toggle is forced off whatever the video status is. With a
		// pattern, status "0" means off and any other value means on.
		if (!TextUtils.isEmpty(SystemTempData.getInstance(SetVideoPasswordActivity.this).getBalanceCount())) {
			if (SystemTempData.getInstance(SetVideoPasswordActivity.this)
					.getVideoStatus().equals("0")) {
				mToggleButton.setChecked(false);
				gestrueStatus = 0;
			} else {
				mToggleButton.setChecked(true);
				gestrueStatus = 1;
			}
		} else {
			mToggleButton.setChecked(false);
		}

		// 添加监听
		mToggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					gestrueStatus = 1;
				} else {
					gestrueStatus = 0;
				}
				mToggleButton.setChecked(isChecked);
			}
		});
rl_update.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(SetVideoPasswordActivity.this, "正在开发中", Toast.LENGTH_SHORT).show();
			}
		});
// Opens VoiceActivity without waiting for a result.
rl_yz.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(SetVideoPasswordActivity.this,
				VoiceActivity.class);
		startActivity(intent);
	}
});
	}
   /**
    * 获取手势锁状态
    */
	private void getGesturePwd(){
		// The body holds only member_id, taken from the stored token.
		String[] key = new String[] { "member_id" };
		String ids = SystemTempData.getInstance(SetVideoPasswordActivity.this).getToken();
		String[] values = new String[] { ids };
		String jsonString = StringUtils.getStringToJson(key, values);
		Log.i("test", jsonString);
		MyApplication.getInstance().threadPool
				.submit(new GesturePasswordRunnable(jsonString, mHandler));
	}
	/**
	 * 开关按钮监听按钮事件
	 * 
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

}
