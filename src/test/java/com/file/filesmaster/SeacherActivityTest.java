/*
 * Robolectric test of the archive search opened from the manager page. It builds a shelf, a box
 * inside it and a volume inside the box, each with a description. It searches first for a word no
 * archive has, then for one both the box and the volume carry. It checks the empty-result title,
 * the grouping of the hits, and that tapping a volume opens its book screen.
 */
package com.file.filesmaster;

import static com.file.filesmaster.Screens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SeacherActivityTest {
	private StubServer server;
	@Rule
	public final Screens screens = new Screens();

	@Before
	public void setUp() {
		server = TestSupport.start();
	}

	@Test
	public void findsShelvesBoxesAndVolumesByCodeOrRemark() {
		String member = Members.logIn(server, "张三").get("member_id").getAsString();
		// Archives are nested by passing the parent: shelf (type 1) holds box (type 2), which
		// holds volume (type 3).
		JsonObject shelf = server.store.addArchive(member, "1", "10000000000000", null);
		JsonObject box = server.store.addArchive(member, "2", "200000001", shelf);
		box.addProperty("description", "合同 2026");
		server.store.addArchive(member, "3", "3000000001", box).addProperty("description", "合同 2025");
		SeacherActivity search = screens.open(SeacherActivity.class, "isFrom", "ManagerFragment");
		EditText keyword = (EditText) search.findViewById(R.id.et_search);
		keyword.setText("发票");
		search.findViewById(R.id.iv_search).performClick();
		TestSupport.settle();
		// No description or code contains the word, so the title line reports that nothing was
		// found.
		assertEquals("没有找到相关档案", text(search, R.id.tv_seacher_title));

		keyword.setText("合同");
		search.findViewById(R.id.iv_search).performClick();
		TestSupport.settle();
		ListView found = (ListView) search.findViewById(R.id.lv_seacher_two);
		// Both the box and the volume match. Hits are grouped by kind, giving one row per group
		// rather than one per archive.
		assertEquals(2, found.getAdapter().getCount());
		// Row 1 is built directly from the adapter, because the test needs its nested list of
		// volumes, not a laid-out child.
		View volumes = found.getAdapter().getView(1, null, found);
		assertEquals("档案册", text(volumes, R.id.tv_titles));
		CloudData.tap((ListView) volumes.findViewById(R.id.nvl_seracher), 0);
		// next() also asserts that the tap started a FileBookActivity before opening it.
		FileBookActivity book = screens.next(search, FileBookActivity.class);
		assertEquals("3000000001", text(book, R.id.tv_name));
	}
}
