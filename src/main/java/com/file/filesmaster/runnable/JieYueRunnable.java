/*
 * Submits the map string to Constant.BOXLISTX and logs the raw reply under "test". The handler
 * gets the server's "msg" as what 6 on status "0", or an empty 7 for any other status or any
 * exception.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class JieYueRunnable implements Runnable {

	private String map;
	private Handler mHandler;
	
	public JieYueRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		try {
			//返回JSON的通用接口
			String json = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.BOXLISTX);
			Log.i("test", json);
			JSONObject result = new JSONObject(json);
			if (result.getString("status").equals("0")) {
				Message msg = new Message();
				msg.what = 6;
				// A success reply with no "msg" throws here and also ends in 7.
				msg.obj =result.getString("msg");
				mHandler.sendMessage(msg);
			}else{
				mHandler.sendEmptyMessage(7); 
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(7);
		}
	}

}
