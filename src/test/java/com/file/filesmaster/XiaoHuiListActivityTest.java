/*
 * Runs XiaoHuiListActivity under Robolectric against the stub server that setUp gets from
 * TestSupport.start before each test. The first test seeds a member's shelf, box and two volumes
 * and destroys one. It opens the destroyed list, restores that volume through FileBookActivity,
 * and checks both the stored volume and the list's count. The second test opens an enterprise's
 * online list and checks that posting a string event reloads it in place.
 */
package com.file.filesmaster;

import static com.file.filesmaster.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XiaoHuiListActivityTest {
	private StubServer server;
	@Rule
	public final Screens screens = new Screens();

	@Before
	public void setUp() {
		server = TestSupport.start();
	}

	@Test
	public void listsDestroyedVolumesAndRestoresOne() {
		String member = Members.logIn(server, "张三").get("member_id").getAsString();
		// The shelf is made inside the box call, so it becomes the box's parent. The numbers have
		// the lengths the stub expects for levels 1 to 3: 14, 9 and 10 characters.
		JsonObject box = server.store.addArchive(member, "2", "200000001", server.store.addArchive(member, "1", "10000000000000", null));
		JsonObject volume = server.store.addArchive(member, "3", "3000000001", box);
		// Only this volume gets status "3", the one Archive_fileListDestroy selects, so the
		// destroyed list should count one.
		volume.addProperty("file_status", "3");
		server.store.addArchive(member, "3", "3000000002", box);
		XiaoHuiListActivity destroyed = screens.open(XiaoHuiListActivity.class, new Intent().putExtra("isonline", false));
		assertEquals("销毁档案", text(destroyed, R.id.tv_title));
		assertEquals("包含档案册1个", text(destroyed, R.id.tv_onlines));

		CloudData.tap((ListView) destroyed.findViewById(R.id.lv_online), 1);
		FileBookActivity book = screens.next(destroyed, FileBookActivity.class);
		book.findViewById(R.id.rl_xh).performClick();
		Screens.confirm();
		assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
		// The volume is the store's own object, so the restore shows on it directly as status "1".
		assertEquals("1", volume.get("file_status").getAsString());
		assertTrue(book.isFinishing());
		// The destroyed list is still open under the finished book screen and must drop to zero
		// after the restore.
		assertEquals("包含档案册0个", text(destroyed, R.id.tv_onlines));
	}

	@Test
	public void anEnterpriseListReloadsInPlace() {
		JsonObject enterprise = Enterprises.logIn(server, "孙总");
		Enterprises.file(server, enterprise, "7300000001", "1", "2026-01-05 10:00:00");
		XiaoHuiListActivity list = screens.open(XiaoHuiListActivity.class, new Intent()
				.putExtra("isonline", true).putExtra("vip", "vip").putExtra("eid", Enterprises.id(enterprise)));
		EventBus.getDefault().post("GoodsShelfActivity");
		// Settling before counting lets the reload started by the posted string finish.
		TestSupport.settle();
		ListView rows = (ListView) list.findViewById(R.id.lv_online);
		// Header and footer views are subtracted, so only the enterprise's one filed volume is
		// counted.
		assertEquals(1, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
	}
}
