package com.dradalia.adapter;

import android.content.Context;

import java.util.List;

/**
 * The row adapter of the bargaining and recruitment lists: a PowerfulAdapter, whose
 * PowerfulListener reports taps on a row's action button with the row's position.
 */
public abstract class KillPriceAllAdapter<T> extends PowerfulAdapter<T> {

    public KillPriceAllAdapter(Context context, List<T> list, int layoutId) {
        super(context, list, layoutId);
    }
}
