/*
 * Collects a shipment's logistics company name, company code and tracking number in a bottom popup
 * and hands them to an OnLogisticsListener. The constructor inflates the form, wires both buttons
 * and shows the popup itself, so the Context must be an Activity. The confirm button runs isValid,
 * which reads and trims all three fields into member fields and calls the listener only when none
 * is empty. Cancel only dismisses.
 */
package com.dradalia.popupwindow;

import android.app.Activity;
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

public class LogisticsPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mView;

    private EditText logistics_company_edit;
    private EditText logistics_code_edit;
    private EditText logistics_no_edit;
    private Button btn_check;
    private Button btn_cancel;
    /**
     * Last values read by isValid; they are refreshed on every confirm tap, whether or not the
     * input passes.
     */
    private String logisticsName;
    private String logisticsNo;
    private String LogisticsCode;
    private OnLogisticsListener mOnLogisticsListener;

    public interface OnLogisticsListener {
        void Onlistener(String logisticsName, String logisticsNo, String LogisticsCode);
    }

    public void setmOnLogisticsListener(OnLogisticsListener mOnLogisticsListener) {
        this.mOnLogisticsListener = mOnLogisticsListener;
    }

    public LogisticsPopupWindow(Context mContext) {

        super(mContext);
        this.mContext = mContext;
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        setAnimationStyle(R.style.AnimationFade1);
        setupView();
    }


    private void setupView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.refunds_edit_logistics_item, null);
        setContentView(mView);
        initView();
        setListener();
        // Callers never call show themselves. The popup anchors to the hosting activity's window
        // at the bottom with no offset.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void initView() {
        logistics_company_edit = (EditText) mView.findViewById(R.id.logistics_company_edit);
        logistics_code_edit = (EditText) mView.findViewById(R.id.logistics_code_edit);
        logistics_no_edit = (EditText) mView.findViewById(R.id.logistics_no_edit);
        btn_check = (Button) mView.findViewById(R.id.btn_check);
        btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
    }

    private void setListener() {
        btn_check.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_check:
                // Confirm does not dismiss; closing the popup after a successful submit is left to
                // whoever handles the callback. setmOnLogisticsListener must have been called
                // before a valid confirm reaches the listener call.
                if (isValid()) {
                    mOnLogisticsListener.Onlistener(logisticsName, logisticsNo, LogisticsCode);
                }
                break;
        }
    }

    /**
     * Checks in a fixed order: code first, then tracking number, then company name. Only the first
     * empty field gets a toast; for example, with all three blank the user sees only the code
     * prompt. Values are trimmed first, so input made only of spaces counts as empty.
     */
    private boolean isValid() {
        boolean isValid = false;
        logisticsName = logistics_company_edit.getText().toString().trim();
        logisticsNo = logistics_no_edit.getText().toString().trim();
        LogisticsCode = logistics_code_edit.getText().toString().trim();
        if (LogisticsCode == null || LogisticsCode.equals("")) {
            Toast.makeText(mContext, "请输入物流公司编号", Toast.LENGTH_SHORT).show();
        } else if (logisticsNo == null || logisticsNo.equals("")) {
            Toast.makeText(mContext, "请输入物流单号", Toast.LENGTH_SHORT).show();
        } else if (logisticsName == null || logisticsName.equals("")) {
            Toast.makeText(mContext, "请输入物流公司名称", Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }

        return isValid;
    }
}
