/*
 * Sends the voice-password prompt setting to SETVOICEPSWD and signals the Handler with a bare
 * code: 13 when status is "0", 14 otherwise.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

/**
 * 设置密码提示音
 *
 */
public class SetVideoRunnable implements Runnable{
	private String map ;
	private Handler mHandler;
	
	public SetVideoRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}


	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.SETVOICEPSWD);

			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				// No payload is attached, so the Handler learns only whether the call succeeded or
				// failed.
				mHandler.sendEmptyMessage(13);
			}else{
				mHandler.sendEmptyMessage(14);
			}

			Log.i("infor", result);
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions also produce code 14.
			mHandler.sendEmptyMessage(14);
		}
	}

}
