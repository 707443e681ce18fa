/*
 * A quantity stepper with minus and plus views around a number text. One shared click listener
 * reads the shown number, steps it within 0 to mMaxNumber, writes it back and reports it to the
 * listener. The text is what counts: getCurNumber and the click handler read it, and mNumber is
 * written only by setCurNumber.
 */
package com.dradalia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;

public class NumberSelectView extends LinearLayout {
    private TextView mTVReduce;
    private TextView mEdtNumber;
    private TextView mTVAdd;
    private int mNumber = 1;
    /**
     * This is the default limit for the plus view; clicking plus at this value does nothing.
     */
    private int mMaxNumber = 200;
    private numberListener mNumberListener;
    private Context mContext;
    private View mRootView;

    public NumberSelectView(Context context) {
        this(context,null);
    }

    public NumberSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootView = LinearLayout.inflate(context, R.layout.view_number_select,this);
        mContext = context;
        initView(mRootView);
        setListeners();
    }

    /**
     * Only later plus clicks are limited, and a shown value already above the new maximum is left
     * as it is.
     */
    public void setMaxNumber (int maxNumber) {
        this.mMaxNumber = maxNumber;
    }

    public void setCurNumber(int number) {
        this.mNumber = number;
        mEdtNumber.setText("" + mNumber);
    }

    public void setNumberListener(numberListener listener) {
        this.mNumberListener = listener;
    }

    /**
     * Integer.parseInt throws NumberFormatException if the text is not a whole number, including
     * when it is empty.
     */
    public int getCurNumber() {
        return mEdtNumber != null ? Integer.parseInt(mEdtNumber.getText().toString().trim()) : 0;
    }

    private void initView(View view) {
        mTVReduce = (TextView) view.findViewById(R.id.tv_reduce);
        mTVAdd = (TextView) view.findViewById(R.id.tv_add);
        mEdtNumber = (TextView) view.findViewById(R.id.edt_number);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener(){

        @Override

        public void onClick(View view) {
            if (mEdtNumber == null) {
                return;
            }

            // For example, "3" with minus becomes "2" and with plus becomes "4". Minus at 0 and
            // plus at mMaxNumber return early, so the listener is not called.
            int curNumber = Integer.parseInt(mEdtNumber.getText().toString().trim());
            if (view == mTVReduce) {
                if (curNumber <= 0 ) {
                    return;
                }

                curNumber--;
                mEdtNumber.setText("" + curNumber);

            } else if (view == mTVAdd) {
                if (curNumber >= mMaxNumber) {
                    return;
                }

                curNumber++;
                mEdtNumber.setText("" + curNumber);
            }

            // The listener gets the value just written, so a caller can recompute totals without
            // reading the text again.
            if (mNumberListener != null) {
                mNumberListener.calTotal(curNumber);
            }
        }
    };

    private void setListeners () {
        mTVReduce.setOnClickListener(mOnClickListener);
        mTVAdd.setOnClickListener(mOnClickListener);
    }

    public interface numberListener {
         void calTotal(int number);
    }
}
