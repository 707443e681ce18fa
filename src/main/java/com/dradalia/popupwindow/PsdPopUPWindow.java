/*
 * Bottom popup holding a GridPasswordView. The constructor builds the content and shows it at once
 * at the bottom of the given view, so callers only construct it. Tapping the password grid toasts
 * what getPassWord returns.
 */
package com.dradalia.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dradalia.R;
import com.dradalia.views.GridPasswordView;

public class PsdPopUPWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private GridPasswordView gridPasswordView;

    public PsdPopUPWindow(Context mContext, View mView) {
        super(mContext);
        this.mContext = mContext;
        this.mView = mView;
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        setAnimationStyle(R.style.AnimationFade1);
        setupView();
        // Shown at the bottom with no offset, through mView's window, so mView must already be
        // attached when the popup is built.
        showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }

    public void setupView() {
        // The popup's own view; mView stays the view it is shown over.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.psdpopupwindow, null);
        setContentView(contentView);
        gridPasswordView = (GridPasswordView) contentView.findViewById(R.id.gv);
        gridPasswordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gv:
                // The "" + prefix turns the result into a String even when it is null, which then
                // shows as "null".
                Toast.makeText(mContext, "" + gridPasswordView.getPassWord(), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
