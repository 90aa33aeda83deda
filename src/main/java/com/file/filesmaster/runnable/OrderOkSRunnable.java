/*
 * Places a request through Constant.PLACEORDER and builds an OrderList from the reply by hand
 * rather than through a JSON mapper. Status "0" sends what 12 with order_id and price filled in,
 * and anything else or an exception sends an empty what 13.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.OrderList;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class OrderOkSRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public OrderOkSRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {

			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.PLACEORDER);
			Log.i("test", result);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				Message message = new Message();
				// The what code is set first, but the message is sent only after both fields are
				// read, so a missing key leaves this message unsent.
				message.what = 12;
				// Only order_id and price are filled. If either key is missing, getString throws
				// and the failure code is sent.
				OrderList orderList = new OrderList();
				orderList.setOrder_id(obj.getJSONObject("result").getString(
						"order_id"));
				orderList.setPrice(obj.getJSONObject("result").getString(
						"price"));
				message.obj = orderList;
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(13);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(13);
		}

	}

}
