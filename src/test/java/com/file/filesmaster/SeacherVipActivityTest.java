/*
 * Robolectric tests of the enterprise search that lists an enterprise's orders and archived files
 * together. Typing filters the list as text changes, with no button press. Each test settles after
 * typing so the request and its reply finish. The tests cover the hint, the unfiltered list,
 * filtering by part of a file number or by an order number, and the screens a tapped row opens.
 * They also check that a text matching nothing toasts, and that when replies arrive late only the
 * last typed text's results are shown. rows() and open() are shared with other test classes.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SeacherVipActivityTest {
	private StubServer server;
	private JsonObject enterprise;

	@Rule
	public final Screens screens = new Screens();

	@Before
	public void setUp() {
		server = TestSupport.start();
		enterprise = Enterprises.logIn(server, "王总");
	}

	/** The texts of the views with the id in the list's rows, top to bottom. */
	static List<String> rows(ListView lv, int id) {
		// Reads only the list's laid-out children, so rows scrolled out of view are not counted.
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View v = lv.getChildAt(i).findViewById(id);
			// Rows without a view of that id are skipped. This lets a mixed list of order rows and
			// file rows be counted one kind at a time.
			if (v != null) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	/** The search as the enterprise page's 搜一搜 opens it. */
	static SeacherVipActivity open(Screens screens, JsonObject enterprise) {
		// The enterprise id goes in "eid", and "isonline" is false, as the enterprise page starts
		// it.
		return screens.open(SeacherVipActivity.class,
				new Intent().putExtra("eid", Enterprises.id(enterprise)).putExtra("isonline", false));
	}

	@Test
	public void typingFindsTheEnterprisesOrdersAndFilesAndNoMatchSaysSo() throws Exception {
		JsonObject audit = Enterprises.file(server, enterprise, "7100000001", "1", "2026-01-05 10:00:00");
		Enterprises.file(server, enterprise, "7100000002", "2", "2026-01-05 10:00:00");
		JsonObject order = Enterprises.order(enterprise, "{product_list:[{product_id:'5',product_number:'2'}]}");
		String sn = server.store.orders.get(server.store.orders.size() - 1).get("sn").getAsString();
		SeacherVipActivity search = open(screens, enterprise);
		ListView lv = (ListView) search.findViewById(R.id.lv_searcher_vip);
		assertEquals("订单号/档案号/备注", ((EditText) search.findViewById(R.id.et_search)).getHint().toString());
		// With no text typed, the list holds the one order and both files.
		assertEquals(1, rows(lv, R.id.tv_file_order_name).size());
		assertEquals(2, rows(lv, R.id.tv_online_name).size());

		((EditText) search.findViewById(R.id.et_search)).setText("0000001");
		AddressListActivityTest.settle();
		assertEquals(0, rows(lv, R.id.tv_file_order_name).size());
		assertEquals("[7100000001]", rows(lv, R.id.tv_online_name).toString());
		// Clicks the row at position 1. After the filter above, that row is the single matching
		// file.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(FileDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(audit.get("file_id").getAsString(), detail.getStringExtra("fieid"));
		// The detail screen is started with isOnline true, even though the search itself was
		// opened with isonline false.
		assertTrue(detail.getBooleanExtra("isOnline", false));

		((EditText) search.findViewById(R.id.et_search)).setText(sn);
		AddressListActivityTest.settle();
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent logistics = shadowOf(search).getNextStartedActivity();
		assertEquals(LogisticsActivity.class.getName(), logistics.getComponent().getClassName());
		assertEquals(order.get("order_id").getAsString(), ((com.file.filesmaster.entity.OrderList) logistics
				.getSerializableExtra("order")).getOrder_id());

		((EditText) search.findViewById(R.id.et_search)).setText("没有这个档案");
		AddressListActivityTest.settle();
		// A text that matches nothing toasts and also empties the list, rather than leaving the
		// earlier results.
		assertEquals("无结果", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(lv, R.id.tv_online_name).size());
	}

	@Test
	public void onlyTheLastTypedTextsFilesAreListed() {
		Enterprises.file(server, enterprise, "7100000001", "1", "2026-01-05 10:00:00");
		Enterprises.file(server, enterprise, "7100000002", "2", "2026-01-05 10:00:00");
		SeacherVipActivity search = open(screens, enterprise);
		// The latch holds the stub server's replies, so both searches below are in flight at once
		// until it is released.
		CountDownLatch replies = TestSupport.holdRequests();
		((EditText) search.findViewById(R.id.et_search)).setText("710000000");
		((EditText) search.findViewById(R.id.et_search)).setText("7100000002");
		// "710000000" matches both files and "7100000002" only one. Seeing a single row proves the
		// earlier text's reply was not shown after, or instead of, the later one.
		replies.countDown();
		AddressListActivityTest.settle();
		assertEquals("[7100000002]", rows((ListView) search.findViewById(R.id.lv_searcher_vip), R.id.tv_online_name).toString());
	}
}
