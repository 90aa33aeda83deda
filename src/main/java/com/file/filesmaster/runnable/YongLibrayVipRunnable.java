/*
 * Fetches the destroyed-archive list. run() posts the caller's JSON string to
 * Constant.LISTFILEDESTORY, maps result onto an OnlineAndLonline and sends it to the Handler as
 * what 1. It differs from XiaoHuiFileRunnable only in the endpoint, and a non-"0" status or any
 * exception sends an empty what 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.OnlineAndLonline;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class YongLibrayVipRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public YongLibrayVipRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {

			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.LISTFILEDESTORY);
			Log.i("date", result);
			JSONObject jsonObject = new JSONObject(result);
			// A reply whose result is missing or is not an object throws in getJSONObject and ends
			// as what 2.
			if (jsonObject.getString("status").equals("0")) {
				OnlineAndLonline filePage = JSONUtils.fromJson(jsonObject
						.getJSONObject("result").toString(),
						OnlineAndLonline.class);
				Message message = new Message();
				message.what = 1;
				message.obj = filePage;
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
