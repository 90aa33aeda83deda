/*
 * Uploads the file named by the map's "filePath" entry to Constant.UPLOADHEAD through submitFile
 * and reports to the Handler. On status "0" it sends what 17 with a HeaderImg mapped from
 * "result". Any other status sends what 18 with the server's "msg", and any exception sends an
 * empty 18.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.HeaderImg;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImgSubmitRunnable implements Runnable {

	/**
	 * Only the "filePath" key is ever read; other entries are ignored.
	 */
	private Map<String, String> map;
	private Handler mHandler;
	
	public ImgSubmitRunnable(HashMap<String, String> map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		try {
			//返回JSON的通用接口
			String filePath = map.get("filePath");
			String json = OneInstanceOkHttpClientUtil.submitFile(filePath, Constant.UPLOADHEAD);
			Log.i("test", json);
			JSONObject result = new JSONObject(json);
			if (result.getString("status").equals("0")) {
				Message msg = new Message();
				HeaderImg img = JSONUtils.fromJson(result.getJSONObject("result").toString(),HeaderImg.class);
				msg.what = 17;
				msg.obj =img;
				mHandler.sendMessage(msg);
			}else{
				// Failure also carries the server's "msg", under code 18.
				Message msg = new Message();
				msg.what = 18;
				msg.obj =result.getString("msg");
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the rejected-status branch, this 18 carries no obj, so a handler reading
			// msg.obj for code 18 must allow it to be null.
			mHandler.sendEmptyMessage(18);
		}
	}

}
