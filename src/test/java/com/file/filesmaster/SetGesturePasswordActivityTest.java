/*
 * Robolectric tests of the gesture-lock settings screen for a member whose pattern 1-2-3-6 is
 * stored and switched on. The same state is set on the stub server and in the local store before
 * the screen opens, so the toggle starts on. Changing the pattern goes through the drawing screen.
 * The old pattern must match before the new one is drawn twice, and a wrong old pattern leaves
 * everything as it was. Turning the toggle off clears the pattern on the server and locally and
 * hides the change entry.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.file.drawpassword.util.LocusPassWordView;
import com.file.filesmaster.utils.SystemTempData;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SetGesturePasswordActivityTest {
	private JsonObject member;
	private SetGesturePasswordActivity activity;

	@Before
	public void setUp() {
		StubServer server = TestSupport.start();
		member = Members.logIn(server, "张三");
		// The member has the pattern 1-2-3-6 switched on, as the last login stored it.
		member.addProperty("gesture_password", "0125");
		member.addProperty("gesture_status", "1");
		// The local copy must match the server's so the screen opens with the lock on and the
		// change entry shown.
		SystemTempData.getInstance(RuntimeEnvironment.getApplication()).setBalanceCount("0125");
		SystemTempData.getInstance(RuntimeEnvironment.getApplication()).setStatus(1);
		activity = Robolectric.buildActivity(SetGesturePasswordActivity.class).setup().get();
	}

	/** 修改手势密码: the server's pattern comes to the drawing screen, which checks the old one. */
	private SetDrawPasswordActivity openChange() {
		// The change entry is used only while the toggle is on; the assertion guards that
		// precondition.
		assertTrue(((ToggleButton) activity.findViewById(R.id.tglSound)).isChecked());
		activity.findViewById(R.id.rl_update).performClick();
		// The settle lets the screen fetch the stored pattern before it starts the drawing screen
		// with it.
		TestSupport.settle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SetDrawPasswordActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SetDrawPasswordActivity.class, intent).setup().get();
	}

	@Test
	public void changesThePatternAfterTheOldOne() {
		SetDrawPasswordActivity draw = openChange();
		LocusPassWordView pattern = (LocusPassWordView) draw.findViewById(R.id.mPassWordView);

		PasswordTestSupport.draw(pattern, "1236");
		// A correct old pattern is accepted, and the next drawing is taken as the new pattern.
		assertEquals("密码绘制成功", ShadowToast.getTextOfLatestToast());
		PasswordTestSupport.draw(pattern, "5789");
		assertEquals("新密码绘制成功", ShadowToast.getTextOfLatestToast());
		PasswordTestSupport.draw(pattern, "5789");
		TestSupport.settle();

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The new sequence 5-7-8-9 is stored as "4678", with each digit one lower.
		assertEquals("4678", member.get("gesture_password").getAsString());
		assertEquals("1", member.get("gesture_status").getAsString());
		assertEquals("4678", SystemTempData.getInstance(draw).getBalanceCount());
		assertTrue(draw.isFinishing());
	}

	@Test
	public void aWrongOldPatternIsRefused() {
		SetDrawPasswordActivity draw = openChange();

		PasswordTestSupport.draw((LocusPassWordView) draw.findViewById(R.id.mPassWordView), "1478");

		assertEquals("密码绘制错误", ShadowToast.getTextOfLatestToast());
		// After a wrong old pattern the screen asks for the old pattern again, and the server's
		// copy stays "0125".
		assertEquals("请绘制旧密码手势", ((TextView) draw.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("0125", member.get("gesture_password").getAsString());
	}

	@Test
	public void turningTheLockOffClearsThePattern() {
		// Clicking the toggle that starts checked turns the lock off.
		activity.findViewById(R.id.tglSound).performClick();
		TestSupport.settle();

		assertFalse(((ToggleButton) activity.findViewById(R.id.tglSound)).isChecked());
		assertEquals("", member.get("gesture_password").getAsString());
		assertEquals("0", member.get("gesture_status").getAsString());
		// With the lock off, the change entry is hidden and the stored pattern is cleared both on
		// the server and on the phone.
		assertEquals(View.GONE, activity.findViewById(R.id.rl_update).getVisibility());
		assertEquals("", SystemTempData.getInstance(activity).getBalanceCount());
	}
}
