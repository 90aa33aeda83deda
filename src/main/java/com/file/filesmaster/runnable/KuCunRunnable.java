/*
 * Submits the map string to one of two endpoints chosen at construction: Constant.STOCKREPORT when
 * isKucun is true, Constant.HISTORYBILL otherwise. Either reply's "result" object is mapped to the
 * same KuCun type and sent to the Handler as what 1. A status other than "0" or any exception
 * sends an empty 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.KuCun;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class KuCunRunnable implements Runnable {

	private String map;
	private Handler mHandler;
	/**
	 * Fixed for the instance's life, so switching endpoints means building a new runnable.
	 */
	private boolean isKucun;
	
	public KuCunRunnable(boolean isKucun,String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
		this.isKucun = isKucun;
	}
	@Override
	public void run() {
		try {
			//返回JSON的通用接口
			String json ;
			// Both branches assign json, so it is always set before the shared parsing below.
			if(isKucun){
				 json = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.STOCKREPORT);
			}else{
				 json = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.HISTORYBILL);
			}
			JSONObject result = new JSONObject(json);
			if (result.getString("status").equals("0")) {
				// Both endpoints' result objects are mapped onto KuCun in the same way, so the
				// handler cannot tell from the message which endpoint answered.
				KuCun kuCun = JSONUtils.fromJson(result.getJSONObject("result").toString(), KuCun.class);
				Message msg = new Message();
				msg.what = 1;
				msg.obj =kuCun;
				mHandler.sendMessage(msg);
			}else{
				mHandler.sendEmptyMessage(2);
			}
			// Logged only after parsing, so a parse error skips it.
			Log.i("test", json);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}

}
