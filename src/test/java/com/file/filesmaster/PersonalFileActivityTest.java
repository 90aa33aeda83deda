/*
 * Checks the screen that lists the sub-folders of one cloud folder. It covers adding one with a
 * camera cover, renaming through the swipe menu, deleting through multi-select, sorting by pinyin
 * letter and by time, and surviving replies that arrive late. setUp logs in a member and makes one
 * top folder. Each test adds sub-folders, opens the screen on that folder and reads the rows back
 * through list and rows after forcing a layout.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalFileActivityTest {
	private StubServer server;
	private String member;
	private JsonObject archive;
	private PersonalFileActivity activity;

	@Before
	public void setUp() {
		server = TestSupport.start();
		member = Members.logIn(server, "张三").get("member_id").getAsString();
		archive = CloudData.archive(server, member, "合同", "0");
	}

	/** The sub-folders of the cloud folder, started with the extras the screen reads. */
	private void open(JsonObject folder) {
		// The screen reads the folder title from name and its id from rId.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalFileActivity.class)
				.putExtra("name", folder.get("title").getAsString()).putExtra("rId", folder.get("id").getAsString());
		activity = Robolectric.buildActivity(PersonalFileActivity.class, intent).setup().get();
		TestSupport.settle();
	}

	/** The list of the tab shown (both tabs have the same views). */
	private ListView list(int id) {
		// If several children of fl_personal are visible, the last one wins. The list is measured
		// and laid out at 480 by 800 so its rows exist as children before they are read.
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.fl_personal);
		ListView list = null;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
				list = (ListView) tabs.getChildAt(i).findViewById(id);
			}
		}
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(id);
			// A row whose text view is hidden gives an empty string, so catalog letters appear
			// only on the first row of each group.
			texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
		}
		return texts;
	}

	/** Types the name into the sub-folder popup and confirms. */
	private void name(String title) {
		View popup = CloudData.popup().getContentView();
		((EditText) popup.findViewById(R.id.et_filename)).setText(title);
		popup.findViewById(R.id.btn_sure).performClick();
		TestSupport.settle();
	}

	@Test
	public void makesASubFolderWithACoverFromTheCamera() {
		open(archive);
		activity.findViewById(R.id.iv_file_add).performClick();
		// An empty name is expected to fail. The second try takes a cover from the camera screen
		// before naming the folder.
		name("");
		assertEquals("添加失败", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.iv_file_add).performClick();
		View popup = CloudData.popup().getContentView();
		popup.findViewById(R.id.iv_token_pic).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("PersonalFileActivity", intent.getStringExtra("Activity"));
		TokePicActivity camera = Robolectric.buildActivity(TokePicActivity.class, intent).setup().get();
		// Feeding the camera screen a JPEG is expected to finish it and hand the picture back to
		// the popup.
		camera.onPictureTaken(CloudData.jpeg(), null);
		TestSupport.settle();
		assertTrue(camera.isFinishing());
		name("二月");

		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		JsonObject made = server.store.cloudFolders.get(server.store.cloudFolders.size() - 1);
		assertEquals("二月", made.get("title").getAsString());
		// The new folder must hang under the top folder, and its thumb must be a file the server
		// holds.
		assertEquals(archive.get("id"), made.get("relationid"));
		assertTrue(server.store.files.containsKey(made.get("thumb").getAsString()));
		assertEquals(Arrays.asList("二月"), rows(list(R.id.country_lvcountry), R.id.tv_title));
	}

	@Test
	public void renamesASubFolderFromItsSwipeMenu() {
		JsonObject folder = CloudData.folder(server, archive, "二月", "2026-02-01 09:00:00");
		open(archive);
		ListView list = list(R.id.country_lvcountry);
		View row = list.getChildAt(0);
		// The swipe starts 10 px from the right edge at the row's middle, moves left 60 px five
		// times and lifts 300 px left of the start, which opens the row's menu.
		float right = list.getWidth() - 10, middle = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, right, middle, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, right - 60 * i, middle, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, right - 300, middle, 0));
		TestSupport.settle();
		// The menu is the row's second child, and its first button is expected to be the edit
		// action.
		View edit = ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
		assertEquals("修改", ((TextView) edit).getText().toString());
		edit.performClick();
		name("三月");

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("三月", folder.get("title").getAsString());
		assertEquals(Arrays.asList("三月"), rows(list(R.id.country_lvcountry), R.id.tv_title));
	}

	@Test
	public void subFoldersDeletedInMultiSelectAreGoneOnReturn() {
		CloudData.folder(server, archive, "一月", "2026-01-01 09:00:00");
		CloudData.folder(server, archive, "二月", "2026-02-01 09:00:00");
		open(archive);
		activity.findViewById(R.id.tv_duo_select).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		PersonalFileSelectActivity select = Robolectric.buildActivity(PersonalFileSelectActivity.class, intent).setup().get();
		TestSupport.settle();
		// Row 0 is deleted in the multi-select screen. Finishing that screen is expected to make
		// this one load again.
		CloudData.tap((ListView) select.findViewById(R.id.lv_list), 0);
		select.findViewById(R.id.iv_del).performClick();
		TestSupport.settle();
		select.findViewById(R.id.tv_finish).performClick();
		TestSupport.settle();

		assertEquals(Arrays.asList("二月"), rows(list(R.id.country_lvcountry), R.id.tv_title));
	}

	@Test
	public void listsSubFoldersByPinyinUnderTheirLettersAndByTime() {
		CloudData.folder(server, archive, "张三", "2026-01-03 09:00:00");
		CloudData.folder(server, archive, "3号", "2026-01-01 09:00:00");
		CloudData.folder(server, archive, "阿明", "2026-01-05 09:00:00");
		JsonObject li = CloudData.folder(server, archive, "李四", "2026-01-02 09:00:00");
		CloudData.folder(server, archive, "刘六", "2026-01-04 09:00:00");
		open(archive);
		ListView byName = list(R.id.country_lvcountry);
		// By name, rows follow pinyin order with a letter header only on the first row of each
		// letter. 3号, which starts with a digit, goes under # at the end.
		assertEquals(Arrays.asList("阿明", "李四", "刘六", "张三", "3号"), rows(byName, R.id.tv_title));
		assertEquals(Arrays.asList("A", "L", "", "Z", "#"), rows(byName, R.id.catalog));

		View bar = activity.findViewById(R.id.sidrbar);
		TextView letter = (TextView) activity.findViewById(R.id.dialog);
		// The side bar has 27 equal rows, A to Z and #. A touch at 11.5 rows lands in index 11,
		// which is L.
		float row = bar.getHeight() / 27f;
		long down = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, row * 11.5f, 0));
		assertEquals("L", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		// The list goes to 李四, its first entry under L.
		assertEquals(1, byName.getSelectedItemPosition());
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, row * 11.5f, 0));
		assertEquals(View.INVISIBLE, letter.getVisibility());

		// Tapping a row opens FileSelectAddActivity with that folder's cloud_folder_id and title.
		CloudData.tap(byName, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FileSelectAddActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(li.get("cloud_folder_id").getAsString(), intent.getStringExtra("fileid"));
		assertEquals("李四", intent.getStringExtra("filename"));

		// The time tab lists the folders newest first by their given times, without letter
		// headers.
		activity.findViewById(R.id.btn_time).performClick();
		TestSupport.settle();
		ListView byTime = list(R.id.country_lvcountry2);
		assertEquals(Arrays.asList("阿明", "刘六", "张三", "李四", "3号"), rows(byTime, R.id.tv_title));
		assertEquals(Arrays.asList("", "", "", "", ""), rows(byTime, R.id.catalog));
	}

	@Test
	public void overlappingOrLateRepliesLeaveNoDialogAndNoCrash() {
		open(archive);
		// Holding requests lets the file and close events both start loads before any reply
		// arrives, so the replies come in out of turn.
		CountDownLatch replies = TestSupport.holdRequests();
		EventBus.getDefault().post("file");
		EventBus.getDefault().post("close");
		replies.countDown();
		TestSupport.settle();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}

		replies = TestSupport.holdRequests();
		// A second screen is destroyed while its request is held, and releasing the reply
		// afterwards must not crash.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalFileActivity.class)
				.putExtra("name", "合同").putExtra("rId", archive.get("id").getAsString());
		Robolectric.buildActivity(PersonalFileActivity.class, intent).setup().pause().stop().destroy();
		replies.countDown();
		TestSupport.settle();
	}
}
