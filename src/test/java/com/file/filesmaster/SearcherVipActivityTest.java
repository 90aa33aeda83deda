/*
 * Robolectric tests of the picker that lists an enterprise's archived files for one action, chosen
 * by the "pid" extra. The first test goes from the order-line screen into the picker and picks a
 * row. It returns with result code 20 and checks that the pick comes back into the order line's
 * own result. The other tests pin which files each pid offers and that a typed number is searched
 * from the start of the list. They also check that replies to superseded texts are not shown, and
 * that files locked by an order are hidden and refused when typed.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.file.filesmaster.entity.FileOnline;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearcherVipActivityTest {
	private StubServer server;
	private JsonObject enterprise;

	@Rule
	public final Screens screens = new Screens();

	@Before
	public void setUp() {
		server = TestSupport.start();
		enterprise = Enterprises.logIn(server, "吴总");
	}

	private SearcherVipActivity picker(String pid) {
		// Opens the picker directly with an empty list of already chosen files, so every eligible
		// file is offered.
		return screens.open(SearcherVipActivity.class, new Intent().putExtra("eid", Enterprises.id(enterprise))
				.putExtra("pid", pid).putExtra("list", new ArrayList<FileOnline>()));
	}

	private static String listed(SearcherVipActivity picker) {
		return SeacherVipActivityTest.rows((ListView) picker.findViewById(R.id.lv_searcher_vip), R.id.tv_online_name).toString();
	}

	@Test
	public void picksFilesForAnOrderLine() {
		Enterprises.file(server, enterprise, "7500000001", "1", "2026-01-05 10:00:00");
		Enterprises.file(server, enterprise, "7500000002", "1", "2026-01-05 10:00:00");
		// Opened as an order line for action 1 with line id "1" and no files yet chosen.
		VIPDYDAActivity chosen = screens.open(VIPDYDAActivity.class, new Intent().putExtra("eid", Enterprises.id(enterprise))
				.putExtra("pid", "1").putExtra("id", "1").putExtra("filelist", new ArrayList<FileOnline>()));
		assertEquals("调阅档案", ((TextView) chosen.findViewById(R.id.tv_title)).getText().toString());
		chosen.findViewById(R.id.rl_tj).performClick();
		ShadowActivity.IntentForResult started = shadowOf(chosen).getNextStartedActivityForResult();
		SearcherVipActivity picker = screens.open(SearcherVipActivity.class, started.intent);
		ListView lv = (ListView) picker.findViewById(R.id.lv_searcher_vip);
		// The row at position 2 is the second file, 7500000002, as the returned list confirms
		// below.
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		picker.findViewById(R.id.rl_tj).performClick();
		// Confirming the picker sets result code 20 and keeps the screen's result intent for the
		// hand-back below.
		assertEquals(20, shadowOf(picker).getResultCode());

		shadowOf(chosen).receiveResult(started.intent, 20, shadowOf(picker).getResultIntent());
		AddressListActivityTest.settle();
		assertEquals("已选择1份档案", ((TextView) chosen.findViewById(R.id.tv_select)).getText().toString());
		chosen.findViewById(R.id.tv_ok).performClick();
		assertEquals(20, shadowOf(chosen).getResultCode());
		// The order line returns the chosen files under "list" and its own line id under "id",
		// with result code 20.
		ArrayList<?> list = (ArrayList<?>) shadowOf(chosen).getResultIntent().getSerializableExtra("list");
		assertEquals("7500000002", ((FileOnline) list.get(0)).getNumber());
		assertEquals("1", shadowOf(chosen).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void eachActionOffersTheFilesItMayTake() {
		// Four files are created with the values 1, 2, 3 and 99. The picks below show which of
		// them each action accepts.
		Enterprises.file(server, enterprise, "7600000001", "1", "2026-01-05 10:00:00");
		Enterprises.file(server, enterprise, "7600000002", "2", "2026-01-05 10:00:00");
		Enterprises.file(server, enterprise, "7600000003", "3", "2026-01-05 10:00:00");
		Enterprises.file(server, enterprise, "7600000004", "99", "2026-01-05 10:00:00");
		// Action 1 offers only the first file; action 8 only the second; action 9 only the first;
		// action 12 the first and second. The files made with 3 and 99 are offered by none of
		// these actions.
		assertEquals("[7600000001]", listed(picker("1")));
		assertEquals("[7600000002]", listed(picker("8")));
		assertEquals("[7600000001]", listed(picker("9")));
		assertEquals("[7600000001, 7600000002]", listed(picker("12")));
	}

	@Test
	public void aTypedNumberIsLookedForFromTheFirstPage() {
		for (int i = 1; i <= 12; i++) {
			// A dozen files whose numbers do not match are filed before the two that do.
			Enterprises.file(server, enterprise, String.valueOf(7900000000L + i), "1", "2026-01-05 10:00:00");
		}
		// With these filed last, finding them proves the typed number is looked up from the first
		// page, not within the pages already listed.
		Enterprises.file(server, enterprise, "6660100001", "1", "2026-01-05 10:00:00");
		Enterprises.file(server, enterprise, "6660100002", "1", "2026-01-05 10:00:00");
		SearcherVipActivity picker = picker("1");
		((EditText) picker.findViewById(R.id.et_search)).setText("666010000");
		AddressListActivityTest.settle();
		assertEquals("[6660100001, 6660100002]", listed(picker));

		// Typed on before the first reply: only the last text's files are listed.
		CountDownLatch replies = TestSupport.holdRequests();
		((EditText) picker.findViewById(R.id.et_search)).setText("66601000");
		((EditText) picker.findViewById(R.id.et_search)).setText("6660100002");
		replies.countDown();
		AddressListActivityTest.settle();
		assertEquals("[6660100002]", listed(picker));
	}

	@Test
	public void anOrderLocksItsFiles() throws Exception {
		JsonObject file = Enterprises.file(server, enterprise, "7700000001", "1", "2026-01-05 10:00:00");
		Enterprises.file(server, enterprise, "7700000002", "1", "2026-01-05 10:00:00");
		Enterprises.order(enterprise, "{product_list:[{product_id:'1',product_number:'1'}],borrow_id:['"
				+ file.get("file_id").getAsString() + "']}");
		assertEquals("1", file.get("file_lock").getAsString());
		// The same file is put on a second order while the first holds its lock. The service
		// refuses, so the reply has no order_id.
		JsonObject again = Enterprises.order(enterprise, "{product_list:[{product_id:'9',product_number:'1'}],destory_id:['"
				+ file.get("file_id").getAsString() + "']}");
		assertNull(again.get("order_id"));

		SearcherVipActivity picker = picker("1");
		// The locked file is left out of the unfiltered list.
		assertEquals("[7700000002]", listed(picker));
		((EditText) picker.findViewById(R.id.et_search)).setText("7700000001");
		AddressListActivityTest.settle();
		// Typing the locked file's number shows a toast that it is already ordered, instead of
		// listing it.
		assertEquals("该档案已下单", ShadowToast.getTextOfLatestToast());
	}
}
