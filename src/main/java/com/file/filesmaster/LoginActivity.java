/*
 * Signs a user in with a phone number and a verification code. Tapping the countdown view
 * validates the number and requests a code through GetCodeRunnable. The login button checks that
 * both fields are non-empty and submits them through LoginRunnable. Both tasks run on the app
 * thread pool and answer through mHandler, which starts the countdown when a code arrives. On a
 * successful login it copies the returned User into SystemTempData, posts "update" on EventBus,
 * sets result 20 and closes the activity.
 */
package com.file.filesmaster;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.entity.User;
import com.file.filesmaster.runnable.GetCodeRunnable;
import com.file.filesmaster.runnable.LoginRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.utils.Utils;
import com.file.filesmaster.view.CountDownClock;
import com.file.filesmaster.view.MyDialog;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseFragmentActivity {
	private EditText et_phone;
	private EditText et_code;
	private Button btn_login;
	private CountDownClock reg_code;
	private MyDialog dialog;
	/**
	 * Created on the main thread, so its messages run there and runOnUiThread inside it runs at
	 * once. In case 1 obj is the code as a String, case 2 only closes the dialog, case 3 carries a
	 * User, and case 4 reports a failed login. Each case first closes dialog, which getCode or
	 * login has already created.
	 */
	private Handler mHandler = new Handler() {
		private User user;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (dialog.isShowing())
					dialog.dismiss();
				code = (String) msg.obj;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						inintData();
					}
				});
				break;
			case 2:
				if (dialog.isShowing())
					dialog.dismiss();
				break;
			case 3:
				if (dialog.isShowing())
					dialog.dismiss();
				user = (User) msg.obj;
				// The member id becomes the token that other screens send as member_id.
				SystemTempData.getInstance(LoginActivity.this).setToken(user.getMember_id());
				SystemTempData.getInstance(LoginActivity.this).setUserImg(user.getHeadimgurl());
				SystemTempData.getInstance(LoginActivity.this).setName(user.getName());
				SystemTempData.getInstance(LoginActivity.this).setPhone(user.getMobile());
				SystemTempData.getInstance(LoginActivity.this).setUserNick(user.getUsername());
				SystemTempData.getInstance(LoginActivity.this).setVideoStatus(user.getVoice_status());
				SystemTempData.getInstance(LoginActivity.this).setVideoPwd(user.getVoice_password());
				SystemTempData.getInstance(LoginActivity.this).setID(user.getEnterprise_id());
				// Gesture values are stored only when a gesture password came back, and in that
				// case gesture_status must parse as an integer.
				if (!TextUtils.isEmpty(user.getGesture_password())) {
					SystemTempData.getInstance(LoginActivity.this).setBalanceCount(user.getGesture_password());
					SystemTempData.getInstance(LoginActivity.this).setStatus(Integer.valueOf(user.getGesture_status()));
				}
				if (!TextUtils.isEmpty(user.getCompany())) {
					SystemTempData.getInstance(LoginActivity.this).setSummary(user.getCompany());
				}
				SystemTempData.getInstance(LoginActivity.this).setUserLoginState(true);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					}
				});
				// Subscribers receive the plain string "update", and result 20 tells the caller
				// that login completed.
				EventBus.getDefault().post("update");
				setResult(20);
				finish();
				break;
			case 4:
				if (dialog.isShowing())
					dialog.dismiss();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					}
				});
				break;
			}
		}
	};
	/**
	 * Holds the code returned in case 1. The login button instead reads the typed code through a
	 * local variable of the same name.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_login);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		et_phone = (EditText) findViewById(R.id.et_phone);// 手机号码
		et_code = (EditText) findViewById(R.id.et_code);// 验证码
		btn_login = (Button) findViewById(R.id.btn_login);
		reg_code = (CountDownClock) findViewById(R.id.reg_code);
		tv_back.setText("取消");
		addListener();
	}

	@Override
	public void back(View view) {
		finish();
	}

	private void inintData() {
		// The 60-second countdown starts only after the server answers with a code, not when the
		// view is tapped.
		reg_code.setCountMillSecond(60000L);
		reg_code.start();
	}

	private void addListener() {
		reg_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString();
				// Only the code request checks the phone format, while login only checks that the
				// fields are not empty.
				if (Utils.isValidPhone(phone)) {
					getCode(phone);
				} else {
					Toast.makeText(LoginActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString();
				String code = et_code.getText().toString();
				if (!TextUtils.isEmpty(phone)) {
					if (!TextUtils.isEmpty(code)) {
						login(phone, code);
					} else {
						Toast.makeText(LoginActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LoginActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void getCode(String phone) {
		// getCode and login share one dialog created on first use. Each shows it before posting,
		// and mHandler closes it.
		if (dialog == null) {
			dialog = new MyDialog(this);
		}
		dialog.show();
		String[] key = { "mobile" };
		String[] values = { phone };
		String jsonString = StringUtils.getStringToJson(key, values);
		Log.i("test", jsonString);
		MyApplication.getInstance().threadPool.submit(new GetCodeRunnable(jsonString, mHandler));
	}

	private void login(String phone, String code) {
		if (dialog == null) {
			dialog = new MyDialog(this);
		}
		dialog.show();
		String[] key = { "mobile", "code" };
		String[] values = { phone, code };
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new LoginRunnable(jsonString, mHandler));
	}
}
