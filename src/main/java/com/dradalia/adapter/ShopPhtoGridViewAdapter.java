/*
 * Feeds a grid of image URLs for shop photos or licence photos, selected by a type flag. The grid
 * adds a trailing "add photo" tile while the list is below its cap. getCount decides whether that
 * extra cell exists, and getView draws the add image for any position past the end of the data.
 * Five shop photos or three licences fill the grid with no add tile.
 */
package com.dradalia.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradalia.R;
import com.dradalia.util.network.ImageUtil;

import java.util.List;

public class ShopPhtoGridViewAdapter extends BaseAdapter {
    /**
     * Compared against SHOP_PHOTO (0) and SHOP_LICENCE (1) to pick the cap; any other value gives
     * no cap.
     */
    private int mPhotoType;
    private Context context;
    private List<String> mDataList;
    private LayoutInflater layoutInflater;
    private static final int SHOP_PHOTO_MAX_NUMBER = 5;
    private static final int SHOP_LICENCE_MAX_NUMBER = 3;
    private static final int SHOP_PHOTO = 0;
    private static final int SHOP_LICENCE = 1;

    public ShopPhtoGridViewAdapter(Context context, List<String> list, int phtoType) {
        this.context = context;
        this.mDataList = list;
        layoutInflater = LayoutInflater.from(context);
        this.mPhotoType = phtoType;
    }

    /**
     * Only swaps the reference; the grid redraws after the caller notifies the adapter of the
     * change.
     */
    public void updateData(List<String> list) {
        mDataList = list;
    }

    /**
     * For shop photos with 3 URLs the result is 4, three images plus the add tile. With 5 URLs it
     * is 5 and there is no add tile. With an empty or null list it is 1, just the add tile. A
     * licence list of 3 gives 3.
     */
    @Override
    public int getCount() {
        // This starting value is always overwritten by one of the branches below.
        int count = 5;
        if (mDataList == null || mDataList.size() == 0)
            count = 1;
        else if (mDataList.size() == SHOP_PHOTO_MAX_NUMBER && mPhotoType == SHOP_PHOTO)
            count = SHOP_PHOTO_MAX_NUMBER;
        else if (mDataList.size() == SHOP_LICENCE_MAX_NUMBER && mPhotoType == SHOP_LICENCE)
            count = SHOP_LICENCE_MAX_NUMBER;
        else
            count = mDataList.size() + 1;
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (mDataList == null) {
            return null;
        } else
            return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;

        view = layoutInflater.inflate(R.layout.refunds_activity_gridview_item, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.mImageView = (ImageView) view.findViewById(R.id.image_goods_photo);
        // With 2 URLs, getCount is 3, so position 2 is past the data and shows the add image.
        // Positions 0 and 1 load their URLs.
        if (mDataList != null && mDataList.size() != 0) {
            int dataSize = mDataList.size();
            if (dataSize < getCount()) {
                if (position > dataSize - 1) {
                    viewHolder.mImageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.addphoto));

                } else {
                    ImageUtil.setImage(viewHolder.mImageView, mDataList.get(position));
                }

            } else {
                ImageUtil.setImage(viewHolder.mImageView, mDataList.get(position));
            }
        } else {
            viewHolder.mImageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.addphoto));
        }
        return view;
    }

    /**
     * Filled and used only within one getView call; it is not stored on the view.
     */
    public class ViewHolder {
        ImageView mImageView;
    }
}
