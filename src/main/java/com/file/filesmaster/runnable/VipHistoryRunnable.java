/*
 * Fetches the order-management summary once: run() posts the caller's JSON string to
 * Constant.ORDERMIDDLE, parses the reply, and reports to the Handler given at construction. Status
 * "0" sends what 0 with a Bundle of result.count1 and result.count2, and anything else sends an
 * empty what 1.
 */
package com.file.filesmaster.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class VipHistoryRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public VipHistoryRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {

			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.ORDERMIDDLE);
			JSONObject jsonObject = new JSONObject(result);
			// A missing key or a malformed reply throws into the catch, so the handler gets one
			// message either way.
			if (jsonObject.getString("status").equals("0")) {
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("count1", jsonObject.getJSONObject("result")
						.getString("count1"));
				bundle.putString("count2", jsonObject.getJSONObject("result")
						.getString("count2"));
				message.what = 0;
				message.obj = bundle;
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(1);
		}

	}
}
