/*
 * Submits a request to Constant.PAYORDER and signals only success or failure. Status "0" sends an
 * empty what 1, and any other status sends an empty what 2, with no payload either way.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class OrderPayRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public OrderPayRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.PAYORDER);
			Log.i("test", result);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				// Nothing from the reply besides status is read, so success needs no result or msg
				// key.
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			// An exception is reported as a failure too, so the handler always hears back.
			mHandler.sendEmptyMessage(2);
			e.printStackTrace();
		}

	}

}
