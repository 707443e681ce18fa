/*
 * Shows each payment-way label as a PaymentWayView row. The adapter itself keeps no record of
 * which row is chosen.
 */
package com.dradalia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradalia.views.PaymentWayView;

import java.util.List;

/**
 * Rows of payment-way labels ("银联支付", "账户余额"), each a checkable PaymentWayView.
 */
public class PayWayAdapter extends BaseAdapter {

    private List<String> mList;
    private Context mContext;

    public PayWayAdapter(List<String> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a PaymentWayView; otherwise a new one is built.
        // setData then writes the label for the current position.
        PaymentWayView view = convertView instanceof PaymentWayView
                ? (PaymentWayView) convertView : new PaymentWayView(mContext);
        view.setData(mList.get(position));
        return view;
    }
}
