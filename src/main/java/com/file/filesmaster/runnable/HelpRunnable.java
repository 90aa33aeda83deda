/*
 * Submits the map string to Constant.OTHERPAGE and sends result.content to the Handler as what 6,
 * or an empty 7 when the status is not "0".
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class HelpRunnable implements Runnable {

	private String map;
	private Handler mHandler;
	
	public HelpRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		try {
			//返回JSON的通用接口
			String json = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.OTHERPAGE);
			// Any exception prints a stack trace and sends 7.
			JSONObject result = new JSONObject(json);
			if (result.getString("status").equals("0")) {
				Message msg = new Message();
				msg.what = 6;
				// The content string is forwarded unchanged; 6 is sent only when both "result" and
				// its "content" key are present, otherwise the throw leads to 7.
				msg.obj = result.getJSONObject("result").getString("content");
				mHandler.sendMessage(msg);
			}else{
				mHandler.sendEmptyMessage(7);
			}
			Log.i("infor", json);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(7);
		}
	}

}
