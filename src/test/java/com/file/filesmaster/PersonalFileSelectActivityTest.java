/*
 * Checks the multi-select screen over the sub-folders of one cloud folder: deleting, mailing and
 * moving ticked rows, and that nothing happens before the list loads. setUp makes two top folders
 * and three sub-folders, two of them with an image. The select screen is always started with the
 * intent the folder screen itself sends when multi-select is tapped, so its extras match the
 * app's.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalFileSelectActivityTest {
	private StubServer server;
	private JsonObject archive;
	private JsonObject other;
	private PersonalFileSelectActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		server = TestSupport.start();
		String member = Members.logIn(server, "张三").get("member_id").getAsString();
		other = CloudData.archive(server, member, "票据", "0");
		archive = CloudData.archive(server, member, "合同", "0");
		CloudData.image(server, CloudData.folder(server, archive, "一月", "2026-01-01 09:00:00"), "cloud_folder_id", 100);
		CloudData.image(server, CloudData.folder(server, archive, "二月", "2026-02-01 09:00:00"), "cloud_folder_id", 100);
		CloudData.folder(server, archive, "三月", "2026-03-01 09:00:00");
	}

	/** 多选 on the sub-folders of the cloud folder 合同. */
	private void open() {
		activity = Robolectric.buildActivity(PersonalFileSelectActivity.class, selectIntent()).setup().get();
		TestSupport.settle();
		list = (ListView) activity.findViewById(R.id.lv_list);
	}

	private Intent selectIntent() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), PersonalFileActivity.class)
				.putExtra("name", "合同").putExtra("rId", archive.get("id").getAsString());
		// The folder screen is built and settled only to capture the intent its multi-select
		// button starts.
		PersonalFileActivity folders = Robolectric.buildActivity(PersonalFileActivity.class, start).setup().get();
		TestSupport.settle();
		folders.findViewById(R.id.tv_duo_select).performClick();
		return shadowOf(folders).getNextStartedActivity();
	}

	/** The titles of the rows, as shown after the list is drawn again. */
	private List<String> rows() {
		// Measured and laid out at 480 by 800 so the rows exist before their titles are read.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_online_name)).getText().toString());
		}
		return titles;
	}

	private List<String> titlesIn(JsonObject folder) {
		List<String> titles = new ArrayList<>();
		for (JsonObject f : server.store.cloudFolders) {
			// Compares the relationid element with the folder's id element, which leaves out
			// sub-folders of other folders.
			if (f.get("relationid").equals(folder.get("id"))) {
				titles.add(f.get("title").getAsString());
			}
		}
		return titles;
	}

	@Test
	public void deletesTheSelectedSubFolders() {
		open();
		// Rows come in this order, so taps 0 and 2 tick 一月 and 二月.
		assertEquals(Arrays.asList("一月", "三月", "二月"), rows());
		CloudData.tap(list, 0);
		CloudData.tap(list, 2);
		assertEquals("已选2", ((TextView) activity.findViewById(R.id.tv_select_number)).getText().toString());
		activity.findViewById(R.id.iv_del).performClick();
		TestSupport.settle();

		assertEquals(Arrays.asList("三月"), titlesIn(archive));
		assertEquals(Arrays.asList("三月"), rows());
	}

	@Test
	public void aReloadUnticksEveryRowSoTheNextDeleteActsOnNewTicksOnly() {
		open();
		// After the delete, the list reloads with 一月 and 三月 and the count drops to 0. Row 0 is
		// then 一月, so only 三月 may remain, which holds only if no stale tick is sent.
		CloudData.tap(list, 2);
		activity.findViewById(R.id.iv_del).performClick();
		TestSupport.settle();
		assertEquals("已选0", ((TextView) activity.findViewById(R.id.tv_select_number)).getText().toString());
		CloudData.tap(list, 0);
		activity.findViewById(R.id.iv_del).performClick();
		TestSupport.settle();

		assertEquals(Arrays.asList("三月"), titlesIn(archive));
	}

	@Test
	public void beforeTheListArrivesNothingIsDeletedOrMoved() {
		Intent intent = selectIntent();
		// Replies are held, so select all, delete and move run on an empty list and must change
		// nothing.
		CountDownLatch reply = TestSupport.holdRequests();
		activity = Robolectric.buildActivity(PersonalFileSelectActivity.class, intent).setup().get();
		activity.findViewById(R.id.rb_all).performClick();
		activity.findViewById(R.id.iv_del).performClick();
		activity.findViewById(R.id.tv_moves).performClick();
		reply.countDown();
		TestSupport.settle();
		assertEquals(3, titlesIn(archive).size());
	}

	@Test
	public void mailsTheSelectedSubFoldersToAnAddressOnly() {
		open();
		CloudData.tap(list, 0);
		CloudData.tap(list, 2);
		// The empty address runs first and must only toast. The second pass mails the two ticked
		// folders and raises no newer toast.
		for (String email : new String[] { "", "zhang@example.com" }) {
			activity.findViewById(R.id.iv_down).performClick();
			View popup = CloudData.popup().getContentView();
			((EditText) popup.findViewById(R.id.et_content)).setText(email);
			popup.findViewById(R.id.btn_sure).performClick();
			TestSupport.settle();
		}
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		JsonObject mail = server.store.outbox.mails.get(server.store.outbox.mails.size() - 1);
		assertEquals("zhang@example.com", mail.get("email").getAsString());
		assertEquals(2, mail.getAsJsonArray("files").size());
	}

	@Test
	public void aMovedSubFolderIsListedUnderItsNewFolderOnly() {
		open();
		// Row 1 is 三月, and the move screen lists the other top folder as its first target.
		CloudData.tap(list, 1);
		activity.findViewById(R.id.tv_moves).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		PerosnalFileMoveToActivity move = Robolectric.buildActivity(PerosnalFileMoveToActivity.class, intent).setup().get();
		TestSupport.settle();
		GridView targets = (GridView) move.findViewById(R.id.nlv_selects);
		assertEquals("票据", ((TextView) targets.getChildAt(0).findViewById(R.id.tv_names)).getText().toString());
		// Nothing picked: nothing moves.
		move.findViewById(R.id.btn_ok).performClick();
		TestSupport.settle();
		CloudData.tap(targets, 0);
		move.findViewById(R.id.btn_ok).performClick();
		TestSupport.settle();

		assertTrue(move.isFinishing());
		// After the move, 三月 is the only sub-folder under the other top folder, and the select
		// list no longer shows it.
		assertEquals(Arrays.asList("三月"), titlesIn(other));
		assertEquals(Arrays.asList("一月", "二月"), rows());
	}
}
