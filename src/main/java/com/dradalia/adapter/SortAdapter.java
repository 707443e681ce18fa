package com.dradalia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.entity.VipInfo;
import com.dradalia.util.ViewHolder;

import java.util.List;

/**
 * 会员列表适配器: members sorted by the first letter of their name, with the letter shown above the
 * first member of each letter.
 */
public class SortAdapter extends PowerfulAdapter<VipInfo> {

    public SortAdapter(Context context, List<VipInfo> list) {
        super(context, list, R.layout.item_vip_sort);
    }

    /**
     * Shows another list, e.g. the members that match a search.
     */
    public void updateListView(List<VipInfo> list) {
        updateData(list);
    }

    @Override
    public void convert(ViewHolder holder, VipInfo vipInfo) {
        // The letter is shown only above the first member of that letter.
        String letter = vipInfo.getSortLetters();
        TextView catalog = holder.getView(R.id.tv_catalog);
        if (!TextUtils.isEmpty(letter) && mList.indexOf(vipInfo) == getPositionForSection(letter.charAt(0))) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(letter);
        } else {
            catalog.setVisibility(View.GONE);
        }

        // The name shown is the WeChat name, or the remark name when there is none.
        holder.setTextToTextView(R.id.tv_vip_name,
                TextUtils.isEmpty(vipInfo.getWxName()) ? vipInfo.getRemarkName() : vipInfo.getWxName());
        holder.setUrlToImageView(R.id.image_vip_head, vipInfo.getWxPic());
    }

    @Override
    public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {
    }

    /**
     * The index of the first member whose sort letter is section, or -1 when there is none.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letter = mList.get(i).getSortLetters();
            if (letter != null && letter.length() > 0 && letter.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
