/*
 * Turns a list of after-sales records (refund only, return with refund, exchange) into list rows,
 * choosing the row layout from two codes on each record. getItemViewType reads the record's
 * order-after type, and getView switches on it (1, 2 or 3) and then on the record's operation type
 * (0 to 5), inflating one of five layouts. The five helpers that getView calls each look up one
 * layout's views into a new ViewHolder and fill the shared parts: logo, creation time and side-bar
 * drawable. getView then sets the case-specific texts. Whether merchantId is positive or zero
 * decides the bar drawable and which header views are visible.
 */
package com.dradalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.entity.AfterOrderOperate;
import com.dradalia.util.network.ImageUtil;

import java.util.List;

/**
 * 退款-消息列表ListView：适配器
 * <p/>
 */
public class RefundsManageAdapter extends BaseAdapter {

    /**
     * Used to build the LayoutInflater for every row, to load drawables, and passed to each
     * ImageAdapter for the attachment grid.
     */
    private Context mContext;
    /**
     * Holds the reference given to the constructor, so later changes to that list show up on the
     * next call. It may be null, which getCount and getItem treat as empty.
     */
    private List<AfterOrderOperate> list;

    public RefundsManageAdapter(Context mContext, List<AfterOrderOperate> list) {
        super();
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view never asks getView for a row; getView
        // reads the list without a null check.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the list is missing or the position is at or past
        // its end, e.g. position 5 on a five-element list.
        return list != null && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the record when the
        // list changes.
        return position;
    }

