/*
 * Submits a JSON body with Constant.MAKEFOLDER and reports to a Handler: what=1 with the server's
 * msg when status is "0", and the empty code 2 for any other status.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class CreateFolderRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	public CreateFolderRunnable(String json,Handler mHandler) {
		super();
		this.map = json;
		this.mHandler=mHandler;
	}

	@Override
	public void run() {
		try {
			String result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.MAKEFOLDER);
			JSONObject obj=new JSONObject(result);
			if(obj.getString("status").equals("0")){
				Message message=new Message();
				message.what=1;
				message.obj=obj.getString("msg");
				mHandler.sendMessage(message);
				
			}else{
				mHandler.sendEmptyMessage(2);
			}
			// Only replies that parsed reach this log, and it runs after the handler has been
			// told.
			Log.i("infor",result);
		} catch (Exception e) {
			// A reply without status throws here, and the handler gets the failure code.
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}

}
