/*
 * Robolectric tests of the screen for registering new archive items: shelves take 14-digit codes,
 * boxes 9 and volumes 10. Items are entered by typing or scanning codes, placed into a parent,
 * photographed and saved to a StubServer. Every test starts on the screen opened as from
 * ManagerFragment, with its start-up dialog confirmed; tv_dax and tv_dac switch entry to boxes and
 * to volumes. Child screens are reached with screens.next and answered with screens.back, and
 * saved finds what the save stored for this member by code.
 */
package com.file.filesmaster;

import static com.file.filesmaster.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Parcel;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.file.filesmaster.entity.Thumb;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddFileActivityTest {
	private StubServer server;
	private String member;
	@Rule
	public final Screens screens = new Screens();
	private AddFileActivity add;

	@Before
	public void setUp() {
		server = TestSupport.start();
		member = Members.logIn(server, "张三").get("member_id").getAsString();
		add = screens.open(AddFileActivity.class, "isfrompage", "ManagerFragment");
		// Runs the main looper 400 ms ahead, so delayed start-up work has happened before
		// Screens.confirm.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		Screens.confirm();
	}

	/** Types a code into the manual entry popup. */
	private void type(String code) {
		add.findViewById(R.id.rl_sdtj).performClick();
		Screens.fill(R.id.et_number, code);
	}

	private View row(int position) {
		return ((ListView) add.findViewById(R.id.nlv_list)).getChildAt(position);
	}

	private JsonObject saved(String number) {
		for (JsonObject n : server.store.archives) {
			// Matches on member as well as code, because another member may hold the same code.
			if (n.get("member_id").getAsString().equals(member) && n.get("number").getAsString().equals(number)) {
				return n;
			}
		}
		return null;
	}

	private void save() {
		add.findViewById(R.id.btn_save).performClick();
		TestSupport.settle();
	}

	@Test
	public void addsShelvesByTheirCodesThenSaves() {
		type("1111111111111");
		// A 13-digit shelf code is refused.
		assertEquals("货架编号必须为14位数", ShadowToast.getTextOfLatestToast());
		type("11111111111111");
		// Entering the same code a second time is refused as already added.
		type("11111111111111");
		assertEquals("已添加", ShadowToast.getTextOfLatestToast());
		type("11111111111112");
		// The duplicate added no row, so the second distinct code lands at row 1.
		assertEquals("11111111111112", text(row(1), R.id.tv_online_name));

		save();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Shelves are stored with level 1.
		assertEquals("1", saved("11111111111111").get("level").getAsString());
		assertTrue(saved("11111111111112") != null && add.isFinishing());
		// The opener receives result code 2.
		assertEquals(2, shadowOf(add).getResultCode());
	}

	@Test
	public void addsBoxesByScanningTheirCodes() throws Exception {
		add.findViewById(R.id.tv_dax).performClick();
		add.findViewById(R.id.rl_saoyisao).performClick();
		SaoCodeActivity scan = screens.next(add, SaoCodeActivity.class);
		// The scanner's camera field is read by reflection so that the test can feed it preview
		// frames.
		Camera camera = ReflectionHelpers.getField(scan, "camera");

		// Five digits is too short for a box code, so this frame is rejected.
		shadowOf(camera).invokePreviewCallback(SaoCodeGuiDangActivityTest.frame(camera, "12345"));
		TestSupport.settle();
		assertEquals("编号无效", ShadowToast.getTextOfLatestToast());
		shadowOf(camera).invokePreviewCallback(SaoCodeGuiDangActivityTest.frame(camera, "123456789"));
		TestSupport.settle();
		ListView scanned = (ListView) scan.findViewById(R.id.lv_list);
		assertEquals("123456789", text(scanned.getChildAt(0), R.id.tv_online_name));

		// ll_save_sao hands the scanned codes back to the add screen.
		scan.findViewById(R.id.ll_save_sao).performClick();
		screens.back(add, scan);
		assertEquals("123456789", text(row(0), R.id.tv_online_name));
		// A scanned box has no place yet.
		assertEquals("未添加到任何位置", text(row(0), R.id.tv_wz));
	}

	@Test
	public void placesNewVolumesIntoBoxesOneOrSeveralAtATime() {
		// A shelf holding two boxes, which serve as targets for the new volumes.
		JsonObject shelf = server.store.addArchive(member, "1", "11111111111111", null);
		JsonObject first = server.store.addArchive(member, "2", "200000001", shelf);
		JsonObject second = server.store.addArchive(member, "2", "200000002", shelf);
		add.findViewById(R.id.tv_dac).performClick();
		add.findViewById(R.id.tv_select).performClick();
		// Selection is refused while no volume has been entered.
		assertEquals("请先添加档案册", ShadowToast.getTextOfLatestToast());
		type("3000000001");
		type("3000000002");

		row(0).findViewById(R.id.tv_move).performClick();
		FileMoveToActivity move = screens.next(add, FileMoveToActivity.class);
		// Confirming without choosing a target places the volume in the first box.
		move.findViewById(R.id.tbn_sure).performClick();
		TestSupport.settle();
		assertEquals("位置：200000001", text(row(0), R.id.tv_wz));

		add.findViewById(R.id.tv_select).performClick();
		AddFileSelectActivity select = screens.next(add, AddFileSelectActivity.class);
		// Position 1 selects the second volume.
		CloudData.tap((ListView) select.findViewById(R.id.lv_list), 1);
		select.findViewById(R.id.tv_move).performClick();
		move = screens.next(select, FileMoveToActivity.class);
		// Position 1 picks the second box as the target.
		CloudData.tap((AdapterView<?>) move.findViewById(R.id.nlv_selects), 1);
		move.findViewById(R.id.tbn_sure).performClick();
		TestSupport.settle();
		screens.back(add, select);
		assertEquals("位置：200000002", text(row(1), R.id.tv_wz));

		save();
		// The parent field links each saved volume to its box.
		assertEquals(first.get("id"), saved("3000000001").get("parent"));
		assertEquals(second.get("id"), saved("3000000002").get("parent"));
	}

	@Test
	public void aPhotoTakenAfterABatchMoveIsSaved() {
		JsonObject box = server.store.addArchive(member, "2", "200000001", server.store.addArchive(member, "1", "11111111111111", null));
		add.findViewById(R.id.tv_dac).performClick();
		type("3000000001");
		add.findViewById(R.id.tv_select).performClick();
		AddFileSelectActivity select = screens.next(add, AddFileSelectActivity.class);
		CloudData.tap((ListView) select.findViewById(R.id.lv_list), 0);
		select.findViewById(R.id.tv_move).performClick();
		FileMoveToActivity move = screens.next(select, FileMoveToActivity.class);
		CloudData.tap((AdapterView<?>) move.findViewById(R.id.nlv_selects), 0);
		move.findViewById(R.id.tbn_sure).performClick();
		TestSupport.settle();
		// The result reaches the screen through a parcel, as on a phone.
		Parcel parcel = Parcel.obtain();
		shadowOf(select).getResultIntent().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// Delivers the parcelled result under request code 12, as coming from the select screen.
		shadowOf(add).receiveResult(select.getIntent(), 12, Intent.CREATOR.createFromParcel(parcel));
		TestSupport.settle();
		row(0).findViewById(R.id.iv_pic_token).performClick();
		// Hands a JPEG straight to the picture callback in place of a camera capture.
		screens.next(add, TokePicActivity.class).onPictureTaken(CloudData.jpeg(), null);
		TestSupport.settle();
		save();

		assertEquals(box.get("id"), saved("3000000001").get("parent"));
		// The saved volume carries the photo in its thumbs.
		assertEquals(1, saved("3000000001").getAsJsonArray("thumbs").size());
	}

	@Test
	public void photographsANewVolumeShowsAndRemovesThePhoto() {
		add.findViewById(R.id.tv_dac).performClick();
		type("3000000001");
		row(0).findViewById(R.id.iv_pic_token).performClick();
		TokePicActivity camera = screens.next(add, TokePicActivity.class);
		camera.onPictureTaken(CloudData.jpeg(), null);
		TestSupport.settle();
		AdapterView<?> photos = (AdapterView<?>) row(0).findViewById(R.id.nlv_sadd);
		assertEquals(1, photos.getCount());
		String photo = ((Thumb) photos.getItemAtPosition(0)).getP_img_id();

		CloudData.tap(photos, 0);
		ViewImgActivity view = screens.next(add, ViewImgActivity.class);
		// The viewer opens the photo by its stored file id.
		assertTrue(view.getIntent().getStringExtra("path").endsWith("/files/" + photo));

		photos = (AdapterView<?>) row(0).findViewById(R.id.nlv_sadd);
		// The long press is consumed, so lifting the finger does not also open the picture.
		assertTrue(photos.getOnItemLongClickListener().onItemLongClick(photos, photos.getChildAt(0), 0, 0));
		TestSupport.settle();
		// The long press deletes the photo's file from the stub as well.
		assertFalse(server.store.files.containsKey(photo));
		assertEquals(0, ((AdapterView<?>) row(0).findViewById(R.id.nlv_sadd)).getCount());
	}

	@Test
	public void codeLengthsFollowTheLevel() {
		add.findViewById(R.id.tv_dax).performClick();
		type("1234567890");
		assertEquals("档案箱编号必须为9位数", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.tv_dac).performClick();
		type("123456789");
		assertEquals("档案册编号必须为10位数", ShadowToast.getTextOfLatestToast());
		// No adapter means no row was ever added.
		assertNull(((ListView) add.findViewById(R.id.nlv_list)).getAdapter());
	}

	@Test
	public void aCodeIsRefusedOnlyWhenTheMemberHasItAlready() {
		server.store.addArchive(member, "1", "11111111111111", null);
		String other = Members.add(server, "李四").get("member_id").getAsString();
		// A code held only by another member does not block this member.
		server.store.addArchive(other, "1", "22222222222222", null);
		type("11111111111111");
		assertEquals("已添加", ShadowToast.getTextOfLatestToast());
		type("22222222222222");
		assertEquals("22222222222222", text(row(0), R.id.tv_online_name));
	}

	@Test
	public void aBoxIsSavedOnlyWithItsPlaceAndGoesThere() {
		type("11111111111111");
		add.findViewById(R.id.tv_dax).performClick();
		type("200000001");
		save();
		// Without a place the box is refused, and nothing is saved, not even the valid shelf.
		assertEquals("请移动位置", ShadowToast.getTextOfLatestToast());
		assertNull(saved("11111111111111"));

		row(0).findViewById(R.id.tv_move).performClick();
		// Confirming at once places the box on the shelf typed on this screen.
		screens.next(add, FileMoveToActivity.class).findViewById(R.id.tbn_sure).performClick();
		TestSupport.settle();
		save();
		assertEquals(saved("11111111111111").get("id"), saved("200000001").get("parent"));
	}

	@Test
	public void deletingABoxAfterABatchMoveSavesTheOthers() {
		server.store.addArchive(member, "1", "11111111111111", null);
		add.findViewById(R.id.tv_dax).performClick();
		type("200000001");
		type("200000002");
		add.findViewById(R.id.tv_select).performClick();
		AddFileSelectActivity select = screens.next(add, AddFileSelectActivity.class);
		CloudData.tap((ListView) select.findViewById(R.id.lv_list), 0);
		CloudData.tap((ListView) select.findViewById(R.id.lv_list), 1);
		select.findViewById(R.id.tv_move).performClick();
		screens.next(select, FileMoveToActivity.class).findViewById(R.id.tbn_sure).performClick();
		TestSupport.settle();
		screens.back(add, select);
		row(0).findViewById(R.id.del).performClick();
		// Answers the confirmation dialog for the delete.
		Screens.confirm();
		assertEquals("200000002", text(row(0), R.id.tv_online_name));
		save();
		// The deleted box is not saved, and the remaining box keeps its batch-assigned shelf.
		assertNull(saved("200000001"));
		assertEquals(saved("11111111111111").get("id"), saved("200000002").get("parent"));
	}

	@Test
	public void confirmingAMoveWithNowhereToGoMovesNothing() {
		add.findViewById(R.id.tv_dac).performClick();
		type("3000000001");
		row(0).findViewById(R.id.tv_move).performClick();
		FileMoveToActivity move = screens.next(add, FileMoveToActivity.class);
		TestSupport.settle();
		// With nothing to choose, confirming leaves the move screen open and the row unplaced.
		move.findViewById(R.id.tbn_sure).performClick();
		assertFalse(move.isFinishing());
		assertEquals("未添加到任何位置", text(row(0), R.id.tv_wz));
	}

	@Test
	public void withNoServiceABoxCanStillGoOnAShelfTypedHere() {
		type("11111111111111");
		add.findViewById(R.id.tv_dax).performClick();
		type("200000001");
		row(0).findViewById(R.id.tv_move).performClick();
		// The move request fails while this runs, yet the box is still placed on the shelf typed
		// locally.
		TestSupport.unreachable("ARCHIVEMOVEFILE", () -> {
			screens.next(add, FileMoveToActivity.class).findViewById(R.id.tbn_sure).performClick();
			TestSupport.settle();
		});
		// The dialog shown during the failed request is closed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("位置：11111111111111", text(row(0), R.id.tv_wz));
	}
}
