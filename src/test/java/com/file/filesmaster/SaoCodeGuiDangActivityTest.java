/*
 * Robolectric test of the code-scanning screen opened from the enterprise search. It logs in an
 * enterprise, files two archives and opens the search. The search's scan button starts the scanner
 * for a result. The test then feeds camera preview frames through Robolectric's camera shadow. It
 * checks that a frame with no code leaves the scanner open, that a frame holding a QR code returns
 * the decoded number, and that handing the result back fills the search field and narrows the list
 * to that archive.
 */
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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SaoCodeGuiDangActivityTest {
	private StubServer server;

	@Rule
	public final Screens screens = new Screens();

	@Before
	public void setUp() {
		server = TestSupport.start();
	}

	/** A camera preview frame (NV21) of the camera's size with a QR code of the text at its middle. */
	static byte[] frame(Camera camera, String text) throws Exception {
		// Builds the frame at whatever preview size the activity's camera reports, so the decoder
		// sees a buffer of exactly the length it expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds a full luma plane of width*height bytes and then interleaved chroma at half
		// that size. For 640x480 the frame is 640*480*3/2 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Starts all white, so the quiet zone around the code is light and only the code's modules
		// are dark.
		Arrays.fill(frame, (byte) 255);
		// The preview must be at least 200 pixels on each side. Otherwise left or top goes
		// negative and the copy below writes out of range.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		// Centres the code. For a 640x480 preview, left = (640-200)/2 = 220 and top = (480-200)/2
		// = 140.
		int left = (size.width - 200) / 2;
		int top = (size.height - 200) / 2;
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				// Only the luma plane is written; set modules become 0 (black). Row y of the code
				// goes to frame row top+y, so the index is (top+y)*width + left + x.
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
		SeacherVipActivity search = SeacherVipActivityTest.open(screens, enterprise);
		search.findViewById(R.id.iv_search).performClick();
		ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
		// The search must start the scanner with request code 1010, so the result below can be
		// routed back through receiveResult.
		assertEquals(1010, started.requestCode);
		SaoCodeGuiDangActivity scanner = screens.open(SaoCodeGuiDangActivity.class, started.intent);
		// Reads the activity's private camera field, so the test can drive the same camera
		// instance the screen opened.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");

		// An all-zero frame has no code to decode. The scanner has to keep running instead of
		// finishing on a failed read.
		shadowOf(camera).invokePreviewCallback(new byte[camera.getParameters().getPreviewSize().width
				* camera.getParameters().getPreviewSize().height * 3 / 2]);
		TestSupport.settle();
		assertTrue(!scanner.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(camera, "7200000002"));
		TestSupport.settle();

		assertTrue(scanner.isFinishing());
		// The scanner reports success with result code 100 and puts the decoded text in the
		// "result" extra.
		assertEquals(100, shadowOf(scanner).getResultCode());
		Intent result = shadowOf(scanner).getResultIntent();
		assertEquals("7200000002", result.getStringExtra("result"));
		// Delivers the result under the intent the search started with, as the framework would
		// when the scanner closes.
		shadowOf(search).receiveResult(started.intent, 100, result);
		AddressListActivityTest.settle();
		assertEquals("7200000002", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
		assertEquals("[7200000002]", SeacherVipActivityTest.rows((ListView) search.findViewById(R.id.lv_searcher_vip),
				R.id.tv_online_name).toString());
	}
}
