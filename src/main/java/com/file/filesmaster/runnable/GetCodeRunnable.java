/*
 * Submits the map string to Constant.GETCODE and passes the server's result.code string to the
 * Handler as what 1, or an empty 2 when the status is not "0".
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class GetCodeRunnable implements Runnable {

	private String map;
	private Handler mHandler;
	
	public GetCodeRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		// Any exception prints a stack trace and sends the failure code 2.
		try {
			//返回JSON的通用接口
			String json = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.GETCODE);
			JSONObject result = new JSONObject(json);
			if (result.getString("status").equals("0")) {
				Message msg = new Message();
				msg.what = 1;
				// getString also accepts a numeric code and returns it as text, so 1234 arrives as
				// "1234"; a missing code throws and ends in 2.
				msg.obj = result.getJSONObject("result").getString("code");
				mHandler.sendMessage(msg);
			}else{
				mHandler.sendEmptyMessage(2);
			}
			Log.i("infor", json);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}

}
