/*
 * Shows coupons with an item layout chosen by state: ongoing, expired and voided coupons get red,
 * yellow and brown layouts, each filled with name, amount and validity range. getItemViewType
 * returns the coupon's state, and getView switches on it. Every getView call inflates a new row
 * and replaces the shared holder field that setData then fills.
 */
package com.dradalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.entity.CouponInfo;

import java.util.List;

/**
 * 优惠券列表适配器
 */
public class CouponListAdapter extends BaseAdapter{

	private List<CouponInfo> mList;
	private Context mContext;
	/**
	 * Stored through setmConponListener; its onDetail callback takes a single coupon.
	 */
	private CouponListener mConponListener;
	/**
	 * Replaced on every getView call; setData writes into whichever holder getView created last.
	 */
	private Viewholder viewholder;
	//定义正在进行中
	public static final int ONGOING=1;
	//定义过期的
	public static final int FINISH=2;
	//定义已经作废的
	public static final int NULLIFY=3;
	
	public void setmConponListener(CouponListener mConponListener) {
		this.mConponListener = mConponListener;
	}
	public CouponListAdapter(Context mContext, List<CouponInfo> mList){
		this.mContext = mContext;
		this.mList = mList;
	}
	@Override
	public int getCount() {
		// A null or empty list reports zero rows.
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or empty.
		return mList != null && mList.size() > 0 ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 处理平时的或者过期的优惠券
	 */
	@Override
	public int getItemViewType(int position) {
		// The coupon's state serves as the view type; positions outside the list fall back to the
		// default type.
		return mList != null && position < mList.size() ? mList.get(position).getState() : super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if(null != mList && mList.size() > 0){
			CouponInfo couponInfo = mList.get(position);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// The holder must exist before setData runs, since setData assigns its fields.
			viewholder = new Viewholder();
			// States 1, 2 and 3 choose red, yellow and brown layouts; any other state gets the red
			// layout without setData, so it shows the layout's own text.
			switch (type) {
			case ONGOING:
				
				// Inflating with a null parent means layout params declared on the item's root are
				// not applied.
				convertView = inflater.inflate(R.layout.coupon_list_red_item,null);
				setData(couponInfo, convertView);
				break;
            case FINISH:
            	convertView = inflater.inflate(R.layout.coupon_list_yellow_item,null);
            	setData(couponInfo, convertView);            	
				break;
            case NULLIFY:
            	convertView = inflater.inflate(R.layout.coupon_list_brown_item,null);
            	setData(couponInfo, convertView);
				break;
			default:
				convertView = inflater.inflate(R.layout.coupon_list_red_item,null);
				break;
			}
		}
		return convertView;
	}

	private void setData(CouponInfo couponInfo, View convertView) {
		
		viewholder.tv_coupon_name=(TextView) convertView.findViewById(R.id.tv_coupon_name);
		viewholder.tv_coupon_amount=(TextView) convertView.findViewById(R.id.tv_coupon_amount);
		viewholder.tv_coupon_valid_time=(TextView) convertView.findViewById(R.id.tv_coupon_valid_time);
		viewholder.imag_coupon_detail=(ImageView) convertView.findViewById(R.id.imag_coupon_detail);
			// A null coupon leaves the views as the layout defines them.
			if(couponInfo!=null){
				viewholder.tv_coupon_name.setText(couponInfo.getName());
                viewholder.tv_coupon_amount.setText(String.valueOf(couponInfo.getAmount()));
                // The range is shown only when both ends are present, joined by a dash.
                if(couponInfo.getBeginValid()!=null&&couponInfo.getEndValid()!=null){
                	viewholder.tv_coupon_valid_time.setText(couponInfo.getBeginValid()+"—"+couponInfo.getEndValid());
                }
			}
	}
	
	public static interface CouponListener{
		/**
		 * 跳转详情listener
		 * @param couponInfo
		 */
		public void onDetail(CouponInfo couponInfo);
	}
	class Viewholder
	{
		ImageView image_tag;
		TextView tv_coupon_name;
		TextView tv_coupon_amount;
		TextView tv_coupon_valid_time;
		ImageView imag_coupon_detail;
		ImageView image_coupon_time;
	}
}
