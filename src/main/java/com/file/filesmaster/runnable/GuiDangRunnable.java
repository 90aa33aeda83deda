/*
 * Submits the map string to Constant.FILESTILL and logs the raw reply under "test". The handler
 * gets the server's "msg" as what 14 on status "0", or an empty 15 for any other status or any
 * exception.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class GuiDangRunnable implements Runnable {

	private String map;
	private Handler mHandler;
	
	public GuiDangRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		try {
			//返回JSON的通用接口
			String json = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.FILESTILL);
			Log.i("test", json);
			JSONObject result = new JSONObject(json);
			if (result.getString("status").equals("0")) {
				Message msg = new Message();
				msg.what = 14;
				// A success reply with no "msg" throws here, so the handler gets 15 instead of 14.
				msg.obj =result.getString("msg");
				mHandler.sendMessage(msg);
			}else{
				mHandler.sendEmptyMessage(15); 
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(15);
		}
	}

}
