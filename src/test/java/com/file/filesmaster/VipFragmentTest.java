/*
 * Tests the enterprise tab of MainActivity for three kinds of user. An enterprise's member sees
 * its counts and newest notice, and the grid and rows lead into its screens with its eid. A plain
 * member is refused with toasts except for ordering. A guest sees paged intro pages ending in a
 * login button. Users and files are placed on the stub server before the activity opens, and grid
 * taps a cell and checks which screen started.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/** The enterprise tab: the dashboard (J56) and its entries, kept from others. */
@RunWith(RobolectricTestRunner.class)
public class VipFragmentTest {
	@Rule
	public Screens screens = new Screens();
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.start();
	}

	@Test
	public void showsTheCompanysCountsAndNoticeAndLeadsIntoItsScreens() {
		JsonObject enterprise = Enterprises.logIn(server, "周八");
		String eid = Enterprises.id(enterprise);
		// Three files, two with status 1 and one with status 2, give the counters 2 and 1, with 0
		// orders.
		Enterprises.file(server, enterprise, "E-001", "1", "2026-01-02 10:00:00");
		Enterprises.file(server, enterprise, "E-002", "1", "2026-01-03 10:00:00");
		Enterprises.file(server, enterprise, "E-003", "2", "2026-01-04 10:00:00");
		MainActivity main = Tabs.open(screens);
		Tabs.tap(main, Tabs.VIP);
		View tab = Tabs.fragment(main, Tabs.VIP).getView();

		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.ll_no_login).getVisibility());
		assertEquals("周八的公司", Screens.text(tab, R.id.login_tv_name));
		assertEquals("周八", Screens.text(tab, R.id.login_tv_manager));
		assertEquals("2", Screens.text(tab, R.id.tv_zk_number));
		assertEquals("1", Screens.text(tab, R.id.tv_lk_number));
		assertEquals("0", Screens.text(tab, R.id.tv_dd));
		// The notice line shows the last notice in the server's list, and the badge shows how many
		// notices there are.
		JsonObject notice = server.store.notices.get(server.store.notices.size() - 1);
		assertEquals(notice.get("content").getAsString(), Screens.text(tab, R.id.tv_message));
		assertEquals(String.valueOf(server.store.notices.size()), Screens.text(tab, R.id.tv_me_order_count));

		GridView grid = Tabs.view(main, Tabs.VIP, R.id.gview);
		// Cells 0 to 3 open search, ordering, history and stock. Ordering gets the vip flag, and
		// history is marked by isHistory.
		assertEquals(eid, grid(main, grid, 0, SeacherVipActivity.class).getStringExtra("eid"));
		Intent order = grid(main, grid, 1, VIPOrderActivity.class);
		assertEquals("vip", order.getStringExtra("vip"));
		assertEquals(eid, order.getStringExtra("eid"));
		assertTrue(grid(main, grid, 2, HistoryOrderActivity.class).getBooleanExtra("isHistory", false));
		assertEquals(eid, grid(main, grid, 3, KuCunActivity.class).getStringExtra("eid"));
		// This row opens OnLineActivity with isonline false. The default of true makes a missing
		// extra fail the check.
		tab.findViewById(R.id.re_lk).performClick();
		Intent out = shadowOf(main).getNextStartedActivity();
		assertEquals(OnLineActivity.class.getName(), out.getComponent().getClassName());
		assertFalse(out.getBooleanExtra("isonline", true));
		assertEquals(eid, out.getStringExtra("eid"));
		tab.findViewById(R.id.rl_aa_dangan).performClick();
		// The archive row's screen is checked only by its receiving the eid.
		assertEquals(eid, shadowOf(main).getNextStartedActivity().getStringExtra("eid"));
	}

	@Test
	public void aMemberOfNoEnterpriseIsKeptOutOfItsScreens() {
		Members.logIn(server, "吴九");
		MainActivity main = Tabs.open(screens);
		Tabs.tap(main, Tabs.VIP);
		GridView grid = Tabs.view(main, Tabs.VIP, R.id.gview);

		// Cells 0 and 3 are refused: a toast appears and no screen starts.
		for (int refused : new int[] {0, 3}) {
			CloudData.tap(grid, refused);
			assertEquals("您不是企业用户，没有权限查看...", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		// For a non-enterprise member, this counter row starts nothing.
		Tabs.view(main, Tabs.VIP, R.id.re_zk).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		Tabs.view(main, Tabs.VIP, R.id.rl_aa_dangan).performClick();
		assertEquals("您不是企业用户，没有权限查看..", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		// Ordering is open to every member, without the enterprise's prices.
		assertNull(grid(main, grid, 1, VIPOrderActivity.class).getStringExtra("vip"));
	}

	@Test
	public void aGuestGetsTheGuestPagesWhoseLastLeadsToLogin() {
		MainActivity main = Tabs.open(screens);
		Tabs.tap(main, Tabs.VIP);

		ViewPager pages = Tabs.view(main, Tabs.VIP, R.id.adv_no_login);
		assertEquals(View.VISIBLE, pages.getVisibility());
		assertEquals(View.VISIBLE, Tabs.view(main, Tabs.VIP, R.id.ll_no_login).getVisibility());
		// A guest's tap on the ordering cell gives a toast instead of opening the screen.
		CloudData.tap(Tabs.<GridView>view(main, Tabs.VIP, R.id.gview), 1);
		assertEquals("未登录", ShadowToast.getTextOfLatestToast());

		assertEquals(4, pages.getAdapter().getCount());
		// Jumps to the last of the four pages without animation. After settling, the page whose
		// left edge equals the pager's scroll is the one on screen, and only its button is
		// clicked.
		pages.setCurrentItem(3, false);
		AddressListActivityTest.settle();
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
				pages.getChildAt(i).findViewById(R.id.btn_sy).performClick();
			}
		}
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** Taps the grid's cell and gives what it started, which must be the screen. */
	@Test
	public void aTapBeforeTheCompanyLoadsOpensItsSearch() {
		JsonObject enterprise = Enterprises.logIn(server, "周八");
		// All three pool threads are blocked before the activity starts, so the tab's requests
		// stay unanswered while the tap happens. The search screen must still open with the
		// logged-in enterprise's eid.
		CountDownLatch replies = TestSupport.holdRequests();
		// Built directly, and the bar cell is clicked with no settle after it, so nothing waits on
		// the held requests.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.re_info).performClick();
		((GridView) Tabs.view(main, Tabs.VIP, R.id.gview)).performItemClick(null, 0, 0);
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SeacherVipActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(Enterprises.id(enterprise), search.getStringExtra("eid"));
		// Releases the held threads and settles, so no request from this test is left running.
		replies.countDown();
		TestSupport.settle();
	}

	/**
	 * Fails unless the tap started exactly the given screen class, and returns the intent for
	 * further checks on its extras.
	 */
	private static Intent grid(MainActivity main, GridView grid, int position, Class<?> screen) {
		CloudData.tap(grid, position);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
