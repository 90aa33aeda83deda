package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.Box;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;

import org.json.JSONObject;

public class BookRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	public BookRunnable (String json,Handler mHandler) {
		super();
		this.map = json;
		this.mHandler=mHandler;
	}

	@Override
	public void run() {
		try {
			String result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.FILEINO);
			JSONObject obj=new JSONObject(result);
			Log.i("test",result);
			if(obj.getString("status").equals("0")){
				// result becomes a Box. Parsing happens before the Message is built, so a reply of
				// the wrong shape sends only the failure code.
				Box box=JSONUtils.fromJson(obj.getJSONObject("result").toString(), Box.class);
				Message message=new Message();
				message.what=1;
				message.obj=box;
				mHandler.sendMessage(message);
			}else {
				mHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}

}
