/*
 * Shows the payment screen for an order, taking the order id and price from the intent and showing
 * the price after a yuan sign. Both payment rows only show a short toast, and the ll_fy row takes
 * clicks without acting on them. loadSoure submits the pay request on the thread pool. mHandler
 * closes the dialog and finishes the screen when the reply has what 1, and only closes the dialog
 * on what 2.
 */
package com.file.filesmaster;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.runnable.OrderPayRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;

/**
 * 支付方式
 */
public class OrderPayActivity extends BaseFragmentActivity {
	private String orderId;
	private String price;
	private TextView tv_price;
	private RelativeLayout  rl_weixin,rl_zhifubao;
	private LinearLayout ll_fy;
	private MyDialog dialog;
	/**
	 * Payment type sent as pay_type; nothing in this class changes it from 1.
	 */
	private int type = 1;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				finish();
				break;
			case 2:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		orderId = getIntent().getStringExtra("orderId");
		price = getIntent().getStringExtra("price");
		inintView();
	}

	private void loadSoure() {
		// A new dialog is created on each call, so mHandler dismisses the one shown by the latest
		// request.
		dialog = new MyDialog(this);
		dialog.show();
		String ids = SystemTempData.getInstance(OrderPayActivity.this).getToken();
		String[] key = {"member_id", "order_id", "pay_type"};
		// For example, this sends member_id = the stored token, order_id = the intent's orderId
		// and pay_type = "1".
		String[] values = {ids, orderId, Integer.toString(type)};
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new OrderPayRunnable(jsonString, mHandler));
	}

	private void inintView() {
		tv_price = (TextView) findViewById(R.id.tv_price);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		ll_fy = (LinearLayout) findViewById(R.id.ll_fy);
		tv_price.setText("￥" + price);
		rl_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(OrderPayActivity.this, "正在开发中", Toast.LENGTH_SHORT).show();
			}
		});
		ll_fy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		rl_zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(OrderPayActivity.this, "正在开发中", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Shows the pop_order_ok layout full screen and centred; it is focusable and
	 * outside-touchable, and the tx_ok button closes it.
	 */
	private void showPopWindowType() {
		View exitAppView = LayoutInflater.from(this).inflate(R.layout.pop_order_ok, null);
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		TextView tx_ok = (TextView) exitAppView.findViewById(R.id.tx_ok);
		tx_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
	}
}
