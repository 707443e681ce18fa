/*
 * Shows a member's sale orders in a list, with the row layout chosen by each order's integer
 * state. getItemViewType returns that state, and getView switches on it to inflate and fill a
 * layout. States 0, 1, 2, 4 and 6 have their own cases, and any other state falls to a
 * payment-style layout that shows totals. After the switch, every row gets its goods container
 * refilled with one child view per item in the order's goods list. The change-price, delay-receive
 * and check-logistics taps are passed to the OnOrderListener registered through
 * setOnOrderListener.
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

public class SaleOrderMemberListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held as given, not copied; getCount, getItem and getView read it directly, so it must be
     * non-null before the list view first queries the adapter.
     */
    private List<SaleOrderInfo> mOrderList;
    /**
     * Called directly from the row click handlers with no null check, so it has to be set before
     * any of those buttons can be tapped.
     */
    private OnOrderListener mOnOrderListener;
    /**
     * Each switch case fills only the fields its layout needs; mGoods is the one field read after
     * the switch.
     */
    class VH {
        TextView tv_total_orders;
        TextView tv_freight;
        TextView tv_total_cost;
        TextView order_download_time_text;
        TextView order_state_text;
        TextView order_receiver_text;
        TextView customer_pay_text;
        TextView margin_text;
        TextView change_price_text;
        TextView delay_receive_time_text;
        TextView check_logistics_text;
        RelativeLayout customer_pay_relative;//用户支付布局控制
        LinearLayout line_cost;//总费用布局控制
        TextView orderCode;
        LinearLayout mGoods;
    }

    /**
     * The list argument becomes the live data source; see mOrderList.
     */
    public SaleOrderMemberListAdapter(List<SaleOrderInfo> list, Context context) {
        this.mOrderList = list;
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
        return position;
    }

    /**
     * The order's state doubles as the view type, so 0 means pending payment, 1 pending shipment
     * and 2 pending receipt. For a null list or a position past the end it falls back to
     * BaseAdapter's default of 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (mOrderList != null && position < mOrderList.size()) {
            return mOrderList.get(position).getState();
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int type = getItemViewType(position);
        Log.d("+++", "getCount: " + getCount());
        VH holder;
        // getItem returns the list element itself, so this is the same object that
        // mOrderList.get(position) returns further down.
        final SaleOrderInfo saleOrderInfo=(SaleOrderInfo) getItem(position);
        // The holder is not attached to the view as a tag; it only groups the looked-up widgets
        // for this one call.
        holder=new VH();
        switch (type) {
            case 0: //待付款
                view = inflater.inflate(R.layout.pending_payment_fragment_listview_item, parent, false);
                holder.order_state_text = (TextView) view.findViewById(R.id.order_state_text);
                holder.order_download_time_text = (TextView) view.findViewById(R.id.order_download_time_text);
                holder.order_receiver_text = (TextView) view.findViewById(R.id.order_receiver_text);
                holder.customer_pay_text = (TextView) view.findViewById(R.id.customer_pay_text);
                holder.margin_text = (TextView) view.findViewById(R.id.margin_text);
                holder.change_price_text = (TextView) view.findViewById(R.id.change_price_text);
                holder.orderCode = (TextView) view.findViewById(R.id.order_code_text);
                holder.mGoods = (LinearLayout) view.findViewById(R.id.goods_list_linear);
                holder.orderCode.setText("订单号：" + saleOrderInfo.getOrderNumber());
                holder.order_state_text.setText(mOrderList.get(position).getStateStr());
                holder.order_download_time_text.setText("下单时间:" + saleOrderInfo.getCreatetime());
                holder.order_receiver_text.setText("收货人:" + saleOrderInfo.getReceiveName());
                holder.customer_pay_text.setText(saleOrderInfo.getPayPrice()+"");
                holder.margin_text.setText(saleOrderInfo.getCommissionAmount()+"");
                // Captured so the click handler reports which row was tapped.
                final int index = position;
                holder. change_price_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the row index is passed; the listener must look the order up in its
                        // own copy of the list.
                        mOnOrderListener.OnChangePrice(index);
                    }
                });
                break;
            case 1://待发货
                view = inflater.inflate(R.layout.pending_send_item, parent, false);
                holder.order_state_text = (TextView) view.findViewById(R.id.order_state_text);
                holder.order_download_time_text = (TextView) view.findViewById(R.id.order_download_time_text);
                holder.order_receiver_text = (TextView) view.findViewById(R.id.order_receiver_text);
                holder.orderCode = (TextView) view.findViewById(R.id.order_code_text);
                holder.mGoods = (LinearLayout) view.findViewById(R.id.goods_list_linear);
                holder.order_state_text.setText(saleOrderInfo.getStateStr());
                holder.orderCode.setText("订单号：" + saleOrderInfo.getOrderNumber());
                holder.order_download_time_text.setText("下单时间:" + saleOrderInfo.getCreatetime());
                holder.order_receiver_text.setText("收货人:" + saleOrderInfo.getReceiveName());
                break;
            case 2://待收货
                view = inflater.inflate(R.layout .pending_receive_listview_item, parent, false);
                holder.order_state_text = (TextView) view.findViewById(R.id.order_state_text);
                holder.order_download_time_text = (TextView) view.findViewById(R.id.order_download_time_text);
                holder.order_receiver_text = (TextView) view.findViewById(R.id.order_receiver_text);
                holder.delay_receive_time_text = (TextView) view.findViewById(R.id.delay_receive_time_text);
                holder.check_logistics_text = (TextView) view.findViewById(R.id.check_logistics_text);
                holder.orderCode = (TextView) view.findViewById(R.id.order_code_text);
                holder.mGoods = (LinearLayout) view.findViewById(R.id.goods_list_linear);
                holder.order_state_text.setText(saleOrderInfo.getStateStr());
                holder.orderCode.setText("订单号：" + saleOrderInfo.getOrderNumber());
                holder.order_download_time_text.setText("下单时间:" + saleOrderInfo.getCreatetime());
                holder.order_receiver_text.setText("收货人:" + saleOrderInfo.getReceiveName());
                //延迟收货按钮
                holder.delay_receive_time_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the tapped view and the row position so the listener can anchor
                        // UI to the view and find the order.
                        mOnOrderListener.OnDelayReceive(v, position);
                    }
                });
                //查看物流信息
                holder.check_logistics_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order object is captured when the row is bound, so the tap reports
                        // that order's logistics company code and tracking number.
                        mOnOrderListener.OnCheckLogistics(saleOrderInfo.getLogisticsCode(), saleOrderInfo.getLogisticsNo());
                    }
                });
                break;
            // States 4 and 6 share this layout and fill only the order number, the state text and
            // the goods container.
            case 4:
                view = inflater.inflate(R.layout.transaction_deal_item, parent, false);
                holder.orderCode = (TextView) view.findViewById(R.id.order_code_text);
                holder.orderCode.setText("订单号：" + saleOrderInfo.getOrderNumber());
                //交易状态
                holder.order_state_text = (TextView) view.findViewById(R.id.order_state_text);
                holder.order_state_text.setText(saleOrderInfo.getStateStr());
                holder.mGoods = (LinearLayout) view.findViewById(R.id.goods_list_linear);
                break;

            case 6:
                view = inflater.inflate(R.layout.transaction_deal_item, parent, false);
                holder.orderCode = (TextView) view.findViewById(R.id.order_code_text);
                holder.orderCode.setText("订单号：" + saleOrderInfo.getOrderNumber());
                //交易状态
                holder.order_state_text = (TextView) view.findViewById(R.id.order_state_text);
                holder.order_state_text.setText(saleOrderInfo.getStateStr());
                holder.mGoods = (LinearLayout) view.findViewById(R.id.goods_list_linear);
                break;
            // Any state without its own case, such as 3 or 5, reuses the pending-payment layout.
            // It hides the change-price button and the customer-pay block and shows the cost line
            // with item count, freight and pay price. The receiver line here uses the user's
            // nickname instead of the receive name used by states 0 to 2.
            default:
                view = inflater.inflate(R.layout.pending_payment_fragment_listview_item, parent, false);
                holder.order_state_text = (TextView) view.findViewById(R.id.order_state_text);
                holder.order_download_time_text = (TextView) view.findViewById(R.id.order_download_time_text);
                holder.order_receiver_text = (TextView) view.findViewById(R.id.order_receiver_text);
                holder.customer_pay_text = (TextView) view.findViewById(R.id.customer_pay_text);
                holder.margin_text = (TextView) view.findViewById(R.id.margin_text);
                holder.change_price_text = (TextView) view.findViewById(R.id.change_price_text);
                holder.change_price_text.setVisibility(View.GONE);
                holder.line_cost = (LinearLayout) view.findViewById(R.id.line_cost);
                holder.line_cost.setVisibility(View.VISIBLE);
                holder.customer_pay_relative = (RelativeLayout) view.findViewById(R.id.customer_pay_relative);
                holder.customer_pay_relative.setVisibility(View.GONE);
                holder.orderCode = (TextView) view.findViewById(R.id.order_code_text);
                holder.mGoods = (LinearLayout) view.findViewById(R.id.goods_list_linear);
                holder.tv_total_orders = (TextView) view.findViewById(R.id.tv_total_orders);
                holder.tv_freight = (TextView) view.findViewById(R.id.tv_freight);
                holder.tv_total_cost = (TextView) view.findViewById(R.id.tv_total_cost);
                // Item count comes from the order's own count field, not from the size of its
                // goods list.
                holder.tv_total_orders.setText(String.valueOf(saleOrderInfo.getOiListCount()));
                holder.tv_freight.setText(String.valueOf(saleOrderInfo.getFreight()));
                holder.tv_total_cost.setText(String.valueOf(saleOrderInfo.getPayPrice()));

                holder.orderCode.setText("订单号：" + saleOrderInfo.getOrderNumber());
                holder.order_state_text.setText(mOrderList.get(position).getStateStr());
                holder.order_download_time_text.setText("下单时间:" + saleOrderInfo.getCreatetime());
                holder.order_receiver_text.setText("收货人:" + saleOrderInfo.getUserNickName());
                holder.customer_pay_text.setText(saleOrderInfo.getPayPrice() + "");
                holder.margin_text.setText(saleOrderInfo.getCommissionAmount() + "");
                break;
        }

        // A single params object is shared by every goods row: full width, height wrapping the
        // content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every case assigns mGoods, but findViewById returns null when the inflated layout lacks
        // that id, and this check skips the goods section in that case.
        if(holder.mGoods!=null){
            // Clears any children the container already has before the goods rows are appended.
            holder.mGoods.removeAllViews();
            // The list must be non-null for the loop; an empty list leaves the container empty.
            List<SaleOrderGoodsInfo> list=mOrderList.get(position).getOiList();
            for(SaleOrderGoodsInfo goodsinfo:list){
                // Inflated without a parent, so the item layout's own root params are not applied;
                // that is why lp is set right after.
                View view1 = inflater.inflate(R.layout.stockup_order_goods_item, null);
                view1.setLayoutParams(lp);
                TextView tvName=(TextView)view1.findViewById(R.id.stocekup_goods_name);
                TextView tvPrice=(TextView) view1.findViewById(R.id.stockup_goods_price);
                TextView tvNum=(TextView) view1.findViewById(R.id.stockup_goods_num);
                ImageView goodsImage=(ImageView) view1.findViewById(R.id.stockup_goods_photo);
                tvName.setText(goodsinfo.getProductName());
                // Shows the modified price, not an original price, with a yuan sign prefix.
                tvPrice.setText("￥"+goodsinfo.getModifyPrice());
                // For a quantity of 3 this shows "×3".
                tvNum.setText("×"+goodsinfo.getQuantity()*1);
                ImageUtil.setImage(goodsImage, goodsinfo.getProductThumbnail());
                holder.mGoods.addView(view1);
            }
        }
        return view;
    }

    /**
     * Callbacks for the three row buttons; each is invoked on the UI thread from the click
     * handlers in getView.
     */
    public interface   OnOrderListener{
        void  OnDelayReceive(View v,int pisition);
        void  OnCheckLogistics(String logisticesCompany,String logisticesNumber);
         void  OnChangePrice(int index);
    }
    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setOnOrderListener(OnOrderListener e){
        this.mOnOrderListener=e;
    }
}
