/*
 * Lists sales staff, choosing a normal or frozen item layout from each person's state, 0 or 1, and
 * filling name, status word, account, phone, creation time and total performance. For those two
 * states each getView call inflates a new row and looks up its views afresh.
 */
package com.dradalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.entity.SalesInfo;

import java.util.List;

/**
 * 我的销售员适配器
 */
public class MySaleListAdapter extends BaseAdapter{
	private List<SalesInfo> mList;
	private Context mContext;
	public MySaleListAdapter(List<SalesInfo> salesInfos,Context context)
	{
		this.mList=salesInfos;
		this.mContext=context;
		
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
	public int getItemViewType(int position) {
		// The person's state serves as the view type; positions outside the list fall back to the
		// default.
		return mList != null && position < mList.size() ? mList.get(position).getState() : super.getItemViewType(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		//根据position 获取状态,0,正常 1,冻结
		Viewhlder viewhlder= new Viewhlder();
		if(null != mList && mList.size() > 0){
			int state =mList.get(position).getState();
            // State 0 picks the normal layout and 1 the frozen one; any other state leaves
            // convertView as passed in, so it comes back unchanged or null.
            if(state==0){
            	 convertView = inflater.inflate(R.layout.saleslist_item,parent,false);
            }else if(state==1){
            	 convertView = inflater.inflate(R.layout.sales_freaze_item,parent,false);
            }
            // Skips filling when no view was chosen or supplied.
            if(convertView!=null){
            	viewhlder.sales_name=(TextView) convertView.findViewById(R.id.sales_name);
    			viewhlder.sale_state=(TextView) convertView.findViewById(R.id.sale_state);
    			viewhlder.saleId=(TextView) convertView.findViewById(R.id.saleId);
    			viewhlder.sale_tel=(TextView) convertView.findViewById(R.id.sale_tel);
    			viewhlder.creatTime=(TextView) convertView.findViewById(R.id.creatTime);
    			viewhlder.totalAcheive=(TextView) convertView.findViewById(R.id.totalAcheive);
            	viewhlder.sales_name.setText("姓名："+mList.get(position).getName());
    			// Any state other than 0 shows the frozen label.
    			viewhlder.sale_state.setText(mList.get(position).getState()==0?"正常":"冻结");
    			viewhlder.saleId.setText("账号:"+mList.get(position).getAccount());
    			viewhlder.sale_tel.setText("电话:"+mList.get(position).getPhone());
    			viewhlder.creatTime.setText("创建时间:"+mList.get(position).getCreatetime());
    			viewhlder.totalAcheive.setText("业绩总额:"+mList.get(position).getPerformanceSum());
            }
		}
	
		
		return convertView;
	}
	/**
	 * Holds the looked-up views only for the duration of one getView call.
	 */
	class Viewhlder{
		TextView sales_name;
		TextView sale_state;
		TextView saleId;
		TextView sale_tel;
		TextView creatTime;
		TextView totalAcheive;
		
		
	}

}
