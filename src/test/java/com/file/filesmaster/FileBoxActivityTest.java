/*
 * Drives the box screen against the stub store. The first test replaces a box's barcode by
 * scanning through the scan screen, feeding preview frames to the camera that screen holds and
 * then returning, after which the new number is both shown and stored. The second test loads a
 * further page through the scroll view's footer, then posts the screen's name on the default
 * EventBus, which makes the screen reload from the first page.
 */
package com.file.filesmaster;

import static com.file.filesmaster.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.widget.ListView;

import com.file.filesmaster.view.XScrollView;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FileBoxActivityTest {
	private StubServer server;
	@Rule
	public final Screens screens = new Screens();

	@Before
	public void setUp() {
		server = TestSupport.start();
	}

	@Test
	public void replacesTheBoxBarcodeByScanningANewOne() throws Exception {
		String member = Members.logIn(server, "张三").get("member_id").getAsString();
		JsonObject shelf = server.store.addArchive(member, "1", "10000000000000", null);
		JsonObject box = server.store.addArchive(member, "2", "200000001", shelf);
		// A second box in the same shelf; the scan must refuse its barcode as already added.
		server.store.addArchive(member, "2", "200000002", shelf);
		FileBoxActivity boxes = screens.open(FileBoxActivity.class, "boxId", box.get("id").getAsString());
		boxes.findViewById(R.id.tv_edit).performClick();
		CloudData.pick(2);
		SaoCodeGuiDangActivity scan = screens.next(boxes, SaoCodeGuiDangActivity.class);
		// The scan screen keeps its camera in a private field named camera, read here by
		// reflection.
		Camera camera = ReflectionHelpers.getField(scan, "camera");

		shadowOf(camera).invokePreviewCallback(SaoCodeGuiDangActivityTest.frame(camera, "200000002"));
		TestSupport.settle();
		assertEquals("已添加", ShadowToast.getTextOfLatestToast());
		shadowOf(camera).invokePreviewCallback(SaoCodeGuiDangActivityTest.frame(camera, "200000009"));
		TestSupport.settle();
		screens.back(boxes, scan);
		assertEquals("200000009", text(boxes, R.id.tv_name));
		assertEquals("200000009", box.get("number").getAsString());
	}

	@Test
	public void aReloadAfterLoadingMoreStartsAgainFromTheFirstPage() {
		String member = Members.logIn(server, "张三").get("member_id").getAsString();
		JsonObject box = server.store.addArchive(member, "2", "200000001", server.store.addArchive(member, "1", "10000000000000", null));
		for (int i = 0; i < 21; i++) {
			// 21 volumes numbered 3000000001 to 3000000021; long arithmetic keeps the numbers
			// exact.
			server.store.addArchive(member, "3", String.valueOf(3000000001L + i), box);
		}
		FileBoxActivity boxes = screens.open(FileBoxActivity.class, "boxId", box.get("id").getAsString());
		ListView volumes = (ListView) boxes.findViewById(R.id.lv_filebox);
		((XScrollView) boxes.findViewById(R.id.sll_box)).mFooterView.performClick();
		TestSupport.settle();
		// The first page holds 10 volumes, and one footer click adds 10 more.
		assertEquals(20, volumes.getAdapter().getCount());

		EventBus.getDefault().post("FileBoxActivity");
		TestSupport.settle();
		assertEquals(10, volumes.getAdapter().getCount());
		assertEquals("3000000001", text(volumes.getAdapter().getView(0, null, volumes), R.id.tv_online_name));
	}
}
