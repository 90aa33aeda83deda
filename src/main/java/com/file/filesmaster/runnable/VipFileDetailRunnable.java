/*
 * Requests file detail data from DETAILFILE, maps the result object to a Box and sends it to the
 * Handler as code 1. Other statuses or any exception send code 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.Box;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

/**
 * 文件明细数据
 *
 */
public class VipFileDetailRunnable implements Runnable{

	private String map ;
	private Handler mHandler;
	
	public VipFileDetailRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.DETAILFILE);

			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				Box box = JSONUtils.fromJson(obj.getJSONObject("result").toString(), Box.class);

				Message message = new Message();
				message.what = 1;
				message.obj = box;
				mHandler.sendMessage(message);
			}else{
				mHandler.sendEmptyMessage(2);
			}

			// The log line appends the request string to the response, so a failing detail can be
			// matched to the request that produced it; it is skipped when an exception occurs.
			Log.i("infor", result+"  "+map);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
		
	}

}
