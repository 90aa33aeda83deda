/*
 * Feeds a ViewPager banner that appears endless: the pager always has 100 pages, and each page
 * shows the banner at its position modulo the list size. Each page is inflated fresh and loads its
 * thumbnail through Universal Image Loader with memory caching. Tapping a page opens a news list
 * or a VIP order screen, depending on the banner's type. finishUpdate resets the current page
 * whenever it lands on the first or last page. A shared listener fades each image URI in only the
 * first time it is displayed.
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
import com.file.filesmaster.entity.Adv;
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

public class AdPagerAdapter extends PagerAdapter {

    /**
     * One listener per adapter, but the record of already shown URIs is static, so every adapter
     * in the process shares it.
     */
    private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();
    private Context mContext;
    private ArrayList<Adv> imageUrList;
    private ViewPager viewPager;

    /**
     * imageUrl must not be null. Its size also goes into a static field, which the tabs' timers
     * read; the pages map onto this adapter's own list.
     */
    public AdPagerAdapter(Context context, ArrayList<Adv> imageUrl, ViewPager viewPager) {
        this.mContext = context;
        this.imageUrList = imageUrl;
        this.viewPager = viewPager;
        StringUtils.DEFAULT_BANNER_SIZE = imageUrl.size();
    }

    @Override
    public int getCount() {
        // Fixed page count, independent of the banner count; with 4 banners, page 6 shows banner 6
        // % 4 = 2.
        return 100;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // no banners: avoid modulo by zero
        int pos = imageUrList.size() > 0 ? position % imageUrList.size() : 0;
        // Inflated with no parent and never reused; destroyItem drops it, so each page visit
        // builds a new view and listener.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.ad_item, null);
        ImageView imageview = (ImageView) view.findViewById(R.id.image);
        // With an empty list pos is 0, which fails this check, so the page is added with no image
        // and no click handler.
        if (imageUrList != null && pos < imageUrList.size()) {
            final Adv adEntity = imageUrList.get(pos);
            if (!TextUtils.isEmpty(adEntity.getThumb())) {
                // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory at the cost
                // of transparency.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
                ImageLoader.getInstance().displayImage(adEntity.getThumb(), imageview, options, imageLoadingListener);
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type "1" opens the news list for the banner's news id and type "2" opens the
                    // VIP order screen; any other type makes the tap do nothing.
                    if (adEntity.getAdv_type().equals("1")) {
                        Intent i = new Intent(mContext, NewsListActivity.class);
                        i.putExtra("id", adEntity.getNews_id());
                        mContext.startActivity(i);
                    } else if (adEntity.getAdv_type().equals("2")) {
                        Intent i = new Intent(mContext, VIPOrderActivity.class);
                        // An ID of 0 is treated as no account, and the screen then opens without
                        // the vip and eid extras.
                        if (SystemTempData.getInstance(mContext).getID() != 0) {
                            i.putExtra("vip", "vip");
                            i.putExtra("eid", Integer.toString(SystemTempData.getInstance(mContext).getID()));
                        }
                        mContext.startActivity(i);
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
        // Keeps the pager away from the ends. Page 0 jumps to page size, which
        // shows the same banner (size % size = 0), and page 99 jumps to size - 1. With 4 banners,
        // both 99 and 3 show banner 3.
        int position = viewPager.getCurrentItem();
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
     * Fades an image in over 200 ms only the first time its URI loads; later loads of the same
     * URI, even into new pages, appear at once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Holds every URI already faded in; the synchronized wrapper locks each contains and add
         * separately.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 200);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
