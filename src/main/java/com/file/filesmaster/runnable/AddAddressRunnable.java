/*
 * Submits an address as JSON with Constant.EDITADDRESS or Constant.ADDADDRESS, chosen by isEdit,
 * and reports the outcome to a Handler, which receives it on its own thread. A status of "0" sends
 * what=1 with the server's msg; any other status, or any exception, sends the empty code 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class AddAddressRunnable implements Runnable {
	private boolean isEdit;
	private String map;
	private Handler mHandler;
	public AddAddressRunnable(boolean isEdit, String json,Handler mHandler) {
		super();
		this.map = json;
		this.mHandler=mHandler;
		this.isEdit=isEdit;
	}

	@Override
	public void run() {
		try {
			String result=null;
			// The same body goes out either way, and the reply is handled the same way whichever
			// constant was used.
			if(isEdit){
				result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.EDITADDRESS);
			}else{
				result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.ADDADDRESS);
			}
			Log.i("test", result);
			JSONObject obj=new JSONObject(result);
			if(obj.getString("status").equals("0")){
				Message message=new Message();
				message.what=1;
				message.obj=obj.getString("msg");
				mHandler.sendMessage(message);
				
			}else{
				mHandler.sendEmptyMessage(2);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}

}
