/*
 * Binds a list of after-sale requests to list rows, one row per AfterOrderInfo, reusing row views
 * through a holder kept in each row's tag. For each row it picks the request-number prefix and
 * handling-button label from the after-sale type, shows that button only for some states, and
 * fills status, time and buyer text. It then rebuilds a nested list of goods rows from the
 * request's item list. Both tap handlers forward the row's request to the OnServiceListener, which
 * must be set through the setter before any tap, since the handlers call it without a null check.
 */
package com.dradalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.entity.AfterOrderGoodsInfo;
import com.dradalia.entity.AfterOrderInfo;
import com.dradalia.util.network.ImageUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 售后申请列表适配器
 */
public class AfterOrderListAdapter extends BaseAdapter{

	/**
	 * Held by reference and read directly by getCount, getItem and getView, so it must not be
	 * null.
	 */
	private List<AfterOrderInfo> mList;
	private Context mCotext;
	/**
	 * Inflated for each new row; this layout may lack some child views, which is why getView
	 * null-checks the holder fields before use.
	 */
	private int layoutId; // item布局文件ID
	private OnServiceListener mOnServiceListener;
	public void setmOnServiceListener(OnServiceListener mOnServiceListener) {
		this.mOnServiceListener = mOnServiceListener;
	}
	public AfterOrderListAdapter(List<AfterOrderInfo> mList, Context cotext, int layoutId){
		this.mList = mList;
		mCotext = cotext;
		this.layoutId = layoutId;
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mCotext);
		final AfterOrderInfo orderInfo = mList.get(position);
		Viewholder holder;
		// Only freshly inflated rows look up their children; recycled rows reuse the holder stored
		// in their tag.
		if(convertView == null){
			holder = new Viewholder();
			convertView = inflater.inflate(layoutId, parent, false);
			holder.order_code_text = (TextView) convertView.findViewById(R.id.order_code_text);
			holder.order_state_text = (TextView)convertView.findViewById(R.id.order_state_text);
			holder.refund_request_time = (TextView)convertView.findViewById(R.id.refund_request_time);
			holder.order_buyer_text = (TextView)convertView.findViewById(R.id.order_buyer_text);
			holder.order_goods_detail_list = (LinearLayout)convertView.findViewById(R.id.order_goods_detail_list);
			holder.process_mode_text_btn = (TextView) convertView.findViewById(R.id.process_mode_text_btn);
			holder.line_order_detail = (LinearLayout) convertView.findViewById(R.id.line_order_detail);
			convertView.setTag(holder);
		}else{
			holder = (Viewholder) convertView.getTag();
		}
		// Both views are checked together because a given layoutId may not contain them.
		if(holder.order_code_text !=null && holder.process_mode_text_btn !=null){
			// Types 1, 2 and 3 pick the refund, return-and-refund and exchange labels; any other
			// type skips both setText calls, so a recycled row keeps its earlier text.
			switch (orderInfo.getAfterType()) {
			case 1:
				holder.order_code_text.setText("退款编号："+orderInfo.getAfterNumber());
				holder.process_mode_text_btn.setText("退款处理");
				break;
			case 2:
				holder.order_code_text.setText("退货退款编号："+orderInfo.getAfterNumber());
				holder.process_mode_text_btn.setText("退货退款处理");
				break;
			case 3:
				holder.order_code_text.setText("换货编号："+orderInfo.getAfterNumber());
				holder.process_mode_text_btn.setText("换货处理");
				break;
			default:
				break;
			}
			// Button is visible only for states 4, 9 and 6; for example, state 5 hides it.
			if(orderInfo.getState()==4||orderInfo.getState()==9||orderInfo.getState()==6){
				holder.process_mode_text_btn.setVisibility(View.VISIBLE);
			}else{
				holder.process_mode_text_btn.setVisibility(View.GONE);
			}
			// A new listener is attached on every bind so the click captures this row's orderInfo
			// rather than the request the recycled view showed before.
			holder.process_mode_text_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnServiceListener.onlistener(orderInfo);
				}
			});
		}
		// Tapping the row body calls onDealListener, while the button above calls onlistener.
		if(holder.line_order_detail !=null){
			holder.line_order_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnServiceListener.onDealListener(orderInfo);
				}
			});
		}
		if(holder.order_state_text !=null && holder.refund_request_time!=null && holder.order_buyer_text !=null){
			holder.order_state_text.setText(orderInfo.getStateStr());
			holder.refund_request_time.setText("申请时间："+orderInfo.getCreatetime());
			holder.order_buyer_text.setText("买方："+orderInfo.getUserNickName());
		}
		// One params object is shared by every goods row built in this call.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if(holder.order_goods_detail_list != null){
			// Clearing first stops a recycled row from piling up the previous request's goods.
			holder.order_goods_detail_list.removeAllViews();
			// The item list is iterated without a null check, so it must be non-null; an empty
			// list leaves no goods rows.
			List<AfterOrderGoodsInfo> list = orderInfo.getItemList();
			AfterOrderGoodsInfo goodsinfo;
			for (Iterator<AfterOrderGoodsInfo> iterator = list.iterator(); iterator.hasNext();) {
				goodsinfo = iterator.next();
				// Inflated without a parent, so the layout params are set explicitly on the next
				// line.
				View view = inflater.inflate(R.layout.stockup_order_goods_item, null);
				view.setLayoutParams(lp);
				TextView tvName = (TextView) view.findViewById(R.id.stocekup_goods_name);
				TextView tvPrice = (TextView) view.findViewById(R.id.stockup_goods_price);
				TextView tvNum = (TextView) view.findViewById(R.id.stockup_goods_num);
				ImageView goodsImage = (ImageView) view.findViewById(R.id.stockup_goods_photo);
				tvName.setText(goodsinfo.getProductName());
				tvPrice.setText("￥"+goodsinfo.getPrice());
				// For example, a quantity of 3 shows as "×3".
				tvNum.setText("×"+goodsinfo.getQuantity()*1);
				ImageUtil.setImage(goodsImage, goodsinfo.getProductThumbnail());
				holder.order_goods_detail_list.addView(view);
			}
		}
	
		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class Viewholder{
		TextView order_code_text;
		TextView order_state_text;
		TextView refund_request_time;
		TextView order_buyer_text;
		LinearLayout order_goods_detail_list;
		TextView process_mode_text_btn;
		LinearLayout line_order_detail;
	}
	
	/*
	 * 接口回调
	 */
	public static interface OnServiceListener{
		/**
		 * Called from the handling button with that row's request.
		 */
		public void onlistener(AfterOrderInfo orderInfo);

		/**
		 * 跳转订单详情
		 * @param afterOrderInfo
		 */
		public void onDealListener(AfterOrderInfo afterOrderInfo);
	}
	

}
