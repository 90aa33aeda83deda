/*
 * Shows the member's orders as a paged list split into two tabs by order_status. findView reads
 * the intent flags, styles the tabs and requests page "1". loadSoure sends a JSON request through
 * VipOrderRunnable. The handler stores the returned Order, empties the list first if isClear is
 * set, appends the new rows, and calls inintData to update paging and the adapter.
 * Pull-to-load-more calls loadSoure again with the page value from the last response;
 * pull-to-refresh is never enabled.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.filesmaster.adapter.VipOrderListAdapter;
import com.file.filesmaster.entity.Order;
import com.file.filesmaster.entity.OrderList;
import com.file.filesmaster.runnable.VipOrderRunnable;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.TitleBarView;
import com.file.filesmaster.view.XListView;

import java.util.ArrayList;

public class VIPMyOrderActivity extends BaseFragmentActivity implements
		XListView.IXListViewListener {
	private LinearLayout ll_vip;
	private MyDialog dialog;
	private ArrayList<OrderList> list = new ArrayList<OrderList>();
	private TitleBarView mTitleBarView;
	private VipOrderListAdapter adapter;
	private Order order;
	private XListView lv_file;
	/**
	 * Set to "1" on the first load and on every tab switch, then replaced by the page value each
	 * response returns.
	 */
	private String page;
	/**
	 * Set before a request that should replace the list rather than extend it; reset once the list
	 * has been cleared.
	 */
	private boolean isClear = false;
	private TextView tv_not_finished, tv_finished;// 已完成未完成
	private boolean isHistory;
	/**
	 * "1" goes with the finished tab and "2" with the not-finished tab.
	 */
	private String order_status = "1";
	/**
	 * The counts are appended to the tab labels only when the "history" extra is true.
	 */
	private String count1, count2;// 已完成、未完成订单数
	private boolean history;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				order = (Order) msg.obj;
				// The list is cleared before rows are appended, so a tab switch replaces the rows
				// while a later load-more adds to them.
				if (isClear) {
					list.clear();
					isClear = false;
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						list.addAll(order.getList());
						inintData();
					}
				});

				break;

			default:
				break;
			}

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_order);
		findView();
		// order is still null at this point, so this only binds the adapter to the empty list;
		// rows arrive when the request from findView answers.
		inintData();
	}

	private void findView() {
		isHistory = getIntent().getBooleanExtra("isHistory", false);
		history = getIntent().getBooleanExtra("history", false);
		count1 = getIntent().getStringExtra("count1");
		count2 = getIntent().getStringExtra("count2");
		tv_not_finished = (TextView) findViewById(R.id.tv_not_finished);
		tv_finished = (TextView) findViewById(R.id.tv_finished);
		ll_vip = (LinearLayout) findViewById(R.id.ll_vip);
		lv_file = (XListView) findViewById(R.id.lv_file);

		 // Both pull actions start disabled; load-more is turned on in inintData once a response
		 // reports a positive page.
		 lv_file.setPullLoadEnable(false);
		 lv_file.setPullRefreshEnable(false);
		lv_file.setXListViewListener(this);

		if (history) {
			tv_finished.setText("已完成 " + count1);
			tv_not_finished.setText("未完成 " + count2);
		} else {
			tv_finished.setText("已完成");
			tv_not_finished.setText("未完成");
		}
		// isHistory opens the screen on the not-finished tab ("2") instead of the finished tab.
		if (isHistory) {

			order_status = "2";
			tv_not_finished.setTextColor(Color.WHITE);
			tv_not_finished
					.setBackgroundResource(R.drawable.switch_button_right_checked);
			tv_finished.setTextColor(getResources().getColor(
					R.color.blue_font_color));
			tv_finished.setBackgroundResource(R.drawable.switch_button_left);

		} else {
			order_status = "1";
			tv_finished.setTextColor(Color.WHITE);
			tv_finished.setBackgroundResource(R.drawable.switch_button_left_checked);
			tv_not_finished.setTextColor(getResources().getColor(
					R.color.blue_font_color));
			tv_not_finished
					.setBackgroundResource(R.drawable.switch_button_right);
		}

		tv_not_finished.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching tabs resets to page "1" and sets the clear flag before requesting,
				// then restyles both tabs.
				isClear = true;
				order_status = "2";
				page = "1";
				loadSoure();
				tv_not_finished.setTextColor(Color.WHITE);
				tv_not_finished
						.setBackgroundResource(R.drawable.switch_button_right_checked);
				tv_finished.setTextColor(getResources().getColor(
						R.color.blue_font_color));
				tv_finished.setBackgroundResource(R.drawable.switch_button_left);

			}
		});

		tv_finished.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isClear = true;
				order_status = "1";
				page = "1";
				loadSoure();
				tv_finished.setTextColor(Color.WHITE);
				tv_finished
						.setBackgroundResource(R.drawable.switch_button_left_checked);
				tv_not_finished.setTextColor(getResources().getColor(
						R.color.blue_font_color));
				tv_not_finished
						.setBackgroundResource(R.drawable.switch_button_right);
			}
		});

		isClear = true;
		page = "1";
		loadSoure();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void loadSoure() {
		// A new progress dialog is created for each request; the handler dismisses the latest one.
		dialog = new MyDialog(this);
		dialog.show();
		// The stored token is sent as member_id.
		String id = SystemTempData.getInstance(this).getToken();
		OrderList order = new OrderList();
		order.setMember_id(id);
		order.setOrder_status(order_status);
		// An empty page leaves the page field unset in the request.
		if (!TextUtils.isEmpty(page)) {
			order.setPage(page);
		}
		String jsonString = JSONUtils.toJson(order);

		MyApplication.getInstance().threadPool.submit(new VipOrderRunnable(
				jsonString, mHandler));
	}

	private void inintData() {

		if (order != null) {
			// getPage must be a numeric string, or Integer.valueOf throws NumberFormatException.
			// For example, "3" enables load-more and stores "3" for the next request; "0" disables
			// load-more.
			if (Integer.valueOf(order.getPage()) > 0) {
				lv_file.setPullLoadEnable(true);
				page = order.getPage();
			} else {
				lv_file.setPullLoadEnable(false);
			}

		}
		if (adapter == null) {
			adapter = new VipOrderListAdapter(this, list);
			lv_file.setAdapter(adapter);
		} else {
			// The adapter's own notifyDataSetChanged(list) is called, with the shared list passed
			// in.
			adapter.notifyDataSetChanged(list);
		}

		// The click listener is set again on every call; each time it replaces the previous one.
		lv_file.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(VIPMyOrderActivity.this,
						LogisticsActivity.class);
				// Row positions are offset by one: position 1 maps to list index 0.
				intent.putExtra("order", list.get(position - 1));
				intent.putExtra("order_status", order_status);
				startActivity(intent);

			}
		});
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Requests the page stored from the last response. isClear is false here, so the results
		// are appended.
		loadSoure();
	}
}
