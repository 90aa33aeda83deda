/*
 * Fetches a file listing from Constant.BYFILE. run() posts the caller's JSON string, maps the
 * result object onto a Box and sends it to the Handler as what 1. A non-"0" status or any
 * exception sends an empty what 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.Box;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class XCBoxRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public XCBoxRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {

			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.BYFILE);
			JSONObject jsonObject = new JSONObject(result);
			// The status is read before logging, so a reply without a status throws here and never
			// reaches the log.
			String success = jsonObject.getString("status");
			Log.i("test", result);
			if (success.equals("0")) {
				Box box = JSONUtils.fromJson(jsonObject.getJSONObject(
						"result").toString(), Box.class);
				Message message = new Message();
				message.what = 1;
				message.obj = box;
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
