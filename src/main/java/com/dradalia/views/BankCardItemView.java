/*
 * Shows one bank card row: bank name, account name, a masked card number and the bank logo.
 * Checkable state is kept as the selected state of the three text views, and the "default" label
 * is shown or hidden to match it. Only the one-argument constructor inflates the layout and finds
 * the child views. setChecked, isChecked and setData depend on those views.
 */
package com.dradalia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.entity.BankCardInfo;
import com.dradalia.util.network.ImageUtil;

public class BankCardItemView extends LinearLayout implements Checkable{

	private ImageView bank_icon;
	private TextView bank_name_text;
	private TextView bank_card_username_text;
	private TextView bank_card_num_text;

	private TextView bank_card_default_text;

	public BankCardItemView(Context context) {
		super(context);
		// The layout is attached to this view, so the findViewById calls in initView search this
		// row.
		View view=LayoutInflater.from(context).inflate(R.layout.band_card_list_item,this,true);
		initView(view);
	}

	public BankCardItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public BankCardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	//初始化控件
	private void initView(View view){

		bank_icon=(ImageView)view.findViewById(R.id.bank_icon);
		
		bank_name_text=(TextView)view.findViewById(R.id.bank_name_text);
		
		bank_card_username_text=(TextView)view.findViewById(R.id.bank_card_username_text);
		
		bank_card_num_text=(TextView)view.findViewById(R.id.bank_card_num_text);

		bank_card_default_text=(TextView)view.findViewById(R.id.bank_card_default_text);
		
	}
	
	@Override
	public void setChecked(boolean checked) {
		// The selected state on these texts stands in for the checked flag, and isChecked reads it
		// back.
		bank_name_text.setSelected(checked);
		bank_card_username_text.setSelected(checked);
		bank_card_num_text.setSelected(checked);
		if (checked) {
			bank_card_default_text.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE keeps the label's space, so the row does not shift when the checked state
			// changes.
			bank_card_default_text.setVisibility(View.INVISIBLE);
		}

		
	}

	@Override
	public boolean isChecked() {
		return bank_name_text.isSelected();
	}

	@Override
	public void toggle() {
		
	}
	
	//加入数据
	public void setData(BankCardInfo bankCardInfo){

		
			bank_name_text.setText(bankCardInfo.getDeposit());
			Log.e("====","-----"+bankCardInfo.getDeposit());
			bank_card_username_text.setText(bankCardInfo.getBankAccount());
			String bankcardnum = bankCardInfo.getNumber();
			// The icon and number are cleared first, so a reused row does not keep the previous
			// card's values when the new number is empty or short.
			bank_icon.setImageDrawable(null);
			bank_card_num_text.setText("");
			if (bankcardnum != null && bankcardnum.length() > 0) {
				// Only numbers longer than 8 characters are masked. For example,
				// "6222020200001234" shows as "**** **** ****1234". A shorter number leaves the
				// text empty.
				if (bankcardnum.length() > 8) {
					// The last four characters are taken as they are, with no check that they are
					// digits.
					String four = bankcardnum.substring(bankcardnum.length() - 4, bankcardnum.length());
					String mdfour = "**** **** ****";
					mdfour = mdfour + four;
					bank_card_num_text.setText(mdfour);
				}

				// The logo is requested only when the number is non-empty. ImageUtil.setImage also
				// skips any URL without "http".
				if (bankCardInfo.getBankLogo() != null) {
					ImageUtil.setImage(bank_icon,bankCardInfo.getBankLogo());
				}
			}
			
			
	}

	/**
	 * 设置默认银行卡
	 */
	public void setDefalt(){
		// The label is shown without changing the selected state, and a later setChecked(false)
		// hides it again.
		bank_card_default_text.setVisibility(View.VISIBLE);
	}
}
