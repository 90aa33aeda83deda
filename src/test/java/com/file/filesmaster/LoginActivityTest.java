/*
 * Drives LoginActivity against the stub service through two helpers: requestCode types a phone
 * number, taps the code button and reads back whatever code the stub stored for that number, and
 * login types a code and taps the login button. Each test works on a fresh activity built after
 * the stub starts, and login only makes sense after requestCode on the same screen. The tests
 * check a successful login recorded in SystemTempData and in preferences, a rejected phone number,
 * a wrong code, and both requests failing while the service is unreachable.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.file.filesmaster.utils.SystemTempData;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private StubServer server;
	private LoginActivity activity;

	@Before
	public void setUp() {
		server = TestSupport.start();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private String requestCode(String phone) {
		((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
		activity.findViewById(R.id.reg_code).performClick();
		TestSupport.settle();
		// This is null when the screen never sent a request for this phone, which is what the
		// bad-number test relies on.
		return server.store.codes.get(phone);
	}

	private void login(String code) {
		((EditText) activity.findViewById(R.id.et_code)).setText(code);
		activity.findViewById(R.id.btn_login).performClick();
		TestSupport.settle();
	}

	@Test
	public void logsInWithTheCodeTheServiceSent() {
		String code = requestCode("13800138000");
		assertFalse(activity.findViewById(R.id.reg_code).isEnabled());

		login(code);

		JsonObject member = server.store.members.values().stream()
				.filter(m -> m.get("mobile").getAsString().equals("13800138000")).findFirst().get();
		SystemTempData data = SystemTempData.getInstance(activity);
		assertTrue(data.getLoginState());
		assertEquals(member.get("member_id").getAsString(), data.getToken());
		assertEquals(member.get("name").getAsString(), data.getName());
		assertEquals("13800138000", activity.getSharedPreferences("system_temp_data", Context.MODE_PRIVATE)
				.getString("phone", null));
		// On success the screen reports result code 20 to its caller and finishes itself.
		assertEquals(20, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aBadPhoneNumberSendsNoCode() {
		assertNull(requestCode("1380013"));
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWrongCodeIsRefused() {
		String code = requestCode("13900139000");

		// Appending a digit guarantees the typed code differs from the one the stub stored, so the
		// login must be refused.
		login(code + "1");

		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(SystemTempData.getInstance(activity).getLoginState());
		assertEquals("", SystemTempData.getInstance(activity).getToken());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withNoServiceNeitherACodeNorALoginHangs() {
		// Only the code request is unreachable here. The second requestCode for the same phone
		// runs against a reachable service, so the login step below has a real code.
		TestSupport.unreachable("GETCODE", () -> assertNull(requestCode("13700137000")));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String code = requestCode("13700137000");

		TestSupport.unreachable("LOGIN", () -> login(code));

		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
	}
}
