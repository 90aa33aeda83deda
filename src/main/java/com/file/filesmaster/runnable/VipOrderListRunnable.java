/*
 * Loads the product types offered for storage orders. run() posts the caller's JSON string to
 * Constant.PRODUCTSTORE and, on status "0", deserializes result.product_type into an
 * ArrayList<ProductType> that it sends as what 1. Any other status, or any exception, sends an
 * empty what 2; that includes a missing key or a parse failure in JSONUtils.fromJson.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.ProductType;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class VipOrderListRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public VipOrderListRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {

			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.PRODUCTSTORE);
			Log.i("test", result);
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("status").equals("0")) {
				// The anonymous TypeToken subclass is how Gson captures the full generic type
				// ArrayList<ProductType>, which a plain class literal cannot express.
				ArrayList<ProductType> list = JSONUtils.fromJson(jsonObject
						.getJSONObject("result").getJSONArray("product_type")
						.toString(), new TypeToken<ArrayList<ProductType>>() {
				});
				Message message = new Message();
				message.what = 1;
				message.obj = list;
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
