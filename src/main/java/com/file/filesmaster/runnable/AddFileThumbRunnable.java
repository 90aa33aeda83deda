/*
 * Submits a JSON body with Constant.ADDFILETHUMB and, when status is "0", hands the parsed Thumb
 * to a Handler as what=3. Any other status, or any error while sending or parsing, sends the empty
 * code 4.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.Thumb;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class AddFileThumbRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	public AddFileThumbRunnable(String json, Handler mHandler) {
		super();
		this.map = json;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		try {
			String result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.ADDFILETHUMB);
			JSONObject obj=new JSONObject(result);
			if(obj.getString("status").equals("0")){
				Message message=new Message();
				// The reply's result object is mapped to a Thumb. If it is absent, getJSONObject
				// throws and the failure code is sent.
				Thumb thumb=JSONUtils.fromJson(obj.getJSONObject("result").toString(), Thumb.class);
				message.what=3;
				message.obj=thumb;
				mHandler.sendMessage(message);
			}else{
				mHandler.sendEmptyMessage(4);
			}
			// Logging comes after the message is sent, so a reply that fails to parse is never
			// logged.
			Log.i("infor","AddFileThumbRunnable--------"+result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(4);
		}
	}

}
