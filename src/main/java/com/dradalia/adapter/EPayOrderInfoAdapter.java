/*
 * Lists electronic payment orders, showing each order's id, amount and formatted update time.
 * Every getView call inflates a fresh row and builds a new holder stored in an adapter field,
 * which setData then fills from the order.
 */
package com.dradalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.entity.EPayOrderInfo;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class EPayOrderInfoAdapter extends BaseAdapter{

    private Context mContext;
    private List<EPayOrderInfo> mlist;
    private ViewHolder mholder;
    /**
     * Set to at most two fraction digits on each getView call.
     */
    final NumberFormat nf = NumberFormat.getInstance();
    /**
     * Formats update times as year-month-day and 24-hour time to the second.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public EPayOrderInfoAdapter(Context mContext,
                                List<EPayOrderInfo> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return mlist!=null?mlist.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or a position past the end.
        return mlist!=null && position<mlist.size()?mlist.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getCount, this reads the list without a null check, so getView runs only when the
        // list holds rows.
        EPayOrderInfo orderInfo = mlist.get(position);
        LayoutInflater inflater = LayoutInflater.from(mContext);

        nf.setMaximumFractionDigits(2);
        // The recycled convertView is ignored; each call builds a new row.
        convertView = inflater.inflate(R.layout.epay_order_item,parent,false);
        // Must be assigned before setData, which reads this field.
        mholder = new ViewHolder(convertView);
        
        setData(orderInfo);

        return convertView;
    }

    private void setData(EPayOrderInfo orderInfo){

        mholder.epay_item_order_id.setText(orderInfo.getOrderId());
        // Appends ".00" to the amount's string form; for example, an amount printing as 15 shows
        // as "15.00".
        mholder.epay_item_incoming.setText(orderInfo.getTxtAmt()+".00");
        // DateFormat.format accepts a Date or a Number, so the update time must be one of these.
        mholder.epay_item_incoming_time.setText(sdf.format(orderInfo.getUpdateTime()));

    }

    /**
     * Looks up the row's child views once, in the constructor.
     */
    public static class ViewHolder{

        public View rootView;
        public TextView epay_item_order_id;
        public TextView epay_item_incoming;
        public TextView epay_item_incoming_time;
        public Button btn_refund;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.epay_item_order_id = (TextView) rootView.findViewById(R.id.epay_item_order_id);
            this.epay_item_incoming = (TextView) rootView.findViewById(R.id.epay_item_incoming);
            this.epay_item_incoming_time = (TextView) rootView.findViewById(R.id.epay_item_incoming_time);
            btn_refund = (Button) rootView.findViewById(R.id.btn_refund);
        }

    }
}
