/*
 * Submits a JSON body with Constant.DEFAULTADDRESS and reports to a Handler: what=6 with the
 * server's msg on status "0", and the empty code 7 for any other status or any exception.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class AddressDefaultRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	public AddressDefaultRunnable(String json, Handler mHandler) {
		super();
		this.map = json;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		try {
			String result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.DEFAULTADDRESS);
			JSONObject obj=new JSONObject(result);
			// Status is read as text, so a numeric 0 in the reply also counts as success.
			if(obj.getString("status").equals("0")){
				Message message=new Message();
				message.what=6;
				message.obj=obj.getString("msg");
				mHandler.sendMessage(message);
				
			}else{
				mHandler.sendEmptyMessage(7);
			}
			Log.i("infor",result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(7);
		}
	}

}
