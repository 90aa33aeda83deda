/*
 * Submits a JSON body with Constant.DelARCHIVES and reports to a Handler: what=6 with the server's
 * msg on status "0", and the empty code 7 for any other status or any exception.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class DelRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	public DelRunnable(String json, Handler mHandler) {
		super();
		this.map = json;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			String result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.DelARCHIVES);
			JSONObject obj=new JSONObject(result);
			if(obj.getString("status").equals("0")){
				Message message=new Message();
				message.what=6;
				message.obj=obj.getString("msg");
				mHandler.sendMessage(message);
				
			}else{
				mHandler.sendEmptyMessage(7);
			}
			// Logged after the handler message, and only when the reply parsed.
			Log.i("infor",result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(7);
		}
	}

}
