/*
 * Fills in the feedback screen and presses send against the stub server, with a member logged in
 * during setup. A sent text is stored under that member and closes the screen. An unknown token
 * gives a failure toast and keeps the screen open, and an empty text is refused before anything is
 * sent. The first two paths must also leave no dialog showing.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.file.filesmaster.utils.SystemTempData;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	private StubServer server;
	private JsonObject member;
	private FeedBackActivity activity;

	@Before
	public void setUp() {
		server = TestSupport.start();
		member = Members.logIn(server, "张三");
		activity = Robolectric.buildActivity(FeedBackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)).setup().get();
	}

	private void send(String text) {
		((EditText) activity.findViewById(R.id.et_content)).setText(text);
		activity.findViewById(R.id.btn_ok).performClick();
		TestSupport.settle();
	}

	@Test
	public void sendsTheFeedbackAndCloses() {
		send("希望能增加批量下载功能");

		assertTrue(activity.isFinishing());
		// The newest feedback is the last entry in the store's list.
		JsonObject last = server.store.feedback.get(server.store.feedback.size() - 1);
		assertEquals(member.get("member_id").getAsString(), last.get("member_id").getAsString());
		assertEquals("希望能增加批量下载功能", last.get("description").getAsString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRefusedFeedbackSaysSoAndStays() {
		// Replacing the saved token with "nobody" makes the service refuse the submission.
		SystemTempData.getInstance(activity).setToken("nobody");

		send("希望能增加批量下载功能");

		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void anEmptyTextIsNotSent() {
		// The count taken before sending shows that nothing was added.
		int before = server.store.feedback.size();

		send("");

		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.store.feedback.size());
		assertFalse(activity.isFinishing());
	}
}
