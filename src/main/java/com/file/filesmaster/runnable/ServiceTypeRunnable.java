/*
 * Fetches service types from the GETSC endpoint and hands the outcome to the Handler. On success
 * it sends code 14 carrying a MySeveiceType built from the response's result object; a non-"0"
 * status or any exception sends code 15.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.MySeveiceType;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

/**
 * 查询服务类型
 *
 */
public class ServiceTypeRunnable implements Runnable{
	private String map ;
	private Handler mHandler;
	
	public ServiceTypeRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.GETSC);

			Log.i("number", result);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				// The result object is turned back into text so JSONUtils.fromJson can map it onto
				// MySeveiceType. If the result key is missing, this throws and the caller gets
				// code 15 even though status was "0".
				MySeveiceType serviceType = JSONUtils.fromJson(obj.getJSONObject("result").toString(), MySeveiceType.class);

				Message message = new Message();
				message.what = 14;
				message.obj = serviceType;
				mHandler.sendMessage(message);
			}else{
				mHandler.sendEmptyMessage(15);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(15);
		}
	}
}
