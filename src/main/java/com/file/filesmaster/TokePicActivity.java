/*
 * Opens the camera in onCreate and releases it in onDestroy, and starts the preview once the
 * surface exists. A shot's JPEG is written to the cache and uploaded by upload, which
 * ImagePreviewAty also calls. Every reply then comes to mHandler and goes to answer on the UI
 * thread, which picks the next step from the extras read in onCreate. The dialog made by upload
 * stays up across any follow-up request and is dismissed on the final reply or on failure.
 */
package com.file.filesmaster;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.file.filesmaster.entity.MyThumb;
import com.file.filesmaster.entity.Thumb;
import com.file.filesmaster.runnable.AddFileThumbRunnable;
import com.file.filesmaster.runnable.PhotoSubmitRunnable;
import com.file.filesmaster.runnable.TouchAddFileRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Takes a photo with the camera and uploads it (PhotoSubmitRunnable), then gives it to the screen
 * that opened this one:
 * - "Activity" = "FileSelectAddActivity": the photo becomes a file of the cloud folder
 *   "relationid" (TouchAddFileRunnable), and "update" is posted so its grid reloads;
 * - "Activity" = "PersonalFileActivity": a MyThumb with the photo is posted (a sub-folder cover);
 * - "position" given (AddFileListAdapter): a MyThumb with the photo and that row is posted;
 * - else "p_file_id" (FileBookActivity): the photo is added to that volume (AddFileThumbRunnable),
 *   then a MyThumb with it is posted.
 * The screen closes once its caller has the photo; a failure is shown and the camera stays.
 */
public class TokePicActivity extends BaseFragmentActivity implements SurfaceHolder.Callback,
		Camera.PictureCallback {
	private Camera camera;
	private MyDialog dialog;
	private String from;
	private String relationid;
	private String pFileId;
	/**
	 * Row of the caller's list to post back; 0 when no extra was given.
	 */
	private int position;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					answer(msg.what, msg.obj);
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_phote);
		from = getIntent().getStringExtra("Activity");
		relationid = getIntent().getStringExtra("relationid");
		pFileId = getIntent().getStringExtra("p_file_id");
		position = getIntent().getIntExtra("position", 0);
		((SurfaceView) findViewById(R.id.cameraPreview)).getHolder().addCallback(this);
		// Opened before the surface callback can run, so surfaceCreated finds the camera set.
		camera = Camera.open();
		findViewById(R.id.btnTakePic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the JPEG callback is given; there are no shutter or raw callbacks.
				camera.takePicture(null, null, TokePicActivity.this);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		camera.release();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Toast.makeText(this, "相机无法预览", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview stops when the surface goes, but the camera is released only in onDestroy.
		camera.stopPreview();
	}

	/** The camera's JPEG; without one (no picture was taken) the preview simply goes on. */
	@Override
	public void onPictureTaken(byte[] data, Camera c) {
		if (data == null || data.length == 0) {
			// The camera stops its preview after a shot, so it is restarted for another try.
			camera.startPreview();
			return;
		}
		dialog = upload(this, data, mHandler);
		if (dialog == null) {
			// No upload was started, so the preview restarts and another shot can be taken.
			camera.startPreview();
		}
	}

	/**
	 * Keeps the JPEG in a file of the cache and uploads it (PhotoSubmitRunnable, which answers the
	 * handler); gives the dialog shown meanwhile, or null when the file cannot be written.
	 */
	static MyDialog upload(Context context, byte[] jpeg, Handler handler) {
		// The name carries a timestamp, so each shot gets its own cache file; the files are not
		// deleted here.
		File photo = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(photo);
			out.write(jpeg);
			out.close();
		} catch (IOException e) {
			Toast.makeText(context, "照片保存失败", Toast.LENGTH_SHORT).show();
			return null;
		}
		MyDialog dialog = new MyDialog(context);
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		// The runnable gets only the file path, under the key filename.
		map.put("filename", photo.getPath());
		MyApplication.getInstance().threadPool.submit(new PhotoSubmitRunnable(map, handler));
		return dialog;
	}

	/** 1 uploaded (Thumb), 3 added to the volume (Thumb), 5 added to the folder; 2, 4, 6 failed. */
	private void answer(int what, Object obj) {
		String token = SystemTempData.getInstance(this).getToken();
		switch (what) {
		case 1:
			Thumb thumb = (Thumb) obj;
			if ("FileSelectAddActivity".equals(from)) {
				String json = StringUtils.getStringToJson(new String[] { "member_id", "relationid", "path" },
						new String[] { token, relationid, thumb.getPath() });
				MyApplication.getInstance().threadPool.submit(new TouchAddFileRunnable(json, mHandler));
			} else if (from == null && !getIntent().hasExtra("position")) {
				String json = StringUtils.getStringToJson(new String[] { "member_id", "p_file_id", "path", "p_img_id" },
						new String[] { token, pFileId, thumb.getPath(), thumb.getP_img_id() });
				MyApplication.getInstance().threadPool.submit(new AddFileThumbRunnable(json, mHandler));
			} else {
				give(thumb);
			}
			break;
		// The volume path's second reply ends the same way as the direct cases, by posting a
		// MyThumb.
		case 3:
			give((Thumb) obj);
			break;
		case 5:
			dialog.dismiss();
			EventBus.getDefault().post("update");
			finish();
			break;
		default:
			dialog.dismiss();
			// A String reply is shown as the server's message; anything else shows the stock
			// failure text.
			Toast.makeText(this, obj instanceof String ? (String) obj : "上传失败", Toast.LENGTH_SHORT).show();
			// The dialog closes and the preview restarts, so the user can shoot again without
			// leaving the screen.
			camera.startPreview();
			break;
		}
	}

	private void give(Thumb thumb) {
		dialog.dismiss();
		// Posted to any EventBus subscriber of MyThumb; position tells a list caller which row it
		// belongs to.
		MyThumb myThumb = new MyThumb();
		myThumb.setThumb(thumb);
		myThumb.setPosition(position);
		EventBus.getDefault().post(myThumb);
		finish();
	}
}
