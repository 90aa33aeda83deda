/*
 * Shows one file's image in a square as wide as the screen and offers send, delete and edit
 * actions. The download icon opens a popup that asks for an email, and sendEmail submits a
 * SendFileEmailRunnable; the delete icon submits a DelYunFileRunnable. Both requests show mydialog
 * and report to mHandler, which closes the dialog. On reply 6 it shows a toast, and on reply 12 it
 * posts "update", sets result 2 and finishes. Edit opens ImagePreviewAty with the image path and
 * id, then closes this screen.
 */
package com.file.filesmaster;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.file.filesmaster.entity.DelFile;
import com.file.filesmaster.entity.File;
import com.file.filesmaster.runnable.DelYunFileRunnable;
import com.file.filesmaster.runnable.SendFileEmailRunnable;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 文件内容
 */

public class FileNameActivity extends BaseFragmentActivity {
	private ImageView iv_contnet;
	private ImageView ivDel;
	private ImageView ivDown;
	private ImageView ivEdit;
	/**
	 * Read from the "file" extra in onCreate; the image load and every action use it.
	 */
	private File file;
	private MyDialog mydialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_name);
		file = (File) getIntent().getSerializableExtra("file");
		iv_contnet = (ImageView) findViewById(R.id.iv_contnet);
		ivEdit = (ImageView) findViewById(R.id.iv_bianji);
		ivDel = (ImageView) findViewById(R.id.iv_del);
		ivDown = (ImageView) findViewById(R.id.iv_down);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int phoneWidth = wm.getDefaultDisplay().getWidth();// 屏幕宽
		int phoneHeight = wm.getDefaultDisplay().getHeight();// 屏幕高
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(iv_contnet.getLayoutParams()); 
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.rl_cz);
		// A measure spec of 0 means UNSPECIFIED, so the bar reports its natural height before any
		// layout pass.
		relativeLayout.measure(0, 0);
		relativeLayout.getMeasuredWidth();
		int h = relativeLayout.getMeasuredHeight();
		// Centres the square in the height left after the bar: with 1080×1920 and h 200, the top
		// margin is (1920−1080−200)/2 = 320. If width plus h exceeds the height, the margin is
		// negative.
		margin.setMargins(0, (phoneHeight-phoneWidth-h)/2, 0, 0); 
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(margin);
		// Width and height are both the screen width, so the image area is square.
		layoutParams.height = phoneWidth;
		layoutParams.width = phoneWidth;
		iv_contnet.setLayoutParams(layoutParams);
		// img_show is used as the image URI; the image loader fills the view asynchronously.
		ImageLoader.getInstance().displayImage(file.getImg_show(), iv_contnet);
		ivDown.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showManagerBg();
			}
		});
		ivDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delFile();
			}
		});
		ivEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isFile true and the cloud id go with the path, and this screen finishes so the
				// preview replaces it.
				Intent intent = new Intent(FileNameActivity.this,ImagePreviewAty.class);
				intent.putExtra("path", file.getImg_show());
				intent.putExtra("imgId", file.getCloud_img_id());
				intent.putExtra("isFile", true);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Opens a full-screen popup with an email field; confirm sends the file to that address, while
	 * cancel or a tap on the backdrop only closes it.
	 */
	private void showManagerBg() {
		// 获取自定义布局文件manager_bg.xml的视图
		View exitAppView = LayoutInflater.from(FileNameActivity.this)
				.inflate(R.layout.manager_bg, null);
		// 创建PopupWindow实例
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup on older platform versions.
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		final EditText et_content = (EditText) exitAppView
				.findViewById(R.id.et_content);
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);

		// 点击外部关闭
		exitAppView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});

		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes before the input is checked; empty input only shows a toast and
				// sends no request.
				exitAppWindow.dismiss();
				String email = et_content.getText().toString();
				if (!TextUtils.isEmpty(email)) {
					sendEmail(email);
				} else
					Toast.makeText(FileNameActivity.this, "邮箱不能为空",
							Toast.LENGTH_SHORT).show();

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
	 * Serialises a DelFile holding the email, the member token and a one-element list with this
	 * file's cloud id, then runs it off the main thread.
	 */
	private void sendEmail(String email) {
		mydialog = new MyDialog(this);
		mydialog.show();
		String ids = SystemTempData.getInstance(this).getToken();
		DelFile files = new DelFile();
		files.setEmail(email);
		files.setMember_id(ids);
		ArrayList<String> list = new ArrayList<String>();
		list.add(file.getCloud_img_id());
		files.setCloud_img_id(list);
		String jsonString = JSONUtils.toJson(files);
		MyApplication.getInstance().threadPool.submit(new SendFileEmailRunnable(
				jsonString, mHandler));
	}

	/**
	 * Submits the thumbnail path and id of the file.
	 */
	private void autFile() {
		mydialog = new MyDialog(this);
		mydialog.show();
		String[] key = { "member_id", "path", "cloud_img_id" };
		String ids = SystemTempData.getInstance(this).getToken();
		String[] values = { ids, file.getThumb(), file.getCloud_img_id() };
		String jsonString = StringUtils.getStringToJson(key, values);
		// Uses SendFileEmailRunnable, so the reply reaches the same mHandler cases as sendEmail.
		MyApplication.getInstance().threadPool.submit(new SendFileEmailRunnable(
				jsonString, mHandler));
	}

	/**
	 * Sends the same DelFile shape as sendEmail but without an email.
	 */
	private void delFile() {
		mydialog = new MyDialog(this);
		mydialog.show();
		String ids = SystemTempData.getInstance(this).getToken();
		DelFile files = new DelFile();
		files.setMember_id(ids);
		ArrayList<String> list = new ArrayList<String>();
		list.add(file.getCloud_img_id());
		files.setCloud_img_id(list);
		String jsonString = JSONUtils.toJson(files);
		MyApplication.getInstance().threadPool.submit(new DelYunFileRunnable(
				jsonString, mHandler));
	}

	/**
	 * mydialog refers to the dialog of the latest request, since each request replaces it before
	 * submitting.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				if (mydialog.isShowing())
					mydialog.dismiss();
				FileNameActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(FileNameActivity.this, "下载成功",
								Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case 12:
				if (mydialog.isShowing())
					mydialog.dismiss();
				// Other screens get the "update" event and the caller gets result code 2 before
				// this screen closes.
				EventBus.getDefault().post("update");
				setResult(2);
				finish();
				break;
			case 13:
				if (mydialog.isShowing())
					mydialog.dismiss();
				break;
			// Replies 7 and 13 only close the dialog and leave the screen open.
			case 7:
				if (mydialog.isShowing())
					mydialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
}
