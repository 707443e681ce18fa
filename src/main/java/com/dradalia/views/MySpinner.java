/*
 * Wraps a Spinner built in code and filled by an ArrayAdapter of strings. The item layout is
 * either the platform's simple spinner item or a resource chosen by the caller. Each constructor
 * also inflates a separate copy of the item layout into mView, and setTextColor checks mView
 * before going further.
 */
package com.dradalia.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

public class MySpinner {
	private  Spinner mSpinner;
	private View mView;
	private TextView mTextView;

	public MySpinner(Context context, List<String> datas) {
		mSpinner = new Spinner(context);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, datas);
		// The null parent means this copy is not attached to the spinner or any other view.
		mView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, null);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);
	}

	public MySpinner(Context context, int itemResource, List<String> datas, int dropdownResource) {
		mSpinner = new Spinner(context);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,itemResource, datas);
		mView = LayoutInflater.from(context).inflate(itemResource, null);
		// itemResource lays out the closed spinner, and dropdownResource lays out the rows of the
		// open list.
		adapter.setDropDownViewResource(dropdownResource);
		mSpinner.setAdapter(adapter);
	}

	public void setTextColor() {
		if (mView == null) {
			return;
		}


	}
}
