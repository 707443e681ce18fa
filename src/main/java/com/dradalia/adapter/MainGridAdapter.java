/*
 * Shows menu entries in a grid, each with an icon resource and a name, reusing cells through a
 * tag-stored holder and alternating cell backgrounds between gray and white.
 */
package com.dradalia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.entity.MenuInfo;

import java.util.List;

public class MainGridAdapter extends BaseAdapter{

	private List<MenuInfo> mList ;
	private Context mContext;
	public MainGridAdapter(List<MenuInfo> mList, Context context){
		this.mContext = context;
		this.mList = mList;
	}
	@Override
	public int getCount() {
		return mList.size();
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
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewH vh;
		if(convertView == null){
			vh = new ViewH();
			// Inflated with a null parent, so the item root's layout params are not applied.
			convertView = inflater.inflate(R.layout.main_gridview_item, null);
			vh.itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
			vh.itemtext = (TextView) convertView.findViewById(R.id.itemtext);
			vh.relay_item = (RelativeLayout)convertView.findViewById(R.id.relay_gridview_item);
			convertView.setTag(vh);
		}else{
			vh = (ViewH) convertView.getTag();
		}
		vh.itemImage.setImageResource(mList.get(position).getResounce());
		vh.itemtext.setText(mList.get(position).getName());
		// Adding position/2 flips the colour every two cells; positions 0 to 3 give gray, white,
		// white, gray, so a two-column grid becomes a checkerboard.
		int tag = position/2;
		if((position+tag)%2 == 0){
			vh.relay_item.setBackgroundColor(mContext.getResources().getColor(R.color.background_gray));
		}else{
			vh.relay_item.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}

	/**
	 * Caches the cell's views so recycled cells skip findViewById.
	 */
	class ViewH {
		ImageView itemImage;
		TextView itemtext;
		RelativeLayout relay_item;
	}
}
