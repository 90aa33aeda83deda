/*
 * Submits file-information changes to UPDATEFILE and reports through the Handler with codes 8 and
 * 9, both carrying the server's msg text.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

/**
 * 修改文件信息
 *
 */
public class UpdateTxmRunnable implements Runnable{

	private String map ;
	private Handler mHandler;
	
	public UpdateTxmRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.UPDATEFILE);

			Log.i("test", result);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				Message message = new Message();
				message.what = 8;
				message.obj = obj.getString("msg");
				mHandler.sendMessage(message);
			}else{
				// The failure path also forwards msg so the Handler can display the server's
				// reason. Only exceptions send 9 with a null obj.
				Message message = new Message();
				message.what = 9;
				message.obj = obj.getString("msg");
				mHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(9);
		}
	}

}
