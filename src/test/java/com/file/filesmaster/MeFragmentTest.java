/*
 * Logs in a member both in the store and on the device, then opens MainActivity on the Me tab. It
 * checks the greeting, the gesture state and which screen each entry starts. The launcher
 * controller is kept in a field so one test can stop and restart it around another screen, and so
 * tearDown can destroy it. The gesture test sets a pattern on SetDrawPasswordActivity while the
 * launcher is stopped and expects the tab to show it after resume. The logout test checks
 * SystemTempData and what is shown afterwards.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.file.drawpassword.util.LocusPassWordView;
import com.file.filesmaster.utils.SystemTempData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The Me tab: its header and entries, logging out (J02), the gesture entry after J12. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
	@Rule
	public Screens screens = new Screens();
	private StubServer server;
	private ActivityController<MainActivity> launcher;
	private MainActivity main;

	@Before
	public void setUp() {
		server = TestSupport.start();
		Members.logIn(server, "冯二");
		launcher = Robolectric.buildActivity(MainActivity.class).setup();
		main = launcher.get();
		// The launcher's startup requests are settled before the tab is tapped.
		TestSupport.settle();
		Tabs.tap(main, Tabs.ME);
	}

	@After
	public void tearDown() {
		launcher.destroy();
	}

	@Test
	public void greetsTheMemberAndLeadsIntoTheMeScreens() {
		assertEquals(Tabs.ME, Tabs.shown(main));
		assertEquals("欢迎您,冯二", Screens.text(Tabs.fragment(main, Tabs.ME).getView(), R.id.tv_name));
		assertEquals("未开启", Screens.text(Tabs.fragment(main, Tabs.ME).getView(), R.id.tglSh));
		opens(R.id.civ_user, PersonalActivity.class);
		opens(R.id.rl_personal, PersonalActivity.class);
		opens(R.id.iv_xx, MessageActivity.class);
		opens(R.id.rl_my_order, HistoryOrderActivity.class);
		opens(R.id.rl_my_address, AddressListActivity.class);
		opens(R.id.rl_feed, FeedBackActivity.class);
		int[] pages = {R.id.rl_help, R.id.rl_lx, R.id.rl_gy, R.id.rl_ys};
		// The four help entries pass help values 6 to 9 in order: rl_help gives "6" and rl_ys
		// gives "9".
		for (int i = 0; i < pages.length; i++) {
			assertEquals(String.valueOf(6 + i), opens(pages[i], HelpActivity.class).getStringExtra("help"));
		}
	}

	@Test
	public void afterAPatternIsSetTheGestureEntryLeadsToChangingIt() {
		opens(R.id.rl_my_pass_shousi, SetDrawPasswordActivity.class);
		// The launcher is stopped while the pattern screen is in front. The later restart, start
		// and resume then bring the Me tab back, where it must reflect the new pattern.
		launcher.pause().stop();
		SetDrawPasswordActivity set = screens.open(SetDrawPasswordActivity.class, new Intent(main, SetDrawPasswordActivity.class));
		LocusPassWordView pattern = (LocusPassWordView) set.findViewById(R.id.mPassWordView);
		// The pattern is drawn twice, and the tab is only expected to report it as set after both
		// draws.
		PasswordTestSupport.draw(pattern, "1478");
		PasswordTestSupport.draw(pattern, "1478");
		TestSupport.settle();
		launcher.restart().start().resume();
		TestSupport.settle();

		assertEquals("已开启", Screens.text(Tabs.fragment(main, Tabs.ME).getView(), R.id.tglSh));
		opens(R.id.rl_my_pass_shousi, SetGesturePasswordActivity.class);
	}

	@Test
	public void loggingOutShowsHomeAndTheLoginScreen() {
		Tabs.view(main, Tabs.ME, R.id.tv_tc_login).performClick();
		TestSupport.settle();

		assertFalse(SystemTempData.getInstance(main).getLoginState());
		assertEquals("", SystemTempData.getInstance(main).getToken());
		assertEquals(Tabs.HOME, Tabs.shown(main));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** Taps the entry of the tab and gives what it started, which must be the screen. */
	private Intent opens(int entry, Class<?> screen) {
		Tabs.view(main, Tabs.ME, entry).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
