/*
 * Drives the Home tab inside MainActivity. The news list and the banner pager must open the
 * article or order screen they name, and the Home banners and their dots must survive the
 * enterprise tab loading banners of its own. It also checks the service pop-ups: a guest is sent
 * to login, a logged-in enterprise to the order screen, and one entry switches to the enterprise
 * tab. Expected banners come from server.store.adverts filtered the same way the Home tab lists
 * them.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.HorizontalListView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** The Home tab: news and banners (J17), and the services' pop-ups (J19). */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
	@Rule
	public Screens screens = new Screens();
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.start();
	}

	@Test
	public void showsTheNewsNewestFirstAndOpensAnArticleFromItsRowOrTheBanner() {
		JsonObject article = NewsListActivityTest.article(server, "档案寄存须知");
		MainActivity main = Tabs.open(screens);
		assertEquals(Tabs.HOME, Tabs.shown(main));

		ListView news = Tabs.view(main, Tabs.HOME, R.id.lv_news);
		assertEquals("档案寄存须知", Screens.text(news.getChildAt(0), R.id.tv_name));
		// The row shows the article's time in full, date and clock, as the server stored it.
		assertEquals("2026-03-01 08:00:00", Screens.text(news.getChildAt(0), R.id.tv_news_time));
		CloudData.tap(news, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(article.get("news_id").getAsString(), opened.getStringExtra("id"));

		// The banner shown opens what it names: its article, or the order screen.
		ViewPager pager = Tabs.view(main, Tabs.HOME, R.id.adv_pager);
		// The pager's item index can run past the number of banners, so it is taken modulo the
		// count: with 2 banners, item 5 maps to banner 1.
		JsonObject banner = banners().get(pager.getCurrentItem() % banners().size());
		page(pager).performClick();
		opened = shadowOf(main).getNextStartedActivity();
		// adv_type 1 opens its news_id in NewsListActivity; any other type opens VIPOrderActivity.
		if (banner.get("adv_type").getAsString().equals("1")) {
			assertEquals(NewsListActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(banner.get("news_id").getAsString(), opened.getStringExtra("id"));
		} else {
			assertEquals(VIPOrderActivity.class.getName(), opened.getComponent().getClassName());
		}
	}

	@Test
	public void eachHomeBannerAndItsDotStayAfterTheEnterpriseTabLoadsItsOwn() {
		MainActivity main = Tabs.open(screens);
		// The VIP tab is opened and left first so that its own banner load has happened before the
		// Home pager is checked.
		Tabs.tap(main, Tabs.VIP);
		AddressListActivityTest.settle();
		Tabs.tap(main, Tabs.HOME);
		AddressListActivityTest.settle();
		ViewPager pager = Tabs.view(main, Tabs.HOME, R.id.adv_pager);
		Set<String> opened = new HashSet<>();
		for (int i = 0; i < 2; i++) {
			// Each step moves one page without animation, so two steps visit both of two banners
			// in turn.
			pager.setCurrentItem(pager.getCurrentItem() + 1, false);
			AddressListActivityTest.settle();
			page(pager).performClick();
			opened.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			// An item index divisible by the banner count marks indicator1, anything else
			// indicator2, and the marked dot must show index_yuan.
			int dot = pager.getCurrentItem() % banners().size() == 0 ? R.id.indicator1 : R.id.indicator2;
			ImageView indicator = Tabs.view(main, Tabs.HOME, dot);
			assertEquals(R.drawable.index_yuan, shadowOf(indicator.getDrawable()).getCreatedFromResId());
		}
		// Across the two pages, both targets were opened: the article screen and the order screen.
		assertEquals(new HashSet<>(Arrays.asList(NewsListActivity.class.getName(), VIPOrderActivity.class.getName())), opened);
	}

	@Test
	public void aServiceLeadsAGuestToLoginAndAMemberToTheOrder() {
		MainActivity main = Tabs.open(screens);
		// 物料采购, the third service.
		View popup = service(main, 2);
		assertEquals("物料采购", Screens.text(popup, R.id.tv_name));
		// For a guest the order button closes the pop-up and starts LoginActivity for a result.
		popup.findViewById(R.id.btn_xd).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		JsonObject enterprise = Enterprises.logIn(server, "王五");
		service(main, 0).findViewById(R.id.btn_xd).performClick();
		Intent order = shadowOf(main).getNextStartedActivity();
		assertEquals(VIPOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("vip", order.getStringExtra("vip"));
		// Once an enterprise is logged in, the order intent carries vip set to "vip" and an eid
		// equal to both the enterprise's id and the id in SystemTempData.
		assertEquals(Enterprises.id(enterprise), order.getStringExtra("eid"));
		assertEquals(SystemTempData.getInstance(main).getID(), Integer.parseInt(order.getStringExtra("eid")));
	}

	@Test
	public void aServiceLeadsToTheEnterpriseTab() {
		MainActivity main = Tabs.open(screens);
		// The seventh service's tv_vip switches MainActivity to the VIP tab.
		service(main, 6).findViewById(R.id.tv_vip).performClick();
		AddressListActivityTest.settle();
		assertEquals(Tabs.VIP, Tabs.shown(main));
	}

	/** Taps the service in the Home tab's row and gives its pop-up. */
	private static View service(MainActivity main, int position) {
		HorizontalListView services = Tabs.view(main, Tabs.HOME, R.id.hlv_list);
		// A touch on the row's child, not a click, is what opens the service pop-up.
		Tabs.touch(services.getChildAt(position));
		return CloudData.popup().getContentView();
	}

	/** The Home banners, in the service's order. */
	private List<JsonObject> banners() {
		// Keeps only adverts whose place is index, in store order, which is the order the pager's
		// item index is reduced against.
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject banner : server.store.adverts) {
			if (banner.get("place").getAsString().equals("index")) {
				list.add(banner);
			}
		}
		return list;
	}

	/** The banner page shown. */
	private static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals the current item times the
			// pager width: item 3 of a 480-wide pager sits at 1440.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		// Reaching here means no child sits at the current offset.
		throw new AssertionError("no banner shown");
	}
}
