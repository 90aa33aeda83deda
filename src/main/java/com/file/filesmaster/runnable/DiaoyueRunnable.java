/*
 * Fetches FileOnline records by submitting a JSON body with Constant.BRORROWFILELIST and passes
 * them to a Handler. On status "0", result.list is mapped through JSONUtils with a TypeToken into
 * an ArrayList and sent as what=1; any other status or any exception sends the empty code 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class DiaoyueRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	public DiaoyueRunnable (String json,Handler mHandler) {
		super();
		this.map = json;
		this.mHandler=mHandler;
	}

	@Override
	public void run() {
		try {
			String result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.BRORROWFILELIST);
			// The raw reply is logged before parsing, so replies that later fail still appear.
			Log.i("test", result);
			JSONObject obj=new JSONObject(result);
			if(obj.getString("status").equals("0")){
				// Expects result.list to be an array of FileOnline. An empty array gives an empty
				// list; a missing key throws and the failure code is sent.
				ArrayList<FileOnline>list=JSONUtils.fromJson(obj.getJSONObject("result").getJSONArray("list").toString(), new TypeToken<ArrayList<FileOnline>>(){});
				Message message=new Message();
				message.what=1;
				message.obj=list;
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
