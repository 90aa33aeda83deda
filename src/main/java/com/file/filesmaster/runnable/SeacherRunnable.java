/*
 * Runs a request against Constant.SELECTRESULT and passes the reply to the Handler as a Searcher.
 * Status "0" sends what 1 with the parsed result object, and any other status sends an empty what
 * 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.Searcher;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class SeacherRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public SeacherRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.SELECTRESULT);
			// Logged before parsing, so even malformed bodies reach the log. Exceptions after this
			// are printed and send the failure code.
			Log.i("number", result);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				// result is turned back into text with toString so the mapper can parse it into a
				// Searcher. A non-object result throws and ends as code 2.
				Searcher searcher = JSONUtils.fromJson(obj
						.getJSONObject("result").toString(), Searcher.class);
				Message message = new Message();
				message.what = 1;
				message.obj = searcher;
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}

	}

}
