/*
 * Lets the user draw a gesture pattern and, once it has been drawn twice the same way, submits it
 * to the thread pool through SetGesturePasswordRunnable. The handler then saves it in
 * SystemTempData and closes the screen. When the intent carries an "update" extra, the old pattern
 * from the "pwd" extra must be redrawn first, so the flow has three steps instead of two.
 * pwdPostion tracks the current step, and newPwd holds the first drawing of the new pattern until
 * it is confirmed. A menu button opens a full-screen popup that leads to other screens.
 */
package com.file.filesmaster;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.drawpassword.util.LocusPassWordView;
import com.file.filesmaster.runnable.SetGesturePasswordRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.CircleImageView;

public class SetDrawPasswordActivity extends BaseFragmentActivity {
	private LocusPassWordView mPwdView;
	private Context mContext;
	/**
	 * Receives results posted by the submitted runnable. Message 5 marks the drawing as wrong.
	 * Message 4 is handled as success: it stores newPwd as the balance count value, which
	 * SetGesturePasswordActivity checks to decide whether a pattern exists, and shows one of two
	 * messages depending on the update extra.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				mPwdView.markError();
				break;
			case 4:
				finish();
				SystemTempData.getInstance(SetDrawPasswordActivity.this).setBalanceCount(newPwd);
				if (!TextUtils.isEmpty(update)) {
					Toast.makeText(SetDrawPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SetDrawPasswordActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	private TextView show_more_select;
	private String update;
	private String newPwd = null;
	/**
	 * Step counter for onComplete. In the update flow, -1 checks the old pattern, 1 records the
	 * new one and 2 confirms it. The setting flow uses only -1 (record) and 1 (confirm).
	 */
	private int pwdPostion = -1;
	private String pwd;
	private CircleImageView civ_user;
	private int status;
	private TextView tv_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draw_pwd);
		show_more_select = (TextView) findViewById(R.id.show_more_select);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_back.setText("取消");
		civ_user = (CircleImageView) findViewById(R.id.civ_user);
		mContext = getApplicationContext();
		mPwdView = (LocusPassWordView) findViewById(R.id.mPassWordView);
		update = getIntent().getStringExtra("update");
		// Passed through unchanged as gesture_status in the upload; it defaults to 1 when the
		// caller gives no value.
		status = getIntent().getIntExtra("status", 1);
		if (!TextUtils.isEmpty(update)) {
			// The update flow compares the first drawing against this extra, so callers that start
			// it must supply the stored pattern here.
			pwd = getIntent().getStringExtra("pwd");
			tv_name.setText("请绘制旧密码手势");
		} else {
			tv_name.setText("绘制手势，请至少连接四个点");
		}
		mPwdView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {
				// Shifts each point character down by one before comparison and upload, so the
				// view's sequence "1235" becomes "0124"; this assumes every character is a single
				// digit.
				StringBuffer password = new StringBuffer();
				for (int i = 0; i < mPassword.length(); i++) {
					char temp = mPassword.charAt(i);
					int number = temp - 1 - '0';
					password.append(number);
				}
				if (!TextUtils.isEmpty(update)) {
					if (pwdPostion==-1) {
						// The old pattern is compared with the converted string, so the stored
						// value must be in the same shifted form.
						if (pwd.equals(password.toString())) {
							// markError is also called after successful steps, together with the
							// new prompt, before the next drawing begins.
							mPwdView.markError();
							tv_name.setText("绘制手势，请至少连接四个点");
							pwdPostion=1;
							Toast.makeText(SetDrawPasswordActivity.this, "密码绘制成功", Toast.LENGTH_SHORT).show();
						} else {
							mPwdView.markError();
							Toast.makeText(SetDrawPasswordActivity.this, "密码绘制错误", Toast.LENGTH_SHORT).show();
						}
					}else if (pwdPostion==1) {
						newPwd = password.toString();
						pwdPostion=2;
						mPwdView.markError();
						tv_name.setText("确认解锁图案");
						Toast.makeText(SetDrawPasswordActivity.this, "新密码绘制成功", Toast.LENGTH_SHORT).show();
					} else if (pwdPostion==2) {
						// On a mismatch pwdPostion stays at 2, so the user can retry the
						// confirmation without drawing the new pattern again.
						if (newPwd.equals(password.toString())) {
							setGesturePwd(newPwd);
						} else {
							mPwdView.markError();
							Toast.makeText(SetDrawPasswordActivity.this, "确认密码绘制错误", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (pwdPostion==-1) {
						newPwd = password.toString();
						pwdPostion=1;
						mPwdView.markError();
						tv_name.setText("确认解锁图案");
						Toast.makeText(SetDrawPasswordActivity.this, "新密码绘制成功", Toast.LENGTH_SHORT).show();
					} else if (pwdPostion==1) {
						// Only a matching second drawing is uploaded; newPwd stays set until the
						// handler's success case saves it.
						if (newPwd.equals(password.toString())) {
							setGesturePwd(newPwd);
						} else {
							mPwdView.markError();
							Toast.makeText(SetDrawPasswordActivity.this, "确认密码绘制错误", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

		});
		show_more_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
	}

	/**
	 * 上传设置密码
	 * 
	 * @param pwd
	 */
	private void setGesturePwd(String pwd) {
		// The JSON body is built from parallel key and value arrays, so both must keep the same
		// order and length. The request runs on the shared pool and reports back through mHandler.
		String[] key = { "member_id", "gestrue_password", "gesture_status" };
		String ids = SystemTempData.getInstance(this).getToken();
		String[] values = { ids, pwd, Integer.toString(status) };
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new SetGesturePasswordRunnable(jsonString, mHandler));
	}

	public void showMenu() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.layout_dialog_show, null, false);
		TextView dialog_text_voice = (TextView) popView.findViewById(R.id.dialog_text_voice);
		TextView dialog_text_phone = (TextView) popView.findViewById(R.id.dialog_text_phone);
		TextView dialog_text_problem = (TextView) popView.findViewById(R.id.dialog_text_problem);
		TextView dialog_text_cancel = (TextView) popView.findViewById(R.id.dialog_text_cancel);
		// 创建PopupWindow实例
		final PopupWindow pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 设置弹出的窗口的背景
		ColorDrawable dw = new ColorDrawable(0x90000000);
		pop.setBackgroundDrawable(dw);
		// 设置弹出的窗口可点击
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		dialog_text_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each entry dismisses the popup before starting the next screen, so the menu is
				// not left open over this activity.
				pop.dismiss();
				startActivity(new Intent(SetDrawPasswordActivity.this, VoiceActivity.class));
			}
		});
		dialog_text_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				// The phone and problem entries both open LoginActivity.
				startActivity(new Intent(SetDrawPasswordActivity.this, LoginActivity.class));
			}
		});
		dialog_text_problem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				startActivity(new Intent(SetDrawPasswordActivity.this, LoginActivity.class));
			}
		});
		dialog_text_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// The popup is anchored at the bottom of rl_show_dialog; with MATCH_PARENT size it covers
		// the whole window.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_show_dialog);
		pop.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
	}
}
