/*
 * Loads the safe-box contents from LISTARCHIVES. On status "0" the result object is mapped to a
 * StoreFile and sent as code 1; otherwise code 2 is sent.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.StoreFile;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

/**
 * 进入保险箱请求服务器数据
 *
 */
public class StoreRunnable implements Runnable{

	private String map ;
	private Handler mHandler;
	
	public StoreRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.LISTARCHIVES);

			JSONObject obj = new JSONObject(result);
			// The parsed object is logged before the status check, so failing responses still
			// appear in the log as long as they are valid JSON.
			Log.i("test", "store------------"+obj.toString());
			if (obj.getString("status").equals("0")) {
				StoreFile storeFile = JSONUtils.fromJson(obj.getJSONObject("result").toString(), StoreFile.class);
				Message message = new Message();
				message.what = 1;
				message.obj = storeFile;
				mHandler.sendMessage(message);
			}else{
				mHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Network or mapping errors also send code 2, with no obj.
			mHandler.sendEmptyMessage(2);
		}


	}
}
