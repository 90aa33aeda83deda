/*
 * Submits a request to Constant.DWONLOADFILE and reports the reply with the email codes. Status
 * "0" sends what 6 with msg as obj, and other statuses send an empty what 7.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class SendFileEmailRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public SendFileEmailRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.DWONLOADFILE);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				Message message = new Message();
				// Same codes as SendEmailRunnable. Any exception is printed and sends 7.
				message.what = 6;
				message.obj = obj.getString("msg");
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(7);
			}
			// Logged only after the message is sent and only when the reply parsed, so failed
			// parses show just as stack traces.
			Log.i("infor", result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(7);
		}
	}
}
