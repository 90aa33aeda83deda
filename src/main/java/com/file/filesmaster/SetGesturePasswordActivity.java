/*
 * Shows a toggle for gesture-lock protection and an entry for changing the pattern, both driven by
 * the pattern value and status kept in SystemTempData. Turning the toggle on opens
 * SetDrawPasswordActivity to draw a new pattern. Turning it off uploads a request with only the
 * member id, and on result 4 the handler hides the change entry and clears the stored pattern. The
 * change entry first fetches the current pattern through GesturePasswordRunnable and, on result 8,
 * opens the drawing screen in update mode with it. onResume re-reads the stored state so the
 * toggle reflects what the drawing screen saved.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.file.filesmaster.entity.User;
import com.file.filesmaster.runnable.GesturePasswordRunnable;
import com.file.filesmaster.runnable.SetGesturePasswordRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;

public class SetGesturePasswordActivity extends BaseFragmentActivity implements CompoundButton.OnCheckedChangeListener {
	private ToggleButton mToggleButton;
	private RelativeLayout rl_update;
	/**
	 * Status sent to the drawing screen with an update request; it is set to 1 or 0 from the
	 * stored state and on every toggle change.
	 */
	private int gestrueStatus=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_gesture_password);
		initView();
	}

	private void initView() {
		mToggleButton = (ToggleButton) findViewById(R.id.tglSound);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		// The setChecked calls below fire only this class's empty onCheckedChanged, so restoring
		// the stored state here neither opens the drawing screen nor sends a request.
		mToggleButton.setOnCheckedChangeListener(this);
		// The lock counts as on when the stored pattern is non-empty and its status is not 0; an
		// empty pattern always shows the toggle off.
		if (!TextUtils.isEmpty(SystemTempData.getInstance(this).getBalanceCount())) {
			if (SystemTempData.getInstance(this).getStatus()==0) {
				mToggleButton.setChecked(false);
				gestrueStatus=0;
			}else {
				mToggleButton.setChecked(true);
				gestrueStatus=1;
			}
		}else {
			mToggleButton.setChecked(false);
		}
		mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					gestrueStatus=1;
					Intent intent = new Intent(SetGesturePasswordActivity.this, SetDrawPasswordActivity.class);
					startActivity(intent);
				} else {
					gestrueStatus=0;
					// Disabling sends no pattern, only the member id.
					setGesturePwd(null);
				}
				mToggleButton.setChecked(isChecked);
			}
		});
		rl_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getGesturePwd();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(SystemTempData.getInstance(this).getBalanceCount())) {
			if (SystemTempData.getInstance(this).getStatus()==0) {
				mToggleButton.setChecked(false);
				gestrueStatus=0;
			}else {
				mToggleButton.setChecked(true);
				gestrueStatus=1;
				// The change entry is made visible only here, when the stored state says the lock
				// is on; the success handler hides it again.
				rl_update.setVisibility(View.VISIBLE);
			}
		}else {
			mToggleButton.setChecked(false);
		}
	}

	/**
	 * 上传设置密码
	 * 
	 * @param pwd
	 */
	private void setGesturePwd(String pwd) {
		// Includes the pattern when one is given and otherwise sends the member id alone; both
		// forms go to the shared pool and report to mHandler.
		String jsonString = "";
		String ids = SystemTempData.getInstance(this).getToken();
		if (!TextUtils.isEmpty(pwd)) {
			String[] key = { "member_id", "gestrue_password" };
			String[] values = { ids, pwd };
			jsonString = StringUtils.getStringToJson(key, values);
		} else {
			String[] key = { "member_id" };
			String[] values = { ids };
			jsonString = StringUtils.getStringToJson(key, values);
		}
		MyApplication.getInstance().threadPool.submit(new SetGesturePasswordRunnable(jsonString, mHandler));
	}

	/**
	 * 上传获取密码
	 */
	private void getGesturePwd() {
		// Fetches the current pattern; the result arrives as message 8 carrying a User.
		String[] key = { "member_id" };
		String ids = SystemTempData.getInstance(this).getToken();
		String[] values = { ids };
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new GesturePasswordRunnable(jsonString, mHandler));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * Declared after the methods that use it, but as an instance field it is initialized before
	 * onCreate runs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:
				User user = (User) msg.obj;
				Intent intent = new Intent(SetGesturePasswordActivity.this, SetDrawPasswordActivity.class);
				// The fetched pattern becomes the pwd extra that SetDrawPasswordActivity checks
				// the first drawing against.
				intent.putExtra("pwd", user.getGesture_password());
				intent.putExtra("update", "update");
				intent.putExtra("status", gestrueStatus);
				startActivity(intent);
				break;
			case 4:
				// The Handler was created on the main thread, so handleMessage already runs there
				// and this block executes at once. Clearing the stored pattern makes both initView
				// and onResume show the toggle as off.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						rl_update.setVisibility(View.GONE);
						SystemTempData.getInstance(SetGesturePasswordActivity.this).setBalanceCount("");
					}
				});
				break;
			}
		};
	};

}
