package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class AddNewFileRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	
	public AddNewFileRunnable(String json, Handler mHandler) {
		super();
		this.map = json;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.ARCHIVEADDNEWFILE);
			JSONObject obj = new JSONObject(result);
			if(obj.getString("status").equals("0")){
				Message message = new Message();
				message.what = 3;
				message.obj = obj.getString("msg");
				// Runs the handler on this worker thread, inside the try.
				mHandler.handleMessage(message);
			}else{
				mHandler.sendEmptyMessage(4);
			}
			Log.i("infor","AddNewFileRunnable--------"+result);
		} catch (Exception e) {
			// Only this runnable reports exceptions. Code 11 covers network, parse and handler
			// errors, because handleMessage above runs inside the try.
			mHandler.sendEmptyMessage(11);
			e.printStackTrace();
		}
	}

}
