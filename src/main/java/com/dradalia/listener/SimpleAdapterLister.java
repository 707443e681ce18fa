/*
 * Item-click listener for adapter views that keeps the Context passed to its constructor; its
 * click callback has an empty body.
 */
package com.dradalia.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

public class SimpleAdapterLister implements AdapterView.OnItemClickListener {
	Intent intent;
	Context mcontext;

	public SimpleAdapterLister(Context mcontext) {
		this.mcontext = mcontext;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
