/*
 * Submits a JSON body with Constant.CLOUDDOWNLOAD and reports to a Handler: what=10 with the
 * server's msg when status is "0", and the empty code 11 for any other status or any exception.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class DownFileSelcetRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	public DownFileSelcetRunnable(String json, Handler mHandler) {
		super();
		this.map = json;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			String result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.CLOUDDOWNLOAD);
			JSONObject obj=new JSONObject(result);
			if(obj.getString("status").equals("0")){
				Message message=new Message();
				message.what=10;
				message.obj=obj.getString("msg");
				mHandler.sendMessage(message);
			}else{
				mHandler.sendEmptyMessage(11);
			}
			// Logging comes after the handler message and only for replies that parsed.
			Log.i("infor",result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(11);
		}
	}

}
