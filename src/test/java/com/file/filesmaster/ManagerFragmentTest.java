/*
 * Opens the manager tab of MainActivity. It checks the counts the tab shows for the member's
 * archives, the screens its entries start, the report mail sent through the popup, and the tour a
 * guest sees. Archives go into the stub store before the tab is opened, so the tab reads them on
 * load. Two tests close the activity while a reply or the banner timer is still pending. One test
 * adds an advert to the shared store and takes it out again in finally.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.file.filesmaster.utils.SystemTempData;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/** The archive tab: the overview (J38), the report by e-mail (J39), the guest tour. */
@RunWith(RobolectricTestRunner.class)
public class ManagerFragmentTest {
	@Rule
	public Screens screens = new Screens();
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.start();
	}

	@Test
	public void countsTheVolumesByStatusAndLeadsIntoTheArchiveScreens() {
		JsonObject member = Members.logIn(server, "赵六");
		String id = member.get("member_id").getAsString();
		// The store is held locked for the whole build, so the archive chain goes in as one step.
		synchronized (server.store) {
			// A level "1" archive with no parent holds the level "2" box, and every level "3"
			// volume below goes into that box.
			JsonObject box = server.store.addArchive(id, "2", "100000001", server.store.addArchive(id, "1", "10000000000001", null));
			// Statuses 1, 1, 2 and 3 give the counts checked below: 4 volumes in all, 2 with
			// status "1", 1 with "2" and 1 with "3".
			for (String status : new String[] {"1", "1", "2", "3"}) {
				// Prefixing a fresh id from the store keeps each volume number distinct.
				server.store.addArchive(id, "3", "10000000" + server.store.newId(), box).addProperty("file_status", status);
			}
		}
		MainActivity main = Tabs.open(screens);
		Tabs.tap(main, Tabs.MANAGER);

		assertEquals("4", Screens.text(Tabs.fragment(main, Tabs.MANAGER).getView(), R.id.civ_user));
		assertEquals("2", Screens.text(Tabs.fragment(main, Tabs.MANAGER).getView(), R.id.tv_zk_number));
		assertEquals("1", Screens.text(Tabs.fragment(main, Tabs.MANAGER).getView(), R.id.tv_lk_number));
		assertEquals("1", Screens.text(Tabs.fragment(main, Tabs.MANAGER).getView(), R.id.tv_xh_number));
		assertEquals(View.GONE, Tabs.view(main, Tabs.MANAGER, R.id.gif_no_login).getVisibility());

		// re_zk and re_lk both open OnLineActivity and differ only in the isonline extra. Each
		// getBooleanExtra default is the opposite of the expected value, so a missing extra fails
		// the check.
		assertTrue(opens(main, R.id.re_zk, OnLineActivity.class).getBooleanExtra("isonline", false));
		assertEquals(false, opens(main, R.id.re_lk, OnLineActivity.class).getBooleanExtra("isonline", true));
		opens(main, R.id.re_xh, XiaoHuiListActivity.class);
		assertEquals("ManagerFragment", opens(main, R.id.rl_add, AddFileActivity.class).getStringExtra("isfrompage"));
		opens(main, R.id.rl_gl, FilesManagerActivity.class);
		for (int entry : new int[] {R.id.re_cyc, R.id.rl_jy, R.id.rl_gd}) {
			assertEquals("ManagerFragment", opens(main, entry, SeacherActivity.class).getStringExtra("isFrom"));
		}
	}

	@Test
	public void mailsTheReportToTheAddressTyped() {
		Members.logIn(server, "孙七");
		MainActivity main = Tabs.open(screens);
		Tabs.tap(main, Tabs.MANAGER);

		Tabs.view(main, Tabs.MANAGER, R.id.rl_bg).performClick();
		// An empty address is refused with a toast before anything is sent.
		Screens.fill(R.id.et_content, "");
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());

		// The mail count before sending is the index the new mail will get in the outbox.
		int sent = server.store.outbox.mails.size();
		Tabs.view(main, Tabs.MANAGER, R.id.rl_bg).performClick();
		Screens.fill(R.id.et_content, "sun@example.com");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		JsonObject mail = server.store.outbox.mails.get(sent);
		assertEquals("sun@example.com", mail.get("email").getAsString());
		assertEquals("档案报告", mail.get("subject").getAsString());

		// The address typed is offered the next time.
		Tabs.view(main, Tabs.MANAGER, R.id.rl_bg).performClick();
		assertEquals("sun@example.com",
				((EditText) CloudData.popup().getContentView().findViewById(R.id.et_content)).getText().toString());
	}

	@Test
	public void aGuestGetsTheTourWhoseLastPageLeadsToLogin() {
		MainActivity main = Tabs.open(screens);
		Tabs.tap(main, Tabs.MANAGER);

		ViewPager tour = Tabs.view(main, Tabs.MANAGER, R.id.gif_no_login);
		assertEquals(View.VISIBLE, tour.getVisibility());
		assertEquals(View.VISIBLE, Tabs.view(main, Tabs.MANAGER, R.id.rl_btm).getVisibility());
		assertEquals(4, tour.getAdapter().getCount());
		// Index 3 is the last of the four pages, and without smooth scrolling the pager jumps
		// straight there.
		tour.setCurrentItem(3, false);
		AddressListActivityTest.settle();
		// The page on screen is the child whose left edge equals the pager's scroll offset, and
		// only that child is touched.
		for (int i = 0; i < tour.getChildCount(); i++) {
			if (tour.getChildAt(i).getLeft() == tour.getScrollX()) {
				Tabs.touch(tour.getChildAt(i));
			}
		}
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** Taps the entry of the tab and gives what it started, which must be the screen. */
	private static Intent opens(MainActivity main, int entry, Class<?> screen) {
		Tabs.view(main, Tabs.MANAGER, entry).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void aRefusedMailThatComesAfterTheAppClosedIsDropped() {
		Members.logIn(server, "孙七");
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		Tabs.tap(app.get(), Tabs.MANAGER);
		Tabs.view(app.get(), Tabs.MANAGER, R.id.rl_bg).performClick();
		// The token is replaced before the request goes out, so the stub refuses the mail.
		SystemTempData.getInstance(app.get()).setToken("gone");
		// The refusal is held until after destroy, so it arrives with no live activity. The test
		// passes if handling it throws nothing.
		CountDownLatch reply = TestSupport.holdRequests();
		View popup = CloudData.popup().getContentView();
		((EditText) popup.findViewById(R.id.et_content)).setText("sun@example.com");
		popup.findViewById(R.id.btn_sure).performClick();
		app.pause().stop().destroy();
		reply.countDown();
		TestSupport.settle();
	}

	@Test
	public void closingTheAppStopsTheBannerTimer() {
		JsonObject second = new JsonObject();
		second.addProperty("place", "manage");
		second.addProperty("thumb", "");
		second.addProperty("adv_type", "2");
		second.addProperty("news_id", "");
		synchronized (server.store) {
			server.store.adverts.add(second);
		}
		try {
			Members.logIn(server, "孙七");
			ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
			Tabs.tap(app.get(), Tabs.MANAGER);
			// The fragment's timer is read by reflection while the activity is still alive, so it
			// can be probed after teardown.
			Timer timer = ReflectionHelpers.getField(Tabs.fragment(app.get(), Tabs.MANAGER), "timer");
			app.pause().stop().destroy();
			// Timer.schedule throws IllegalStateException once the timer is cancelled, so reaching
			// fail means closing the app left the timer running.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			fail("the banner timer still runs");
		} catch (IllegalStateException cancelled) {
		} finally {
			// The advert is removed even when the check fails, so later tests read the store
			// without it.
			synchronized (server.store) {
				server.store.adverts.remove(second);
			}
		}
	}
}
