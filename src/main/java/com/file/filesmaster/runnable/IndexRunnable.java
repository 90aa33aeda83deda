/*
 * Passes the key/value map to Constant.INDEX through getJsonByPost, unlike the string-payload
 * runnables. The handler gets an Index parsed from "result" as what 1, or an empty 2 when the
 * status is not "0" or anything throws.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.Index;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import java.util.Map;

import org.json.JSONObject;

public class IndexRunnable implements Runnable {

	private Map<String, String> map;
	private Handler mHandler;
	
	public IndexRunnable(Map<String, String> map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		try {
			//返回JSON的通用接口
			String json = OneInstanceOkHttpClientUtil.getJsonByPost(map, Constant.INDEX);
			JSONObject result = new JSONObject(json);
			if (result.getString("status").equals("0")) {
				// result is read with getString rather than getJSONObject, so an object value is
				// handed to JSONUtils as its JSON text and a string value is passed as it is.
				Index index = JSONUtils.fromJson(result.getString("result"), Index.class); 
				Message msg = new Message();
				msg.what = 1;
				msg.obj =index;
				mHandler.sendMessage(msg);
			}else{
				mHandler.sendEmptyMessage(2);
			}
			// Logged only after parsing.
			Log.i("reg", json);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}

}
