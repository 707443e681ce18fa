/*
 * Bottom confirm/cancel dialog with a message and two buttons whose texts can be supplied; it
 * reports a confirm together with a stored list position. setupView inflates the layout and wires
 * both buttons. Confirm calls ResultListener.onchecked with mposition and the clicked button, then
 * dismisses; cancel only dismisses.
 */
package com.dradalia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradalia.R;

public class PutupGoodsWindow extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	private View mView;
	private int mposition;
	private ResultListener mResultlistener;
	private String[] mTexts;

	public interface ResultListener {
		public void onchecked(int position, View view);
	}

	/**
	 * This variant shows itself immediately, anchored to the hosting activity's window. mposition stays 0
	 * here.
	 */
	public PutupGoodsWindow(Context mContext, String[] texts,
			ResultListener mResultlistener) {
		super();
		this.mContext = mContext;
		this.mResultlistener = mResultlistener;
		this.mTexts = texts;
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.color.transparent));
		this.setAnimationStyle(R.style.AnimationFade1);
		setupView();
		this.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * This variant does not show itself, so the caller must show it. The position is handed back
	 * unchanged in onchecked, and the passed view is replaced by the inflated layout in setupView.
	 */
	public PutupGoodsWindow(Context context, View view, int position,
			ResultListener mResultlistener, String[] texts) {
		super(context);
		this.mContext = context;
		this.mView = view;
		this.mposition = position;
		this.mResultlistener = mResultlistener;
		this.mTexts = texts;
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.color.transparent));
		this.setAnimationStyle(R.style.AnimationFade1);
		setupView();
	}

	private void setupView() {
		this.mView = LayoutInflater.from(mContext).inflate(
				R.layout.putongoodswindow, null);
		this.setContentView(mView);

		TextView check_detail_text = (TextView) mView
				.findViewById(R.id.check_detail_text);
		Button check_btn = (Button) mView.findViewById(R.id.check_btn);
		Button cancel_btn = (Button) mView.findViewById(R.id.cancel_btn);

		// Texts are applied only when at least three are given, in the order message, confirm,
		// cancel; with fewer, the layout's own texts remain.
		if (mTexts != null && mTexts.length > 2) {
			check_detail_text.setText(mTexts[0]);
			check_btn.setText(mTexts[1]);
			cancel_btn.setText(mTexts[2]);
		}

		check_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			this.dismiss();
			break;

		case R.id.check_btn:

			mResultlistener.onchecked(mposition, v);
			this.dismiss();
			break;
		}
	}

	/**
	 * Adds nothing to the base dismiss.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
