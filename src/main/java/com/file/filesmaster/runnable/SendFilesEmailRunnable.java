/*
 * Posts the request string to the DWONLOADFILE endpoint on whichever thread runs it, then reports
 * back through the Handler. It sends code 6 with the server's msg text when status is "0", and
 * code 7 otherwise.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

/**
 * 发送文件到邮箱
 *
 */
public class SendFilesEmailRunnable implements Runnable{

	private String map ;
	private Handler mHandler;
	
	public SendFilesEmailRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.DWONLOADFILE);

			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				Message message = new Message();
				message.what = 6;
				message.obj = obj.getString("msg");
				mHandler.sendMessage(message);
			}else{
				mHandler.sendEmptyMessage(7);
			}

			Log.i("infor", result);
		} catch (Exception e) {
			// Network errors, unparseable JSON, or a missing status or msg key all land here. The
			// caller always gets code 7, and the response is never logged on this path.
			e.printStackTrace();
			mHandler.sendEmptyMessage(7);
		}
		
	}
	
}
