/*
 * Fetches two order counts for the signed-in member and opens VIPMyOrderActivity from either of
 * two rows. onCreate binds the views and calls loadSoure, which posts a request built from the
 * stored token to the shared thread pool. VipHistoryRunnable replies through mHandler, which
 * stores count1 and count2 and writes them into the two text views. Both click handlers forward
 * the same counts, so they carry null until a reply has arrived.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.filesmaster.runnable.VipHistoryRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;

public class HistoryOrderActivity extends BaseFragmentActivity {

	private RelativeLayout rl_ywc;
	private RelativeLayout rl_wwc;
	private TextView tv_ywcdd;
	private TextView tv_ywc;
	private String count1,count2;// 已完成订单，未完成订单
	/**
	 * Created during construction on the main thread, so handleMessage runs there. Only what 0 is
	 * handled, and its obj must be a Bundle with "count1" and "count2" entries.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle bundle = (Bundle) msg.obj;
				count1 = bundle.getString("count1");// 已完成订单
				count2 = bundle.getString("count2");// 未完成订单
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						tv_ywcdd.setText(count2);
						tv_ywc.setText(count1);
					}
				});
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_order);
		rl_ywc = (RelativeLayout) findViewById(R.id.rl_ywc);
		rl_wwc = (RelativeLayout) findViewById(R.id.rl_wwc);
		tv_ywcdd = (TextView) findViewById(R.id.tv_ywcdd);
		tv_ywc = (TextView) findViewById(R.id.tv_ywc);
		loadSoure();
		rl_ywc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HistoryOrderActivity.this, VIPMyOrderActivity.class);
				// The two rows differ only in the isHistory flag, which is false here and true for
				// rl_wwc. Both rows set history to true.
				intent.putExtra("isHistory", false);
				intent.putExtra("history",true );
				intent.putExtra("count1",HistoryOrderActivity.this.count1 );
				intent.putExtra("count2", HistoryOrderActivity.this.count2);
				startActivity(intent);
			}
		});
		
		rl_wwc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HistoryOrderActivity.this, VIPMyOrderActivity.class);
				intent.putExtra("isHistory", true);
				intent.putExtra("history",true );
				intent.putExtra("count1",HistoryOrderActivity.this.count1 );
				intent.putExtra("count2", HistoryOrderActivity.this.count2);
				startActivity(intent);
			}
		});
		
	}

	private void loadSoure() {
		// The request body is a one-field JSON object mapping member_id to the saved token.
		String[] key = { "member_id" };
		String id = SystemTempData.getInstance(this).getToken();
		String[] values = { id };
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new VipHistoryRunnable(jsonString, mHandler));
	}
}
