/*
 * Shows a pop-up list of bank cards, each row with a name and a logo, and reports the tapped card
 * to a listener. onCreate inflates the layout, then initView finds the list view, setdata binds
 * the adapter and setListener wires row taps. That order matters because the last two steps use
 * the list view found first. A tap recolours the row text, passes the card's name and logo to the
 * OnResultListener, and closes the dialog.
 */
package com.dradalia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.entity.BankCardInfo;
import com.dradalia.util.ViewHolder;

import java.util.List;

public class BankListMenuDialog extends Dialog implements View.OnClickListener{

    private ListView dialog_select_listview;
    private Context mContext;
    private String mName="";
    private Button btn_check_select,btn_cancel;
    private OnResultListener mOnResultListener;
    private List<BankCardInfo> mList;
    private PowerfulAdapter.PowerfulListener mPowerfulListerner;

    /**
     * The list is kept by reference. Both the adapter and the tap handler read it, and the handler
     * indexes it by row position, so it should not shrink while the dialog is open.
     */
    public BankListMenuDialog(Context context, List<BankCardInfo> list) {
        super(context);
        mContext = context;
        mList = list;
    }

    /**
     * Must be called before the user taps a row, because onItemClick calls the listener without a
     * null check.
     */
    public void setOnResultListener(OnResultListener listener){
        this.mOnResultListener=listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the same layout resource as Bulletinmenu, so both dialogs rely on its
        // dialog_select_listview id.
        View view = getLayoutInflater().inflate(R.layout.bullentinmenu, null);
        setContentView(view);
        initView(view);
        setdata(view);
        setListener(view);
    }

    private void initView(View view) {
        dialog_select_listview=(ListView)view.findViewById(R.id.dialog_select_listview);

    }
    private void setdata(View view) {
        // Each row shows the card name as text and loads the logo through setUrlToImageView. The
        // per-row setListener hook is left empty, so rows respond only through the list's item
        // click.
        PowerfulAdapter<BankCardInfo> adapter = new PowerfulAdapter<BankCardInfo>(mContext,mList,R.layout.listview_item) {
            @Override
            public void setListener(ViewHolder viewHolder, int position, View.OnClickListener listener) {

            }

            @Override
            public void convert(ViewHolder holder, BankCardInfo item) {
                holder.setTextToTextView(R.id.tv_bank_name,item.getName());
                holder.setUrlToImageView(R.id.image_bank_card_icon,item.getLogo());

            }
        };
        dialog_select_listview.setAdapter(adapter);
    }
    private void setListener(View view) {

        dialog_select_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView =(TextView)view.findViewById(R.id.tv_bank_name);
                // Only the tapped row's view changes colour, and the dialog is dismissed right
                // after.
                textView.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
                // position indexes mList directly, e.g. tapping the third row sends mList.get(2)'s
                // name and logo.
                mOnResultListener.onSelect(mList.get(position).getName(),mList.get(position).getLogo());
                BankListMenuDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
               dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * Receives the chosen card's name and logo as the two strings stored on its BankCardInfo.
     */
    public interface OnResultListener{
        void onSelect(String name, String logo);
    }
}
