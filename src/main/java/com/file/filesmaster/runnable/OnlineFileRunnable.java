/*
 * Loads one page of files from one of two endpoints and hands it to a Handler as an
 * OnlineAndLonline object. isOnline picks Constant.FILEONLINE when true and Constant.OFFLINE when
 * false, with the same map body either way. Status "0" sends what 1 with the parsed page, and any
 * other status or an exception sends an empty what 2.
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

public class OnlineFileRunnable implements Runnable {

	private String map;
	private boolean isOnline;
	private Handler mHandler;

	public OnlineFileRunnable(boolean isOnline, String map, Handler mHandler) {
		this.map = map;
		this.isOnline = isOnline;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			// The empty initial value is always replaced by one of the two branches before use.
			String result = "";
			if (isOnline) {
				result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
						Constant.FILEONLINE);
			} else {
				result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
						Constant.OFFLINE);
			}
			Log.i("date", result);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				OnlineAndLonline filePage = JSONUtils.fromJson(obj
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
