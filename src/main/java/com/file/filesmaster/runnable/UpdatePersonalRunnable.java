/*
 * Fetches the logged-in member's details from MEMBERINFO and sends them to the Handler as a User
 * under code 3. Any other status, or any failure, sends code 4.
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

/**
 * 获取当前登录用户的信息
 *
 */
public class UpdatePersonalRunnable implements Runnable{

	private String map ;
	private Handler mHandler;
	
	public UpdatePersonalRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.MEMBERINFO);

			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				// The user record sits two levels deep, under result and then info. If either key
				// is absent, the JSONException turns a status "0" response into code 4.
				User user = JSONUtils.fromJson(obj.getJSONObject("result").getJSONObject("info").toString(), User.class);
				Message message = new Message();
				message.what = 3;
				message.obj = user;
				mHandler.sendMessage(message);
			}else{
				mHandler.sendEmptyMessage(4);
			}

			Log.i("infor", result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(4);
		}
	}

}
