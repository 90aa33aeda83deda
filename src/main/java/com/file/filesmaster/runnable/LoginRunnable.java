/*
 * Submits the map string to Constant.LOGIN. On status "0" it sends the Handler a User mapped from
 * result.info as what 3; a status other than "0", or any exception, sends an empty 4.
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

public class LoginRunnable implements Runnable {

	private String map;
	private Handler mHandler;
	
	public LoginRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		try {
			//返回JSON的通用接口
			String json = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.LOGIN);
			JSONObject result = new JSONObject(json);
			// Status is compared as text, so a reply with status "1", or the number 1 that
			// getString turns into "1", takes the failure branch.
			if (result.getString("status").equals("0")) {
				// The user comes from result.info, and a missing "info" throws, so 4 is sent.
				User user = JSONUtils.fromJson(result.getJSONObject("result").getJSONObject("info").toString(), User.class);
				Message msg = new Message();
				msg.what = 3;
				msg.obj =user;
				mHandler.sendMessage(msg);
			}else{
				//登录失败
				mHandler.sendEmptyMessage(4); 
			}
			// The full response is logged only after parsing.
			Log.i("infor", json);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(4);
		}
	}

}
