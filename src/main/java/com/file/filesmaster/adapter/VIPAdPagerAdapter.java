/*
 * Drives a banner carousel that reports a fixed 100 pages and maps each page onto a banner by
 * taking the page index modulo the banner count. Thumbnails are loaded with Universal Image
 * Loader. After each update, finishUpdate moves the pager off the first and last page so swiping
 * can go on in both directions. Tapping a banner opens the news list or the VIP order screen
 * depending on its type, and a shared listener fades in each image URI the first time it appears.
 */
package com.file.filesmaster.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.file.filesmaster.NewsListActivity;
import com.file.filesmaster.R;
import com.file.filesmaster.VIPOrderActivity;
import com.file.filesmaster.entity.VIPADV;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class VIPAdPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<VIPADV> imageUrList;
    private ViewPager viewPager;

    public VIPAdPagerAdapter(Context mContext, ArrayList<VIPADV> imageUrlList, ViewPager viewPager) {
        this.mContext = mContext;
        this.imageUrList = imageUrlList;
        this.viewPager = viewPager;

        // This value is static and shared, for the tabs' timers; the pages map onto this
        // adapter's own list.
        StringUtils.DEFAULT_BANNER_SIZE = imageUrlList.size();
    }

    @Override
    public int getCount() {
        // A fixed page count gives a loop that looks endless; with 4 banners, each banner appears
        // 25 times across the pages.
        return 100;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the page index onto the banner list, e.g. with 3 banners page 7 gives 7 % 3 = 1,
        // the second banner.
        int p = position % imageUrList.size();
        View view = LayoutInflater.from(mContext).inflate(R.layout.ad_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);

        if (imageUrList != null && p < imageUrList.size()) {
            final VIPADV adEntity = imageUrList.get(p);
            if (!TextUtils.isEmpty(adEntity.getThumb())) {
                // Keeps decoded banners in the memory cache and uses RGB_565, two bytes per pixel
                // with no alpha, to halve the memory of the default ARGB_8888.
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                ImageLoader.getInstance().displayImage(
                        adEntity.getThumb(), imageView, options,
                        imageLoadingListener);
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Adv_type "1" opens the news list for the banner's news_id, "2" opens the VIP
                    // order screen, and any other type does nothing on tap.
                    if (adEntity.getAdv_type().equals("1")) {//普通新闻
                        Intent intent = new Intent(mContext, NewsListActivity.class);
                        intent.putExtra("id", adEntity.getNews_id());
                        mContext.startActivity(intent);
                    } else if (adEntity.getAdv_type().equals("2")) {
                        Intent intent = new Intent(mContext, VIPOrderActivity.class);
                        // An ID of 0 is treated as no signed-in user, so the vip and eid extras
                        // are added only for a nonzero ID.
                        if (SystemTempData.getInstance(mContext).getID() != 0) {
                            intent.putExtra("vip", "vip");
                            intent.putExtra("eid", Integer.toString(SystemTempData.getInstance(mContext).getID()));
                        }
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void finishUpdate(View container) {
        super.finishUpdate(container);
        int position = viewPager.getCurrentItem();
        // Landing on page 0 jumps forward to page size, which shows banner 0 again (page 3 for 3
        // banners); landing on page 99 jumps back to page size-1. Both jumps use smooth scrolling.
        if (position == 0) {
            viewPager.setCurrentItem(imageUrList.size(), true);
        } else if (position == 99) {
            viewPager.setCurrentItem(imageUrList.size() - 1, true);
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * One listener instance is shared by every page this adapter creates.
     */
    private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the fade-in history is shared across all instances of this adapter and grows
         * by one entry per distinct URI shown.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The 200 ms fade runs only the first time a URI finishes loading; later loads of
                // the same URI appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 200);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
