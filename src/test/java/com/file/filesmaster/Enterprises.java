/*
 * Creates enterprises and their files directly in the stub store, inside synchronized blocks on
 * the store object. Orders go through the app's own HTTP helper, so they reach the service the way
 * the app's orders do. logIn must run first: file and order read the enterprise object it returns,
 * and order also needs the member_id that logIn adds to it.
 */
package com.file.filesmaster;

import com.file.filesmaster.utils.Constant;
import com.file.filesmaster.utils.OneInstanceOkHttpClientUtil;
import com.file.filesmaster.utils.SystemTempData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Enterprises for the tests: a logged-in member who manages a new enterprise of its own, its
 * files, and orders placed for it through the service.
 */
class Enterprises {

	/** A new member managing a new enterprise, logged in on the device as LoginActivity does it. */
	static JsonObject logIn(StubServer server, String name) {
		JsonObject m = Members.logIn(server, name);
		synchronized (server.store) {
			JsonObject e = server.store.addEnterprise(name + "的公司", m);
			e.addProperty("member_id", m.get("member_id").getAsString());
			// After addEnterprise the member record carries enterprise_id, and that id is saved on
			// the device as the current enterprise.
			SystemTempData.getInstance(RuntimeEnvironment.getApplication()).setID(m.get("enterprise_id").getAsInt());
			return e;
		}
	}

	static String id(JsonObject enterprise) {
		return enterprise.get("enterprise_id").getAsString();
	}

	static JsonObject file(StubServer server, JsonObject enterprise, String number, String status, String addtime) {
		synchronized (server.store) {
			return server.store.addEnterpriseFile(enterprise, number, "备注" + number, status, addtime);
		}
	}

	/** Places an order for the enterprise's member through the service; the JSON gives its lines and files. */
	static JsonObject order(JsonObject enterprise, String lines) throws Exception {
		// The caller's JSON supplies the order lines and files; the fixed fields added after it
		// overwrite any keys of the same name. The result object of the service's reply is
		// returned.
		JsonObject req = JsonParser.parseString(lines).getAsJsonObject();
		req.addProperty("enterprise_id", id(enterprise));
		req.addProperty("member_id", enterprise.get("member_id").getAsString());
		req.addProperty("service_type", "1");
		req.addProperty("name", "张三");
		req.addProperty("mobile", "13800138000");
		req.addProperty("address", "人民路1号");
		String answer = OneInstanceOkHttpClientUtil.submitJsonGetJson(req.toString(), Constant.PLACEORDER);
		return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("result");
	}
}
