/*
 * Submits a JSON body with Constant.FILEDESTROY and reports to a Handler: what=16 with the
 * server's msg when status is "0", and the empty code 17 otherwise or on any exception.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class DestroyRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	public DestroyRunnable (String json,Handler mHandler) {
		super();
		this.map = json;
		this.mHandler=mHandler;
	}

	@Override
	public void run() {
		try {
			String result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.FILEDESTROY);
			// The raw reply is logged before parsing, so it shows even when parsing then fails.
			Log.i("test",result);
			JSONObject obj=new JSONObject(result);
			if(obj.getString("status").equals("0")){
				Message message=new Message();
				// Codes 16 and 17.
				message.what=16;
				message.obj=obj.getString("msg");
				mHandler.sendMessage(message);
			}else {
				mHandler.sendEmptyMessage(17);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(17);
		}
	}

}
