/*
 * Submits a JSON body with Constant.ARCHIVEMANUALLYADD and reports to a Handler: what=1 with the
 * server's msg when status is "0", or what=2 otherwise.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class AddRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	public AddRunnable(String json,Handler mHandler) {
		super();
		this.map = json;
		this.mHandler=mHandler;
	}

	@Override
	public void run() {
		try {
			// The handler can get code 2 either with a msg or with a null message.obj, so it has
			// to accept both.
			String result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.ARCHIVEMANUALLYADD);
			JSONObject obj=new JSONObject(result);
			if(obj.getString("status").equals("0")){
				Message message=new Message();
				message.what=1;
				message.obj=obj.getString("msg");
				mHandler.sendMessage(message);
			}else{
				// Failure also carries the server's msg.
				Message message=new Message();
				message.what=2;
				message.obj=obj.getString("msg");
				mHandler.sendMessage(message);
			}
			// Logged only after a reply parsed and a message was sent.
			Log.i("infor","AddRunnable--------"+result);
		} catch (Exception e) {
			// Exceptions, including a missing msg, send code 2 without a msg.
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}

}
