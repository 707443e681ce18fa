/*
 * Lists the bank cards given at construction. Each row is a new BankCardItemView filled from its
 * card, and it is checked when the card's id matches the default card stored through SessionUtils.
 */
package com.dradalia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradalia.entity.BankCardInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.views.BankCardItemView;

import java.util.List;

/**
 * 我的银行卡列表：每行一个 BankCardItemView，与本地保存的默认银行卡 id 相同的那张显示“默认”。
 */
public class BankCardCheckAdapter extends BaseAdapter {

	private List<BankCardInfo> mList;
	private Context mContext;

	public BankCardCheckAdapter(List<BankCardInfo> list, Context context) {
		this.mList = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of a crash.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row every time.
		BankCardItemView itemView = new BankCardItemView(mContext);
		BankCardInfo bankCardInfo = mList.get(position);
		itemView.setData(bankCardInfo);

		// The default card is read again for every row. When the default changes, calling
		// notifyDataSetChanged is enough to move the mark.
		BankCardInfo defaultCard = SessionUtils.getInstance(mContext).getDefaultBankCard();
		// When no default card is stored, no row is checked.
		itemView.setChecked(defaultCard != null && defaultCard.getId() == bankCardInfo.getId());
		return itemView;
	}
}
