/*
 * Seeds five files of one enterprise, numbered 7200000000 to 7200000004 with statuses 1, 2, 2, 3
 * and 99, and checks the state counters on the all-files screen. It then follows the off-library
 * counter into its list and on to a file's detail, and the destroyed counter into its own list.
 */
package com.file.filesmaster;

import static com.file.filesmaster.Screens.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AllDangAnActivityTest {
	private StubServer server;
	@Rule
	public final Screens screens = new Screens();

	@Before
	public void setUp() {
		server = TestSupport.start();
	}

	@Test
	public void browsesTheEnterpriseFilesByState() {
		JsonObject enterprise = Enterprises.logIn(server, "赵总");
		String[] statuses = {"1", "2", "2", "3", "99"};
		for (int i = 0; i < statuses.length; i++) {
			Enterprises.file(server, enterprise, "720000000" + i, statuses[i], "2026-01-05 10:00:00");
		}
		AllDangAnActivity all = screens.open(AllDangAnActivity.class, "eid", Enterprises.id(enterprise));
		assertEquals("1", text(all, R.id.tv_zk));
		assertEquals("2", text(all, R.id.tv_lk));
		assertEquals("1", text(all, R.id.tv_ylk));
		assertEquals("1", text(all, R.id.tv_xh));

		all.findViewById(R.id.rl_lk).performClick();
		OnLineActivity out = screens.next(all, OnLineActivity.class);
		assertEquals("离库档案", text(out, R.id.tv_title));
		assertEquals("包含档案册2个", text(out, R.id.tv_onlines));
		// Position 2 of the off-library list opens the file numbered 7200000002, one of the two
		// files with status 2.
		CloudData.tap((ListView) out.findViewById(R.id.lv_online), 2);
		assertEquals("7200000002", text(screens.next(out, FileDetailActivity.class), R.id.tv_name));

		all.findViewById(R.id.rl_xh).performClick();
		YongLibraryActivity destroyed = screens.next(all, YongLibraryActivity.class);
		assertEquals("销毁", text(destroyed, R.id.tv_title));
		assertEquals("包含档案册1个", text(destroyed, R.id.tv_onlines));
	}
}
