/*
 * Submits the map string to Constant.ARCHIVEMOVEFILE. On status "0" it reads result.list into an
 * ArrayList of MoveFileTo and sends that to the Handler as what 1; a status other than "0" or any
 * exception sends an empty 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.MoveFileTo;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class FileMoveRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public FileMoveRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			// 返回JSON的通用接口
			String json = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.ARCHIVEMOVEFILE);
			JSONObject result = new JSONObject(json);
			if (result.getString("status").equals("0")) {

				// The anonymous Gson TypeToken subclass keeps the generic element type MoveFileTo
				// at runtime, which a plain ArrayList.class could not express; a missing "result"
				// or "list" throws and ends in 2.
				ArrayList<MoveFileTo> list = JSONUtils.fromJson(
						result.getJSONObject("result").getJSONArray("list")
								.toString(),
						new TypeToken<ArrayList<MoveFileTo>>() {
						});
				Message msg = new Message();
				msg.what = 1;
				msg.obj = list;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(2);
			}
			// Logged only after parsing, so a parse error skips the log.
			Log.i("infor", json);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}

}
