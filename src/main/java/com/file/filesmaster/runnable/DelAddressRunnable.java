/*
 * Submits a JSON body with Constant.DELADDRESS and signals a Handler with empty messages only: 9
 * when status is "0", and 10 otherwise.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class DelAddressRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	public DelAddressRunnable(String json, Handler mHandler) {
		super();
		this.map = json;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			String result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.DELADDRESS);
			JSONObject obj=new JSONObject(result);
			// getString turns a numeric status into text, so both 0 and "0" match.
			if(obj.getString("status").equals("0")){
				// The server's msg is not passed on; the handler gets only code 9.
				mHandler.sendEmptyMessage(9);
				
			}else{
				mHandler.sendEmptyMessage(10);
			}
			Log.i("infor",result);
		} catch (Exception e) {
			// Errors send the failure code 10.
			e.printStackTrace();
			mHandler.sendEmptyMessage(10);
		}
	}

}
