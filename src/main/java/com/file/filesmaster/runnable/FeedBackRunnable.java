/*
 * Submits the map string to Constant.LEAVEMESSAGE and reports to the Handler: what 1 carrying the
 * server's "msg" text when status is "0", otherwise an empty message 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class FeedBackRunnable implements Runnable {

	private String map;
	private Handler mHandler;
	
	public FeedBackRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		// A failed request or a malformed response prints a stack trace and sends 2.
		try {
			//返回JSON的通用接口
			String json = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.LEAVEMESSAGE);
			JSONObject result = new JSONObject(json);
			if (result.getString("status").equals("0")) {
				Message msg = new Message();
				msg.what = 1;
				// A status "0" reply with no "msg" throws here and reaches the catch, so the
				// handler gets 2 rather than 1.
				msg.obj =result.getString("msg");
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
