/*
 * Submits a JSON body with Constant.ARCHIVEMIDDEL, maps the reply's result to an AllDangAn and
 * sends it to a Handler as what=0. Any non-zero status, or any exception, sends the empty code 1.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.AllDangAn;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class AllDangAnRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	public AllDangAnRunnable(String json,Handler mHandler) {
		super();
		this.map = json;
		this.mHandler=mHandler;
	}

	@Override
	public void run() {
		try {
			String result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.ARCHIVEMIDDEL);
			JSONObject obj=new JSONObject(result);
			// The whole parsed reply is logged before status is checked, so failed replies that
			// parse are logged too.
			Log.i("test",obj.toString());
			if(obj.getString("status").equals("0")){
				Message message=new Message();
				// Maps the reply's result object to AllDangAn. A missing result throws, and the catch
				// prints it and sends the failure code.
				AllDangAn dangAn=JSONUtils.fromJson(obj.getJSONObject("result").toString(), AllDangAn.class);
				message.what=0;
				message.obj=dangAn;
				mHandler.sendMessage(message);
			}else {
				mHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(1);
		}
	}

}
