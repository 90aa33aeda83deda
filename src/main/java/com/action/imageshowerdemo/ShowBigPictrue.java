/*
 * Builds a ViewPager whose adapter makes one zoomable PhotoView per address in datas and loads
 * each image into it through the shared ImageLoader, then jumps to the starting page. The pager
 * creates and removes pages as the user swipes, so only the pages it keeps alive exist at any one
 * time.
 */
package com.action.imageshowerdemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.file.filesmaster.R;
import com.file.filesmaster.view.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows the pictures of the "datas" extra (their addresses) large, one a page, starting with the
 * one at "position".
 */
public class ShowBigPictrue extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_pictrue_a);
		final ArrayList<String> datas = getIntent().getStringArrayListExtra("datas");
		ViewPager pager = (ViewPager) findViewById(R.id.viewPager_show_bigPic);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return datas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so identity is the whole test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView page = new PhotoView(ShowBigPictrue.this);
				ImageLoader.getInstance().displayImage(datas.get(position), page);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// This is called after setAdapter, so the index is taken against getCount. Without the
		// extra, the pager starts on page 0.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