    /**
     * 重写此方法，利于改变布局（item中的布局）
     */
    @Override
    public int getItemViewType(int position) {
        // The row kind is the record's order-after type, which getView reads as 1 refund only, 2
        // return and refund, 3 exchange. With no list or an out-of-range position, it falls back
        // to BaseAdapter's default.
        return list != null && position < list.size() ? list.get(position).getOrderAfterType() : super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes a non-null list and a valid position, which hold whenever getCount returned a
        // count above this position.
        AfterOrderOperate bean = list.get(position);
        int itemViewType = getItemViewType(position);

        // Together with itemViewType this picks the layout; for example, order-after type 2 with
        // type 2 and an empty logistics name gives the address row.
        int type = list.get(position).getType();//根据Type的不同，渲染不同的布局
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // A new holder is made on every call and never stored as a view tag, so each call looks up
        // its views again through whichever helper it runs.
        ViewHolder holder = new ViewHolder();
        // An itemViewType other than 1, 2 or 3, or a type outside 0 to 5, matches no case, so the
        // convertView passed in is returned unchanged, possibly null.
        switch (itemViewType) {
            case 1://仅退款
                switch (type) {
                    case 0://系统发起退款(0:新增,1:修改,2:商家同意退货,3:卖家不同意,4:撤销,5:平台处理申请)
                        convertView = mInflater.inflate(R.layout.refunds_client_request_item, parent, false);
                        // The helper must run before the texts below, because it is what assigns
                        // the holder's view fields.
                        refundsApplication(holder, bean, convertView);
                        // Positive merchantId takes this branch and zero the next; a negative id
                        // matches neither and leaves the layout's own texts. Here
                        // refund_order_code carries the status, refund_request_time the
                        // after-sales number and refund_order_request_state the amount.
                        if (bean.getMerchantId() > 0) {//商家发起
                            holder.refund_order_code.setText("申请状态:买方已发起退款申请，等待卖方处理");
                            holder.refund_request_time.setText("退款编号：" + bean.getAfterNumber());
                            holder.refund_order_request_state.setText("退款金额：" + bean.getPrice());
                            holder.return_money_text.setText("退款原因：" + bean.getReason());
                            holder.refund_describe_text.setText("退款说明：" + bean.getRemark());
                        } else if (bean.getMerchantId() == 0) {//买家发起
                            holder.tv_request_state.setText("买家已申请退款");
                            holder.refund_order_code.setText("退款编号：" + bean.getOrderAfterId());
                            holder.refund_request_time.setText("申请时间：" + bean.getCreatetime());
                            holder.refund_order_request_state.setText("申请状态:买方已发起退款申请，等待卖方处理");
                            holder.return_money_text.setText("退款金额：" + bean.getPrice() + "元");
                            holder.refund_describe_text.setText("退款说明：" + bean.getRemark());
                        }
                        break;
                    case 1://修改退款申请(0:新增,1:修改,2:商家同意退货,3:商家不同意,4:撤销,5:平台处理申请)
                        convertView = mInflater.inflate(R.layout.refunds_msg_item, parent, false);
                        editApplication(holder, bean, convertView);
                        holder.edit_refunds_request_text.setText("修改退款申请");
                        // Only one change is shown, tried in the order price, reason, remark: a
                        // positive price shows the amount even if a reason is also set, and price
                        // 0 with a non-empty reason shows the reason.
                        if (bean.getPrice() > 0) {
                            holder.edit_refunds_request_detail_text.setText("【退款金额】修改为：" + bean.getPrice() + "元");
                        } else if (bean.getReason() != null && !bean.getReason().equals("")) {
                            holder.edit_refunds_request_detail_text.setText("修改退款理由：" + bean.getReason());
                        } else if (bean.getRemark() != null && !bean.getRemark().equals("")) {
                            holder.edit_refunds_request_detail_text.setText("修改退款说明：" + bean.getRemark());
                        } else {
                            // Blanks the layout's own detail text when none of the three fields
                            // carries a change.
                            holder.edit_refunds_request_detail_text.setText("");
                        }
                        break;
                    case 2://商家同意退货(0:新增,1:修改,2:商家同意退货,3:商家不同意,4:撤销,5:平台处理申请)
                        // Only the shared parts are filled; both text views keep whatever the
                        // refunds_msg_item layout defines.
                        convertView = mInflater.inflate(R.layout.refunds_msg_item, parent, false);
                        editApplication(holder, bean, convertView);
                        break;
                    case 3://商家不同意(0:新增,1:修改,2:商家同意退货,3:商家不同意,4:撤销,5:平台处理申请)
                        convertView = mInflater.inflate(R.layout.refunds_msg_item, parent, false);
                        editApplication(holder, bean, convertView);
                        holder.edit_refunds_request_text.setText("拒绝");
                        // The refusal text comes from getReasonably, not getReason. A null value
                        // would appear as the word null through string concatenation.
                        holder.edit_refunds_request_detail_text.setText("拒绝原因：" + bean.getReasonably());
                        break;
                    case 4://撤销(0:新增,1:修改,2:商家同意退货,3:商家不同意,4:撤销,5:平台处理申请)
                        // The withdrawn row sets nothing beyond the shared parts, so its message
                        // text comes from the layout.
                        convertView = mInflater.inflate(R.layout.refunds_canel_refuse_item, parent, false);
                        cancelOrDeal(holder, bean, convertView);
                        break;
                    case 5://平台处理申请(0:新增,1:修改,2:商家同意退货,3:商家不同意,4:撤销,5:平台处理申请)
                        convertView = mInflater.inflate(R.layout.refunds_msg_item, parent, false);
                        editApplication(holder, bean, convertView);
                        holder.edit_refunds_request_text.setText("同意");
                        holder.edit_refunds_request_detail_text.setText("退款申请达成");
                        break;

                }
                break;
            case 2://退货退款
                switch (type) {
                    case 0://系统发起退款(0:新增,1:修改,2:商家同意退货,3:卖家不同意,4:撤销,5:平台处理申请)
                        convertView = mInflater.inflate(R.layout.refunds_client_request_item, parent, false);
                        refundsApplication(holder, bean, convertView);
                        if (bean.getMerchantId() > 0) {//商家发起
                            // Same slot use as the refund-only branch, with return-and-refund
                            // wording.
                            holder.refund_order_code.setText("申请状态:买方已发起退货退款申请，等待卖方处理");
                            holder.refund_request_time.setText("退货退款编号：" + bean.getAfterNumber());
                            holder.refund_order_request_state.setText("退款金额：" + bean.getPrice());
                            holder.return_money_text.setText("退货退款原因：" + bean.getReason());
                            holder.refund_describe_text.setText("退货退款说明：" + bean.getRemark());
                        } else if (bean.getMerchantId() == 0) {//买家发起
                            holder.tv_request_state.setText("买家已申请退货退款");
                            holder.refund_order_code.setText("退货退款编号：" + bean.getOrderAfterId());
                            holder.refund_request_time.setText("申请时间：" + bean.getCreatetime());
                            holder.refund_order_request_state.setText("申请状态:买方已发起退货退款申请，等待卖方处理");
                            holder.return_money_text.setText("退款金额：" + bean.getPrice() + "元");
                            holder.refund_describe_text.setText("退货退款说明：" + bean.getRemark());
                        }
                        break;
                    case 1://修改退货退款申请(0:新增,1:修改,2:商家同意退货,3:商家不同意,4:撤销,5:平台处理申请)
                        convertView = mInflater.inflate(R.layout.refunds_msg_item, parent, false);
                        editApplication(holder, bean, convertView);
                        holder.edit_refunds_request_text.setText("修改退货退款申请");
                        // Same price, reason, remark priority as the refund-only change row.
                        if (bean.getPrice() > 0) {
                            holder.edit_refunds_request_detail_text.setText("【退款金额】修改为：" + bean.getPrice() + "元");
                        } else if (bean.getReason() != null && !bean.getReason().equals("")) {
                            holder.edit_refunds_request_detail_text.setText("修改退货退款理由：" + bean.getReason());
                        } else if (bean.getRemark() != null && !bean.getRemark().equals("")) {
                            holder.edit_refunds_request_detail_text.setText("修改退货退款说明：" + bean.getRemark());
                        } else {
                            holder.edit_refunds_request_detail_text.setText("");
                        }
                        break;
                    case 2://商家同意退货(0:新增,1:修改,2:商家同意退货,3:商家不同意,4:撤销,5:平台处理申请)==>寄回地址和收件人信息界面
                        // A non-empty logistics name means return shipping has been entered, so
                        // the logistics row shows it. A null or empty name falls back to the
                        // receiving-address row.
                        if (bean.getLogisticsName() != null && !bean.getLogisticsName().equals("")) {//快递已经返回
                            convertView = mInflater.inflate(R.layout.refunds_logistics_item, parent, false);
                            logisticsMsg(holder, bean, convertView);
                        } else {//收件人信息
                            convertView = mInflater.inflate(R.layout.refunds_address_item, parent, false);
                            addressMsg(holder, bean, convertView);
                        }
                        break;
                    case 3://商家不同意(0:新增,1:修改,2:商家同意退货,3:商家不同意,4:撤销,5:平台处理申请)
                        convertView = mInflater.inflate(R.layout.refunds_msg_item, parent, false);
                        editApplication(holder, bean, convertView);
                        holder.edit_refunds_request_text.setText("拒绝");
                        holder.edit_refunds_request_detail_text.setText("拒绝原因：" + bean.getReasonably());
                        break;
                    case 4://撤销(0:新增,1:修改,2:商家同意退货,3:商家不同意,4:撤销,5:平台处理申请)
                        convertView = mInflater.inflate(R.layout.refunds_canel_refuse_item, parent, false);
                        cancelOrDeal(holder, bean, convertView);
                        break;
                    case 5://平台处理申请(0:新增,1:修改,2:商家同意退货,3:商家不同意,4:撤销,5:平台处理申请)
                        convertView = mInflater.inflate(R.layout.refunds_msg_item, parent, false);
                        editApplication(holder, bean, convertView);
                        holder.edit_refunds_request_text.setText("同意");
                        holder.edit_refunds_request_detail_text.setText("退货退款申请达成");
                        break;
                }
                break;
            case 3://换货(没有退款金额)
                switch (type) {
                    case 0://系统发起新增(0:新增,1:修改,2:商家同意;3:商家拒绝4:撤销,5:平台处理申请)
                        convertView = mInflater.inflate(R.layout.refunds_client_request_item, parent, false);
                        refundsApplication(holder, bean, convertView);
                        if (bean.getMerchantId() > 0) {//商家发起
                            holder.refund_order_code.setText("申请状态:买方申请换货，等待卖方处理");
                            holder.refund_request_time.setText("换货编号：" + bean.getAfterNumber());
                            // Exchanges carry no amount, so this slot is hidden rather than
                            // filled. In the buyer branch return_money_text is hidden instead,
                            // because the slots are used differently there.
                            holder.refund_order_request_state.setVisibility(View.GONE);//退款金额
                            holder.return_money_text.setText("换货原因：" + bean.getReason());
                            holder.refund_describe_text.setText("换货说明：" + bean.getRemark());
                        } else if (bean.getMerchantId() == 0) {//买家发起
                            holder.tv_request_state.setText("买家已申请换货");
                            holder.refund_order_code.setText("换货编号：" + bean.getOrderAfterId());
                            holder.refund_request_time.setText("申请时间：" + bean.getCreatetime());
                            holder.refund_order_request_state.setText("申请状态:买方申请换货，等待卖方处理");
                            holder.return_money_text.setVisibility(View.GONE);
                            holder.refund_describe_text.setText("换货说明：" + bean.getRemark());
                        }
                        break;
                    case 1://修改换货申请(0:新增,1:修改,2:商家同意;3:商家拒绝4:撤销,5:平台处理申请)
                        convertView = mInflater.inflate(R.layout.refunds_msg_item, parent, false);
                        editApplication(holder, bean, convertView);
                        holder.edit_refunds_request_text.setText("修改换货申请");
                        // No price check here: exchange changes show the reason first, then the
                        // remark.
                        if (bean.getReason() != null && !bean.getReason().equals("")) {
                            holder.edit_refunds_request_detail_text.setText("修改换货理由：" + bean.getReason());
                        } else if (bean.getRemark() != null && !bean.getRemark().equals("")) {
                            holder.edit_refunds_request_detail_text.setText("修改换货说明：" + bean.getRemark());
                        } else {
                            holder.edit_refunds_request_detail_text.setText("");
                        }
                        break;
                    case 2://商家同意(0:新增,1:修改,2:商家同意;3:商家拒绝, 4:撤销,5:平台处理申请)==>地址界面
                        // Same courier-name test as the return-and-refund case picks the logistics
                        // or the address row.
                        if (bean.getLogisticsName() != null && !bean.getLogisticsName().equals("")) {//快递已经返回
                            convertView = mInflater.inflate(R.layout.refunds_logistics_item, parent, false);
                            logisticsMsg(holder, bean, convertView);
                        } else {//收件人信息
                            convertView = mInflater.inflate(R.layout.refunds_address_item, parent, false);
                            addressMsg(holder, bean, convertView);

                        }
                        break;
                    case 3://商家不同意(0:新增,1:修改,2:商家同意;3:商家拒绝,4:撤销,5:平台处理申请)
                        convertView = mInflater.inflate(R.layout.refunds_msg_item, parent, false);
                        editApplication(holder, bean, convertView);
                        holder.edit_refunds_request_text.setText("拒绝");
                        holder.edit_refunds_request_detail_text.setText("拒绝原因：" + bean.getReasonably());
                        break;
                    case 4://撤销(0:新增,1:修改,2:商家同意;3:商家拒绝,4:撤销,5:平台处理申请)
                        convertView = mInflater.inflate(R.layout.refunds_canel_refuse_item, parent, false);
                        cancelOrDeal(holder, bean, convertView);
                        break;
                    case 5://平台处理申请(0:新增,1:修改,2:商家同意;3:商家拒绝,4:撤销,5:平台处理申请)
                        convertView = mInflater.inflate(R.layout.refunds_msg_item, parent, false);
                        editApplication(holder, bean, convertView);
                        holder.edit_refunds_request_text.setText("同意");
                        holder.edit_refunds_request_detail_text.setText("换货申请达成");
                        break;

                }
        }
        // Returns the freshly inflated row, or the unchanged convertView when no case matched.
        return convertView;
    }

