/*
 * Flattens a list of categories, each carrying its own child adapter, into one list where every
 * category adds a title row followed by its child adapter's rows. Categories with a null adapter
 * are skipped throughout. getCount, getItem, getItemViewType and getView walk the categories the
 * same way, subtracting each section's size from the position until it falls inside one section.
 * Subclasses supply the title row through getTitleView.
 */
package com.dradalia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradalia.entity.GoodsTypeSecond;

import java.util.List;

public abstract class GoodsTypeListAdapter extends BaseAdapter{

	private List<GoodsTypeSecond> mList;

	public List<GoodsTypeSecond> getmList() {
		return mList;
	}

	/**
	 * Replaces the list without notifying observers itself.
	 */
	public void setmList(List<GoodsTypeSecond> mList) {
		this.mList = mList;
	}

	public GoodsTypeListAdapter(List<GoodsTypeSecond> mList){
		this.mList = mList;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if(mList==null || mList.size()==0){
			return count;
		}else{
			for (GoodsTypeSecond goodsTypeSecond : mList) {
				if(goodsTypeSecond.getAdapter()==null){
					continue;
				}
				// Each section counts its title plus its children; for example, sections with 3
				// and 2 children give 1+3+1+2 = 7.
				count = count+1+goodsTypeSecond.getAdapter().getCount();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if(mList!=null && mList.size()>0){
			for (GoodsTypeSecond goodsTypeSecond : mList) {
				if(goodsTypeSecond.getAdapter()==null){
					continue;
				}
				int thisCount = 1+ goodsTypeSecond.getAdapter().getCount();
				// Returns the category for both its title and its child rows; for example, with a
				// first section of 3 children, positions 0 to 3 all return the first category.
				if(position < thisCount){
					return goodsTypeSecond;
				}
				position = position-thisCount;
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is a title row and type 1 is a child row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if(mList!=null && mList.size()>0){
			for (GoodsTypeSecond goodsTypeSecond : mList) {
				if(goodsTypeSecond.getAdapter()==null){
					continue;
				}
				// Position 0 within the current section is that section's title.
				if(position==0){
					return 0;
				}
				int thisCount = 1+ goodsTypeSecond.getAdapter().getCount();
				if(position < thisCount){
					return 1;
				}
				position = position-thisCount;
			}
		}
		// Positions past the end fall back to the title type.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(mList!=null && mList.size()>0){
			for (GoodsTypeSecond goodsTypeSecond : mList) {
				if(goodsTypeSecond.getAdapter()==null){
					continue;
				}
				if(position==0){
					return getTitleView(goodsTypeSecond.getName(), convertView, parent);
				}
				int thisCount = 1+ goodsTypeSecond.getAdapter().getCount();
				if(position < thisCount){
					// Subtracting 1 skips the title; for example, with sections of 3 and 2
					// children, flat position 5 becomes 1 in the second section and maps to child
					// 0.
					return goodsTypeSecond.getAdapter().getView(position-1,convertView,parent);
				}else{
					position = position-thisCount;
				}
			}
		}
		// Reached only for positions beyond the last section.
		return null;
	}
	
	/**
	 * Called with the category name for each section's first row.
	 */
	public abstract View getTitleView(String title, View convertView, ViewGroup parent);
}
