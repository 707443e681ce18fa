package com.dradalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.entity.GoodsType;
import com.dradalia.util.network.ImageUtil;

import java.util.List;

/**
 * The third-level types of one second-level type: one row each, picture and name. A
 * GoodsTypeListAdapter shows these rows under their group's title.
 */
public class GoodsTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodsType> mList;

    public GoodsTypeAdapter(Context context, List<GoodsType> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // GoodsTypeListAdapter hands over whatever row the list recycles, which may be a group
        // title, so only a row of this adapter's own layout is reused.
        Holder holder;
        if (convertView == null || !(convertView.getTag() instanceof Holder)) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.goos_type_item, parent, false);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.image_goods_type);
            holder.name = (TextView) convertView.findViewById(R.id.tv_goods_type_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        GoodsType goodsType = mList.get(position);
        ImageUtil.setImage(holder.image, goodsType.getPic());
        holder.name.setText(goodsType.getName());
        return convertView;
    }

    private static class Holder {
        ImageView image;
        TextView name;
    }
}
