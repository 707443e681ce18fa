/*
 * Bottom popup with a text field for entering a weight, shown as soon as it is constructed. The
 * confirm button sends the trimmed text and the position given at construction to the
 * onResultListener and closes the window. If the text is empty, it shows a toast and stays open.
 */
package com.dradalia.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dradalia.R;

public class EditWeightPopupWindow extends PopupWindow {
    private View mView;
    private onResultListener monResultListener;
    private Context mContext;
    /**
     * Passed back unchanged with the weight, so the caller can tell which item the value belongs
     * to.
     */
    private int position;

    public EditWeightPopupWindow(Context context, View view, int position) {
        super(context);
        this.mContext = context;
        this.mView = view;
        this.position = position;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        this.setAnimationStyle(R.style.AnimationFade1);
        setupView();
        // The popup is already visible when the constructor returns, so setonResultListner must be
        // called before confirm is pressed.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setonResultListner(onResultListener monResultListener) {
        this.monResultListener = monResultListener;
    }

    private void setupView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.editweightdialog, null);
        this.setContentView(mView);
        final EditText editText = mView.findViewById(R.id.weight_edit);
        Button button = mView.findViewById(R.id.confirm_weight);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String weight = editText.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces is rejected. Other text
                // is passed on as a String with no numeric check.
                if (!weight.isEmpty()) {
                    monResultListener.getWeight(weight, position);
                    dismiss();
                } else {
                    Toast.makeText(mContext, "请输入权值", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public interface onResultListener {
        void getWeight(String weight, int position);
    }
}
