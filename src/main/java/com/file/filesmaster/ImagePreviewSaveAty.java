/*
 * Shows the image named by the show_path extra in a screen without a title bar, loading it through
 * the shared Universal Image Loader instance.
 */
package com.file.filesmaster;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImagePreviewSaveAty extends Activity {
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preview_save);
		getIntent().getStringExtra("path");
		String show_path = getIntent().getStringExtra("show_path");
		iv = (ImageView) findViewById(R.id.iv_save_pic);
		ImageLoader.getInstance().displayImage(show_path, iv);
	}
}
