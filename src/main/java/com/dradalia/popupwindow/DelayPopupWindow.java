/*
 * Bottom popup that lists the given strings and reports the one the user picks. The constructor
 * builds the list from listTexts, shows the title and displays the popup right away, anchored to
 * the given view. Tapping a row only records that row's text. The confirm button sends the
 * recorded choice and flag to ResultListener and closes, or shows a toast if nothing has been
 * picked. The close button dismisses with no callback.
 */
package com.dradalia.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalia.R;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个弹出可选择项目的PopUpWindow
 */
public class DelayPopupWindow extends PopupWindow implements View.OnClickListener {

    private View mView;
    private Context mContext;
    private ListView delay_receive_time_listview;
    private Button delay_receive_check_btn;
    /**
     * Ids bound by the row adapter. Only index 0, the text view, is used.
     */
    private final int[] VIEW_IDS = new int[]{
            R.id.text_name,
    };
    private List<String> mlist = null;

    private TextView title;
    private String[] mListTexts;
    private String mTitle;
    /**
     * An empty string means no row has been picked yet. The confirm handler tests for exactly
     * this.
     */
    private String theChoice = "";

    // 标记是否选择位置
    private Boolean flag = false;

    private ImageView close_btn;
    private ResultListener mResultlistener;

    private void setupView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.delaypopup, null);
        this.setContentView(mView);
        initView(mView);
    }

    /**
     * The listener can be passed here or replaced later through setOnResultListener. Replacing it
     * does not re-show the popup.
     */
    public DelayPopupWindow(Context context, View view, String[] listTexts, ResultListener mResultlistener, String mTitle) {
        super(context);
        mContext = context;
        mView = view;
        this.mListTexts = listTexts;
        this.mResultlistener = mResultlistener;
        this.mTitle = mTitle;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        this.setTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimationFade1);
        setupView();
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void setOnResultListener(ResultListener mResulistener) {
        this.mResultlistener = mResulistener;
    }

    private void initView(View view) {

        title = view.findViewById(R.id.title);
        title.setText(mTitle);
        delay_receive_check_btn = view.findViewById(R.id.delay_receive_check_btn);
        delay_receive_time_listview = view.findViewById(R.id.delay_receive_time_listview);
        close_btn = view.findViewById(R.id.close_btn);
        mlist = new ArrayList<>();
        // The list copy keeps the same order as mListTexts, so an adapter position also indexes
        // the array.
        for (int i = 0; i < mListTexts.length; i++) {
            mlist.add(mListTexts[i]);
        }
        PowerfulAdapter<String> mAdapter = new PowerfulAdapter<String>(mContext, mlist, R.layout.common_popuplistview_white_item) {
            @Override
            public void convert(ViewHolder holder, String data) {
                holder.setTextToTextView(VIEW_IDS[0], data);
            }

            @Override
            public void setListener(ViewHolder holder, final int position, View.OnClickListener listener) {
            }
        };
        delay_receive_time_listview.setAdapter(mAdapter);

        delay_receive_time_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping another row overwrites the earlier pick, so only the last tap counts.
                // Once a row is tapped, flag stays true.
                theChoice = mListTexts[position];
                flag = true;
            }
        });
        delay_receive_check_btn.setOnClickListener(this);
        close_btn.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delay_receive_check_btn:
                // A row whose text is empty cannot be confirmed, because choosing it leaves
                // theChoice empty.
                if (!TextUtils.isEmpty(theChoice)) {
                    mResultlistener.onBtnSelected(theChoice, flag);
                    dismiss();
                } else {
                    Toast.makeText(mContext, "请选择至少一个选项" + flag, Toast.LENGTH_SHORT).show();
                }

                break;
            // Closes without calling the listener, so the caller gets no result.
            case R.id.close_btn:
                dismiss();

        }
    }

    public interface ResultListener {
        void onBtnSelected(String choice, Boolean flag);
    }
}
