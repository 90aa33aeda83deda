/*
 * Submits a request to Constant.QRCODEADD and hands the result back as a NewsFile. Status "0"
 * sends what 4 with the parsed result, and any other status or exception sends an empty what 5.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.NewsFile;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class SaoAddFileRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public SaoAddFileRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {

			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.QRCODEADD);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				// result must be a JSON object. If it is absent or of another type, getJSONObject
				// throws and the catch sends 5.
				NewsFile newsFile = JSONUtils.fromJson(obj.getJSONObject("result")
						.toString(), NewsFile.class);

				Message message = new Message();
				message.what = 4;
				message.obj = newsFile;
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(5);
			}
			Log.i("infor", "SaoAddFileRunnable--------" + result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(5);
		}

	}

}
