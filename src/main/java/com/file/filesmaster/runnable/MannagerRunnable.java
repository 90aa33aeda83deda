/*
 * Submits the map string to Constant.MANAGER and logs the raw reply under "date". The handler gets
 * a Mananger mapped from the "result" object as what 1, or an empty 2 when the status is not "0"
 * or any step throws.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.Mananger;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class MannagerRunnable implements Runnable {

	private String map;
	private Handler mHandler;
	
	public MannagerRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		// Each path sends the handler exactly one message: 1 with the Mananger, or 2 from the else
		// branch or the catch.
		try {
			//返回JSON的通用接口
			String json = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.MANAGER);
			// Logged before parsing, so a reply that fails to parse still appears in the log.
			Log.i("date", json);
			JSONObject result = new JSONObject(json);
			if (result.getString("status").equals("0")) {
				// The whole "result" object maps to one Mananger, and a missing key throws so
				// only the failure code is sent.
				Mananger mananger = JSONUtils.fromJson(result.getJSONObject("result").toString(),Mananger.class);
				Message msg = new Message();
				msg.what = 1;
				msg.obj =mananger;
				mHandler.sendMessage(msg);
			}else{
				mHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}

}
