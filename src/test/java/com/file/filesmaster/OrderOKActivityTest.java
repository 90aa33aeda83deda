/*
 * Drives the order confirmation screen end to end against a stub server. Each test logs in a
 * member or an enterprise, seeds files and addresses on the server, and opens the order screen and
 * then the confirmation screen on top of it. It then checks what the screen shows, which order the
 * server stores and which events go out. setUp starts the server and registers this object on the
 * default EventBus. tearDown must unregister it, because the bus is process-wide and would
 * otherwise keep delivering to this instance during later tests.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.entity.OrderList;
import com.file.filesmaster.entity.SelectFileOnline;
import com.file.filesmaster.utils.EventUtils;
import com.file.filesmaster.widget.WheelView;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderOKActivityTest {
	private StubServer server;

	@Rule
	public final Screens screens = new Screens();

	/**
	 * Collects every String event posted on the bus during a test, so a test can check that the
	 * screen announced a placed order.
	 */
	private final ArrayList<Object> events = new ArrayList<>();

	@Before
	public void setUp() {
		server = TestSupport.start();
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus finds this method by its name at register time and calls it on the main thread for
	 * each posted String, so renaming it stops events from arriving.
	 */
	public void onEventMainThread(String event) {
		events.add(event);
	}

	private static String text(OrderOKActivity a, int id) {
		return FileDetailActivityTest.text(a, id);
	}

	/**
	 * Kept so a test can check that placing an order also finishes the order screen lying under
	 * the confirmation screen.
	 */
	private VIPOrderActivity products;

	/** The confirmation screen, opened from the order screen as the app does it. */
	private OrderOKActivity open(Intent intent) {
		// The order screen opens first with the same eid and vip extras, so the confirmation
		// screen sits on top of it as in the app. An extra missing from the given intent is passed
		// on as null.
		products = screens.open(VIPOrderActivity.class, new Intent().putExtra("eid", intent.getStringExtra("eid"))
				.putExtra("vip", intent.getStringExtra("vip")));
		return screens.open(OrderOKActivity.class, intent);
	}

	@Test
	public void asksForAnAddressThenPlacesTheOrderAndLocksItsFiles() {
		JsonObject enterprise = Enterprises.logIn(server, "郑总");
		String member = enterprise.get("member_id").getAsString();
		JsonObject file = Enterprises.file(server, enterprise, "7800000001", "1", "2026-01-05 10:00:00");
		String id = file.get("file_id").getAsString();
		FileOnline chosen = new FileOnline();
		chosen.setFile_id(id);
		SelectFileOnline line = new SelectFileOnline();
		line.setProduct_id("1");
		line.setList(new ArrayList<FileOnline>());
		line.getList().add(chosen);
		ArrayList<SelectFileOnline> filelist = new ArrayList<>();
		filelist.add(line);
		// Two product lines: product 5 with count 3 from start 0, and product 1 with count 1. With
		// a price of 10 and the vip extra, the screen is expected to show 27.
		String json = "{\"enterprise_id\":\"" + Enterprises.id(enterprise) + "\",\"member_id\":\"" + member
				+ "\",\"borrow_id\":[\"" + id + "\"],\"product_list\":[{\"product_id\":\"5\",\"product_number\":\"3\","
				+ "\"start_number\":\"0\"},{\"product_id\":\"1\",\"product_number\":\"1\"}]}";
		OrderOKActivity screen = open(new Intent().putExtra("vip", "vip").putExtra("filelist", filelist)
				.putExtra("price", 10d).putExtra("json", json).putExtra("eid", Enterprises.id(enterprise)));
		assertEquals("27", text(screen, R.id.tv_money));

		// Confirming without an address must stop at the prompt popup and store no order for this
		// member, which the count below checks.
		screen.findViewById(R.id.rl_qrxd).performClick();
		PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("请选择地址", ((TextView) prompt.getContentView().findViewById(R.id.tv_content)).getText().toString());
		prompt.dismiss();
		assertEquals(0, server.store.orders.stream().filter(o -> o.get("member_id").getAsString().equals(member)).count());

		AddressListActivityTest.seed(server, member, "郑总", "1");
		// The address event makes the open screen load addresses again, and settle lets that
		// request finish before the label is read.
		EventBus.getDefault().post("address");
		AddressListActivityTest.settle();
		assertEquals("郑总路1号", text(screen, R.id.tv_address));
		FileDetailActivityTest.placeOrder(screen);

		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		JsonObject order = server.store.orders.get(server.store.orders.size() - 1);
		assertEquals(member, order.get("member_id").getAsString());
		assertEquals("27", order.get("price").getAsString());
		assertEquals("郑总路1号", order.get("address").getAsString());
		// Placing the order is expected to lock the file named in borrow_id.
		assertEquals("1", file.get("file_lock").getAsString());
		// The next screen receives the stored order as an OrderList, whose id must match the one
		// the server assigned.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(order.get("order_id").getAsString(), ((OrderList) next.getSerializableExtra("order")).getOrder_id());
		assertTrue(events.contains(EventUtils.order_ok));
		assertTrue(screen.isFinishing());
		assertTrue(products.isFinishing());
	}

	@Test
	public void confirmingAgainAfterARefusedOrderSendsEachProductOnce() {
		JsonObject enterprise = Enterprises.logIn(server, "冯总");
		String member = enterprise.get("member_id").getAsString();
		JsonObject file = Enterprises.file(server, enterprise, "7800000002", "1", "2026-01-05 10:00:00");
		// The file starts locked, so the first confirm is expected to be refused. Unlocking it
		// before the second confirm lets that one succeed.
		file.addProperty("file_lock", "1");
		AddressListActivityTest.seed(server, member, "冯总", "1");
		String json = "{\"enterprise_id\":\"" + Enterprises.id(enterprise) + "\",\"member_id\":\"" + member
				+ "\",\"borrow_id\":[\"" + file.get("file_id").getAsString()
				+ "\"],\"product_list\":[{\"product_id\":\"1\",\"product_number\":\"1\"}]}";
		OrderOKActivity screen = open(new Intent().putExtra("vip", "vip").putExtra("json", json)
				.putExtra("eid", Enterprises.id(enterprise)));
		FileDetailActivityTest.placeOrder(screen);
		file.addProperty("file_lock", "0");
		FileDetailActivityTest.placeOrder(screen);

		JsonObject order = server.store.orders.get(server.store.orders.size() - 1);
		assertEquals(member, order.get("member_id").getAsString());
		// A pro_list with one entry shows that the product from the refused try was not sent a
		// second time.
		assertEquals(1, order.getAsJsonArray("pro_list").size());
	}

	@Test
	public void othersPayTheListPriceAndEachMoreAddsOne() {
		String member = Members.logIn(server, "钱先生").get("member_id").getAsString();
		AddressListActivityTest.seed(server, member, "钱先生", "1");
		// There is no vip extra and no enterprise_id in the json. The list price of 10 is shown as
		// is, and the stored order gets enterprise_id 0.
		OrderOKActivity screen = open(new Intent().putExtra("price", 10d).putExtra("json", "{\"member_id\":\"" + member
				+ "\",\"product_list\":[{\"product_id\":\"5\",\"product_number\":\"2\",\"start_number\":\"0\"}]}"));
		assertEquals("10", text(screen, R.id.tv_money));
		ListView lines = (ListView) screen.findViewById(R.id.lv_file);
		// One tap on the plus of the first line raises its count from 2 to 3 and the total from 10
		// to 15. The label then reads 15.0, while the stored price reads 15.
		lines.getChildAt(0).findViewById(R.id.iv_jia).performClick();
		AddressListActivityTest.settle();
		assertEquals("15.0", text(screen, R.id.tv_money));
		assertEquals("3", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_numbers)).getText().toString());

		FileDetailActivityTest.placeOrder(screen);
		JsonObject order = server.store.orders.get(server.store.orders.size() - 1);
		assertEquals("0", order.get("enterprise_id").getAsString());
		assertEquals("15", order.get("price").getAsString());
	}

	@Test
	public void aLaterYearOffersItsMonthFromTheFirstDay() {
		String member = Members.logIn(server, "钱先生").get("member_id").getAsString();
		OrderOKActivity screen = open(new Intent().putExtra("price", 10d).putExtra("json", "{\"member_id\":\"" + member
				+ "\",\"product_list\":[{\"product_id\":\"5\",\"product_number\":\"2\",\"start_number\":\"0\"}]}"));
		// Choosing year index 1 and day index 0 in the date picker should give the first day of
		// the current month next year, so the expected text is built from today's calendar.
		screen.findViewById(R.id.tv_service_time).performClick();
		Window picker = ShadowAlertDialog.getLatestAlertDialog().getWindow();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(0);
		picker.findViewById(R.id.set).performClick();

		Calendar now = Calendar.getInstance();
		assertEquals(String.format("%d-%02d-01", now.get(Calendar.YEAR) + 1, now.get(Calendar.MONTH) + 1),
				text(screen, R.id.tv_service_time));
	}
}
