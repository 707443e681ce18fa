/*
 * Binds review records to list rows, reusing rows through a tag-stored holder. Each row shows
 * order number, review time, reviewer and content, then either the shop's existing reply or a
 * reply button that reports the row position to an OnReplyListener. Below that it rebuilds a strip
 * with one ImageView per photo URL.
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
import com.dradalia.entity.CommentInfo;
import com.dradalia.util.network.ImageUtil;

import java.util.Iterator;
import java.util.List;

public class CommentListAdapter extends BaseAdapter{

	/**
	 * Package-private, unlike the other fields; read directly by getCount, getItem and getView.
	 */
	List<CommentInfo> mList;
	private Context mContext;
	private int layoutId; // item布局文件ID
	private OnReplyListener mOnReplyListener;
	public void setmOnReplyListener(OnReplyListener mOnReplyListener) {
		this.mOnReplyListener = mOnReplyListener;
	}
	public CommentListAdapter(List<CommentInfo> mList, Context cotext, int layoutId){
		this.mList = mList;
		mContext = cotext;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		VHolder holder;
		if(convertView == null){
			holder = new VHolder();
			convertView = inflater.inflate(layoutId, parent,false);
			holder.order_code_text = (TextView) convertView.findViewById(R.id.order_code_text);
			holder.comment_time_text = (TextView) convertView.findViewById(R.id.comment_time_text);
			holder.comment_customer_id_text = (TextView) convertView.findViewById(R.id.comment_customer_id_text);
			holder.comment_content_text = (TextView)convertView.findViewById(R.id.comment_content_text);
			holder.reply_comment_text = (TextView) convertView.findViewById(R.id.reply_comment_text);
			holder.reply_comment_btn = (TextView) convertView.findViewById(R.id.reply_comment_btn);
			holder.comment_image_line = (LinearLayout) convertView.findViewById(R.id.comment_image_line);
			convertView.setTag(holder);
		}else{
			holder = (VHolder) convertView.getTag();
		}
		
		// These four views are used without null checks, so layoutId must contain them.
		holder.order_code_text.setText("订单编号:"+mList.get(position).getOrderNumber());
		holder.comment_time_text.setText("评价时间:"+mList.get(position).getCreatetime());
		holder.comment_customer_id_text.setText("评价人:"+mList.get(position).getUserNickName());
		holder.comment_content_text.setText("评价内容:"+mList.get(position).getContent());
		
		// A null or empty reply counts as unanswered; for example, a reply of "" shows the button
		// instead of reply text.
		if(mList.get(position).getReplyContent()!=null && (!mList.get(position).getReplyContent().equals(""))){
			holder.reply_comment_text.setVisibility(View.VISIBLE);
			holder.reply_comment_text.setText("掌柜回复："+ mList.get(position).getReplyContent());
			holder.reply_comment_btn.setVisibility(View.GONE);
		}else{
			holder.reply_comment_text.setVisibility(View.GONE);
			holder.reply_comment_btn.setVisibility(View.VISIBLE);
			// The listener is attached only for unanswered rows; answered rows hide the button, so
			// a listener left over from recycling cannot be tapped.
			holder.reply_comment_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports only the position; the receiver looks the review up in its own list,
					// and the listener must already be set.
					mOnReplyListener.onReply(position);
				}
			});
		}
		if(holder.comment_image_line!=null){
			// Clearing first stops a recycled row from keeping the previous review's photos.
			holder.comment_image_line.removeAllViews();
			List<String> photoUrls = mList.get(position).getPicList();
			// A null or empty photo list leaves the strip empty.
			if(photoUrls!=null && photoUrls.size()>0){
				for (Iterator<String> iterator = photoUrls.iterator(); iterator
						.hasNext();) {
					String url = (String) iterator.next();
					ImageView imageView =new ImageView(mContext);
					// Zero size plus the same weight on every photo lets a horizontal strip split
					// its width evenly, e.g. three photos each get a third; height is fixed at 300
					// px with 20 px margins.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
					lp.weight = 300;
					lp.height = 300;
					lp.rightMargin = 20;
					lp.leftMargin = 20;
					lp.topMargin = 20;
					lp.bottomMargin = 20;
					imageView.setLayoutParams(lp);
					// FIT_XY stretches each image to fill its box regardless of aspect ratio.
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageUtil.setImageAndClickEvent(imageView, url,mContext);
					holder.comment_image_line.addView(imageView);
				}
			}
		}
		return convertView;
	}

	class VHolder{
		TextView order_code_text;
		TextView comment_time_text;
		TextView comment_customer_id_text;
		TextView comment_content_text;
		TextView reply_comment_text;
		TextView reply_comment_btn;
		LinearLayout comment_image_line;
	}
	
	/*
	 * 回调
	 */
	public static interface OnReplyListener{
		/**
		 * Receives the index of the tapped row in the adapter's list.
		 */
		public void onReply(int position);
	}

}
