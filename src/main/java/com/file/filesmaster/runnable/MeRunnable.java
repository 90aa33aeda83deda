/*
 * Loads a User from the Constant.OTHERINDEX reply and reports to the Handler. Status "0" sends
 * what 1 with the parsed User, other statuses send an empty what 2, and a thrown exception also
 * sends 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.User;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class MeRunnable implements Runnable {

	private String map;
	private Handler mHandler;

	public MeRunnable(String map, Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			String result = OneInstanceOkHttpClientUtil.submitJsonGetJson(map,
					Constant.OTHERINDEX);
			JSONObject obj = new JSONObject(result);
			if (obj.getString("status").equals("0")) {
				// getString yields the nested result as JSON text for the parser.
				User user = JSONUtils.fromJson(obj.getString("result"), User.class);
				Message message = new Message();
				message.what = 1;
				message.obj = user;
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(2);
			}
			// The raw reply is logged only after the message is sent, and only if parsing
			// succeeded. A failed parse of the outer JSON or of the User skips this log.
			Log.i("reg", result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}

}
