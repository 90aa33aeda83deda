/*
 * Submits a JSON body with Constant.DELFILEIMATGE and reports to a Handler: what=12 with the
 * server's msg on status "0", and the empty code 13 for any other status or any exception.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class DelYunFileRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	public DelYunFileRunnable (String json,Handler mHandler) {
		super();
		this.map = json;
		this.mHandler=mHandler;
	}

	@Override
	public void run() {
		try {
			String result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.DELFILEIMATGE);
			// The raw reply is logged before it is parsed, so replies that aren't JSON still
			// appear.
			Log.i("test",result);
			JSONObject obj=new JSONObject(result);
			if(obj.getString("status").equals("0")){
				Message message=new Message();
				// Reuses DelFileRunnable's codes 12 and 13.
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
