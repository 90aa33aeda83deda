/*
 * The camera is opened in onResume and released in onPause. The preview starts only once both the
 * camera and the surface exist, whichever comes second. Each preview frame, while busy is clear,
 * is decoded on the thread pool and the result comes back to the UI thread: no code clears busy,
 * and a code goes to onCode. onCode either returns the text at once or sends it to
 * UpdateTxmRunnable, and busy stays set until that reply. Subclasses override onCode to use the
 * text differently.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.file.filesmaster.runnable.UpdateTxmRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Scans a bar or QR code with the camera: the preview frames are decoded one at a time until one
 * holds a code. Started with "id" and "level", it makes the code the new barcode of that shelf,
 * box or volume and returns 1024 with "resultString"; otherwise it returns 100 with "result".
 */
public class SaoCodeGuiDangActivity extends BaseFragmentActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private Camera camera;
	/**
	 * Preview size, read once per open; frames are decoded with these dimensions.
	 */
	private Camera.Size size;
	private SurfaceHolder holder;
	/** Set while a frame is decoded or a code is being saved; frames that come then are skipped. */
	protected boolean busy;
	private String code;
	private MyDialog dialog;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					if (msg.what == 8) {
						Intent data = new Intent();
						data.putExtra("resultString", code);
						setResult(1024, data);
						finish();
					} else {
						Toast.makeText(SaoCodeGuiDangActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
						busy = false;
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saocode_guidang);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the first back-facing camera, freshly on every resume.
		camera = Camera.open();
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		size = camera.getParameters().getPreviewSize();
		// Only the shown preview turns; frames still arrive landscape, which is why decode rotates
		// them.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		// Called from both onResume and surfaceCreated; whichever runs second finds both set and
		// starts the preview.
		if (camera != null && holder != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	@Override
	public void onPreviewFrame(final byte[] frame, Camera camera) {
		// Drops frames while one is being decoded or a code is being saved, so at most one decode
		// runs at a time.
		if (busy) {
			return;
		}
		busy = true;
		// Copied on the UI thread so the worker does not read the size field.
		final int width = size.width;
		final int height = size.height;
		MyApplication.getInstance().threadPool.submit(new Runnable() {
			@Override
			public void run() {
				// decode is static and touches no view, so it runs off the UI thread; only its
				// outcome goes back.
				final String text = decode(frame, width, height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (text == null) {
							busy = false;
						} else {
							onCode(text);
						}
					}
				});
			}
		});
	}

	protected void onCode(String text) {
		code = text;
		String id = getIntent().getStringExtra("id");
		// With no id this is a plain scan: the text is returned as result 100 without any request.
		if (id == null) {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(100, data);
			finish();
			return;
		}
		String[] key = { "member_id", "number", "level", "id" };
		String[] values = { SystemTempData.getInstance(this).getToken(), text, getIntent().getStringExtra("level"), id };
		dialog = new MyDialog(this);
		dialog.show();
		MyApplication.getInstance().threadPool.submit(new UpdateTxmRunnable(StringUtils.getStringToJson(key, values), mHandler));
	}

	/**
	 * The text of the bar or QR code in a camera preview frame (NV21, width x height, as the camera
	 * gives it), or null if it holds none. The frame is turned a quarter to the right first, as the
	 * preview shows it upright.
	 */
	public static String decode(byte[] frame, int width, int height) {
		// Only the first width*height bytes, the luminance plane of NV21, are copied; the colour
		// data that follows is not needed.
		byte[] upright = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixel (x, y) goes to row x, column height-1-y of an image height pixels wide.
				// Example: with width 4 and height 2, pixel (0, 0) lands at index 1, the top
				// right, as a right quarter turn puts it.
				upright[x * height + height - 1 - y] = frame[y * width + x];
			}
		}
		try {
			// Width and height are swapped here to match the turned buffer, and the whole frame is
			// the scan area.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(upright, height, width, 0, 0, height, width, false)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
