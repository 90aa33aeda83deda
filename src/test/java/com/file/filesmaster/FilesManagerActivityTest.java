/*
 * Walks the archive screens over records seeded straight into server.store: FilesManagerActivity
 * lists level-1 shelves, and taps lead through GoodsShelfActivity, FileBoxActivity and
 * FileBookActivity. The Screens rule opens the first screen and builds each next one from the
 * intent its parent started. Other tests add a shelf through AddFileActivity and check that a
 * failed load leaves no dialog.
 */
package com.file.filesmaster;

import static com.file.filesmaster.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FilesManagerActivityTest {
	private StubServer server;
	private String member;
	@Rule
	public final Screens screens = new Screens();
	private FilesManagerActivity shelves;

	@Before
	public void setUp() {
		server = TestSupport.start();
		member = Members.logIn(server, "张三").get("member_id").getAsString();
	}

	/**
	 * The list's adapter is a HeaderViewListAdapter, so the wrapped adapter's count excludes the
	 * header and footer views and gives only the shelves shown.
	 */
	private int rows() {
		return ((HeaderViewListAdapter) ((ListView) shelves.findViewById(R.id.lv_file)).getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void browsesShelvesBoxesAndVolumesAPageAtATime() {
		// Levels 1, 2 and 3 are linked by parent: shelf, then a box in it, then a volume in the
		// box with the description the book screen shows.
		JsonObject shelf = server.store.addArchive(member, "1", "10000000000000", null);
		JsonObject box = server.store.addArchive(member, "2", "200000001", shelf);
		server.store.addArchive(member, "3", "3000000001", box).addProperty("description", "合同");
		// Eleven more shelves make 12 in all, which is more than the first page of 10 holds.
		for (int i = 1; i < 12; i++) {
			server.store.addArchive(member, "1", String.valueOf(10000000000000L + i), null);
		}
		shelves = screens.open(FilesManagerActivity.class, new Intent());
		assertEquals("包含货架12个", text(shelves, R.id.tv_file));
		assertEquals(10, rows());
		ListView list = (ListView) shelves.findViewById(R.id.lv_file);
		// The last position of the outer adapter is the footer, and clicking its view loads the
		// remaining 2 shelves.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		TestSupport.settle();
		assertEquals(12, rows());

		// Position 1 of the list opens the shelf made first, the only one holding a box.
		CloudData.tap(list, 1);
		GoodsShelfActivity goods = screens.next(shelves, GoodsShelfActivity.class);
		assertEquals("10000000000000", text(goods, R.id.tv_name));
		assertEquals("包含档案箱1个", text(goods, R.id.tv_goods));
		CloudData.tap((ListView) goods.findViewById(R.id.lv_goods), 0);
		FileBoxActivity boxes = screens.next(goods, FileBoxActivity.class);
		assertEquals("包含档案册1个", text(boxes, R.id.tv_filebox));
		assertEquals("10000000000000", text(boxes, R.id.tv_file_name));
		CloudData.tap((ListView) boxes.findViewById(R.id.lv_filebox), 0);
		FileBookActivity book = screens.next(boxes, FileBookActivity.class);
		assertEquals("3000000001", text(book, R.id.tv_name));
		assertEquals("备注：合同", text(book, R.id.tv_bzs));
		assertEquals("在库", text(book, R.id.tv_online));
		assertEquals("200000001", text(book, R.id.tv_box_name));
	}

	@Test
	public void showsTheShelfJustAddedFromIt() {
		shelves = screens.open(FilesManagerActivity.class, new Intent());
		shelves.findViewById(R.id.tv_add).performClick();
		AddFileActivity add = screens.next(shelves, AddFileActivity.class);
		// Idling 400 ms lets AddFileActivity show the prompt that confirm() then accepts, before
		// rl_sdtj is clicked and the number is typed.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		Screens.confirm();
		add.findViewById(R.id.rl_sdtj).performClick();
		Screens.fill(R.id.et_number, "10000000000000");
		add.findViewById(R.id.btn_save).performClick();
		TestSupport.settle();
		// The shelf list updates its count and rows without being reopened.
		assertEquals("包含货架1个", text(shelves, R.id.tv_file));
		assertEquals(1, rows());
	}

	@Test
	public void shelvesThatCannotBeLoadedLeaveNoDialog() {
		// The ADDRESSLIST request fails while the shelf list opens.
		TestSupport.unreachable("ADDRESSLIST", () -> shelves = screens.open(FilesManagerActivity.class, new Intent()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
