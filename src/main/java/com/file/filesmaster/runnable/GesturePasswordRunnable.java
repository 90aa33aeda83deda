/*
 * Submits the map string to Constant.GETGESTOREPWD. On status "0" it sends the Handler a User
 * mapped from result.info as what 8; a status other than "0", or any exception, sends an empty 9
 * instead.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.User;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class GesturePasswordRunnable implements Runnable {

	private String map;
	private Handler mHandler;
	
	public GesturePasswordRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		try {
			//返回JSON的通用接口
			String json = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.GETGESTOREPWD);
			JSONObject result = new JSONObject(json);
			if (result.getString("status").equals("0")) {
				Message msg = new Message();
				// The user is read from result.info, and a missing "info" throws, so the handler
				// then gets the failure code.
				User user = JSONUtils.fromJson(result.getJSONObject("result")
				.getJSONObject("info").toString(), User.class);
				// The handler must match 8 and 9 here, not the 1 and 2 that FileBoxRunnable and
				// several other runnables here use.
				msg.what = 8;
				msg.obj = user;
				mHandler.sendMessage(msg);
			}else{
				mHandler.sendEmptyMessage(9);
			}
			// Logged only after the reply parses and the message is sent, so a parse failure
			// leaves no log line.
			Log.i("infor", json);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(9);
		}
	}

}
