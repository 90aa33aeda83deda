/*
 * Fetches the order list. run() posts the caller's JSON string to Constant.LISTORDER, maps the
 * result object onto an Order and sends it to the Handler as what 1. A non-"0" status or any
 * exception sends an empty what 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.Order;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class VipOrderRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public VipOrderRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {

			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.LISTORDER);
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("status").equals("0")) {
				Order order = JSONUtils.fromJson(jsonObject.getJSONObject(
						"result").toString(), Order.class);
				Message message = new Message();
				message.what = 1;
				message.obj = order;
				mHandler.sendMessage(message);

			} else {
				mHandler.sendEmptyMessage(2);
			}

			// This runs after the message is sent, so it logs both successful and non-zero-status
			// replies; a failed request or parse skips it through the catch.
			Log.i("infor", result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}
}
