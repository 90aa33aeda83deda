/*
 * Builds a member's archive chain in the stub store, a level "1" archive holding a level "2" box,
 * and each test adds level "3" volumes to that box. OnLineActivity is then opened with isonline
 * true for volumes in store or false for those out. Several screens stay open at once, so that
 * lending, returning and destroying a volume from FileBookActivity can be checked against the
 * count each open list shows. The last two tests post EventBus events and check that a list
 * reloads without duplicating rows and without changing under a layout pass.
 */
package com.file.filesmaster;

import static com.file.filesmaster.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.file.filesmaster.utils.EventUtils;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OnLineActivityTest {
	private StubServer server;
	@Rule
	public final Screens screens = new Screens();
	private String member;
	private JsonObject box;

	@Before
	public void setUp() {
		server = TestSupport.start();
		member = Members.logIn(server, "张三").get("member_id").getAsString();
		box = server.store.addArchive(member, "2", "200000001", server.store.addArchive(member, "1", "10000000000000", null));
	}

	private OnLineActivity open(boolean inStore) {
		return screens.open(OnLineActivity.class, new Intent(RuntimeEnvironment.getApplication(), OnLineActivity.class).putExtra("isonline", inStore));
	}

	@Test
	public void listsTheVolumesInStoreOrOut() {
		server.store.addArchive(member, "3", "3000000001", box);
		// Only the second volume gets file_status "2", so the out list holds it alone.
		server.store.addArchive(member, "3", "3000000002", box).addProperty("file_status", "2");
		OnLineActivity out = open(false);
		assertEquals("离库档案", text(out, R.id.tv_title));
		assertEquals("包含档案册1个", text(out, R.id.tv_onlines));
		ListView list = (ListView) out.findViewById(R.id.lv_online);
		// The tapped row opens the book of that volume, whose name is checked next.
		CloudData.tap(list, 1);
		FileBookActivity book = screens.next(out, FileBookActivity.class);
		assertEquals("3000000002", text(book, R.id.tv_name));
	}

	@Test
	public void theCountsFollowWhatIsLentAndDestroyed() {
		JsonObject volume = server.store.addArchive(member, "3", "3000000001", box);
		server.store.addArchive(member, "3", "3000000002", box);
		OnLineActivity in = open(true);
		OnLineActivity out = open(false);
		XiaoHuiListActivity destroyed = screens.open(XiaoHuiListActivity.class, new Intent().putExtra("isonline", false));
		// Both volumes start in store, and the out list is empty.
		assertEquals("包含档案册2个", text(in, R.id.tv_onlines));

		FileBookActivity book = screens.open(FileBookActivity.class, "id", volume.get("id").getAsString());
		// Tapping rl_jy and filling in a name moves one volume out: the in count drops from 2 to 1
		// and the out count rises from 0 to 1.
		book.findViewById(R.id.rl_jy).performClick();
		Screens.fill(R.id.et_name, "李四");
		assertEquals("包含档案册1个", text(in, R.id.tv_onlines));
		assertEquals("包含档案册1个", text(out, R.id.tv_onlines));

		// After rl_gd with a name and a confirmed rl_xh, the volume leaves the out list and shows
		// up in the destroyed one.
		book.findViewById(R.id.rl_gd).performClick();
		Screens.fill(R.id.et_name, "李四");
		book.findViewById(R.id.rl_xh).performClick();
		Screens.confirm();
		assertEquals("包含档案册0个", text(out, R.id.tv_onlines));
		assertEquals("包含档案册1个", text(destroyed, R.id.tv_onlines));
	}

	@Test
	public void anEnterpriseListReloadsInPlace() {
		JsonObject enterprise = Enterprises.logIn(server, "孙总");
		Enterprises.file(server, enterprise, "7300000001", "1", "2026-01-05 10:00:00");
		OnLineActivity in = screens.open(OnLineActivity.class, new Intent(RuntimeEnvironment.getApplication(), OnLineActivity.class)
				.putExtra("isonline", true).putExtra("vip", "vip").putExtra("eid", Enterprises.id(enterprise)));
		EventBus.getDefault().post("GoodsShelfActivity");
		TestSupport.settle();
		ListView rows = (ListView) in.findViewById(R.id.lv_online);
		// Header and footer rows are subtracted, so the single file must count once even after the
		// reload.
		assertEquals(1, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
	}

	@Test
	public void aReloadChangesTheListOnlyWhereTheListIsDrawn() throws InterruptedException {
		server.store.addArchive(member, "3", "3000000001", box);
		server.store.addArchive(member, "3", "3000000002", box);
		OnLineActivity in = open(true);
		ListView rows = (ListView) in.findViewById(R.id.lv_online);
		EventBus.getDefault().post(EventUtils.updateOnline);
		// The reply is in, but the main thread has not run yet: the list it draws is unchanged.
		TestSupport.TrackedPool pool = (TestSupport.TrackedPool) MyApplication.getInstance().threadPool;
		// ListView's layout throws IllegalStateException when its adapter's count changed without
		// a notification. Waiting for the pool to drain and then forcing a layout fails the test
		// if the reply altered the adapter's data before the main thread ran.
		while (pool.pending.get() > 0) {
			Thread.sleep(5);
		}
		// A layout pass now, as the screen may lay the list out at any moment.
		ReflectionHelpers.callInstanceMethod(AbsListView.class, rows, "layoutChildren");
		TestSupport.settle();
		assertEquals("包含档案册2个", text(in, R.id.tv_onlines));
	}
}
