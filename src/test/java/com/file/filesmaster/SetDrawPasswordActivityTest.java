/*
 * Robolectric tests of the pattern-drawing screen when it sets a new pattern, which is the path
 * taken when it is started without extras. A pattern must be drawn twice alike before it is saved
 * both on the stub server's member record and in the local store. The tests cover a match, a
 * mismatch that saves nothing, and a pattern that is too short to count.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.file.drawpassword.util.LocusPassWordView;
import com.file.filesmaster.utils.SystemTempData;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SetDrawPasswordActivityTest {
	private StubServer server;
	private JsonObject member;
	private SetDrawPasswordActivity activity;
	private LocusPassWordView pattern;

	@Before
	public void setUp() {
		server = TestSupport.start();
		member = Members.logIn(server, "张三");
		// Me → 手势密码 with no pattern yet starts the screen without extras.
		activity = Robolectric.buildActivity(SetDrawPasswordActivity.class).setup().get();
		pattern = (LocusPassWordView) activity.findViewById(R.id.mPassWordView);
	}

	@Test
	public void setsThePatternDrawnTwice() {
		PasswordTestSupport.draw(pattern, "1236");
		// The first drawing is only held. The screen then asks for the same pattern again.
		assertEquals("新密码绘制成功", ShadowToast.getTextOfLatestToast());
		assertEquals("确认解锁图案", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

		PasswordTestSupport.draw(pattern, "1236");
		TestSupport.settle();

		// Each point is stored one lower than it is numbered on the screen.
		assertEquals("0125", member.get("gesture_password").getAsString());
		// Saving a pattern also turns the lock on, so the member's status becomes "1".
		assertEquals("1", member.get("gesture_status").getAsString());
		assertEquals("0125", SystemTempData.getInstance(activity).getBalanceCount());
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aDifferentSecondPatternIsNotSet() {
		PasswordTestSupport.draw(pattern, "1236");
		PasswordTestSupport.draw(pattern, "1478");
		TestSupport.settle();

		assertEquals("确认密码绘制错误", ShadowToast.getTextOfLatestToast());
		// A mismatch leaves both the server's pattern and the local copy empty, and the screen
		// stays open for another try.
		assertEquals("", member.get("gesture_password").getAsString());
		assertEquals("", SystemTempData.getInstance(activity).getBalanceCount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void fewerThanFourPointsAreNotAPattern() {
		PasswordTestSupport.draw(pattern, "123");

		// Three points are rejected before any toast, so the latest toast stays null. Only the
		// prompt text changes to ask for at least four points.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("绘制手势，请至少连接四个点", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
	}
}
