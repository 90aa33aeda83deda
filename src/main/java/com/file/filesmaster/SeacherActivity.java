/*
 * Sends the trimmed keyword with the member token to SeacherRunnable on the thread pool and shows
 * a dialog until mHandler, on the UI thread, gets the reply. A Searcher reply fills the list with
 * one adapter over all three result lists, or shows the not-found title when all three are empty.
 * A search starts from the icon or from any editor action.
 */
package com.file.filesmaster;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.file.filesmaster.adapter.SeracherTwoAdapter;
import com.file.filesmaster.entity.Searcher;
import com.file.filesmaster.runnable.SeacherRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;

/**
 * Searches the member's shelves, boxes and volumes by number or remark, and lists what it finds by
 * kind; a row opens that shelf, box or volume. "isFrom" is handed to the result list.
 */
public class SeacherActivity extends BaseFragmentActivity implements OnClickListener {
	private EditText et_search;
	private TextView tv_seacher_title;
	private ListView lv_seacher_two;
	/**
	 * A new dialog is made for every search, and mHandler dismisses the latest one.
	 */
	private MyDialog dialog;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					// Other codes only close the dialog, so the previous results stay on screen.
					if (msg.what == 1) {
						show((Searcher) msg.obj);
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seacher);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_seacher_title = (TextView) findViewById(R.id.tv_seacher_title);
		lv_seacher_two = (ListView) findViewById(R.id.lv_seacher_two);
		findViewById(R.id.iv_search).setOnClickListener(this);
		findViewById(R.id.iv_delete).setOnClickListener(this);
		findViewById(R.id.ll_cancle).setOnClickListener(this);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action starts a search, not only the search key, and returning true
				// marks the action as handled.
				search();
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			search();
			break;
		case R.id.iv_delete:
			et_search.setText("");
			break;
		case R.id.ll_cancle:
			finish();
			break;
		default:
			break;
		}
	}

	private void search() {
		dialog = new MyDialog(this);
		dialog.show();
		String[] key = { "member_id", "keyword" };
		// An empty or all-space keyword is sent as an empty string; nothing here checks for it.
		String[] values = { SystemTempData.getInstance(this).getToken(), et_search.getText().toString().trim() };
		MyApplication.getInstance().threadPool.submit(new SeacherRunnable(StringUtils.getStringToJson(key, values), mHandler));
	}

	private void show(Searcher found) {
		// Only when shelves, boxes and volumes all come back empty is the list cleared.
		if (found.getAddress_list().isEmpty() && found.getBox_list().isEmpty() && found.getFile_list().isEmpty()) {
			tv_seacher_title.setText("没有找到相关档案");
			// Removing the adapter clears the rows of an earlier search.
			lv_seacher_two.setAdapter(null);
		} else {
			tv_seacher_title.setText("搜索结果");
			lv_seacher_two.setAdapter(new SeracherTwoAdapter(this, found, getIntent().getStringExtra("isFrom")));
		}
	}
}
