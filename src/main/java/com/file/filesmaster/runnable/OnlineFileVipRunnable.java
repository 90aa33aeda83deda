/*
 * Fetches a file page from Constant.LISTFILE and hands it on as an OnlineAndLonline. Status "0"
 * sends what 1 with the parsed result, while other statuses and exceptions send an empty what 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.OnlineAndLonline;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class OnlineFileVipRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public OnlineFileVipRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.LISTFILE);
			Log.i("date", result);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				// Parsing is the same as in OnlineFileRunnable, so the reply's result must be a
				// JSON object. A string or array there throws and ends as code 2.
				OnlineAndLonline filePage = JSONUtils.fromJson(obj
						.getJSONObject("result").toString(),
						OnlineAndLonline.class);
				Message message = new Message();
				message.what = 1;
				message.obj = filePage;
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
