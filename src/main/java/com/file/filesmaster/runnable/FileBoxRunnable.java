/*
 * Submits the map string to Constant.BOXLIST and logs the raw reply under "number". On status "0"
 * it maps the "result" object to a Box and sends it to the Handler as what 1; any other status
 * sends an empty 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.Box;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class FileBoxRunnable implements Runnable {

	private String map;
	private Handler mHandler;
	
	public FileBoxRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		// Any exception, including a missing "status" key, prints a stack trace and sends the
		// failure code 2.
		try {
			//返回JSON的通用接口
			String json = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.BOXLIST);
			// The reply is logged before parsing, so a reply that later fails to parse still shows
			// up in the log.
			Log.i("number", json);
			JSONObject result = new JSONObject(json);
			if (result.getString("status").equals("0")) {
				// The result object is turned back into text with toString so JSONUtils can map it
				// onto Box; a missing "result" throws and ends in code 2.
				Box box = JSONUtils.fromJson(result.getJSONObject("result").toString(), Box.class);
				Message msg = new Message();
				msg.what = 1;
				msg.obj =box;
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
