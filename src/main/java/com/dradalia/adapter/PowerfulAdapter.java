/*
 * Base list adapter that turns a list of items into rows of one layout. getView gets a ViewHolder
 * for the row and lets the subclass fill it through convert. It then hands setListener a click
 * listener that passes the clicked view and the row position on to the PowerfulListener set at
 * click time. updateData swaps the backing list and asks the list view to redraw.
 */
package com.dradalia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradalia.util.ViewHolder;

import java.util.List;

/**
 * A list adapter over one row layout: convert fills a row, setListener binds the row's clickable
 * views to a listener that reports the view and the row's position to the PowerfulListener.
 */
public abstract class PowerfulAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;
    private final int mLayoutId;
    /**
     * Read only when a click happens, so a listener set after rows were drawn still gets their
     * clicks; while it is null, clicks do nothing.
     */
    private PowerfulListener mPowerfulListener;

    public interface PowerfulListener {
        void onClick(View v, int position);
    }

    public PowerfulAdapter(Context context, List<T> list, int layoutId) {
        mContext = context;
        mList = list;
        mLayoutId = layoutId;
    }

    public void setPowerfulListener(PowerfulListener listener) {
        mPowerfulListener = listener;
    }

    public void updateData(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows instead of calling size on
        // null.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position));
        setListener(holder, position, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPowerfulListener != null) {
                    mPowerfulListener.onClick(v, position);
                }
            }
        });
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);

    public abstract void setListener(ViewHolder holder, int position, View.OnClickListener listener);
}
