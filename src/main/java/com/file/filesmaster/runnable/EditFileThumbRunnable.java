/*
 * Submits the map string to Constant.TOUCHFILEEIT and reports only an empty message to the
 * Handler: 9 when the reply's status is "0", 10 for any other status.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class EditFileThumbRunnable implements Runnable {

	/**
	 * Request payload, handed unchanged to submitJsonGetJson on every run.
	 */
	private String map;
	private Handler mHandler;
	
	public EditFileThumbRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		// Any exception from the request or the JSON parse prints a stack trace and sends 10.
		try {
			//返回JSON的通用接口
			String json = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.TOUCHFILEEIT);
			JSONObject result = new JSONObject(json);
			// getString turns a numeric status into text, so a status of 0 sent as a number also
			// counts as success.
			if (result.getString("status").equals("0")) {
				mHandler.sendEmptyMessage(9);
			}else{
				mHandler.sendEmptyMessage(10);
			}
			Log.i("infor", "--------"+json);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(10);
		}
	}

}
