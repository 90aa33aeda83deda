/*
 * Robolectric tests of the cloud-folder editing screen. Setup gives the member two folders, with a
 * 3000-byte image in 票据 and a 2000-byte image in its subfolder 二月. Each test taps 票据 in the grid
 * and picks one menu entry: 0 make private or public, 1 rename, 2 mail, 3 delete. It then checks
 * the stub server's records, the toasts, the grid and the result code. Reopening the screen
 * rebuilds the grid from the server, which shows what an action really stored.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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
public class SetPrivateFileTest {
	private StubServer server;
	private JsonObject member;
	private JsonObject contracts;
	private SetPrivateFile activity;
	private GridView grid;

	@Before
	public void setUp() {
		server = TestSupport.start();
		member = Members.logIn(server, "张三");
		String id = member.get("member_id").getAsString();
		CloudData.archive(server, id, "合同", "0");
		contracts = CloudData.archive(server, id, "票据", "0");
		// The image on the folder and the one in its subfolder give 3000 + 2000 = 5000 bytes used,
		// shown as 4.9K (5000 / 1024 ≈ 4.88, rounded to one decimal).
		CloudData.image(server, contracts, "cloud_archives_id", 3000);
		CloudData.image(server, CloudData.folder(server, contracts, "二月", "2026-02-01 09:00:00"), "cloud_folder_id", 2000);
		open();
	}

	/** The screen as the Store tab's 编辑 opens it. */
	private void open() {
		// Each call builds a new activity and grid. Later steps in a test work on the newest
		// screen only.
		activity = Robolectric.buildActivity(SetPrivateFile.class).setup().get();
		TestSupport.settle();
		grid = (GridView) activity.findViewById(R.id.gv_files);
	}

	/** Taps the folder 票据 and picks an entry of its menu. */
	private void menu(int entry) {
		// Grid position 1 is the folder 票据, the second of the two folders created in setup.
		CloudData.tap(grid, 1);
		CloudData.pick(entry);
	}

	private void type(int id, String text) {
		View popup = CloudData.popup().getContentView();
		((EditText) popup.findViewById(id)).setText(text);
		popup.findViewById(R.id.btn_sure).performClick();
		TestSupport.settle();
	}

	@Test
	public void renamesAFolderButNotToNothing() {
		// The three grid children are laid out as the screen builds them. Position 1 is the folder
		// the menu acts on.
		assertEquals("4.9K", ((TextView) activity.findViewById(R.id.tv_userd)).getText().toString());
		assertEquals(3, grid.getChildCount());
		menu(1);
		type(R.id.et_title, "");
		// An empty title is refused with a toast, and the folder keeps its name.
		assertEquals("标题为空", ShadowToast.getTextOfLatestToast());

		menu(1);
		type(R.id.et_title, "发票");
		assertEquals("发票", contracts.get("title").getAsString());
		// The new name shows in the grid at once, without reopening the screen.
		assertEquals("发票", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_names)).getText().toString());
	}

	@Test
	public void makesAFolderPrivateWithThePatternAndPublicAgain() {
		menu(0);
		// Asking to make a folder private before any pattern is set ends in a toast pointing to
		// the personal centre, not the drawing screen.
		CloudData.popup().getContentView().findViewById(R.id.btn_sure).performClick();
		assertEquals("去个人中心设置手势锁", ShadowToast.getTextOfLatestToast());

		member.addProperty("gesture_password", "0125");
		member.addProperty("gesture_status", "1");
		SystemTempData.getInstance(activity).setBalanceCount("0125");
		// First pass makes the folder private ("1"); second pass, on a fresh screen, makes it
		// public again ("0").
		for (String state : new String[] { "1", "0" }) {
			open();
			menu(0);
			CloudData.popup().getContentView().findViewById(R.id.btn_sure).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
			// The locally stored pattern is handed to the drawing screen under "pwd", so the drawn
			// 1-2-3-6 is checked against "0125".
			assertEquals("0125", intent.getStringExtra("pwd"));
			StoreDrawPasswordActivity draw = Robolectric.buildActivity(StoreDrawPasswordActivity.class, intent).setup().get();
			PasswordTestSupport.draw((LocusPassWordView) draw.findViewById(R.id.mPassWordView), "1236");
			// Passes back the drawing screen's own result code with no data. The folder's state
			// changes only after a successful draw.
			shadowOf(activity).receiveResult(intent, shadowOf(draw).getResultCode(), null);
			TestSupport.settle();
			assertEquals(state, contracts.get("is_private").getAsString());
			// After each change the screen sets result code 21.
			assertEquals(21, shadowOf(activity).getResultCode());
		}
	}

	@Test
	public void theServiceRefusesAPatternItDoesNotHold() {
		member.addProperty("gesture_password", "0125");
		member.addProperty("gesture_status", "1");
		// The pattern kept on this phone is an old one.
		SystemTempData.getInstance(activity).setBalanceCount("0124");
		menu(0);
		CloudData.popup().getContentView().findViewById(R.id.btn_sure).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Result code 20 is delivered by hand, standing for a completed draw on the drawing
		// screen.
		shadowOf(activity).receiveResult(intent, 20, null);
		TestSupport.settle();
		assertEquals("手势密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("0", contracts.get("is_private").getAsString());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void mailsAFolderWithItsFilesToAnAddressOnly() {
		// Counts the mails already in the outbox, so the empty-address case can be shown to add
		// none.
		int sent = server.store.outbox.mails.size();
		menu(2);
		type(R.id.et_content, "");
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.store.outbox.mails.size());

		menu(2);
		type(R.id.et_content, "zhang@example.com");
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		JsonObject mail = server.store.outbox.mails.get(server.store.outbox.mails.size() - 1);
		assertEquals("zhang@example.com", mail.get("email").getAsString());
		// The mail carries both images: the folder's own and the one in its subfolder.
		assertEquals(2, mail.getAsJsonArray("files").size());
	}

	@Test
	public void deletesAFolderWithItsSubFoldersAndFiles() {
		menu(3);
		// Deleting sets result code 20 and closes the screen at once.
		assertEquals(20, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		open();
		assertEquals(2, grid.getChildCount());
		assertEquals("合同", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_names)).getText().toString());
		// Both images were under 票据, so removing it with its subfolder drops the usage to 0B.
		assertEquals("0B", ((TextView) activity.findViewById(R.id.tv_userd)).getText().toString());
	}
}
