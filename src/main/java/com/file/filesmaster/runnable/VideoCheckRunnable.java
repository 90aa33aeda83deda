/*
 * Checks a voice password against CHECKPASWWORD and reports to the Handler. It sends code 10 with
 * the res string taken from the result object on status "0", otherwise code 11.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class VideoCheckRunnable implements Runnable{

	private String map ;
	private Handler mHandler;
	
	public VideoCheckRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.CHECKPASWWORD);

			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				Message message = new Message();
				message.what = 10;
				// res is read from inside result, so if either key is missing the call ends as
				// code 11 even though status was "0".
				message.obj = obj.getJSONObject("result").getString("res");
				mHandler.sendMessage(message);
			}else{
				mHandler.sendEmptyMessage(11);
			}

			Log.i("infor", result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(11);
		}
	}

}
