package com.file.filesmaster;

import static com.file.filesmaster.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.google.gson.JsonObject;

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
		server.store.addArchive(member, "2", "200000002", shelf);
		FileBoxActivity boxes = screens.open(FileBoxActivity.class, "boxId", box.get("id").getAsString());
		boxes.findViewById(R.id.tv_edit).performClick();
		CloudData.pick(2);
		SaoCodeGuiDangActivity scan = screens.next(boxes, SaoCodeGuiDangActivity.class);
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
}
