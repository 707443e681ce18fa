/*
 * Shows a pop-up list of plain strings, reports the index of the tapped row to a ResultListener,
 * then closes itself. Items arrive either as a List or as a String array. onCreate copies a
 * non-empty array into a new ArrayList before building the adapter, so both paths feed the same
 * list binding. Only the two constructors that take a listener set the item and listener fields.
 */
package com.dradalia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradalia.R;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Bulletinmenu extends Dialog {
    private Context mContext;
    private List<String> mList;
    private String[] mListText;
    private ListView dialog_select_listview;
    private ResultListener mResultListener;

    public Bulletinmenu(Context context, List<String> list, ResultListener resultListener) {
        super(context);
        mContext = context;
        mList = list;
        mResultListener = resultListener;
    }

    /**
     * The array is copied only in onCreate, so changes made to it after that do not reach the
     * list.
     */
    public Bulletinmenu(Context context, String[] list, ResultListener resultListener) {
        super(context);
        mContext = context;
        mListText = list;
        mResultListener = resultListener;
    }

    public interface ResultListener {
        void onResult(int p);
    }

    /**
     * Sets only the theme; no items or listener are stored.
     */
    public Bulletinmenu(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected Bulletinmenu(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.bullentinmenu, null);
        setContentView(view);
        dialog_select_listview = (ListView) view.findViewById(R.id.dialog_select_listview);
        // A null or empty array leaves mList as the constructor set it. A three-element array
        // becomes a three-item list in the same order.
        if (mListText != null && mListText.length>0){
            mList = new ArrayList<>();
            for (int i = 0;i<mListText.length ; i++){
                mList.add(mListText[i]);
            }
        }
        PowerfulAdapter<String> adapter = new PowerfulAdapter<String>(mContext, mList,R.layout.dialog_listveiw_item) {
            @Override
            public void setListener(ViewHolder viewHolder, int position, View.OnClickListener listener) {

            }

            @Override
            public void convert(ViewHolder holder, String item) {
                holder.setTextToTextView(R.id.dialog_listview_item_text,item);
            }
        };
        dialog_select_listview.setAdapter(adapter);
        dialog_select_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the row position, which is the item's index in mList, e.g. 0 for the
                // first string.
                mResultListener.onResult(position);
                dismiss();
            }
        });
    }
}
