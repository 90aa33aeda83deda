/*
 * Drives the address list screen under Robolectric: a tap moves the member's default, a leftward
 * swipe plus a confirmed popup deletes a row, and back works before the list arrives. Addresses
 * are seeded straight into the shared stub store. The JsonObject instances seed returns are the
 * ones the tests read after each gesture to see what the server changed. Gestures are synthetic
 * MotionEvents sharing one down time, and every interaction ends in settle so that requests and
 * posted UI work finish before any assertion.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {
	private StubServer server;
	private String member;
	private ActivityController<AddressListActivity> list;

	@Before
	public void setUp() {
		server = TestSupport.start();
		member = Members.logIn(server, "张三").get("member_id").getAsString();
	}

	@After
	public void tearDown() {
		// Only tests that open the screen through openList set list; the back test keeps its own
		// activity, so list is null there.
		if (list != null) {
			list.destroy();
		}
	}

	/**
	 * Adds an address for member to the store and returns that same object, so later server-side
	 * changes show in it. is_default is the string "1" or "0", and the address is the name plus
	 * 路1号, so 李四 gives 李四路1号.
	 */
	static JsonObject seed(StubServer server, String member, String name, String isDefault) {
		JsonObject a = new JsonObject();
		a.addProperty("address_id", server.store.newId());
		a.addProperty("member_id", member);
		a.addProperty("name", name);
		a.addProperty("mobile", "13800138000");
		a.addProperty("address", name + "路1号");
		a.addProperty("is_default", isDefault);
		server.store.addresses.add(a);
		return a;
	}

	/**
	 * Collects the store's addresses whose member_id equals member, in store order; the list is
	 * empty when there are none.
	 */
	static List<JsonObject> addressesOf(StubServer server, String member) {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject a : server.store.addresses) {
			if (a.get("member_id").getAsString().equals(member)) {
				mine.add(a);
			}
		}
		return mine;
	}

	/** Lets the app's requests finish, then the main looper draw and run posted clicks. */
	static void settle() {
		TestSupport.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		TestSupport.settle();
	}

	static ActivityController<AddressListActivity> openList() {
		ActivityController<AddressListActivity> c = Robolectric.buildActivity(AddressListActivity.class).setup();
		settle();
		return c;
	}

	static String rowText(ListView lv, int row, int id) {
		return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static void touch(View v, long down, int action, float x, float y) {
		// Every event of one gesture keeps the gesture's down time while its event time is now;
		// the event is recycled after dispatch and must not be used again.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void tap(View v, float x, float y) {
		long down = SystemClock.uptimeMillis();
		// A down and an up at the same point with one down time make a click, not a drag.
		touch(v, down, MotionEvent.ACTION_DOWN, x, y);
		touch(v, down, MotionEvent.ACTION_UP, x, y);
		settle();
	}

	private static float middle(View row) {
		// Row tops are relative to the ListView, so this y can be dispatched to the list itself; a
		// row at top 100 with height 60 gives 130.
		return row.getTop() + row.getHeight() / 2f;
	}

	@Test
	public void tappingARowMakesItTheMembersOnlyDefault() {
		JsonObject first = seed(server, member, "张三", "1");
		JsonObject second = seed(server, member, "李四", "0");
		// An address of another member, also default, must neither show in this list nor lose its
		// default.
		JsonObject others = seed(server, Store.newToken(), "王五", "1");
		list = openList();
		ListView lv = (ListView) list.get().findViewById(R.id.lv_address);
		assertEquals(2, lv.getChildCount());
		assertEquals("李四", rowText(lv, 1, R.id.tv_name));
		assertEquals("13800138000", rowText(lv, 1, R.id.tv_nuber));
		assertEquals("李四路1号", rowText(lv, 1, R.id.tv_content));
		assertNotNull(lv.getChildAt(0).findViewById(R.id.iv_def).getBackground());
		assertNull(lv.getChildAt(1).findViewById(R.id.iv_def).getBackground());

		tap(lv, 40, middle(lv.getChildAt(1)));

		assertEquals("0", first.get("is_default").getAsString());
		assertEquals("1", second.get("is_default").getAsString());
		assertEquals("1", others.get("is_default").getAsString());
		assertNull(lv.getChildAt(0).findViewById(R.id.iv_def).getBackground());
		assertNotNull(lv.getChildAt(1).findViewById(R.id.iv_def).getBackground());
	}

	@Test
	public void swipingARowAndConfirmingDeletesIt() {
		JsonObject first = seed(server, member, "张三", "1");
		JsonObject second = seed(server, member, "李四", "0");
		list = openList();
		ListView lv = (ListView) list.get().findViewById(R.id.lv_address);
		View row = lv.getChildAt(0);
		// The swipe starts 10 px inside the right edge and ends 200 px to its left, after five
		// moves of 40 px each.
		float right = lv.getWidth() - 10;
		long down = SystemClock.uptimeMillis();
		touch(lv, down, MotionEvent.ACTION_DOWN, right, middle(row));
		for (int i = 1; i <= 5; i++) {
			touch(lv, down, MotionEvent.ACTION_MOVE, right - 40 * i, middle(row));
		}
		touch(lv, down, MotionEvent.ACTION_UP, right - 200, middle(row));
		settle();
		// The row shows its menu, and the swipe was no tap: the default stays.
		assertTrue(row.getScrollX() > 0);
		assertEquals("1", first.get("is_default").getAsString());

		// Tapping where the swipe began hits the menu the row now shows, and the confirmation
		// popup must then be showing.
		tap(lv, right, middle(row));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_sure).performClick();
		settle();

		assertTrue(!server.store.addresses.contains(first));
		assertEquals(1, addressesOf(server, member).size());
		// The remaining address was seeded as not default and has become the default once the
		// default one was deleted.
		assertEquals("1", second.get("is_default").getAsString());
		assertEquals(1, lv.getChildCount());
		assertEquals("李四", rowText(lv, 0, R.id.tv_name));
	}

	@Test
	public void backBeforeTheListArrivesLeavesTheScreen() {
		// The latch holds the app's requests, so back is pressed while the list request is still
		// pending; counting down afterwards lets that request finish before the test ends.
		CountDownLatch reply = TestSupport.holdRequests();
		AddressListActivity screen = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		reply.countDown();
		settle();
	}
}
