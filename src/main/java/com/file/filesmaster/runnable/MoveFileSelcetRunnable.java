/*
 * Submits a request to Constant.MOVEFOLDER and turns the reply into a Handler message. Status "0"
 * yields what 5 with msg as obj, and any other status yields an empty what 6.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class MoveFileSelcetRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public MoveFileSelcetRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.MOVEFOLDER);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				Message message = new Message();
				// The codes 5 and 6 must match what the receiving handler checks. Any exception
				// sends 6.
				message.what = 5;
				message.obj = obj.getString("msg");
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(6);
			}
			// Logging happens after the message is sent, so a reply that fails to parse is printed
			// as a stack trace but never logged here.
			Log.i("infor", result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(6);
		}
	}
}
