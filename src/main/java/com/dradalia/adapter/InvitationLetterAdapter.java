package com.dradalia.adapter;

import android.content.Context;

import java.util.List;

/**
 * The row adapter of the invitation letter and store study lists: a PowerfulAdapter, whose
 * PowerfulListener reports taps on a row's button with the row's position.
 */
public abstract class InvitationLetterAdapter<T> extends PowerfulAdapter<T> {

    public InvitationLetterAdapter(Context context, List<T> list, int layoutId) {
        super(context, list, layoutId);
    }
}
