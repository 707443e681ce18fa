/*
 * Bottom popup that asks for a new VIP group name and hands it to a callback. The constructor
 * styles the window, inflates the layout and shows the popup at once, anchored to the bottom of
 * the given view. The confirm button passes the trimmed name to AddVipGroupListener and closes the
 * popup, unless the name is blank. The cancel button closes it with no callback.
 */
package com.dradalia.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dradalia.R;

public class AddVipGroupPopupWindow extends PopupWindow implements View.OnClickListener {
    private View mView;
    private Button btn_positive,btn_cancel;
    private EditText edit_group_name;
    private Context mContext;
    private AddVipGroupListener mAddVipGroupListener;

    public void setmAddVipGroupListener(AddVipGroupListener mAddVipGroupListener) {
        this.mAddVipGroupListener = mAddVipGroupListener;
    }

    /**
     * The view argument is only the anchor for showing the popup. Because the popup is shown
     * before this constructor returns, the listener can be set afterwards, as long as that happens
     * before confirm is pressed.
     */
    public AddVipGroupPopupWindow(Context context, View view) {
        super(context);
        mView = view;
        mContext = context;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        this.setAnimationStyle(R.style.AnimationFade1);
        setupView();
    }

    private void setupView() {
        // Keeps the anchor before mView is overwritten by the inflated content, since
        // showAtLocation below still needs the original view.
        View anchor = mView;
        // 绑定布局
        mView = LayoutInflater.from(mContext).inflate(R.layout.vip_group_add_window, null);
        this.setContentView(mView);// 设置View
        btn_positive = mView.findViewById(R.id.btn_positive);
        btn_cancel = mView.findViewById(R.id.btn_cancel);
        edit_group_name = mView.findViewById(R.id.edit_group_name);
        btn_positive.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_positive:
                // The name is trimmed first, so input made only of spaces counts as empty and gets
                // the prompt toast instead of a callback.
                if (TextUtils.isEmpty(edit_group_name.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入新建分组名称", Toast.LENGTH_SHORT).show();

                } else {
                    // Requires setmAddVipGroupListener to have been called. The trimmed text is
                    // passed, so "  VIP  " arrives as "VIP".
                    mAddVipGroupListener.onAdd(edit_group_name.getText().toString().trim());
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public interface AddVipGroupListener {
        void onAdd(String groupName);
    }
}
