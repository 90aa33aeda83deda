/*
 * Switches a file between private and public by posting the request string to TOPRIVATE or
 * TOPUBLIC. On status "0" the Handler receives code 8; any other status gives code 14 with the msg
 * text, and any exception gives an empty code 14.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

/**
 * 文件私密/公开操作
 *
 */
public class SetPrivateRunnable implements Runnable{

	private String map ;
	private Handler mHandler;
	/**
	 * Fixed at construction: true selects the TOPRIVATE endpoint and false selects TOPUBLIC.
	 */
	private boolean isPrivate;
	
	public SetPrivateRunnable(String map,Handler mHandler,boolean isPrivate) {
		this.map = map;
		this.mHandler = mHandler;
		this.isPrivate = isPrivate;
	}

	public void run() {
		try {
			String result = "";
			if(isPrivate){
				result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.TOPRIVATE);
			}else{
				result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.TOPUBLIC);
			}

			JSONObject obj = new JSONObject(result);
			String success = obj.getString("status");
			if (obj.getString("status").equals("0")) {
				if (success.equals("0")) {
					mHandler.sendEmptyMessage(8);
				}
				else {
					mHandler.sendEmptyMessage(9);
				}
			}
			else {
				// The failure path carries the server's msg, but the exception path sends 14 with
				// a null obj, so the Handler must accept both forms of code 14.
				Message msg = new Message();
				msg.what = 14;
				msg.obj = obj.getString("msg");
				mHandler.sendMessage(msg);
			}
			Log.i("infor", result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(14);
		}
	}

}
