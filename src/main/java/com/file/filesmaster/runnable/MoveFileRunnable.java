/*
 * Submits a request to Constant.MOVEFILE and reports the outcome. Status "0" sends what 9 with the
 * server's msg text as obj, and anything else sends an empty what 10.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class MoveFileRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public MoveFileRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.MOVEFILE);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				Message message = new Message();
				message.what = 9;
				message.obj = obj.getString("msg");
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(10);
			}
			Log.i("infor", result);
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions, including a missing status or msg key, map to the same code 10 as a
			// non-zero status, so the handler cannot tell them apart.
			mHandler.sendEmptyMessage(10);
		}
	}
}
