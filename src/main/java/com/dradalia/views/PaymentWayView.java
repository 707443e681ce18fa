/*
 * A payment-method row that shows a label and reflects a checked state on a CheckBox and on the
 * selected state of the label and its container, so a caller can drive it through Checkable.
 */
package com.dradalia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradalia.R;

//支付方式列表item  包含选中的效果。
public class PaymentWayView extends LinearLayout implements Checkable{

	private TextView tv_pay_way;
	private CheckBox check_box;

	private RelativeLayout relay_payway_choice;

	public PaymentWayView(Context context) {
		super(context);
		//初始化控件
		View view= LayoutInflater.from(context).inflate(R.layout.payment_way_item,this,true);
		initView(view);
	}

	
	public PaymentWayView(Context context, AttributeSet attrs) {
		super(context,attrs);
		// Both constructors inflate the same layout, so the child views exist whether the row is
		// made in code or from XML.
		View view= LayoutInflater.from(context).inflate(R.layout.payment_way_item,this,true);
		initView(view);
	}
	//获取控件
	private void initView(View v){
		tv_pay_way=(TextView) v.findViewById(R.id.tv_pay_way);
		check_box=(CheckBox) v.findViewById(R.id.check_box);
		
		relay_payway_choice=(RelativeLayout) v.findViewById(R.id.relay_payway_choice);
		
	}
	
	@Override
	public void setChecked(boolean checked) {
		check_box.setChecked(checked);
		tv_pay_way.setSelected(checked);
		relay_payway_choice.setSelected(checked);
	}

	@Override
	public boolean isChecked() {
		// The check box holds the checked state, and setChecked keeps the selected state of the
		// two views in step with it.
		return check_box.isChecked();
	}

	@Override
	public void toggle() {

	}

	//赋值
	public void setData(String payway){
		tv_pay_way.setText(payway);
	}
}
