/*
 * Fetches addresses by submitting a JSON body with Constant.LISTADDRESS and delivers them to a
 * Handler. On status "0", result.list is mapped through JSONUtils into an ArrayList of Address and
 * sent as what=1; any other status or any exception sends the empty code 2.
 */
package com.file.filesmaster.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.file.filesmaster.entity.Address;
import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddressListRunnable implements Runnable {
	private String map;
	private Handler mHandler;
	public AddressListRunnable(String json, Handler mHandler) {
		super();
		this.map = json;
		this.mHandler = mHandler;
	}
	@Override
	public void run() {
		try {
			String result=OneInstanceOkHttpClientUtil.submitJsonGetJson(map, Constant.LISTADDRESS);
			JSONObject obj=new JSONObject(result);
			if(obj.getString("status").equals("0")){
				// Expects result.list to be a JSON array. An empty array gives an empty list; a
				// missing one throws and the failure code is sent.
				ArrayList<Address> list=JSONUtils.fromJson(obj.getJSONObject("result").getJSONArray("list").toString(),new TypeToken<ArrayList<Address>>(){});
				Message message=new Message();
				message.what=1;
				message.obj=list;
				mHandler.sendMessage(message);
				
			}else{
				mHandler.sendEmptyMessage(2);
			}
			Log.i("infor",result);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}

}
