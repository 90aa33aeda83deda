/*
 * Shows one help-style text page. The "help" extra picks the title from four values and is also
 * sent as type_id to HelpRunnable. The resulting HTML returns as message 6 and is rendered in the
 * WebView, while message 7 only closes the loading dialog.
 */
package com.file.filesmaster;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.file.filesmaster.runnable.HelpRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.view.MyDialog;

public class HelpActivity extends BaseFragmentActivity {

	/**
	 * Created on the main thread, so it handles results posted by HelpRunnable there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				if (dialog.isShowing())
					dialog.dismiss();
				break;
			case 6:
				if (dialog.isShowing())
					dialog.dismiss();
				content = (String) msg.obj;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						inintData();
					}
				});

				break;
			}
		};
	};

	private WebView web_help;
	private String id;
	private TextView tv_title;
	private MyDialog dialog;
	private String content;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		web_help = (WebView) findViewById(R.id.web_help);
		tv_title = (TextView) findViewById(R.id.tv_title);
		WebSettings webSettings = web_help.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		id = getIntent().getStringExtra("help");
		// The "help" extra must be present; values other than "6" to "9" leave the title unchanged
		// but are still requested.
		if (id.equals("6")) {
			tv_title.setText("帮助中心");
		} else if (id.equals("7")) {
			tv_title.setText("联系我们");
		} else if (id.equals("8")) {
			tv_title.setText("关于我们");
		} else if (id.equals("9")) {
			tv_title.setText("隐私与条款");
		}
		loadSoure();
	}

	private void inintData() {
		// Needs content set by message 6 first; the MIME string carries the charset so UTF-8 text
		// renders correctly.
		web_help.loadData(content,
				"text/html; charset=UTF-8", null);
	}

	private void loadSoure() {
		// Creates a new dialog on every call and keeps only the latest in the field.
		dialog = new MyDialog(this);
		dialog.show();
		String[] key = { "type_id" };
		String[] values = { id };
		String jsonString = StringUtils.getStringToJson(key, values);
		Log.i("test", jsonString);
		MyApplication.getInstance().threadPool
				.submit(new HelpRunnable(jsonString, mHandler));
	}

}
