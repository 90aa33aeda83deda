/*
 * Renames a folder through RENAMEFOLDER, then posts to the Handler. It sends code 3 with the msg
 * text on status "0", or code 4 otherwise.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

/**
 * 修改文件夹名字
 *
 */
public class UpdateFolderRunnable implements Runnable{

	private String map ;
	private Handler mHandler;
	
	public UpdateFolderRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.RENAMEFOLDER);

			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				Message message = new Message();
				message.what = 3;
				message.obj = obj.getString("msg");
				mHandler.sendMessage(message);
			}else{
				mHandler.sendEmptyMessage(4);
			}

			Log.i("infor", result);
		} catch (Exception e) {
			// Reached on network, parse or missing-key errors. It sends 4 without an obj, and the
			// response is never logged on this path.
			e.printStackTrace();
			mHandler.sendEmptyMessage(4);
		}
	}

}
