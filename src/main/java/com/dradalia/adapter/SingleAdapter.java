/*
 * Shows each member group as a row of item_vip_group with its name, its member count in
 * parentheses (e.g. 12 as "(12)"), and a check image.
 */
package com.dradalia.adapter;

import android.content.Context;
import android.view.View;

import com.dradalia.R;
import com.dradalia.entity.VipGroupInfo;
import com.dradalia.util.ViewHolder;

import java.util.List;

/**
 * 会员分组列表适配器: each group's name and member count, with a mark on the selected group.
 */
public class SingleAdapter extends PowerfulAdapter<VipGroupInfo> {

    public SingleAdapter(List<VipGroupInfo> list, Context context) {
        super(context, list, R.layout.item_vip_group);
    }

    @Override
    public void convert(ViewHolder holder, VipGroupInfo group) {
        holder.setTextToTextView(R.id.tv_group_name, group.getName());
        holder.setTextToTextView(R.id.tv_group_count, "(" + group.getUserCount() + ")");
        // INVISIBLE rather than GONE keeps the check image's space, so a row has the same layout
        // whether it is selected or not.
        holder.setVisableToView(R.id.image_group_check, group.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {
    }
}
