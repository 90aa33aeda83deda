/*
 * Submits a safe-box file operation to MAKEARCHIVES and relays the answer to the Handler: code 4
 * with the msg text when status is "0", code 5 otherwise. It uses the same 4/5 codes as the
 * gesture-password runnable, so the receiving Handler cannot tell the two apart by code alone.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

/**
 * 保险箱内实现文件的私密操作
 *
 */
public class SetPrivateFileRunnable implements Runnable{

	private String map ;
	private Handler mHandler;
	
	public SetPrivateFileRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.MAKEARCHIVES);

			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				Message message = new Message();
				message.what = 4;
				message.obj = obj.getString("msg");
				mHandler.sendMessage(message);
			}else{
				mHandler.sendEmptyMessage(5);
			}

			Log.i("infor", result);
		} catch (Exception e) {
			// Network, parse or missing-key errors send code 5 with no obj.
			e.printStackTrace();
			mHandler.sendEmptyMessage(5);
		}
	}

}
