package com.dradalia.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradalia.util.network.ImageUtil;

import java.util.List;

/**
 * Image pager: one page per given ImageView, which the constructor fills with the image at the
 * same index. The callers pass as many views as images. The context is not needed.
 */
public class PageViewAdapter extends PagerAdapter {

    private List<ImageView> mViews;

    /**
     * Loads each URL from the network into its view.
     */
    public PageViewAdapter(List<ImageView> views, List<String> urls, Context context) {
        mViews = views;
        for (int i = 0; i < views.size() && i < urls.size(); i++) {
            ImageUtil.setImage(views.get(i), urls.get(i));
        }
    }

    /**
     * With local true the entries are image file paths on the device; otherwise they are URLs.
     */
    public PageViewAdapter(List<ImageView> views, Context context, List<String> merchantList, boolean local) {
        mViews = views;
        for (int i = 0; i < views.size() && i < merchantList.size(); i++) {
            if (local) {
                views.get(i).setImageBitmap(BitmapFactory.decodeFile(merchantList.get(i)));
            } else {
                ImageUtil.setImage(views.get(i), merchantList.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
