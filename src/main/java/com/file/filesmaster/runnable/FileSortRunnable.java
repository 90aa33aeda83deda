/*
 * Submits the map string to Constant.LISTFOLDER and logs the raw reply under "test". The handler
 * gets a StoreFile mapped from the whole "result" object as what 1, or an empty 2 when the status
 * is not "0" or any step throws.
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

public class FileSortRunnable implements Runnable {

	private String map;
	private Handler mHandler;
	
	public FileSortRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		try {
			//返回JSON的通用接口
			String json = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.LISTFOLDER);
			Log.i("test", json);
			JSONObject result = new JSONObject(json);
			if (result.getString("status").equals("0")) {
				// A status "0" reply with no "result" object throws in getJSONObject, so the
				// handler gets 2 rather than 1.
				StoreFile file = JSONUtils.fromJson(result.getJSONObject("result").toString(), StoreFile.class);
				Message msg = new Message();
				msg.what = 1;
				msg.obj =file;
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
