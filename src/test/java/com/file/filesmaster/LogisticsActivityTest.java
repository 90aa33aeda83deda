/*
 * Opens LogisticsActivity for an order that a logged-in enterprise placed through the stub,
 * passing an OrderList that carries only the order id, plus order_status "2". It then checks what
 * the screen fetched for that order: the number, the mobile, the timeline and the product rows.
 * The first test follows a product row into VIPDYDAActivity and the timeline's map button into
 * MapAddressActivity, each through the intent the click started. The second test checks that a
 * product row of another kind starts nothing. The stub store is read back to get the values the
 * screen must match.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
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
public class LogisticsActivityTest {
	private StubServer server;

	@Rule
	public final Screens screens = new Screens();

	@Before
	public void setUp() {
		server = TestSupport.start();
	}

	@Test
	public void followsAnOrderToItsFilesAndMap() throws Exception {
		JsonObject enterprise = Enterprises.logIn(server, "陈总");
		JsonObject file = Enterprises.file(server, enterprise, "7900000001", "1", "2026-01-05 10:00:00");
		String placed = Enterprises.order(enterprise, "{product_list:[{product_id:'1',product_number:'1'},"
				+ "{product_id:'5',product_number:'2'}],borrow_id:['" + file.get("file_id").getAsString() + "']}")
				.get("order_id").getAsString();
		// The order just placed is the last one in the store, so its "sn" is what the screen must
		// show.
		JsonObject stored = server.store.orders.get(server.store.orders.size() - 1);
		OrderList order = new OrderList();
		order.setOrder_id(placed);
		LogisticsActivity screen = screens.open(LogisticsActivity.class,
				new Intent().putExtra("order", order).putExtra("order_status", "2"));
		assertEquals(stored.get("sn").getAsString(), FileDetailActivityTest.text(screen, R.id.tv_order_number));
		assertEquals("13800138000", FileDetailActivityTest.text(screen, R.id.tv_order_mobile));
		assertEquals(View.GONE, screen.findViewById(R.id.btn_zhifu).getVisibility());
		ListView timeline = (ListView) screen.findViewById(R.id.lv_list);
		assertEquals("[订单已提交]", SeacherVipActivityTest.rows(timeline, R.id.title).toString());
		ListView products = (ListView) screen.findViewById(R.id.lv_order);
		assertEquals("[调阅, 档案盒]", SeacherVipActivityTest.rows(products, R.id.tv_name).toString());

		// Row 0 is the first product of the order, and the files it lists are the one file passed
		// as borrow_id.
		products.performItemClick(products.getChildAt(0), 0, 0);
		VIPDYDAActivity files = screens.open(VIPDYDAActivity.class, shadowOf(screen).getNextStartedActivity());
		assertEquals(View.GONE, files.findViewById(R.id.tv_ok).getVisibility());
		assertEquals("[7900000001]", SeacherVipActivityTest.rows((ListView) files.findViewById(R.id.lv_file),
				R.id.tv_online_name).toString());

		timeline.getChildAt(0).findViewById(R.id.tv_map).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(placed, map.getStringExtra("orderId"));
		MapAddressActivity page = screens.open(MapAddressActivity.class, map);
		// The map page loads its HTML with a base URL, so the shadow's last loadDataWithBaseURL
		// call holds the markup to search.
		String html = shadowOf((WebView) page.findViewById(R.id.wb_view)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("人民路1号"));
	}

	@Test
	public void aNewArchivesRowOfAnOrderJustPlacedOpensNothing() throws Exception {
		JsonObject enterprise = Enterprises.logIn(server, "褚总");
		OrderList order = new OrderList();
		order.setOrder_id(Enterprises.order(enterprise, "{product_list:[{product_id:'7',product_number:'1'}]}")
				.get("order_id").getAsString());
		LogisticsActivity screen = screens.open(LogisticsActivity.class,
				new Intent().putExtra("order", order).putExtra("order_status", "2"));
		ListView products = (ListView) screen.findViewById(R.id.lv_order);
		assertEquals("[新档案入库]", SeacherVipActivityTest.rows(products, R.id.tv_name).toString());
		products.performItemClick(products.getChildAt(0), 0, 0);

		// Null means the tap started no activity at all.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
