/*
 * Checks the enterprise history screen against two orders in the stub server, one left open and
 * one marked finished. It then follows the history screen into VIPMyOrderActivity to see the
 * unfinished and finished lists and an order's detail intent.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.file.filesmaster.entity.OrderList;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrderActivityTest {
	private StubServer server;

	@Rule
	public final Screens screens = new Screens();

	@Before
	public void setUp() {
		server = TestSupport.start();
	}

	@Test
	public void countsAndListsFinishedAndUnfinishedOrders() throws Exception {
		JsonObject enterprise = Enterprises.logIn(server, "冯总");
		// The first order is kept open; the second, which is the last in server.store.orders, is
		// marked finished by setting order_status to 10 along with its status text.
		String open = Enterprises.order(enterprise, "{product_list:[{product_id:'5',product_number:'1'}]}").get("order_id").getAsString();
		Enterprises.order(enterprise, "{product_list:[{product_id:'6',product_number:'1'}]}");
		JsonObject done = server.store.orders.get(server.store.orders.size() - 1);
		done.addProperty("order_status", "10");
		done.addProperty("order_status_text", "已完成");
		// isHistory true opens the screen in its history form, where tv_ywc and tv_ywcdd each
		// count 1.
		HistoryOrderActivity history = screens.open(HistoryOrderActivity.class, new Intent().putExtra("isHistory", true));
		assertEquals("1", FileDetailActivityTest.text(history, R.id.tv_ywc));
		assertEquals("1", FileDetailActivityTest.text(history, R.id.tv_ywcdd));

		history.findViewById(R.id.rl_wwc).performClick();
		// The order list is built from the intent the rl_wwc click started, and it shows the one
		// unfinished order.
		VIPMyOrderActivity list = screens.open(VIPMyOrderActivity.class, shadowOf(history).getNextStartedActivity());
		ListView lv = (ListView) list.findViewById(R.id.lv_file);
		assertEquals("未完成 1", FileDetailActivityTest.text(list, R.id.tv_not_finished));
		assertEquals("[待处理]", SeacherVipActivityTest.rows(lv, R.id.tv_wc).toString());
		// Clicking list position 1 starts the detail screen with the open order passed as the
		// serializable order extra.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		assertEquals(open, ((OrderList) shadowOf(list).getNextStartedActivity().getSerializableExtra("order")).getOrder_id());

		// tv_finished switches to the finished list, which then shows only the done order's sn.
		list.findViewById(R.id.tv_finished).performClick();
		AddressListActivityTest.settle();
		assertEquals("[" + done.get("sn").getAsString() + "]", SeacherVipActivityTest.rows(lv, R.id.tv_file_order_name).toString());
	}
}
