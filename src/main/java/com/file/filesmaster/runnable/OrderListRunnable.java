/*
 * Requests order details from Constant.DETAILORDER and passes them to the Handler as an
 * OrderStatus. Status "0" sends what 1 with the parsed object, and any other status or a thrown
 * exception sends an empty what 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.OrderStatus;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class OrderListRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public OrderListRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {

			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.DETAILORDER);
			// The raw reply is logged before parsing, so even a body that is not valid JSON
			// appears in the log under the test tag.
			Log.i("test", result);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				// Requires result to be a JSON object. A string, array or absent result throws,
				// and the handler gets the failure code.
				OrderStatus orderStatus = JSONUtils.fromJson(obj.getJSONObject(
						"result").toString(), OrderStatus.class);
				Message message = new Message();
				message.what = 1;
				message.obj = orderStatus;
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
