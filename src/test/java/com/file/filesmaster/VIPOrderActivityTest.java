/*
 * Walks an enterprise member through VIPOrderActivity: choose files for one product through the
 * picker screen, add a quantity of another product in a popup, then check the count, the total and
 * the JSON order handed to OrderOKActivity. The picker's answer is fed back with receiveResult,
 * and every tap is followed by a settle so the lists reflect the stub server's replies.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.file.filesmaster.entity.FileOnline;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VIPOrderActivityTest {
	private StubServer server;

	@Rule
	public final Screens screens = new Screens();

	@Before
	public void setUp() {
		server = TestSupport.start();
	}

	/**
	 * performItemClick needs the row laid out as a child, and the settle afterwards lets reloads
	 * and posted updates land.
	 */
	private static void tapRow(ListView lv, int row) {
		lv.performItemClick(lv.getChildAt(row), row, 0);
		AddressListActivityTest.settle();
	}

	@Test
	public void choosesFilesAndAQuantityAndPassesTheOrderOn() {
		JsonObject enterprise = Enterprises.logIn(server, "周总");
		Intent intent = new Intent().putExtra("eid", Enterprises.id(enterprise)).putExtra("vip", "vip");
		VIPOrderActivity screen = screens.open(VIPOrderActivity.class, intent);
		ListView types = (ListView) screen.findViewById(R.id.lv_vip);
		ListView products = (ListView) screen.findViewById(R.id.content_layout);
		// Submitting with nothing chosen is refused with a toast.
		screen.findViewById(R.id.ll_bottom_tab).performClick();
		assertEquals("请选择好商品", ShadowToast.getTextOfLatestToast());

		// The first product of the first type opens VIPDYDAActivity for a result, with that
		// product's id 1 in pid.
		tapRow(products, 0);
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(VIPDYDAActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals("1", picker.intent.getStringExtra("pid"));
		FileOnline file = new FileOnline();
		file.setFile_id("4711");
		file.setNumber("7400000001");
		ArrayList<FileOnline> chosen = new ArrayList<>();
		chosen.add(file);
		// Result code 20 carries the chosen list and the product id the files belong to. The
		// screen then counts that product once.
		shadowOf(screen).receiveResult(picker.intent, 20, new Intent().putExtra("list", chosen).putExtra("id", "1"));
		AddressListActivityTest.settle();

		// Row 1 of the type list reloads the products. Its first row is the box product, which
		// asks for a quantity in a popup instead of opening the picker.
		tapRow(types, 1);
		assertEquals("档案盒", ((TextView) products.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		tapRow(products, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_sure).performClick();
		// Confirming an empty quantity is refused. The quantity 3 is accepted below.
		assertEquals("请填写好数量", ShadowToast.getTextOfLatestToast());
		((EditText) popup.getContentView().findViewById(R.id.et_numbers)).setText("3");
		popup.getContentView().findViewById(R.id.btn_sure).performClick();
		AddressListActivityTest.settle();
		// The count sums items across products: one chosen file plus three boxes gives 4.
		assertEquals("4", ((TextView) screen.findViewById(R.id.ctv_number)).getText().toString());
		assertEquals("12.0", ((TextView) screen.findViewById(R.id.tv_prices)).getText().toString());

		screen.findViewById(R.id.ll_bottom_tab).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderOKActivity.class.getName(), next.getComponent().getClassName());
		// Chosen file ids go under borrow_id. There is one product_list entry per product: the
		// boxes with quantity 3 and a start_number, then the file product with count 1 and no
		// start_number, so the product added later is listed first.
		JsonObject json = JsonParser.parseString(next.getStringExtra("json")).getAsJsonObject();
		assertEquals("[\"4711\"]", json.get("borrow_id").toString());
		assertEquals("[{\"product_id\":\"5\",\"product_number\":\"3\",\"start_number\":\"0\"},"
				+ "{\"product_id\":\"1\",\"product_number\":\"1\"}]", json.get("product_list").toString());
		// The price extra equals the total shown on screen.
		assertEquals(12.0, next.getDoubleExtra("price", 0), 0);
	}
}
