package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SeacherVipActivityTest {
	private StubServer server;
	private JsonObject enterprise;
	private ActivityController<SeacherVipActivity> search;

	@Before
	public void setUp() {
		server = TestSupport.start();
		enterprise = Enterprises.logIn(server, "王总");
	}

	@After
	public void tearDown() {
		search.destroy();
	}

	/** The texts of the views with the id in the list's rows, top to bottom. */
	static List<String> rows(ListView lv, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View v = lv.getChildAt(i).findViewById(id);
			if (v != null) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	static ActivityController<SeacherVipActivity> open(String eid) {
		Intent intent = new Intent().putExtra("eid", eid).putExtra("isonline", false);
		ActivityController<SeacherVipActivity> c = Robolectric.buildActivity(SeacherVipActivity.class, intent).setup();
		AddressListActivityTest.settle();
		return c;
	}

	@Test
	public void typingFindsTheEnterprisesOrdersAndFilesAndNoMatchSaysSo() throws Exception {
		JsonObject audit = Enterprises.file(server, enterprise, "7100000001", "1", "2026-01-05 10:00:00");
		Enterprises.file(server, enterprise, "7100000002", "2", "2026-01-05 10:00:00");
		JsonObject order = Enterprises.order(enterprise, "{product_list:[{product_id:'5',product_number:'2'}]}");
		String sn = server.store.orders.get(server.store.orders.size() - 1).get("sn").getAsString();
		search = open(Enterprises.id(enterprise));
		ListView lv = (ListView) search.get().findViewById(R.id.lv_searcher_vip);
		assertEquals("订单号/档案号/备注", ((EditText) search.get().findViewById(R.id.et_search)).getHint().toString());
		assertEquals(1, rows(lv, R.id.tv_file_order_name).size());
		assertEquals(2, rows(lv, R.id.tv_online_name).size());

		((EditText) search.get().findViewById(R.id.et_search)).setText("0000001");
		AddressListActivityTest.settle();
		assertEquals(0, rows(lv, R.id.tv_file_order_name).size());
		assertEquals("[7100000001]", rows(lv, R.id.tv_online_name).toString());
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent detail = shadowOf(search.get()).getNextStartedActivity();
		assertEquals(FileDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(audit.get("file_id").getAsString(), detail.getStringExtra("fieid"));
		assertTrue(detail.getBooleanExtra("isOnline", false));

		((EditText) search.get().findViewById(R.id.et_search)).setText(sn);
		AddressListActivityTest.settle();
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent logistics = shadowOf(search.get()).getNextStartedActivity();
		assertEquals(LogisticsActivity.class.getName(), logistics.getComponent().getClassName());
		assertEquals(order.get("order_id").getAsString(), ((com.file.filesmaster.entity.OrderList) logistics
				.getSerializableExtra("order")).getOrder_id());

		((EditText) search.get().findViewById(R.id.et_search)).setText("没有这个档案");
		AddressListActivityTest.settle();
		assertEquals("无结果", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(lv, R.id.tv_online_name).size());
	}
}
