/*
 * Shows a list of GifView animations as ViewPager pages through MyAdapter, one view per page.
 */
package com.file.filesmaster.adapter;

import com.file.filesmaster.view.GifView;

import java.util.ArrayList;

/**
 * The archive tab's guest tour: one animation per page.
 */
public class MannagerGifAdapter extends MyAdapter {

	public MannagerGifAdapter(ArrayList<GifView> gifs) {
		super(gifs);
	}
}