    //根据申请人，确定背景颜色
    private void changeBackground(ViewHolder holder, AfterOrderOperate bean) {
        if (bean.getMerchantId() > 0) {//商家发起(蓝色)
            holder.client_request_line.setBackground(mContext.getResources().getDrawable(R.mipmap.blue));
        } else if (bean.getMerchantId() == 0) {//买家发起(橙色)
            holder.client_request_line.setBackground(mContext.getResources().getDrawable(R.mipmap.orange));
        }
    }

    //申请退款，退货退款，换货
    private void refundsApplication(ViewHolder holder, AfterOrderOperate bean, View convertView) {
        //申请部分
        holder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);//退款头像

        // Fills the type-0 request row: looks up its views, applies the sender-dependent header
        // and bar, then loads the logo, creation time and attachment grid. getView must call it
        // before setting row texts, since those holder fields are null until here.
        holder.get_msg_time = (TextView) convertView.findViewById(R.id.get_msg_time);//时间

        holder.client_request_line = (LinearLayout) convertView.findViewById(R.id.client_request_line);//小蓝色线
        holder.tv_request_state = (TextView) convertView.findViewById(R.id.tv_request_state);//申请人
        holder.tv_devide_line = (TextView) convertView.findViewById(R.id.tv_devide_line);
        // Merchant rows hide the applicant label and divider and get the orange bar. Buyer rows
        // show both and get the blue bar.
        if (bean.getMerchantId() > 0) {//商家发起
            holder.tv_request_state.setVisibility(View.GONE);
            holder.tv_devide_line.setVisibility(View.GONE);
            holder.client_request_line.setBackgroundResource(R.mipmap.orange);
        } else if (bean.getMerchantId() == 0) {//买家发起
            holder.tv_request_state.setVisibility(View.VISIBLE);
            holder.tv_devide_line.setVisibility(View.VISIBLE);
            holder.client_request_line.setBackgroundResource(R.mipmap.blue);

        }
        holder.refund_order_code = (TextView) convertView.findViewById(R.id.refund_order_code);//申请状态
        holder.refund_request_time = (TextView) convertView.findViewById(R.id.refund_request_time);//退货退款编号
        holder.refund_order_request_state = (TextView) convertView.findViewById(R.id.refund_order_request_state);
        holder.return_money_text = (TextView) convertView.findViewById(R.id.return_money_text);//退款金额/换货原因/退货退款原因
        holder.refund_describe_text = (TextView) convertView.findViewById(R.id.refund_describe_text);//退款说明
        holder.gridview_order_goods_image = (GridView) convertView.findViewById(R.id.gridview_order_goods_image);//相关图片

