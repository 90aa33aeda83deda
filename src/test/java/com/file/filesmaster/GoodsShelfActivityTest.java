/*
 * Covers GoodsShelfActivity over a shelf seeded in server.store: editing and clearing its remark,
 * and deleting a box and then the shelf through their edit menus. menu() counts a screen's edit
 * entries so a test can see which entries are offered. The Screens rule opens each screen and
 * builds the box screen from the intent a row tap starts.
 */
package com.file.filesmaster;

import static com.file.filesmaster.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsShelfActivityTest {
	private StubServer server;
	private String member;
	@Rule
	public final Screens screens = new Screens();
	private JsonObject shelf;

	@Before
	public void setUp() {
		server = TestSupport.start();
		member = Members.logIn(server, "张三").get("member_id").getAsString();
		shelf = server.store.addArchive(member, "1", "10000000000000", null);
	}

	private GoodsShelfActivity open() {
		// The shelf screen is given only the shelf's id, in the pid extra.
		return screens.open(GoodsShelfActivity.class, "pid", shelf.get("id").getAsString());
	}

	/** The entries of the 编辑 menu. */
	private int menu(android.app.Activity screen) {
		screen.findViewById(R.id.tv_edit).performClick();
		int entries = ((ListView) CloudData.popup().getContentView().findViewById(R.id.lv_popwindow)).getAdapter().getCount();
		CloudData.popup().dismiss();
		return entries;
	}

	@Test
	public void editsTheShelfRemarkAndClearsIt() {
		GoodsShelfActivity goods = open();
		goods.findViewById(R.id.iv_edit).performClick();
		Screens.fill(R.id.et_goods, "一号库房");
		// Filling the field writes straight to the shelf record, and the label shows the text
		// after its prefix.
		assertEquals("一号库房", shelf.get("description").getAsString());
		assertEquals("备注：一号库房", text(goods, R.id.tv_bzs));

		goods.findViewById(R.id.tv_edit).performClick();
		// The menu's first entry opens the same remark field, and an empty entry clears the
		// description to "".
		CloudData.pick(0);
		Screens.fill(R.id.et_goods, "");
		assertEquals("", shelf.get("description").getAsString());
	}

	@Test
	public void deletesABoxAndThenItsShelfOnlyOnceEmpty() {
		JsonObject box = server.store.addArchive(member, "2", "200000001", shelf);
		GoodsShelfActivity goods = open();
		// With a box on it, the shelf's menu has 3 entries; the box screen's menu has 4, and its
		// entry at index 3 deletes the box after confirmation.
		assertEquals(3, menu(goods));

		CloudData.tap((ListView) goods.findViewById(R.id.lv_goods), 0);
		FileBoxActivity boxes = screens.next(goods, FileBoxActivity.class);
		assertEquals(4, menu(boxes));
		boxes.findViewById(R.id.tv_edit).performClick();
		CloudData.pick(3);
		Screens.confirm();
		assertTrue(boxes.isFinishing());
		assertFalse(server.store.archives.contains(box));

		// The shelf screen is reopened so it reloads without the box. Picking index 3 there needs
		// a fourth entry, which the menu only has once the shelf is empty.
		goods = open();
		goods.findViewById(R.id.tv_edit).performClick();
		CloudData.pick(3);
		Screens.confirm();
		assertTrue(goods.isFinishing());
		assertFalse(server.store.archives.contains(shelf));
	}

	@Test
	public void aShelfThatCannotBeLoadedLeavesNoDialog() {
		// The BOXLIST request fails while the shelf screen opens.
		TestSupport.unreachable("BOXLIST", this::open);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
