/*
 * Opens a file's detail screen for a logged-in enterprise and checks its fields and borrow
 * history. It then follows the permanent-removal button through the order confirmation to a placed
 * order, which shows in the stored order, the file's lock flag and the next screen started. A file
 * already locked by an order, or one the store does not hold, starts nothing from any action
 * button.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FileDetailActivityTest {
	private StubServer server;
	private JsonObject enterprise;

	@Rule
	public final Screens screens = new Screens();

	@Before
	public void setUp() {
		server = TestSupport.start();
		enterprise = Enterprises.logIn(server, "孙总");
	}

	private FileDetailActivity open(JsonObject file) {
		// The extras are eid, fieid as spelled, and isOnline set to true.
		return screens.open(FileDetailActivity.class, new Intent().putExtra("eid", Enterprises.id(enterprise))
				.putExtra("fieid", file.get("file_id").getAsString()).putExtra("isOnline", true));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Confirms the order on the confirmation screen's popup and waits for the service. */
	static void placeOrder(android.app.Activity confirm) {
		confirm.findViewById(R.id.rl_qrxd).performClick();
		Screens.confirm();
		// AddressListActivityTest.settle also idles the main looper, so the work the order posts
		// runs before the caller checks the result.
		AddressListActivityTest.settle();
	}

	@Test
	public void showsTheFileWithItsHistoryAndOrdersItsPermanentRemoval() {
		JsonObject file = Enterprises.file(server, enterprise, "7300000001", "1", "2026-01-05 10:00:00");
		// Gson's lenient parsing accepts the unquoted keys and single quotes; the entry gives one
		// borrow time and one return time.
		file.getAsJsonArray("borrow_history").add(JsonParser.parseString(
				"{borrow:{time:'2026-02-01 09:00:00'},returns:{time:'2026-02-08 17:00:00'}}"));
		// A default address for the enterprise's member, which the confirmation screen then shows.
		AddressListActivityTest.seed(server, enterprise.get("member_id").getAsString(), "孙总", "1");
		FileDetailActivity detail = open(file);
		assertEquals("7300000001", text(detail, R.id.tv_name));
		assertEquals("备注：备注7300000001", text(detail, R.id.tv_bzs));
		assertEquals("在库", text(detail, R.id.tv_online));
		ListView history = (ListView) detail.findViewById(R.id.lv_filebook);
		assertEquals("2026-02-01 09:00:00", ((TextView) history.getChildAt(0).findViewById(R.id.tv_jie_time)).getText().toString());
		assertEquals("2026-02-08 17:00:00", ((TextView) history.getChildAt(0).findViewById(R.id.tv_huan_time)).getText().toString());

		detail.findViewById(R.id.rl_yjlk).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// Index 12 becomes the order line's product_id, and the confirmation shows 15 as the
		// price.
		assertEquals(12, intent.getIntExtra("index", 0));
		OrderOKActivity confirm = screens.open(OrderOKActivity.class, intent);
		assertEquals("孙总路1号", text(confirm, R.id.tv_address));
		assertEquals("15", text(confirm, R.id.tv_money));
		placeOrder(confirm);

		JsonObject order = server.store.orders.get(server.store.orders.size() - 1);
		JsonObject line = order.getAsJsonArray("pro_list").get(0).getAsJsonObject();
		assertEquals("12", line.get("product_id").getAsString());
		// The order line lists the file id under nulled_archives, and the file is locked once it
		// is ordered.
		assertEquals("[\"" + file.get("file_id").getAsString() + "\"]", line.get("nulled_archives").toString());
		assertEquals("1", file.get("file_lock").getAsString());
		assertEquals(LogisticsActivity.class.getName(),
				shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLockedOrUnloadedFileOrdersNothing() throws Exception {
		JsonObject file = Enterprises.file(server, enterprise, "7300000002", "1", "2026-01-05 10:00:00");
		// Ordering through the service with this file under borrow_id locks the file before the
		// screen opens.
		Enterprises.order(enterprise, "{product_list:[{product_id:'1',product_number:'1'}],borrow_id:['"
				+ file.get("file_id").getAsString() + "']}");
		FileDetailActivity detail = open(file);
		for (int id : new int[]{R.id.rl_jy, R.id.rl_xh, R.id.rl_yjlk}) {
			detail.findViewById(id).performClick();
		}
		assertNull(shadowOf(detail).getNextStartedActivity());

		JsonObject missing = new JsonObject();
		// File id 0 matches no stored file, so the screen stays unloaded.
		missing.addProperty("file_id", "0");
		FileDetailActivity unloaded = open(missing);
		for (int id : new int[]{R.id.rl_jy, R.id.rl_gd, R.id.rl_xh, R.id.rl_yjlk}) {
			unloaded.findViewById(id).performClick();
		}
		assertNull(shadowOf(unloaded).getNextStartedActivity());
	}
}
