/*
 * Submits a JSON body with Constant.DELFILETHUMB and reports to a Handler: what=5 with the
 * server's msg when status is "0", and the empty code 6 for any other status or any exception.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class DelFilePicRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	public DelFilePicRunnable(String json,Handler mHandler) {
		super();
		this.map = json;
		this.mHandler=mHandler;
	}

	@Override
	public void run() {
		try {
			String result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.DELFILETHUMB);
			JSONObject obj=new JSONObject(result);
			if(obj.getString("status").equals("0")){
				Message message=new Message();
				message.what=5;
				message.obj=obj.getString("msg");
				mHandler.sendMessage(message);
				
			}else{
				mHandler.sendEmptyMessage(6);
			}
			// Logging follows the handler message and is skipped when the reply fails to parse.
			Log.i("infor",result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(6);
		}
	}

}
