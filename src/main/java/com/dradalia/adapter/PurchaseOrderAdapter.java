/*
 * Binds purchase orders to a ListView and picks each row's layout from the order's state code,
 * returned by getItemViewType. getView puts a fresh Viewholder into the shared mholder field.
 * initView then fills it with the common child views, setData writes the header and paid amount,
 * and setLinear rebuilds the nested goods rows. These helpers all read mholder, so they must run
 * after getView assigns it, in that order. Buttons pass the order back through
 * OnPurchaseOrderListener, while detail taps on state 1 and 4 rows open
 * OrderDetailStockUpPendingPaySendActivity with the order as JSON.
 */
package com.dradalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.myshopingmall.ordermanager.OrderDetailStockUpPendingPaySendActivity;
import com.dradalia.entity.PurchaseOrderGoodsInfo;
import com.dradalia.entity.PurchaseOrderInfo;
import com.dradalia.util.network.ImageUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared by reference with the caller; a null list is treated as empty by getCount, getItem
     * and getItemViewType.
     */
    private List<PurchaseOrderInfo> mlist;
    /**
     * Rewritten at the start of every getView, so the helper methods only ever see the row
     * currently being built.
     */
    private Viewholder mholder;
    private OnPurchaseOrderListener mOnPurchaseOrderListener;
    /**
     * A single shared formatter using the default locale: 1234.5 shows as 1,234.5 in an English
     * locale, and with two fraction digits 3.14159 shows as 3.14.
     */
    final NumberFormat nf = NumberFormat.getInstance();

    public void setmOnPurchaseOrderListener(
            OnPurchaseOrderListener mOnPurchaseOrderListener) {
        this.mOnPurchaseOrderListener = mOnPurchaseOrderListener;
    }

    public PurchaseOrderAdapter(Context context, List<PurchaseOrderInfo> list) {
        this.mContext = context;
        this.mlist = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not called for it.
        return (mlist != null) ? mlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or a position at or past the end, rather than throwing.
        return (mlist != null && position < mlist.size()) ? mlist.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order, not the order itself.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The order's state code is the view type, and it drives the switch in getView.
        return (mlist != null && position < mlist.size()) ? mlist.get(position)
                .getState() : super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Reads the list directly, so unlike getItem this needs a non-null list and an in-range
        // position.
        final PurchaseOrderInfo orderInfo = mlist.get(position);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Set on every call, before setData and setLinear use nf to format prices.
        nf.setMaximumFractionDigits(2);
        // Every branch that handles a known state inflates its own layout, so the incoming
        // convertView is never reused and each row gets a new holder.
        mholder = new Viewholder();
        // the view type is the order state
        switch (type) {
            // State 0 uses the pending-payment layout: both the detail area and the pay button
            // call onPayOrder, and the cancel button calls onCancelOrder.
            case 0:

                convertView = inflater.inflate(
                        R.layout.purchase_order_pending_payment_item, parent,
                        false);
                initView(convertView);
                mholder.pay_delete_btn = (Button) convertView
                        .findViewById(R.id.pay_delete_btn);
                mholder.cancel_btn = (Button) convertView
                        .findViewById(R.id.cancel_btn);

                setData(orderInfo);
                setLinear(orderInfo, inflater);
                // The listener field is read when a tap happens, so setmOnPurchaseOrderListener
                // must be called before the user can tap a row.
                mholder.line_order_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnPurchaseOrderListener.onPayOrder(orderInfo);
                    }
                });
                mholder.pay_delete_btn
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOnPurchaseOrderListener.onPayOrder(orderInfo);

                            }
                        });
                mholder.cancel_btn
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOnPurchaseOrderListener.onCancelOrder(orderInfo);
                            }
                        });
                // Stores the holder as the row's tag; state 5 rows set no tag.
                convertView.setTag(mholder);
                break;
            // State 1 uses the pending-send layout, and its detail tap opens the detail screen
            // with orderState set to "pendingSend".
            case 1:
                convertView = inflater.inflate(
                        R.layout.purchase_order_pending_send_item, parent,
                        false);
                initView(convertView);
                setData(orderInfo);
                mholder.line_order_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,OrderDetailStockUpPendingPaySendActivity.class);
                        intent.putExtra("orderState","pendingSend");
                        // serializeNulls keeps null fields as explicit JSON nulls, so the extra
                        // carries every field of the order.
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        String data = gson.toJson(orderInfo);
                        intent.putExtra("orderInfo",data);
                        mContext.startActivity(intent);
                    }
                });
                setLinear(orderInfo, inflater);
                convertView.setTag(mholder);
                break;
            // State 2 uses the pending-receive layout, and its confirm button reports the order
            // through oncheckReceive.
            case 2:
                convertView = inflater.inflate(
                        R.layout.purchase_order_pending_receive_item, parent,
                        false);
                initView(convertView);

                mholder.btn_check_receive = (Button) convertView
                        .findViewById(R.id.btn_check_receive);
                mholder.goods_list_linear = (LinearLayout) convertView
                        .findViewById(R.id.goods_list_linear);

                setData(orderInfo);
                setLinear(orderInfo, inflater);
                mholder.btn_check_receive
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mOnPurchaseOrderListener.oncheckReceive(orderInfo);

                            }
                        });
                convertView.setTag(mholder);
                break;
            // State 3 reuses the pending-send layout with only text and goods filled in and no
            // click handlers.
            case 3:
                convertView = inflater.inflate(
                        R.layout.purchase_order_pending_send_item, parent,
                        false);
                initView(convertView);
                mholder.goods_list_linear = (LinearLayout) convertView
                        .findViewById(R.id.goods_list_linear);
                setData(orderInfo);
                setLinear(orderInfo, inflater);
                convertView.setTag(mholder);
                break;
            // State 4 reuses the pending-send layout; its detail tap matches state 1 except that
            // orderState is "closed".
            case 4:
                convertView = inflater.inflate(
                        R.layout.purchase_order_pending_send_item, parent,
                        false);
                initView(convertView);
                mholder.line_order_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,OrderDetailStockUpPendingPaySendActivity.class);
                        intent.putExtra("orderState","closed");
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        String data = gson.toJson(orderInfo);
                        intent.putExtra("orderInfo",data);
                        mContext.startActivity(intent);
                    }
                });

                setData(orderInfo);
                setLinear(orderInfo, inflater);

                convertView.setTag(mholder);
                break;
            // State 5 skips initView, so mholder's other view fields stay null and setData must
            // not be called here; only the order code and goods are filled.
            case 5:
                convertView = inflater.inflate(
                        R.layout.vip_order_item, parent,
                        false);
                mholder.order_code_text = (TextView) convertView
                            .findViewById(R.id.order_code_text);
                mholder.goods_list_linear = (LinearLayout) convertView
                            .findViewById(R.id.goods_list_linear);
                mholder.order_code_text.setText("订单号"+orderInfo.getOrderNumber());
                setLinear(orderInfo,inflater);
                break;
            // Any other state code inflates nothing and returns convertView as it was passed in.
            default:
                break;

        }


        return convertView;
    }

    /**
     * Looks up the views that the state 0 to 4 layouts have in common; an id a layout lacks leaves
     * that field null.
     */
    private void initView(View convertView) {
        mholder.order_code_text = (TextView) convertView
                .findViewById(R.id.order_code_text);
        mholder.order_state_text = (TextView) convertView
                .findViewById(R.id.order_state_text);
        mholder.order_download_time_text = (TextView) convertView
                .findViewById(R.id.order_download_time_text);
        mholder.order_receiver_text = (TextView) convertView
                .findViewById(R.id.order_receiver_text);
        mholder.txt_actually_pay = (TextView) convertView
                .findViewById(R.id.txt_actually_pay);
        mholder.goods_list_linear = (LinearLayout) convertView
                .findViewById(R.id.goods_list_linear);
        mholder.line_order_detail = (LinearLayout) convertView.findViewById(R.id.line_order_detail);

    }

    /**
     * Requires initView to have run on the current mholder; the paid amount uses nf, so 3.14159
     * shows as 3.14.
     */
    private void setData(PurchaseOrderInfo orderInfo) {
        mholder.order_code_text.setText("订单号" + orderInfo.getOrderNumber());
        mholder.order_state_text.setText(orderInfo.getStateStr());
        mholder.order_download_time_text
                .setText("下单时间" + orderInfo.getCreatetime());
        mholder.order_receiver_text.setText("收货人" + orderInfo.getReceiveName());
        mholder.txt_actually_pay.setText(String.valueOf(nf.format(orderInfo
                .getPayPrice())));

    }

    /**
     * Rebuilds the goods rows from getItemList if it has entries, otherwise from getOiList; when
     * both are null or empty the container is just cleared.
     */
    private void setLinear(PurchaseOrderInfo orderInfo, LayoutInflater inflater) {
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Skipped when the inflated layout has no goods container.
        if (mholder.goods_list_linear != null) {
            mholder.goods_list_linear.removeAllViews();
            // Starts empty, so the loop below does nothing when neither source list has entries.
            List<PurchaseOrderGoodsInfo> list = new ArrayList<PurchaseOrderGoodsInfo>();
            if (orderInfo.getItemList()!=null && orderInfo.getItemList().size()>0) {
                list= orderInfo.getItemList();
            }else if (orderInfo.getOiList() != null && orderInfo.getOiList().size() > 0){
                list = orderInfo.getOiList();
            }

            if (list!=null && list.size()>0){

                for (PurchaseOrderGoodsInfo goodsinfo : list) {
                    // Inflated with a null parent, so the shared full-width params are attached
                    // before adding.
                    View view = inflater.inflate(
                            R.layout.stockup_order_goods_item, null);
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
                    // Formatted through nf, e.g. a modified price of 5.5 shows as ￥5.5 and 3.14159
                    // as ￥3.14.
                    tvPrice.setText("￥" + nf.format(goodsinfo.getModifyPrice()));
                    tvNum.setText("×" + goodsinfo.getQuantity() * 1);
                    // An image is requested only for a non-empty thumbnail; otherwise the
                    // ImageView stays as inflated.
                    if (goodsinfo.getProductThumbnail().length() > 0) {
                        ImageUtil.setImage(goodsImage, goodsinfo.getProductThumbnail());
                    }
                    mholder.goods_list_linear.addView(view);
                }

            }

        }
    }

    /**
     * Holds the child views of the row being built; the helper methods reach it through mholder.
     */
    class Viewholder {
        LinearLayout goods_list_linear;
        TextView order_state_text, order_download_time_text, order_receiver_text,
                order_code_text;
        TextView txt_actually_pay;
        Button btn_check_receive, pay_delete_btn, cancel_btn;
        LinearLayout line_order_detail;


        private  View convertView;
        private SparseArray<View> views;
    }

    public interface OnPurchaseOrderListener {
        /**
         * Called from the state 2 confirm-receive button with that row's order.
         */
        void oncheckReceive(PurchaseOrderInfo info);

        /**
         * 支付
         */
        void onPayOrder(PurchaseOrderInfo orderinfo);

        /**
         * 取消订单
         */
        void onCancelOrder(PurchaseOrderInfo orderinfo);

    }
}
