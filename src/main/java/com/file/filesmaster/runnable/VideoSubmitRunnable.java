/*
 * Uploads a local file to VIDEOUPLOAD through OneInstanceOkHttpClientUtil.submitFile and reports
 * to the Handler. On status "0" it sends code 4 with a Thumb built from the result object; other
 * statuses send code 5 with the msg text, and exceptions send an empty code 5.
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

/**
 * 上传文件---POST
 *
 */
public class VideoSubmitRunnable implements Runnable{

	/**
	 * Only the filename entry is read, and its value is used as the path of the file to upload.
	 */
	private Map<String, String> map ;
	private Handler mHandler;
	
	public VideoSubmitRunnable(HashMap<String, String> map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	public void run() {
		try {
			String filePath = map.get("filename");
			String result = OneInstanceOkHttpClientUtil.submitFile(filePath, Constant.VIDEOUPLOAD);

			Log.i("test", result);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				Message message = new Message();
				Thumb thumb = JSONUtils.fromJson(obj.getJSONObject("result").toString(), Thumb.class);
				message.what = 4;
				message.obj = thumb;
				mHandler.sendMessage(message);
			}else{
				// The Handler must accept a code 5 message whose obj is either the server's msg
				// string or null from the exception path.
				Message message = new Message();
				message.what = 5;
				message.obj = obj.getString("msg");
				mHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(5);
		}
	}

}
