/*
 * Sends a request to Constant.RENAMEARCHIVES and reports it to the Handler. Status "0" sends what
 * 4 with the server's msg as obj, and any other status sends an empty what 5.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class RenameFileRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public RenameFileRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.RENAMEARCHIVES);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				Message message = new Message();
				// Codes 4 and 5 must match the receiving handler.
				message.what = 4;
				message.obj = obj.getString("msg");
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(5);
			}
			Log.i("infor", result);
		} catch (Exception e) {
			e.printStackTrace();
			// An exception, such as a missing status or msg key, sends the same empty code 5 as a
			// rejected rename.
			mHandler.sendEmptyMessage(5);
		}
	}

}
