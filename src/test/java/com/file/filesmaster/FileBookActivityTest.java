/*
 * Opens a volume's book screen against the stub store and drives its lend, return, destroy and
 * delete actions, its photo grid and its status rules. Each test writes the volume's file_status
 * into the store before opening, so the screen loads that state. Assertions cover both the screen
 * and the stored record it changed. Photos come in through the camera screen that the grid's plus
 * cell starts, and TestSupport.unreachable takes a single service endpoint down.
 */
package com.file.filesmaster;

import static com.file.filesmaster.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.action.imageshowerdemo.ShowBigPictrue;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FileBookActivityTest {
	private StubServer server;
	@Rule
	public final Screens screens = new Screens();
	private JsonObject volume;
	private FileBookActivity book;

	@Before
	public void setUp() {
		server = TestSupport.start();
		String member = Members.logIn(server, "张三").get("member_id").getAsString();
		// A shelf holds a box, which holds the volume, so the volume is shown inside a box.
		JsonObject shelf = server.store.addArchive(member, "1", "10000000000000", null);
		volume = server.store.addArchive(member, "3", "3000000001", server.store.addArchive(member, "2", "200000001", shelf));
	}

	private void open(String status) {
		// The status goes into the store record before the screen loads it; the tests expect 1 to
		// allow lending, 2 to allow returning, and 3 to show the restore label.
		volume.addProperty("file_status", status);
		book = screens.open(FileBookActivity.class, "id", volume.get("id").getAsString());
	}

	private void tap(int id) {
		book.findViewById(id).performClick();
		TestSupport.settle();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void lendsAVolumeToSomeoneNamed() {
		open("1");
		tap(R.id.rl_jy);
		// An empty name is refused with a toast whose text ends in a space; lending again with a
		// name succeeds and moves the status from 1 to 2.
		Screens.fill(R.id.et_name, "");
		assertEquals("名字不能为空 ", toast());
		tap(R.id.rl_jy);
		Screens.fill(R.id.et_name, "李四");
		assertEquals("借阅成功", toast());
		assertEquals("2", volume.get("file_status").getAsString());
		assertEquals("离库", text(book, R.id.tv_online));
		assertEquals("李四", text(((ListView) book.findViewById(R.id.lv_filebook)).getChildAt(0), R.id.tv_borrow_name));
	}

	@Test
	public void putsALentVolumeBack() {
		JsonObject borrow = new JsonObject();
		borrow.addProperty("name", "李四");
		borrow.addProperty("start_time", "2026-03-01 09:00:00");
		borrow.addProperty("end_time", "");
		// An open borrow record with an empty end_time, which returning the volume must close.
		volume.getAsJsonArray("borrows").add(borrow);
		open("2");
		tap(R.id.rl_gd);
		Screens.fill(R.id.et_name, "王五");
		assertEquals("归档成功", toast());
		assertEquals("在库", text(book, R.id.tv_online));
		assertFalse(borrow.get("end_time").getAsString().isEmpty());
		assertEquals("王五", borrow.get("return_name").getAsString());
	}

	@Test
	public void destroysAVolume() {
		open("1");
		tap(R.id.rl_xh);
		Screens.confirm();
		assertEquals("销毁成功", toast());
		assertEquals("3", volume.get("file_status").getAsString());
		assertEquals(3, shadowOf(book).getResultCode());
		assertTrue(book.isFinishing());
	}

	@Test
	public void deletesAVolume() {
		open("1");
		tap(R.id.tv_edit);
		// Entry 3 of the edit menu is the delete action.
		CloudData.pick(3);
		Screens.confirm();
		assertEquals("删除成功", toast());
		assertFalse(server.store.archives.contains(volume));
		assertTrue(book.isFinishing());
	}

	@Test
	public void addsAPhotoAndShowsItLarge() {
		open("1");
		AdapterView<?> photos = (AdapterView<?>) book.findViewById(R.id.nlv_sadd);
		// With no photos the grid holds only the plus cell at position 0, and clicking it opens
		// the camera.
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.image).performClick();
		TokePicActivity camera = screens.next(book, TokePicActivity.class);
		camera.onPictureTaken(CloudData.jpeg(), null);
		TestSupport.settle();
		assertEquals(1, volume.getAsJsonArray("thumbs").size());
		// The new photo and the plus cell make two entries, and position 0 is now the photo, which
		// opens the large view.
		assertEquals(2, photos.getCount());

		photos.getAdapter().getView(0, null, photos).findViewById(R.id.image).performClick();
		ShowBigPictrue big = screens.next(book, ShowBigPictrue.class);
		assertEquals(1, ((ViewPager) big.findViewById(R.id.viewPager_show_bigPic)).getAdapter().getCount());
	}

	@Test
	public void aPhotoRemovedElsewhereLeavesTheGridOnTheNextLoad() {
		open("1");
		AdapterView<?> photos = (AdapterView<?>) book.findViewById(R.id.nlv_sadd);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.image).performClick();
		screens.next(book, TokePicActivity.class).onPictureTaken(CloudData.jpeg(), null);
		TestSupport.settle();
		// The photo is removed from the store without the screen knowing; the reload after lending
		// drops it, leaving only the plus cell.
		volume.getAsJsonArray("thumbs").remove(0);
		tap(R.id.rl_jy);
		Screens.fill(R.id.et_name, "李四");
		assertEquals(1, photos.getCount());
	}

	@Test
	public void theGridLaysOutThePhotoAndThePlusWhileThePhotoLoads() {
		open("1");
		AdapterView<?> photos = (AdapterView<?>) book.findViewById(R.id.nlv_sadd);
		// getChildAt reads the laid-out views rather than the adapter, so the grid is checked as
		// drawn while the photo still loads.
		photos.getChildAt(0).findViewById(R.id.image).performClick();
		screens.next(book, TokePicActivity.class).onPictureTaken(CloudData.jpeg(), null);
		TestSupport.settle();

		assertEquals(2, photos.getChildCount());
	}

	@Test
	public void aVolumeInNoBoxShowsNoBoxRow() {
		open("1");
		assertEquals(View.VISIBLE, book.findViewById(R.id.rl_box_show).getVisibility());
		// A second volume with no parent box.
		volume = server.store.addArchive(volume.get("member_id").getAsString(), "3", "3000000002", null);
		open("1");
		assertEquals(View.GONE, book.findViewById(R.id.rl_box_show).getVisibility());
	}

	@Test
	public void aVolumeStatusDecidesWhatCanBeDoneWithIt() {
		open("1");
		tap(R.id.rl_gd);
		assertEquals("在库中，不能归档", toast());
		open("2");
		tap(R.id.rl_jy);
		assertEquals("离库中，不能借阅", toast());
		tap(R.id.rl_xh);
		Screens.confirm();
		// Destroying a lent volume fails and leaves its status at 2.
		assertEquals("销毁失败", toast());
		assertEquals("2", volume.get("file_status").getAsString());
		open("3");
		assertEquals("恢复", text(book, R.id.tv_xiaohui_tv));
		tap(R.id.rl_jy);
		assertEquals("销毁中，不能借阅", toast());
		tap(R.id.rl_gd);
		assertEquals("销毁中，不能归档", toast());
	}

	@Test
	public void withNoServiceNeitherTheVolumeNorAPhotoLeavesADialog() {
		// The screen opens while the volume endpoint is unreachable, and no dialog may stay up
		// afterwards.
		TestSupport.unreachable("FILEINO", () -> open("1"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		open("1");
		AdapterView<?> photos = (AdapterView<?>) book.findViewById(R.id.nlv_sadd);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.image).performClick();
		TokePicActivity camera = screens.next(book, TokePicActivity.class);
		// A failed upload shows a toast, closes its dialog and stores no photo.
		TestSupport.unreachable("ADDFILETHUMB", () -> {
			camera.onPictureTaken(CloudData.jpeg(), null);
			TestSupport.settle();
		});
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, volume.getAsJsonArray("thumbs").size());
	}
}
