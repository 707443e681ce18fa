/*
 * Implements the adapter view-holder pattern. get inflates a new row and holder when no recycled
 * view is given; otherwise it returns the holder stored in the recycled view's tag. getView finds
 * each child once and caches it by id. The setters use getView and return the holder, so calls can
 * be chained.
 */
package com.dradalia.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalia.util.network.ImageUtil;

/**
 * One list row: inflates the row layout once and keeps its looked-up views.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get recover this holder when the list hands the view back for
        // reuse.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // The convert view must come from this class: any other tag fails the cast, and a missing
        // tag gives null.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
     * where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setTextToTextView(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** colorRes: a colour resource id. */
    public ViewHolder setTextColor(int viewId, int colorRes) {
        TextView view = getView(viewId);
        // colorRes is resolved to an actual colour here, so passing a colour value instead of a
        // resource id fails the lookup.
        view.setTextColor(view.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setResourceToImageView(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setUrlToImageView(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageUtil.setImage(view, url);
        return this;
    }

    public ViewHolder setVisableToView(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setViewSelectStatus(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
        return this;
    }

    public ViewHolder setListenerToView(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
