/*
 * Collects a feedback text and sends it in the background. A tap on the button checks that the
 * text is not empty, shows a MyDialog, builds a JSON string of the member token and the text, and
 * submits a FeedBackRunnable to the application thread pool. The runnable reports back through
 * mHandler, which dismisses the dialog and then either closes the screen or shows a failure toast.
 */
package com.file.filesmaster;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.file.filesmaster.runnable.FeedBackRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;

public class FeedBackActivity extends BaseFragmentActivity {
	private EditText et_comment, et_content;
	private Button btn_ok;
	private MyDialog dialog;
	/**
	 * Built with no Looper argument, so it uses the Looper of the thread that creates the
	 * activity. Messages come from FeedBackRunnable: 1 closes the dialog and the screen, 2 closes
	 * the dialog and shows a failure toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				FeedBackActivity.this.finish();

				break;
			case 2:
				dialog.dismiss();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(FeedBackActivity.this, "提交失败", Toast.LENGTH_LONG).show();

					}
				});

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Both et_comment and et_content are looked up by the same id, R.id.et_content, so both
		// hold the same input field.
		et_comment = (EditText) findViewById(R.id.et_content);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		initiView();
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String comment = et_comment.getText().toString();
				// Only an empty text is refused here; text made only of spaces is not empty and is
				// still sent.
				if (!TextUtils.isEmpty(comment)) {
					loadSoure(comment);
				} else
					Toast.makeText(FeedBackActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void initiView() {
		et_content = (EditText) findViewById(R.id.et_content);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	private void loadSoure(String comment) {
		// The dialog is assigned before the task is submitted, so mHandler has one to dismiss when
		// a result arrives. Each tap builds a new dialog.
		dialog = new MyDialog(FeedBackActivity.this);
		dialog.show();

		// The keys pair by index with values, so member_id gets the stored token and description
		// gets the typed text.
		String[] key = { "member_id", "description" };
		String ids = SystemTempData.getInstance(FeedBackActivity.this).getToken();
		String[] values = { ids, comment };
		String jsonString = StringUtils.getStringToJson(key, values);

		MyApplication.getInstance().threadPool.submit(new FeedBackRunnable(jsonString, mHandler));

	}
}