        //数据
        ImageUtil.setImage(holder.user_icon, bean.getMerchantLogo());
        holder.get_msg_time.setText(bean.getCreatetime());//创建时间
        // The grid is made visible and given a new ImageAdapter only when there are pictures. With
        // a null or empty list it keeps the layout's own visibility.
        List<String> list = bean.getAfterPicList();
        if (list != null && list.size() > 0) {
            holder.gridview_order_goods_image.setVisibility(View.VISIBLE);
            ImageAdapter adapte = new ImageAdapter(list, mContext);
            holder.gridview_order_goods_image.setAdapter(adapte);
        }

    }

    //修改申请//拒绝//达成
    private void editApplication(ViewHolder holder, AfterOrderOperate bean, View convertView) {
        // Shared setup for the refunds_msg_item rows (change, refuse, agree). Only the logo, time,
        // bar and the two text views are looked up, so callers may set only those two texts
        // afterwards.
        holder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
        holder.get_msg_time = (TextView) convertView.findViewById(R.id.get_msg_time);
        holder.edit_refunds_request_text = (TextView) convertView.findViewById(R.id.edit_refunds_request_text);//修改申请/拒绝
        holder.edit_refunds_request_detail_text = (TextView) convertView.findViewById(R.id.edit_refunds_request_detail_text);//修改申请后的详细内容
        holder.client_request_line = (LinearLayout) convertView.findViewById(R.id.client_request_line);//小蓝色线
        // Orange bar for merchant-sent records, blue for buyer-sent ones; a negative id keeps the
        // layout's background.
        if (bean.getMerchantId() > 0) {//商家发起
            holder.client_request_line.setBackgroundResource(R.mipmap.orange);
        } else if (bean.getMerchantId() == 0) {//买家发起
            holder.client_request_line.setBackgroundResource(R.mipmap.blue);
        }
        // The logo comes from getMerchantLogo for both senders.
        ImageUtil.setImage(holder.user_icon, bean.getMerchantLogo());
        holder.get_msg_time.setText(bean.getCreatetime());//创建时间
    }

    //撤销
    private void cancelOrDeal(ViewHolder holder, AfterOrderOperate bean, View convertView) {
        // Withdrawal-row setup, with the same bar rule as the other helpers.
        holder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
        holder.get_msg_time = (TextView) convertView.findViewById(R.id.get_msg_time);//时间
        holder.cancel_msg_text = (TextView) convertView.findViewById(R.id.cancel_msg_text);//申请已撤销
        holder.client_request_line = (LinearLayout) convertView.findViewById(R.id.client_request_line);
        if (bean.getMerchantId() > 0) {//商家发起
            holder.client_request_line.setBackgroundResource(R.mipmap.orange);
        } else if (bean.getMerchantId() == 0) {//买家发起
            holder.client_request_line.setBackgroundResource(R.mipmap.blue);
        }
        ImageUtil.setImage(holder.user_icon, bean.getMerchantLogo());
        holder.get_msg_time.setText(bean.getCreatetime());//创建时间

    }

    //显示寄回物流的页面
    private void logisticsMsg(ViewHolder holder, AfterOrderOperate bean, View convertView) {
        // Logistics-row setup for an agreed return or exchange once a courier name exists.
        holder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
        holder.get_msg_time = (TextView) convertView.findViewById(R.id.get_msg_time);
        holder.client_request_line = (LinearLayout) convertView.findViewById(R.id.client_request_line);
        holder.refunds_logistics_msg_text = (TextView) convertView.findViewById(R.id.refunds_logistics_msg_text);//退款物流
        holder.refunds_logistics_company_name = (TextView) convertView.findViewById(R.id.refunds_logistics_company_name);//快递名称---logisticsName
        holder.logistics_code = (TextView) convertView.findViewById(R.id.logistics_code);//物流快递单号---logisticsNo

        holder.tv_logistics_title = (TextView) convertView.findViewById(R.id.tv_logistics_title);
        holder.tv_devide_line = (TextView) convertView.findViewById(R.id.tv_devide_line);
        // Merchant rows hide the logistics title and divider; buyer rows show them.
        if (bean.getMerchantId() > 0) {//商家发起
            holder.tv_logistics_title.setVisibility(View.GONE);
            holder.tv_devide_line.setVisibility(View.GONE);
            holder.client_request_line.setBackgroundResource(R.mipmap.orange);

        } else if (bean.getMerchantId() == 0) {//买家发起
            holder.tv_logistics_title.setVisibility(View.VISIBLE);
            holder.tv_devide_line.setVisibility(View.VISIBLE);
            holder.client_request_line.setBackgroundResource(R.mipmap.blue);

        }

        ImageUtil.setImage(holder.user_icon, bean.getMerchantLogo());
        holder.get_msg_time.setText(bean.getCreatetime());

        holder.refunds_logistics_msg_text.setText("退回商品并填写退货信息");
        // Courier name and tracking number are taken from getLogisticsName and getLogisticsNo and
        // appended to fixed labels.
        holder.refunds_logistics_company_name.setText("快递公司" + bean.getLogisticsName());
        holder.logistics_code.setText("快递单号" + bean.getLogisticsNo());

    }

    //显示寄回地址的页面
    private void addressMsg(ViewHolder holder, AfterOrderOperate bean, View convertView) {
        // Address-row setup for an agreed return or exchange before a courier is given. It shows
        // the receiving contact carried on the record.
        holder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
        holder.get_msg_time = (TextView) convertView.findViewById(R.id.get_msg_time);
        holder.address_text = (TextView) convertView.findViewById(R.id.address_text);
        holder.tv_devide_line = (TextView) convertView.findViewById(R.id.tv_devide_line);
        holder.tv_receive_name = (TextView) convertView.findViewById(R.id.tv_receive_name);//收货人姓名
        holder.tv_receive_phone = (TextView) convertView.findViewById(R.id.tv_receive_phone);//收货人电话
        holder.refund_address_text = (TextView) convertView.findViewById(R.id.refund_address_text);//收货人地址
        holder.client_request_line = (LinearLayout) convertView.findViewById(R.id.client_request_line);

        ImageUtil.setImage(holder.user_icon, bean.getMerchantLogo());
        holder.get_msg_time.setText(bean.getCreatetime());
        // Logo and time are set before the sender check here. The order has no effect, since the
        // two steps touch different views.
        if (bean.getMerchantId() > 0) {//商家发起
            holder.address_text.setVisibility(View.GONE);
            holder.tv_devide_line.setVisibility(View.GONE);
            holder.client_request_line.setBackgroundResource(R.mipmap.orange);
        } else if (bean.getMerchantId() == 0) {//买家发起
            holder.address_text.setVisibility(View.VISIBLE);
            holder.tv_devide_line.setVisibility(View.VISIBLE);
            holder.client_request_line.setBackgroundResource(R.mipmap.blue);
        }
        //直接填写返回的联系人信息
        holder.tv_receive_name.setText("收货人：" + bean.getReceiveName());
        holder.tv_receive_phone.setText("联系电话：" + bean.getMobile());
        // The address is shown as it comes, without a label.
        holder.refund_address_text.setText(bean.getAddress());

    }

    /**
     * Collects view references for all five row layouts. Each helper fills only the fields its
     * layout has and leaves the rest null for that row, so getView must touch only fields set by
     * the helper it called.
     */
    static class ViewHolder {

        //申请
        //退货退款
        ImageView user_icon;//退款头像
        TextView get_msg_time;//时间
        LinearLayout client_request_line;//小蓝色线1(客户申请退货退款)
        TextView tv_request_state;//申请人(客户申请)//客户申请退货退款  商家申请退货退款
        /**
         * Holds the status line for merchant-sent request rows and the after-sales number for
         * buyer-sent ones.
         */
        TextView refund_order_code;//申请状态--退货退款编号
        /**
         * Holds the after-sales number for merchant-sent request rows and the creation time for
         * buyer-sent ones.
         */
        TextView refund_request_time;//申请时间(创建时间)--退货退款编号
        /**
         * Shows the amount for merchant-sent request rows and the status for buyer-sent ones. It
         * is hidden for merchant-sent exchanges.
         */
        TextView refund_order_request_state;//申请状态:买方已发起退货退款申请,等待卖方处理
        /**
         * Shows the reason for merchant-sent request rows and the amount for buyer-sent ones. It
         * is hidden for buyer-sent exchanges.
         */
        TextView return_money_text;//退款金额/换货原因/退货退款原因
        TextView refund_describe_text;//退款说明/退货退款说明/换货说明
        GridView gridview_order_goods_image;//申请附图
        /**
         * Divider shown only for buyer-sent rows in the request, logistics and address layouts.
         */
        TextView tv_devide_line;
        //修改申请
        TextView edit_refunds_request_text;//修改申请/拒绝/同意
        TextView edit_refunds_request_detail_text;//【退款金额】修改为00.01元 /同意 /拒绝原因

        TextView cancel_msg_text;//申请已撤销

//寄回
        //快递
        TextView tv_logistics_title;//物流信息
        TextView refunds_logistics_msg_text;//退回商品并填写退货信息
        TextView refunds_logistics_company_name;//快递名称---logisticsName
        TextView logistics_code;//物流快递单号---logisticsNo
        //地址
        TextView address_text;
        TextView tv_receive_name;//收货人姓名
        TextView tv_receive_phone;//收货人电话
        TextView refund_address_text;//收货人地址

    }
}
