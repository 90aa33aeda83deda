/*
 * Loads the business-page data from GETENTERPRICEINDEX, maps the result field to a VIPYeWu and
 * sends it as code 1. Other statuses and any failure send code 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.VIPYeWu;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

/**
 * 进入业务页面请求数据
 *
 */
public class VIPRunnable implements Runnable	{

	private String map ;
	private Handler mHandler;
	
	public VIPRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.GETENTERPRICEINDEX);

			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				// Reads result with getString, so the mapper receives the object's JSON text; the
				// other runnables get the same text by calling toString on the object.
				VIPYeWu vipYeWu = JSONUtils.fromJson(obj.getString("result"), VIPYeWu.class);
				Message message = new Message();
				message.what = 1;
				message.obj = vipYeWu;
				mHandler.sendMessage(message);
			}else{
				mHandler.sendEmptyMessage(2);
			}

			// Logged only after the Handler has been signalled, and skipped entirely if anything
			// before it throws.
			Log.i("reg", "----VIP业务页面----"+result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
		

	}
}
