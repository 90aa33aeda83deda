/*
 * Retrieves the stored voice-password information from GETVOVEPAWD and hands it to the Handler as
 * a User under code 8. It sends code 9 when the status differs or when anything throws.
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
 * 获取语音密码信息
 *
 */
public class VideoPasswordRunnable implements Runnable{

	private String map ;
	private Handler mHandler;
	
	public VideoPasswordRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.GETVOVEPAWD);

			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				Message message = new Message();
				// The Message is created first but is only sent after the User is parsed from
				// result then info. A mapping error discards it, and the catch sends 9 instead.
				User user = JSONUtils.fromJson(obj.getJSONObject("result").getJSONObject("info").toString(), User.class);
				message.what = 8;
				message.obj = user;
				mHandler.sendMessage(message);
			}else{
				mHandler.sendEmptyMessage(9);
			}

			Log.i("infor", result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(9);
		}
	}

}
