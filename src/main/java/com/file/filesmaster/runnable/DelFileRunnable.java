/*
 * Submits a JSON body with Constant.DELFILE and reports to a Handler: what=12 with the server's
 * msg when status is "0", and the empty code 13 otherwise or on any exception.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class DelFileRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	public DelFileRunnable (String json,Handler mHandler) {
		super();
		this.map = json;
		this.mHandler=mHandler;
	}

	@Override
	public void run() {
		try {
			String result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.DELFILE);
			// The raw reply is logged before parsing, so even text that isn't JSON shows in the
			// log.
			Log.i("test",result);
			JSONObject obj=new JSONObject(result);
			if(obj.getString("status").equals("0")){
				Message message=new Message();
				message.what=12;
				message.obj=obj.getString("msg");
				mHandler.sendMessage(message);
			}else {
				mHandler.sendEmptyMessage(13);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(13);
		}
	}

}
