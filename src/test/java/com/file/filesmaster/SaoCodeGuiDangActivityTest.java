package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SaoCodeGuiDangActivityTest {
	private StubServer server;
	private ActivityController<SeacherVipActivity> search;
	private ActivityController<SaoCodeGuiDangActivity> scanner;

	@Before
	public void setUp() {
		server = TestSupport.start();
	}

	@After
	public void tearDown() {
		scanner.destroy();
		search.destroy();
	}

	/** A camera preview frame (NV21) of the camera's size with a QR code of the text at its middle. */
	static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		int left = (size.width - 200) / 2;
		int top = (size.height - 200) / 2;
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				frame[(top + y) * size.width + left + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		return frame;
	}

	@Test
	public void aCodeInTheCameraFramesFillsTheSearch() throws Exception {
		JsonObject enterprise = Enterprises.logIn(server, "赵总");
		Enterprises.file(server, enterprise, "7200000001", "1", "2026-01-05 10:00:00");
		Enterprises.file(server, enterprise, "7200000002", "1", "2026-01-05 10:00:00");
		search = SeacherVipActivityTest.open(Enterprises.id(enterprise));
		search.get().findViewById(R.id.iv_search).performClick();
		ShadowActivity.IntentForResult started = shadowOf(search.get()).getNextStartedActivityForResult();
		assertEquals(1010, started.requestCode);
		scanner = Robolectric.buildActivity(SaoCodeGuiDangActivity.class, started.intent).setup();
		Camera camera = ReflectionHelpers.getField(scanner.get(), "camera");

		shadowOf(camera).invokePreviewCallback(new byte[camera.getParameters().getPreviewSize().width
				* camera.getParameters().getPreviewSize().height * 3 / 2]);
		TestSupport.settle();
		assertTrue(!scanner.get().isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(camera, "7200000002"));
		TestSupport.settle();

		assertTrue(scanner.get().isFinishing());
		assertEquals(100, shadowOf(scanner.get()).getResultCode());
		Intent result = shadowOf(scanner.get()).getResultIntent();
		assertEquals("7200000002", result.getStringExtra("result"));
		shadowOf(search.get()).receiveResult(started.intent, 100, result);
		AddressListActivityTest.settle();
		assertEquals("7200000002", ((EditText) search.get().findViewById(R.id.et_search)).getText().toString());
		assertEquals("[7200000002]", SeacherVipActivityTest.rows((ListView) search.get().findViewById(R.id.lv_searcher_vip),
				R.id.tv_online_name).toString());
	}
}
