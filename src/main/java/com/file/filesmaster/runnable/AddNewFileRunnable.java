/*
 * Submits a JSON body with Constant.ARCHIVEADDNEWFILE and reports to a Handler: what=3 with the
 * server's msg on status "0", and the empty code 4 for any other status.
 */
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
				mHandler.sendMessage(message);
			}else{
				// A reply that parses but has a non-zero status gives 4, which the handler can
				// tell apart from the 11 sent for exceptions.
				mHandler.sendEmptyMessage(4);
			}
			Log.i("infor","AddNewFileRunnable--------"+result);
		} catch (Exception e) {
			// Code 11 covers network and parse errors.
			mHandler.sendEmptyMessage(11);
			e.printStackTrace();
		}
	}

}
