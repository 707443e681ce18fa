package com.dradalia.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dradalia.R;

/**
 * 发货方式选择快递还是就近配送
 */
public class SendTypePopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private ImageView close_img_btn;
    private ImageView platform_send_image;
    private ImageView factory_send_image;
    private ImageView local_send_image;
    private String mOrdercode;

    /**
     * Shows itself at the bottom as soon as it is constructed; the caller does not call show.
     */
    public SendTypePopupWindow(Context context, View view, String ordercode) {
        super(context);
        this.mContext = context;
        this.mView = view;
        this.mOrdercode = ordercode;
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        this.setTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimationFade1);
        setupView();
        showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }

    private void setupView() {
        // Replaces the view passed to the constructor, so the popup is anchored to its own layout.
        mView = LayoutInflater.from(mContext).inflate(R.layout.send_type_popup, null);
        setContentView(mView);
        initview(mView);
    }

    /**
     * 初始化发货方式界面
     *
     * @param view
     */
    private void initview(View view) {
        close_img_btn = (ImageView) view.findViewById(R.id.close_img_btn);
        local_send_image = (ImageView) view.findViewById(R.id.local_send_image);
        platform_send_image = (ImageView) view.findViewById(R.id.platform_send_image);
        factory_send_image = (ImageView) view.findViewById(R.id.factory_send_image);

        // The close button and all three delivery images share this onClick, which tells them
        // apart by view id.
        close_img_btn.setOnClickListener(this);

        local_send_image.setOnClickListener(this);
        platform_send_image.setOnClickListener(this);
        factory_send_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every option only closes the popup; no choice is passed back to the caller.
        switch (v.getId()) {
            case R.id.close_img_btn:
                dismiss();
                break;
            case R.id.local_send_image:
                //就近配送
                dismiss();
                break;
            case R.id.platform_send_image:
                //平台配送
                dismiss();
                break;
            case R.id.factory_send_image:
                //厂家配送
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
