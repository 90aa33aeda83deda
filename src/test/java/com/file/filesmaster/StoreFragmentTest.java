/*
 * Drives the cloud disk tab of MainActivity against the stub server. A member's folders and files
 * are seeded with CloudData, the tab is opened with Tabs, and the grid's cells are read back by
 * names. setUp starts the stub server, and the Screens rule ends the activities it opened. The
 * grid always ends with the new-folder cell, so after a single folder, position 1 is that cell.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The cloud disk tab: the folder grid with the space used and the filter (J20), new folders (J21). */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {
	@Rule
	public Screens screens = new Screens();
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.start();
	}

	@Test
	public void showsTheFoldersAndSpaceAndATapOnAFilteredFolderOpensThatFolder() {
		String member = Members.logIn(server, "郑十").get("member_id").getAsString();
		JsonObject contracts = CloudData.archive(server, member, "合同", "0");
		CloudData.archive(server, member, "发票", "0");
		JsonObject copies = CloudData.archive(server, member, "合同备份", "0");
		// Three mebibytes (3 * 1024 * 1024 = 3145728 bytes) of image in the first folder: the tab
		// shows 3M used against 1G, and the progress bar's value is that raw byte count.
		CloudData.image(server, contracts, "cloud_archives_id", 3 * 1024 * 1024);
		MainActivity main = Tabs.open(screens);
		Tabs.tap(main, Tabs.STORE);
		View tab = Tabs.fragment(main, Tabs.STORE).getView();

		// A logged-in member, so the login overlay is gone.
		assertEquals(View.GONE, tab.findViewById(R.id.fl_show_login).getVisibility());
		assertEquals("3M", Screens.text(tab, R.id.tv_userd));
		assertEquals("1G", Screens.text(tab, R.id.tv_store));
		assertEquals(3 * 1024 * 1024, ((ProgressBar) tab.findViewById(R.id.progressBar)).getProgress());
		GridView grid = Tabs.view(main, Tabs.STORE, R.id.gv_files);
		assertEquals(List.of("合同", "发票", "合同备份", "新建档案夹"), names(grid));

		// Tapping the centre field reveals the left search row. The text typed then narrows the
		// grid to the two names containing the term and drops the third, while the new-folder cell
		// stays.
		tab.findViewById(R.id.et_sys_center).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_sys_left).getVisibility());
		((EditText) tab.findViewById(R.id.et_sys)).setText("合同");
		AddressListActivityTest.settle();
		assertEquals(List.of("合同", "合同备份", "新建档案夹"), names(grid));
		// After filtering, position 1 is the backup folder, not the second folder of the
		// unfiltered grid. So the started screen must get that folder's id and name.
		CloudData.tap(grid, 1);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(FileSelectAddActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(copies.get("cloud_archives_id").getAsString(), opened.getStringExtra("fileid"));
		assertEquals("合同备份", opened.getStringExtra("filename"));
	}

	@Test
	public void makesAFolderOfATitleOfUpToSixCharacters() {
		String member = Members.logIn(server, "钱一").get("member_id").getAsString();
		CloudData.archive(server, member, "照片", "0");
		MainActivity main = Tabs.open(screens);
		Tabs.tap(main, Tabs.STORE);
		GridView grid = Tabs.view(main, Tabs.STORE, R.id.gv_files);

		// Each tap on the new-folder cell opens the title popup again. An empty title and an
		// over-long one are refused with a toast and create nothing.
		CloudData.tap(grid, 1);
		Screens.fill(R.id.et_title, "");
		assertEquals("标题为空", ShadowToast.getTextOfLatestToast());
		CloudData.tap(grid, 1);
		// Eight characters, over the six-character limit that the popup's counter shows as n/6.
		Screens.fill(R.id.et_title, "二零二六年的票据");
		assertEquals("标题长度已经超过了", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("照片", "新建档案夹"), names(grid));
		CloudData.tap(grid, 1);
		// With the create URL pointed at a closed port the request fails. The progress dialog must
		// be gone and the grid unchanged afterwards.
		TestSupport.unreachable("MAKEARCHIVES", () -> Screens.fill(R.id.et_title, "票据"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(List.of("照片", "新建档案夹"), names(grid));

		CloudData.tap(grid, 1);
		View popup = CloudData.popup().getContentView();
		((EditText) popup.findViewById(R.id.et_title)).setText("票据");
		// The counter shows typed length against the limit: two characters give 2/6.
		assertEquals("2/6", Screens.text(popup, R.id.tv_all_number));
		Screens.confirm();
		assertEquals(List.of("照片", "票据", "新建档案夹"), names(grid));
	}

	@Test
	public void aGuestIsAskedToLogIn() {
		MainActivity main = Tabs.open(screens);
		Tabs.tap(main, Tabs.STORE);

		assertEquals(View.VISIBLE, Tabs.view(main, Tabs.STORE, R.id.fl_show_login).getVisibility());
		assertEquals(View.VISIBLE, Tabs.view(main, Tabs.STORE, R.id.rl_btm).getVisibility());
		Tabs.view(main, Tabs.STORE, R.id.btn_sure).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** The names on the grid's cells, in order. */
	private static List<String> names(GridView grid) {
		// Settles first so the adapter's latest data is laid out. Only the grid's laid-out
		// children are read.
		AddressListActivityTest.settle();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(Screens.text(grid.getChildAt(i), R.id.tv_names));
		}
		return names;
	}
}
