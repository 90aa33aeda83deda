/*
 * Uploads the local file named by the map's filename entry to Constant.PICADD and reports the
 * reply. Status "0" sends what 1 with the result parsed as a Thumb, and other replies send what 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.Thumb;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhotoSubmitRunnable implements Runnable {

	/**
	 * Only the filename entry is read. Other entries are ignored.
	 */
	private Map<String, String> map;
	private Handler mHandler;

	public PhotoSubmitRunnable(HashMap<String, String> map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			// If filename is absent, filePath is null and is passed to submitFile as is.
			String filePath = map.get("filename");
			String result = OneInstanceOkHttpClientUtil.submitFile(filePath,
					Constant.PICADD);
			// Logged before parsing, so a body that is not JSON still reaches the log.
			Log.i("test", result);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				Message message = new Message();
				Thumb thumb = JSONUtils.fromJson(obj
						.getJSONObject("result").toString(), Thumb.class);
				message.what = 1;
				message.obj = thumb;
				mHandler.sendMessage(message);
			} else {
				// Unlike most runnables here, failure carries the server's msg in obj. A missing msg
				// key throws, and then code 2 is sent without it.
				Message message = new Message();
				message.what = 2;
				message.obj = obj.getString("msg");
				mHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}

	}
}
