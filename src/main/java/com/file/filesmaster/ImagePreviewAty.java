/*
 * Loads the image asynchronously, keeps the current bitmap, and replaces it with a rotated copy on
 * each turn. Saving compresses it to JPEG and hands it to TokePicActivity.upload. That reply and
 * the later EditFileThumbRunnable reply both come to mHandler and are handled in answer on the UI
 * thread. The two requests must run in that order, because the upload returns the new path that
 * the edit sends.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.file.filesmaster.entity.Thumb;
import com.file.filesmaster.runnable.EditFileThumbRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;

/**
 * Edits a cloud file's image ["path" its URL, "imgId" its cloud_img_id]: it is turned left or
 * right a quarter at a time, and 完成 uploads the turned image and puts it in place of the file's
 * (EditFileThumbRunnable), posts "update" and shows the saved image in ImagePreviewSaveAty.
 */
public class ImagePreviewAty extends BaseFragmentActivity {
	private ImageView iv;
	/**
	 * Null until the loader finishes; turning and saving do nothing before then.
	 */
	private Bitmap bitmap;
	private String imgId;
	/**
	 * The uploaded image from reply 1. Its path and show URL are used after reply 9.
	 */
	private Thumb saved;
	private MyDialog dialog;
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
		setContentView(R.layout.preview);
		iv = (ImageView) findViewById(R.id.iv);
		imgId = getIntent().getStringExtra("imgId");
		ImageLoader.getInstance().loadImage(getIntent().getStringExtra("path"), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loaded) {
				bitmap = loaded;
				iv.setImageBitmap(loaded);
			}
		});
		findViewById(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turn(-90);
			}
		});
		findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turn(90);
			}
		});
		findViewById(R.id.ll_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void turn(int degrees) {
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// Each turn rotates the current bitmap, so turns add up: two right turns show the
			// image upside down. Width and height swap on every quarter turn.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			iv.setImageBitmap(bitmap);
		}
	}

	private void save() {
		if (bitmap == null) {
			return;
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Quality 90 of 100; the whole compressed image is held in memory as bytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// Null if the cache file could not be written. In that case no reply comes and nothing
		// more happens.
		dialog = TokePicActivity.upload(this, jpeg.toByteArray(), mHandler);
	}

	/** 1 uploaded (Thumb), 9 put in place of the file's image; 2 and 10 failed. */
	private void answer(int what, Object obj) {
		if (what == 1) {
			// The dialog from upload stays up through the second request and is dismissed when its
			// reply arrives.
			saved = (Thumb) obj;
			String json = StringUtils.getStringToJson(new String[] { "member_id", "cloud_img_id", "path" },
					new String[] { SystemTempData.getInstance(this).getToken(), imgId, saved.getPath() });
			MyApplication.getInstance().threadPool.submit(new EditFileThumbRunnable(json, mHandler));
			return;
		}
		dialog.dismiss();
		// Only 9 counts as success. Code 2, 10 or any other code shows a failure toast and leaves
		// the screen open for another try.
		if (what == 9) {
			EventBus.getDefault().post("update");
			Intent intent = new Intent(this, ImagePreviewSaveAty.class);
			intent.putExtra("path", saved.getPath());
			intent.putExtra("show_path", saved.getImg_show());
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}
