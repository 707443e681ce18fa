/*
 * Loads a remote image into an ImageView through a Volley ImageLoader on the shared request queue,
 * showing a placeholder resource first and also when loading fails. Each call builds a new
 * ImageLoader with a new BitmapCache, so the cache is not shared between calls. The second method
 * loads the image the same way and then makes the view open a photo screen for that URL when
 * tapped.
 */
package com.dradalia.util.network;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.dradalia.R;
import com.dradalia.activity.PhotoViewActivity;
import com.dradalia.manager.RequestManager;

/**
 *
 * 获取网络图片
 *
 */
public class ImageUtil {
    /*
     * 设置imagview变化
     *
     * mImageView 要处理的控件
     * imageUrl  图片的url地址
     *
     */
    public static void setImage(ImageView mImageView,String imageUrl) {
        //创建ImageLoder对象
        ImageLoader imageLoader = new ImageLoader(RequestManager.getRequestQueue(),new BitmapCache());
        //创建ImageListener对象
        /**
         * 最终创建的实现类对象ImageListener，会重写onResponse方法，并在这个方法里面为控件设置图片。
         最终定义出一个控件显示图片的原图。提供图片不存在时的占位图。提供图片加载错误时的错误图
         */
        ImageLoader.ImageListener imageListener = imageLoader.getImageListener(mImageView,R.mipmap.basephotos, R.mipmap.basephotos);
        // A null URL or one without "http" is never requested. The view shows the placeholder
        // instead.
        mImageView.setImageResource(R.mipmap.basephotos);
        if(imageUrl==null){
            //如果URL不存在，就什么都不干，默认下载失败
        }else if (imageUrl.contains("http")) {
            //如果URL跟据条件下载失败，走默认下载失败
            imageLoader.get(imageUrl, imageListener);
        }
    }

    /**
     * The URL is captured as it was passed, so a tap passes the same URL to PhotoViewActivity even
     * when it was null or had no "http" and nothing was loaded.
     */
    public static void setImageAndClickEvent(ImageView mImageView,final String imageUrl,final Context context) {
        setImage(mImageView, imageUrl);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(PhotoViewActivity.createIntent(context, imageUrl));
            }
        });

    }
}
