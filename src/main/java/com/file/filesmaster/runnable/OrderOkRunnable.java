/*
 * Sends a request to Constant.CONFIRMORDER and delivers the reply's result as an OrderJson. what 1
 * carries it when status is "0", and an empty what 2 reports a non-zero status or an exception.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.OrderJson;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class OrderOkRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public OrderOkRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {

			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.CONFIRMORDER);
			// Logged before parsing, so a malformed body still reaches the log.
			Log.i("test", result);
			JSONObject obj = new JSONObject(result);
			// getString also accepts a numeric status, since org.json turns 0 into "0". Any other
			// value counts as failure.
			if (obj.getString("status").equals("0")) {
				// Requires result to be a JSON object. Any parse failure is printed, and the
				// handler gets the failure code.
				OrderJson orderJson = JSONUtils.fromJson(obj.getJSONObject("result")
						.toString(), OrderJson.class);
				Message message = new Message();
				message.what = 1;
				message.obj = orderJson;
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}

	}

}
