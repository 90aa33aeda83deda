/*
 * Tests KuCunActivity, which renders a monthly report or bill as HTML in a WebView for the
 * enterprise named in its eid extra, and mails it as an attachment. The title extra decides which
 * document is made. The tests seed files and orders in the stub server, pick or fix the month, and
 * check the HTML passed to loadData and the outbox entry that mail() produces.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KuCunActivityTest {
	private StubServer server;
	private JsonObject enterprise;

	@Rule
	public final Screens screens = new Screens();

	@Before
	public void setUp() {
		server = TestSupport.start();
		enterprise = Enterprises.logIn(server, "褚总");
	}

	/**
	 * The title extra chooses the document, the stock report or the bill, and eid names the
	 * enterprise whose records are used.
	 */
	private KuCunActivity open(String title) {
		return screens.open(KuCunActivity.class,
				new Intent().putExtra("title", title).putExtra("eid", Enterprises.id(enterprise)));
	}

	private static String shown(KuCunActivity screen) {
		// Reads the HTML last passed to loadData, which is how the screen shows each document.
		return shadowOf((WebView) screen.findViewById(R.id.wb_news)).getLastLoadData().data;
	}

	/** Mails what the screen shows to the address, as typed into the mail popup. */
	private static void mail(KuCunActivity screen, String email) {
		// tv_load opens the address popup; fill types into et_content and confirms, and settling
		// lets the mail request finish.
		screen.findViewById(R.id.tv_load).performClick();
		Screens.fill(R.id.et_content, email);
		AddressListActivityTest.settle();
	}

	@Test
	public void reportsTheMonthPickedAndMailsIt() {
		// Three files are entered, one before, one during and one after the picked month. The
		// first is lent in the picked month and returned the month after.
		JsonObject lent = Enterprises.file(server, enterprise, "8100000001", "1", "2026-02-10 10:00:00");
		lent.getAsJsonArray("borrow_history").add(com.google.gson.JsonParser.parseString(
				"{borrow:{time:'2026-03-05 09:00:00'},returns:{time:'2026-04-02 09:00:00'}}"));
		Enterprises.file(server, enterprise, "8100000002", "1", "2026-03-20 10:00:00");
		Enterprises.file(server, enterprise, "8100000003", "1", "2026-04-02 10:00:00");
		KuCunActivity screen = open("库存报告");
		screen.findViewById(R.id.tv_time).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		View day = picker.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
		View year = picker.getDatePicker().findViewById(Resources.getSystem().getIdentifier("year", "id", "android"));
		// The picker hides its day field and keeps the year field, so only a year and month are
		// chosen.
		assertEquals(View.GONE, day.getVisibility());
		assertEquals(View.VISIBLE, year.getVisibility());
		// DatePicker months count from zero, so month 2 is the third month, as the label then
		// shows.
		picker.updateDate(2026, 2, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AddressListActivityTest.settle();

		assertEquals("2026年3月", FileDetailActivityTest.text(screen, R.id.tv_time));
		String html = shown(screen);
		assertTrue(html, html.contains("2026年3月库存报告"));
		// For the picked month: in stock 1 (the file entered that month), out 1 (the lent file),
		// entered 1, lent 1, returned 0 because the return falls in the next month. The file
		// entered later does not appear at all.
		assertTrue(html, html.contains("在库：1　离库：1　永久离库：0　已销毁：0"));
		assertTrue(html, html.contains("本月入库：1　本月借出：1　本月归还：0"));
		assertTrue(html, !html.contains("8100000003"));

		mail(screen, "");
		// An empty address gives the failure toast.
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		mail(screen, "boss@example.com");
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		JsonObject sent = server.store.outbox.mails.get(server.store.outbox.mails.size() - 1);
		assertEquals("boss@example.com", sent.get("email").getAsString());
		// The mail carries a single file named after the screen title plus .html.
		assertEquals("[\"库存报告.html\"]", sent.get("files").toString());
	}

	@Test
	public void theReportStartsOnThisMonth() throws Exception {
		// The clock is set before the screen opens, so the month it starts on follows that time.
		SystemClock.setCurrentTimeMillis(new SimpleDateFormat("yyyy-MM-dd").parse("2027-01-15").getTime());
		KuCunActivity screen = open("库存报告");

		assertEquals("2027年1月", FileDetailActivityTest.text(screen, R.id.tv_time));
		assertTrue(shown(screen), shown(screen).contains("2027年1月库存报告"));
	}

	@Test
	public void theBillListsThisMonthsOrdersAndMailsThem() throws Exception {
		Enterprises.order(enterprise, "{product_list:[{product_id:'5',product_number:'2'}]}");
		String sn = server.store.orders.get(server.store.orders.size() - 1).get("sn").getAsString();
		KuCunActivity screen = open("历史账单");
		String html = shown(screen);
		// The bill is headed with the current month in the same year-month format and lists the
		// new order's sn.
		assertTrue(html, html.contains(new SimpleDateFormat("yyyy年M月").format(new Date()) + "账单"));
		assertTrue(html, html.contains(sn));
		// The one order of two units of product 5 totals 8.
		assertTrue(html, html.contains("合计：8元"));

		mail(screen, "boss@example.com");
		assertEquals("[\"历史账单.html\"]", server.store.outbox.mails.get(server.store.outbox.mails.size() - 1)
				.get("files").toString());
	}
}
