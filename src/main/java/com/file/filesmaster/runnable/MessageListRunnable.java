/*
 * Fetches a list of Messages from Constant.GETNOTICE and delivers it through the Handler. Status
 * "0" sends what 1 with an ArrayList of Messages as obj, and any other status or exception sends
 * an empty what 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.Messages;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessageListRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public MessageListRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {

			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.GETNOTICE);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				// The list sits at result.list. The anonymous TypeToken subclass carries the
				// generic ArrayList<Messages> type to the parser. Whatever fromJson returns is
				// sent as a success unless it throws, so an empty list array still takes this
				// path.
				ArrayList<Messages> list = JSONUtils.fromJson(obj.getJSONObject(
						"result").getJSONArray("list").toString(),
						new TypeToken<ArrayList<Messages>>() {
						});

				Message message = new Message();
				message.what = 1;
				message.obj = list;
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(2);
			}
			Log.i("infor", result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}

	}
}
