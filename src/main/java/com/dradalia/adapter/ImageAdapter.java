package com.dradalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradalia.R;
import com.dradalia.util.network.ImageUtil;

import java.util.List;

/**
 * An image grid over a list of picture urls; tapping a picture opens it full size.
 */
public class ImageAdapter extends BaseAdapter {
    private List<String> mUrls;
    private Context mContext;

    public ImageAdapter(List<String> urls, Context context) {
        mUrls = urls;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mUrls == null ? 0 : mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.refunds_activity_gridview_item, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_goods_photo);
        // A recycled cell still shows its last picture until the new one arrives.
        imageView.setImageResource(R.mipmap.basephotos);
        ImageUtil.setImageAndClickEvent(imageView, mUrls.get(position), mContext);
        return convertView;
    }
}
