/*
 * Binds a list of sale orders to a ListView, one row per order, reading counts, items and view
 * types straight from the list passed to the constructor. getView inflates a new row for each
 * position and fills its header, totals and money fields from the order. It then builds one nested
 * goods row for each entry in the order's goods list. Every row gets the same layout and
 * visibility settings, whatever the order's state.
 */
package com.dradalia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.entity.SaleOrderGoodsInfo;
import com.dradalia.entity.SaleOrderInfo;
import com.dradalia.util.network.ImageUtil;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    /**
     * Shared by reference with the caller and must not be null, since getCount and getItem call it
     * directly.
     */
    private List<SaleOrderInfo> mOrderList;
    private Context mContext;
    /**
     * Typed by the interface nested in SaleOrderMemberListAdapter, not by the OnOrderListener
     * declared at the end of this class.
     */
    private SaleOrderMemberListAdapter.OnOrderListener mOnOrderListener;


    public void setOnOrderListener(SaleOrderMemberListAdapter.OnOrderListener mOnOrderListener) {
        this.mOnOrderListener = mOnOrderListener;
    }


    public OrderListAdapter(List<SaleOrderInfo> orderList,
                            Context context) {
        this.mOrderList = orderList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so an order's id changes when items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the order's state code as the view type; with a null list or a position past the
        // end it falls back to the base class value.
        return (mOrderList != null && position < mOrderList.size()) ?
                mOrderList.get(position).getState() : super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int type = getItemViewType(position);
        final SaleOrderInfo saleOrderInfo = (SaleOrderInfo) getItem(position);
        Log.d("+++", "getCount: "+getCount());
        // A new holder and a newly inflated row are made on every call, and the incoming
        // convertView is overwritten, so the holder only groups this call's lookups.
        VH holder = new VH();
        convertView = inflater.inflate(
                R.layout.pending_payment_fragment_listview_item, parent, false);

        holder.order_state_text = (TextView) convertView
                .findViewById(R.id.order_state_text);
        holder.order_download_time_text =(TextView) convertView
                .findViewById(R.id.order_download_time_text);
        holder.order_receiver_text = (TextView) convertView
                .findViewById(R.id.order_receiver_text);
        holder.customer_pay_text= (TextView) convertView
                .findViewById(R.id.customer_pay_text);
        holder.margin_text = (TextView) convertView
                .findViewById(R.id.margin_text);
        holder.change_price_text = (TextView) convertView
                .findViewById(R.id.change_price_text);
        // For every order, the change-price text and the customer-pay block are hidden and the
        // cost line is shown.
        holder.change_price_text.setVisibility(View.GONE);
        holder.line_cost = (LinearLayout)convertView.findViewById(R.id.line_cost);
        holder.line_cost.setVisibility(View.VISIBLE);
        holder.customer_pay_relative = (RelativeLayout)convertView.findViewById(R.id.customer_pay_relative);
        holder.customer_pay_relative.setVisibility(View.GONE);
        holder.orderCode = (TextView)convertView.findViewById(R.id.order_code_text);
        holder.mGoods = (LinearLayout)convertView.findViewById(R.id.goods_list_linear);
        holder.tv_total_orders = (TextView)convertView.findViewById(R.id.tv_total_orders);
        holder.tv_freight = (TextView)convertView.findViewById(R.id.tv_freight);
        holder.tv_total_cost = (TextView)convertView.findViewById(R.id.tv_total_cost);

        // Goods count, freight and pay price go through String.valueOf with no number formatting
        // or currency sign.
        holder.tv_total_orders.setText(String.valueOf(saleOrderInfo.getOiListCount()));
        holder.tv_freight.setText(String.valueOf(saleOrderInfo.getFreight()));
        holder.tv_total_cost.setText(String.valueOf(saleOrderInfo.getPayPrice()));
        // The label text is joined directly to each order field, with no separator beyond what the
        // label holds.
        holder.orderCode.setText("订单号："+saleOrderInfo.getOrderNumber());
        holder.order_state_text.setText(mOrderList.get(position).getStateStr());
        holder.order_download_time_text.setText("下单时间:"+saleOrderInfo.getCreatetime());
        holder.order_receiver_text.setText("收货人:" + saleOrderInfo.getUserNickName());
        holder.customer_pay_text.setText(""+saleOrderInfo.getPayPrice());
        holder.margin_text.setText("" + saleOrderInfo.getCommissionAmount());

        // One params object is shared by all goods rows: full parent width, height wrapping the
        // row's content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        if (holder.mGoods != null) {
            // Clears the container so goods rows are never stacked on children it already holds.
            holder.mGoods.removeAllViews();
            // The goods list must be non-null; an empty list leaves the container empty.
            List<SaleOrderGoodsInfo> list = mOrderList.get(position).getOiList();
            for (SaleOrderGoodsInfo goodsinfo : list) {
                // Inflated with a null parent, which is why the layout params are set explicitly
                // before the row is added.
                View view = inflater.inflate(R.layout.stockup_order_goods_item,
                        null);
                view.setLayoutParams(lp);
                TextView tvName = (TextView) view
                        .findViewById(R.id.stocekup_goods_name);
                TextView tvPrice = (TextView) view
                        .findViewById(R.id.stockup_goods_price);
                TextView tvNum = (TextView) view
                        .findViewById(R.id.stockup_goods_num);
                ImageView goodsImage = (ImageView) view
                        .findViewById(R.id.stockup_goods_photo);
                tvName.setText(goodsinfo.getProductName());
                // The price shows as a currency sign followed by the modified price exactly as its
                // string conversion gives it.
                tvPrice.setText(""
                        + "￥" + goodsinfo.getModifyPrice());
                tvNum.setText("×" + goodsinfo.getQuantity() * 1);
                ImageUtil.setImage(goodsImage, goodsinfo.getProductThumbnail());
                holder.mGoods.addView(view);
            }
        }

        return convertView;
    }

    /**
     * Groups the child views looked up for the row being built in the current getView call.
     */
    class VH{
        LinearLayout mGoods;
        TextView order_state_text,order_download_time_text,order_receiver_text,orderCode;
        TextView customer_pay_text,margin_text;

        TextView tv_total_orders,tv_total_cost,tv_freight;
        /**延长收货*/
        TextView delay_receive_time_text,change_price_text,check_logistics_text;
        LinearLayout line_cost;
        RelativeLayout customer_pay_relative;


    }

    /**
     * Row-action callbacks: delayed receipt by view and position, price change by object id, and
     * logistics lookup by order_number and PcacelId.
     */
    public interface OnOrderListener {
        void OnDelayReceive(View v,int position);
        void OnChangePrice(int objId);
        void OnCheckLogistics(String order_number,String PcacelId);
    }
}
