package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.IndexDetail;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

/**
 * Loads an IndexDetail from Constant.INDEXDETAIL and passes it as what 1, or sends what 2 on a
 * non-"0" status.
 */
public class NewsListRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public NewsListRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {

			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.INDEXDETAIL);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				// The nested result is read as JSON text and mapped to IndexDetail. A parse error
				// lands in the catch, which sends the failure code.
				IndexDetail index = JSONUtils.fromJson(obj.getString("result"), IndexDetail.class);
				Message message = new Message();
				message.what = 1;
				message.obj = index;
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(2);
			}
			Log.i("reg", result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}

	}

}
