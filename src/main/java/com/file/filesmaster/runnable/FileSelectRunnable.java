/*
 * Asks Constant.LISTFILECLOUD for a page of files, with the map string as payload, and reports one
 * of three outcomes to the Handler. It sends 14 when page "0" has no items. It sends what 1 with a
 * Bundle holding the parsed File list and the page string. Any other status or error sends an
 * empty 2.
 */
package com.file.filesmaster.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.File;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class FileSelectRunnable implements Runnable {

	private String map;
	private Handler mHandler;
	
	public FileSelectRunnable(String map,Handler mHandler) {
		this.map = map;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		try {
			//返回JSON的通用接口
			String json = OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.LISTFILECLOUD);
			Log.i("test", json);
			JSONObject result = new JSONObject(json);
			if (result.getString("status").equals("0")) {
				// Both page and count are read as strings, and count must parse as an integer or
				// the NumberFormatException ends run() with the failure code.
				String page = result.getJSONObject("result").getString("page");
				String count = result.getJSONObject("result").getString("count");
				// Only page "0" with count <= 0 short-circuits; for example page "2" with count
				// "0" still goes on to parse the list and send 1, and page "0" with count "5" does
				// too.
				if(page.equals("0") && Integer.valueOf(count)<= 0){
					mHandler.sendEmptyMessage(14);
					return;
				}
				
				ArrayList<File> list = JSONUtils.fromJson(result.getJSONObject("result").getJSONArray("list").toString(), new TypeToken<ArrayList<File>>(){});  
				Message msg = new Message();
				Bundle data = new Bundle();
				// The list goes in the Bundle rather than msg.obj, so the receiver must read it
				// back with getData() under the key "list", and the page under "page".
				data.putSerializable("list", list);
				data.putString("page", page);
				msg.setData(data);
				msg.what = 1;
				mHandler.sendMessage(msg);
			}else{
				mHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}

}
