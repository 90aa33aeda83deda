/*
 * Fetches an HTML string for the given request and hands it to a Handler. run submits map to
 * Constant.PRISE_MAP. A reply whose status is "0" sends what 1 with result.html as obj, while any
 * other status or a thrown exception sends an empty what 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class MapAddressRunnable implements Runnable {

	/**
	 * Request body passed unchanged to submitJsonGetJson. The class never builds or checks it.
	 */
	private String map;
	private Handler mHandler;

	public MapAddressRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.PRISE_MAP);
			JSONObject obj = new JSONObject(result);
			// A missing status, result or html key throws, and the handler gets the failure code.
			if (obj.getString("status").equals("0")) {
				Message message = new Message();
				message.what = 1;
				JSONObject json = obj.getJSONObject("result");
				message.obj = json.getString("html");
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
