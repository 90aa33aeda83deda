/*
 * Creates members in the stub store, each with a phone number built from a shared counter. For
 * logIn, it also writes that member into SystemTempData the way the login test expects a real
 * login to leave it.
 */
package com.file.filesmaster;

import com.file.filesmaster.utils.SystemTempData;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * Members for the tests, put in the stub service's store (each with a phone number no other test
 * uses) and logged in on the device as LoginActivity does it.
 */
class Members {
	/**
	 * The counter is static, so numbers keep rising across every test in the run.
	 */
	private static final AtomicInteger next = new AtomicInteger();

	/** A new member in the store. */
	static JsonObject add(StubServer server, String name) {
		JsonObject m;
		synchronized (server.store) {
			// The counter fills the last four digits: call 1 gives "13700000001" and call 42 gives
			// "13700000042". Past 9999 the number grows a fifth digit.
			m = server.store.addMember(String.format("1370000%04d", next.incrementAndGet()));
		}
		m.addProperty("name", name);
		m.addProperty("username", name);
		return m;
	}

	/** A new member, logged in on the device. */
	static JsonObject logIn(StubServer server, String name) {
		JsonObject m = add(server, name);
		SystemTempData data = SystemTempData.getInstance(RuntimeEnvironment.getApplication());
		// The member id is stored as the token, matching what the login test checks after a real
		// login.
		data.setToken(m.get("member_id").getAsString());
		data.setUserLoginState(true);
		data.setName(name);
		data.setPhone(m.get("mobile").getAsString());
		data.setUserImg("");
		return m;
	}
}
