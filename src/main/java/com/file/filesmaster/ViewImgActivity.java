/*
 * Shows one image in a PhotoView, loading the "path" extra through Universal Image Loader's shared
 * ImageLoader instance.
 */
package com.file.filesmaster;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.file.filesmaster.view.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewImgActivity extends BaseFragmentActivity {
	private PhotoView iv_big_img;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewimg);
		iv_big_img = (PhotoView) findViewById(R.id.iv_big_img);
		String imgPath = getIntent().getStringExtra("path");
		ImageLoader.getInstance().displayImage(imgPath, iv_big_img);
	}
}
