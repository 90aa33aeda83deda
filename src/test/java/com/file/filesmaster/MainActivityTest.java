/*
 * Exercises MainActivity through the Tabs helpers. A guest tapping Me is sent to LoginActivity,
 * which is opened from the intent the launcher started for a result. The login is completed there,
 * and screens.back hands the result back to the launcher. The later checks cover how each tab
 * shows the member, the double back press, and replies that arrive after the activity has been
 * destroyed.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/** The launcher: its tabs, logging in from the Me tab, which reloads the others, and leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public Screens screens = new Screens();
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.start();
	}

	@Test
	public void aGuestLogsInFromTheMeTabAndTheTabsShowTheMember() {
		MainActivity main = Tabs.open(screens);
		Tabs.tap(main, Tabs.STORE);
		assertEquals(View.VISIBLE, Tabs.view(main, Tabs.STORE, R.id.fl_show_login).getVisibility());

		Tabs.tap(main, Tabs.ME);
		// A guest tapping Me does not switch tabs; the launcher starts the login screen for a
		// result instead.
		assertEquals(Tabs.STORE, Tabs.shown(main));
		LoginActivity login = screens.open(LoginActivity.class, shadowOf(main).peekNextStartedActivityForResult().intent);
		((EditText) login.findViewById(R.id.et_phone)).setText("13611112222");
		login.findViewById(R.id.reg_code).performClick();
		TestSupport.settle();
		((EditText) login.findViewById(R.id.et_code)).setText(server.store.codes.get("13611112222"));
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.settle();
		screens.back(main, login);

		// Only once the login result arrives does the Me tab become the one shown, with its label
		// coloured as selected and the other labels grey.
		assertEquals(Tabs.ME, Tabs.shown(main));
		assertEquals(color(R.color.blue_font_color, main), ((TextView) main.findViewById(R.id.tv_personal)).getCurrentTextColor());
		assertEquals(color(R.color.light_gray_font_color, main), ((TextView) main.findViewById(R.id.tv_find)).getCurrentTextColor());
		assertEquals("欢迎您,13611112222", Screens.text(Tabs.fragment(main, Tabs.ME).getView(), R.id.tv_name));
		assertEquals(View.GONE, Tabs.view(main, Tabs.STORE, R.id.fl_show_login).getVisibility());
		assertEquals(View.VISIBLE, Tabs.view(main, Tabs.VIP, R.id.ll_login).getVisibility());
		assertEquals("13611112222", Screens.text(Tabs.fragment(main, Tabs.VIP).getView(), R.id.login_tv_manager));
	}

	@Test
	public void backTwiceLeaves() {
		MainActivity main = Tabs.open(screens);
		main.onBackPressed();
		// The first press only shows a toast and keeps the activity; a second press right after
		// finishes it.
		assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	private static int color(int id, MainActivity main) {
		return main.getResources().getColor(id);
	}

	@Test
	public void repliesThatComeAfterTheAppClosedAreDropped() {
		// Runs the same sequence first as a guest and then with a member logged in.
		for (boolean member : new boolean[] {false, true}) {
			if (member) {
				Members.logIn(server, "孙七");
			}
			// Requests sent from here on wait on this latch, so their replies are only released
			// after the activity is destroyed. The test has no assertions and passes if handling
			// those late replies throws nothing.
			CountDownLatch replies = TestSupport.holdRequests();
			ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
			// Each of these cells is tapped before closing, so whatever they request is still held
			// when the activity goes away.
			for (int cell : new int[] {R.id.re_price, R.id.re_info, R.id.re_message, R.id.re_personal}) {
				app.get().findViewById(cell).performClick();
			}
			app.pause().stop().destroy();
			replies.countDown();
			TestSupport.settle();
		}
	}
}
