package com.dradalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.entity.VipGroupInfo;

import java.util.List;

/**
 * 会员分组列表适配器: each group's name and member count, with a mark on the selected group.
 */
public class SingleAdapter extends BaseAdapter {

    private List<VipGroupInfo> mList;
    private Context mContext;

    public SingleAdapter(List<VipGroupInfo> list, Context context) {
        this.mList = list;
        this.mContext = context;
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
        ViewH vh;
        if (convertView == null) {
            vh = new ViewH();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_group, parent, false);
            vh.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            vh.tv_group_count = (TextView) convertView.findViewById(R.id.tv_group_count);
            vh.image_group_check = (ImageView) convertView.findViewById(R.id.image_group_check);
            convertView.setTag(vh);
        } else {
            vh = (ViewH) convertView.getTag();
        }
        VipGroupInfo group = mList.get(position);
        vh.tv_group_name.setText(group.getName());
        vh.tv_group_count.setText("(" + group.getUserCount() + ")");
        vh.image_group_check.setVisibility(group.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    class ViewH {
        TextView tv_group_name;
        TextView tv_group_count;
        ImageView image_group_check;
    }
}
