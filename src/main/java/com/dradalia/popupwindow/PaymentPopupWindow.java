/*
 * Presents a payment sheet with an optional notice text, the total price, a countdown of the
 * remaining time and a list of two payment methods, and returns the chosen method through
 * ResultListener. Both constructors run setupView, setdata and setListener in that order, because
 * the later two use views that setupView looks up. A row tap records the method in mWay. Confirm
 * needs a non-empty mWay, passes it to the listener and dismisses. Dismissing also cancels the
 * countdown timer.
 */
package com.dradalia.popupwindow;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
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
import com.dradalia.adapter.PayWayAdapter;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaymentPopupWindow extends PopupWindow implements View.OnClickListener {
    private Button confirm_payment_btn;
    private ListView payment_way_list;
    private TextView notice_timer_text;
    private TextView total_pament_text;
    private TextView remainingTime;
    private ImageView close_btn;
    private ResultListener mResultListener;

    private Context mContext;
    private View mView;
    /**
     * Remaining time in seconds; setdata multiplies it by 1000 for the timer.
     */
    private long mTime;//这个是时间的
    private String str = "";
    private int orderId = 0;
    private float totalPrice = 0;
    private String mWay = "";
    private DelayTimer countDown;
    private PowerfulAdapter.PowerfulListener powerfullistener;

    public void setOnResultListener(ResultListener mResultListener) {
        this.mResultListener = mResultListener;
    }

    /**
     * Price variant: totalPrice is shown and orderId stays 0. The passed view is replaced by the
     * inflated layout in setupView.
     */
    public PaymentPopupWindow(Context context, View view, long time, String str, float totalprice) {
        super(context);
        this.mContext = context;
        this.mView = view;
        this.mTime = time;
        this.str = str;
        this.totalPrice = totalprice;
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimationFade1);
        setupView();
        setdata();
        setListener();
    }

    /**
     * Order variant: orderId is kept but totalPrice stays 0, so the total reads ￥0.0.
     */
    public PaymentPopupWindow(Context context, View view, long time, String str, int orderId) {
        super(context);
        this.mContext = context;
        this.mView = view;
        this.mTime = time;
        this.str = str;
        this.orderId = orderId;
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationFade1);
        setupView();
        setdata();
        setListener();
    }

    public interface ResultListener {
        void setPayway(String payway);
    }

    private void setupView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.payment_popupwindow, null);
        setContentView(mView);
        initView(mView);
    }

    private void initView(View view) {
        confirm_payment_btn = (Button) view.findViewById(R.id.confirm_payment_btn);
        payment_way_list = (ListView) view.findViewById(R.id.payment_way_list);
        notice_timer_text = (TextView) view.findViewById(R.id.notice_timer_text);
        total_pament_text = (TextView) view.findViewById(R.id.total_pament_text);
        remainingTime = (TextView) view.findViewById(R.id.remainingTime);
        close_btn = (ImageView) view.findViewById(R.id.close_btn);
    }

    private void setdata() {
        if (str != null && !str.equals("")) {
            notice_timer_text.setText(str);
        }
        // Plain float concatenation with no fixed decimals; for example, 12.5f shows as ￥12.5.
        total_pament_text.setText("￥" + totalPrice);
        // Converts seconds to milliseconds: an mTime of 900 starts a 900000 ms timer that ticks
        // once a second.
        startCountDown(mTime * 1000);
        Log.d("xyz-time", "setdata: " + mTime);
        // GENRES is already initialized here even though it is declared below, because field
        // initializers run before the constructor body.
        GENRES.add("银联支付");
        GENRES.add("账户余额");

        PayWayAdapter adapter = new PayWayAdapter(GENRES, mContext);
        payment_way_list.setAdapter(adapter);
        payment_way_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Skips the invalid position -1; any real row index takes the entry at the same
                // position in GENRES as the chosen method.
                if (-1 != i) {
                    mWay = GENRES.get(i);
                }

            }
        });
    }

    private List<String> GENRES = new ArrayList<String>();

    private void setListener() {
        confirm_payment_btn.setOnClickListener(this);
        close_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_payment_btn:
                if (TextUtils.isEmpty(mWay)) {
                    Toast.makeText(mContext, "请选择支付方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The listener must have been set through setOnResultListener before confirm; the
                // dismiss that follows also stops the timer.
                mResultListener.setPayway(mWay);
                this.dismiss();
                setFocusable(false);
                break;
            case R.id.close_btn:
                dismiss();
                break;
        }

    }

    /**
     * Overridden so that every way of closing cancels the countdown: the buttons, a touch outside
     * the popup or a caller's dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        stopCountDown();
    }

    /**
     * Builds a timer only when none exists. stopCountDown clears the field, so a start after a
     * stop uses the new duration, while a repeated start without a stop reuses the old timer and
     * its original duration.
     */
    public void startCountDown(long time) {
        if (countDown == null) {
            countDown = new DelayTimer(time, 1000);
        }
        countDown.start();
    }

    class DelayTimer extends CountDownTimer {

        public DelayTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d("xyz-time", "millisUntilFinished is " + millisUntilFinished);
            Date time = new Date(millisUntilFinished);
            // Converts the remaining milliseconds to whole seconds for DateUtils.secToTime; for
            // example, 65000 ms becomes 65 s. An empty result leaves the label as it was.
            String mydate1 = DateUtils.secToTime(millisUntilFinished/1000);
            if (!TextUtils.isEmpty(mydate1)) {
                remainingTime.setText("剩余时间：" + mydate1);
            }

        }
    }

    /**
     * Cancels and drops the timer, so repeated dismiss calls do nothing more and a later start
     * creates a fresh timer.
     */
    private void stopCountDown() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
    }
}
