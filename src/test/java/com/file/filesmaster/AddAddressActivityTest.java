/*
 * Robolectric tests of the address add and edit screen, run against a StubServer with one
 * logged-in member. Screens open the way the list opens them, by clicking its add button or a
 * row's edit link and then building the started intent, so the intent's extras are exercised too.
 * fill types the three fields and presses save, and the assertions check both the stub's stored
 * addresses and the refreshed list.
 */
package com.file.filesmaster;

import static com.file.filesmaster.AddressListActivityTest.addressesOf;
import static com.file.filesmaster.AddressListActivityTest.rowText;
import static com.file.filesmaster.AddressListActivityTest.seed;
import static com.file.filesmaster.AddressListActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {
	private StubServer server;
	private String member;
	/**
	 * Kept so that tearDown can destroy the list screen that each test opened.
	 */
	private ActivityController<AddressListActivity> list;

	@Before
	public void setUp() {
		server = TestSupport.start();
		// The member whose stored addresses the assertions inspect.
		member = Members.logIn(server, "张三").get("member_id").getAsString();
	}

	@After
	public void tearDown() {
		if (list != null) {
			list.destroy();
		}
	}

	private ListView rows() {
		return (ListView) list.get().findViewById(R.id.lv_address);
	}

	/** The add screen as the list's 新增地址 button starts it. */
	private AddAddressActivity openFromAddButton() {
		list = AddressListActivityTest.openList();
		list.get().findViewById(R.id.tv_address).performClick();
		Intent intent = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(AddAddressActivity.class.getName(), intent.getComponent().getClassName());
		// The add path passes no extras, unlike the edit path below.
		assertNull(intent.getExtras());
		return Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
	}

	/** The edit screen as a row's 编辑 starts it. */
	private AddAddressActivity openFromEdit(int row) {
		list = AddressListActivityTest.openList();
		rows().getChildAt(row).findViewById(R.id.tv_edit).performClick();
		Intent intent = shadowOf(list.get()).getNextStartedActivity();
		// This intent is not checked here; the edit tests check the prefilled fields instead.
		return Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
	}

	private static EditText field(AddAddressActivity screen, int id) {
		return (EditText) screen.findViewById(id);
	}

	private static void fill(AddAddressActivity screen, String name, String phone, String address) {
		field(screen, R.id.et_shr).setText(name);
		field(screen, R.id.et_phone).setText(phone);
		field(screen, R.id.et_address).setText(address);
		screen.findViewById(R.id.btn_save_address).performClick();
		// Lets the save request and any follow-up list reload finish before the assertions run.
		settle();
	}

	@Test
	public void addsTheFirstAddressAsTheDefault() {
		AddAddressActivity screen = openFromAddButton();

		fill(screen, "张三", "13912345678", "人民路8号");

		List<JsonObject> mine = addressesOf(server, member);
		assertEquals(1, mine.size());
		assertEquals("张三", mine.get(0).get("name").getAsString());
		assertEquals("13912345678", mine.get(0).get("mobile").getAsString());
		assertEquals("人民路8号", mine.get(0).get("address").getAsString());
		// The first address a member adds is expected to be stored with is_default 1.
		assertEquals("1", mine.get(0).get("is_default").getAsString());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// After the screen finishes, the list shows the new address.
		assertEquals(1, rows().getChildCount());
		assertEquals("人民路8号", rowText(rows(), 0, R.id.tv_content));
	}

	@Test
	public void editChangesThatAddressInPlace() {
		JsonObject first = seed(server, member, "张三", "1");
		JsonObject second = seed(server, member, "李四", "0");
		// Row 1 is the second seeded address, so this test edits the one that is not the default.
		AddAddressActivity screen = openFromEdit(1);
		assertEquals("编辑地址", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("李四", field(screen, R.id.et_shr).getText().toString());
		assertEquals("李四路1号", field(screen, R.id.et_address).getText().toString());

		fill(screen, "李四", "13700001111", "新街口2号");

		assertEquals(2, addressesOf(server, member).size());
		// Asserting on the seeded object checks that the stub updated that record rather than
		// adding another.
		assertEquals("13700001111", second.get("mobile").getAsString());
		assertEquals("新街口2号", second.get("address").getAsString());
		// An edit keeps the address's default flag, and the other address is left untouched.
		assertEquals("0", second.get("is_default").getAsString());
		assertEquals("张三路1号", first.get("address").getAsString());
		assertTrue(screen.isFinishing());
		assertEquals("新街口2号", rowText(rows(), 1, R.id.tv_content));
		assertEquals("13700001111", rowText(rows(), 1, R.id.tv_nuber));
	}

	@Test
	public void anIncompleteFormIsNotSent() {
		AddAddressActivity screen = openFromAddButton();

		// Each call breaks one field at a time; the second call gives a 7-digit phone number.
		fill(screen, "", "13912345678", "人民路8号");
		assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
		fill(screen, "张三", "1391234", "人民路8号");
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		fill(screen, "张三", "13912345678", "");
		assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());

		// None of the three attempts reached the store, and the screen stays open.
		assertTrue(addressesOf(server, member).isEmpty());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aSaveTheServiceRefusesKeepsTheScreenOpen() {
		JsonObject gone = seed(server, member, "张三", "1");
		AddAddressActivity screen = openFromEdit(0);
		// Deleted meanwhile, e.g. from another phone.
		server.store.addresses.remove(gone);

		fill(screen, "张三", "13912345678", "人民路8号");

		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// The refused save did not recreate the deleted address.
		assertTrue(addressesOf(server, member).isEmpty());

		// The same when the service cannot be reached.
		TestSupport.unreachable("EDITADDRESS", () -> fill(screen, "张三", "13912345678", "人民路8号"));
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		// The last dialog shown must not be left open after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
	}
}
