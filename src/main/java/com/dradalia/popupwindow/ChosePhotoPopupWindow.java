package com.dradalia.popupwindow;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradalia.R;

/**
 * A list of choices at the bottom of the screen; it shows itself as soon as it is
 * constructed. Tapping a row reports the row's index in items and closes the popup. Callers put a
 * title or hint at index 0 and "取消" last, and ignore those indices.
 */
public class ChosePhotoPopupWindow extends PopupWindow {

    public interface ResultListener {
        void onResultChanged(int index);
    }

    public ChosePhotoPopupWindow(Context context, final ResultListener listener, View anchor, String[] items) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.chose_photo_popupwindow, null);
        LinearLayout line_photo_items = (LinearLayout) view.findViewById(R.id.line_photo_items);
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            TextView row = new TextView(context);
            row.setText(items[i]);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(context.getResources().getColor(R.color.text_color_333333));
            row.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            int padding = (int) (14 * density);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onResultChanged(index);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A gap shows the grey background as a divider between rows.
            lp.topMargin = i == 0 ? 0 : 1;
            line_photo_items.addView(row, lp);
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimationFade1);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
