package com.dradalia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.entity.VipInfo;
import com.dradalia.util.network.ImageUtil;

import java.util.List;

/**
 * 会员列表适配器: members sorted by the first letter of their name, with the letter shown above the
 * first member of each letter.
 */
public class SortAdapter extends BaseAdapter {

    private Context mContext;
    private List<VipInfo> mList;

    public SortAdapter(Context context, List<VipInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Shows another list, e.g. the members that match a search.
     */
    public void updateListView(List<VipInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_sort, parent, false);
            vh.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
            vh.image_vip_head = (ImageView) convertView.findViewById(R.id.image_vip_head);
            vh.tv_vip_name = (TextView) convertView.findViewById(R.id.tv_vip_name);
            convertView.setTag(vh);
        } else {
            vh = (ViewH) convertView.getTag();
        }
        VipInfo vipInfo = mList.get(position);

        // The letter is shown only above the first member of that letter.
        String letter = vipInfo.getSortLetters();
        if (letter != null && position == getPositionForSection(letter.charAt(0))) {
            vh.tv_catalog.setVisibility(View.VISIBLE);
            vh.tv_catalog.setText(letter);
        } else {
            vh.tv_catalog.setVisibility(View.GONE);
        }

        // The name shown is the WeChat name, or the remark name when there is none.
        if (TextUtils.isEmpty(vipInfo.getWxName())) {
            vh.tv_vip_name.setText(vipInfo.getRemarkName());
        } else {
            vh.tv_vip_name.setText(vipInfo.getWxName());
        }
        ImageUtil.setImage(vh.image_vip_head, vipInfo.getWxPic());
        return convertView;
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

    class ViewH {
        TextView tv_catalog;
        ImageView image_vip_head;
        TextView tv_vip_name;
    }
}
