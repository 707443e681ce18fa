/*
 * Shows the seller's four order tabs (awaiting payment, awaiting delivery, awaiting receipt and
 * completed), each with a count fetched from the server. Tapping a tab swaps the matching order
 * list into ongoing_fragment_container. onCreateView binds the views, sets the titles and starts
 * the count request, attaches the click listener, then puts the awaiting-payment list in place.
 * The selected tab is marked by turning its title and count orange and the other three
 * text_color_333333; onClick and onStart both write these colours. Counts arrive asynchronously
 * and are written into the count views only while the fragment is attached.
 */
package com.dradalia.fragments.orders;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.SaleOrderCount;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Order_Sale_Member_Ongoing_Fragment extends Fragment implements View.OnClickListener {
	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * Holds the last parsed count record. It is set only on a successful response and read right
	 * away to fill the count views.
	 */
	private SaleOrderCount morderCount;

	// TODO: Rename and change types of parameters
	private String mParam1;
	private String mParam2;
	/**
	 * The four *_num views show the counts for tabs 1 to 4. The four title views below are the
	 * clickable tabs, and each title is recoloured together with its count.
	 */
	private TextView pending_payment_num;
	private TextView to_delivery_num;
	private TextView to_receiver_num;
	private TextView transaction_completion_num;
	private ImageView transaction_completion_image;
	private TextView pending_payment;
	private TextView to_delivery;
	private TextView to_receiver;
	private TextView transaction_completion;

	public Order_Sale_Member_Ongoing_Fragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment Order_Sale_Member_Ongoing_Fragment.
	 */
	// TODO: Rename and change types and number of parameters
	public static Order_Sale_Member_Ongoing_Fragment newInstance(String param1, String param2) {
		Order_Sale_Member_Ongoing_Fragment fragment = new Order_Sale_Member_Ongoing_Fragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_order__sale__member__ongoing, container, false);
		// initView must run first because setText, setListener and the count callback all use the
		// views it looks up. The count request itself is started from inside setText.
		initView(view);
		setText();
		setListener();
		// This uses the activity's fragment manager, so the list belongs to the activity rather
		// than being a child of this fragment. The first tab's list replaces any list left in the
		// container at creation, so lists never stack.
		replaceFragment(new Pending_payment_Fragment(),"pending_payment");
		return view;
	}

	/**
	 * A start restyles the tabs with the first one orange when the container is empty or holds the
	 * first tab's list.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Looks up the container through the activity's manager, the same one replaceFragment
		// uses. Returning early when another tab's list is shown means that, for example, after
		// the delivery tab was chosen that tab stays highlighted instead of the first one being
		// forced.
		Fragment current = getActivity().getSupportFragmentManager().findFragmentById(R.id.ongoing_fragment_container);
		if (current != null && !(current instanceof Pending_payment_Fragment)) {
			return;
		}
		pending_payment_num.setTextColor(this.getResources().getColor(R.color.colorOrange));
		pending_payment.setTextColor(this.getResources().getColor(R.color.colorOrange));
		to_delivery_num.setTextColor(this.getResources().getColor(R.color.text_color_333333));
		to_delivery.setTextColor(this.getResources().getColor(R.color.text_color_333333));
		to_receiver_num.setTextColor(this.getResources().getColor(R.color.text_color_333333));
		to_receiver.setTextColor(this.getResources().getColor(R.color.text_color_333333));
		transaction_completion_num.setTextColor(this.getResources().getColor(R.color.text_color_333333));
		transaction_completion.setTextColor(this.getResources().getColor(R.color.text_color_333333));
	}

	private void initView(View view) {
		// The ids tab_title_num1 to 4 and tab_title1 to 4 map in order to payment, delivery,
		// receipt and completion.
		pending_payment_num = (TextView) view.findViewById(R.id.tab_title_num1);
		to_delivery_num = (TextView) view.findViewById(R.id.tab_title_num2);
		to_receiver_num = (TextView) view.findViewById(R.id.tab_title_num3);
		transaction_completion_num = (TextView) view.findViewById(R.id.tab_title_num4);
		pending_payment = (TextView) view.findViewById(R.id.tab_title1);
		to_delivery = (TextView) view.findViewById(R.id.tab_title2);
		to_receiver = (TextView) view.findViewById(R.id.tab_title3);
		transaction_completion = (TextView) view.findViewById(R.id.tab_title4);
	}

	private void setText() {
		pending_payment.setText("待付款");
		to_delivery.setText("待发货");
		to_receiver.setText("待收货");
		transaction_completion.setText("交易完成");
		// Started after the titles are set. Its results fill only the *_num views.
		getPurchaseOrderCount();
	}

	private void setListener() {
		// Only the title views get click listeners, so taps on a count view do not reach onClick.
		pending_payment.setOnClickListener(this);
		to_delivery.setOnClickListener(this);
		to_receiver.setOnClickListener(this);
		transaction_completion.setOnClickListener(this);
	}

	/**
	 * add, unlike replace, leaves whatever is already in the container, so calling it when a list
	 * is shown would stack two lists there.
	 */
	private void addFragment(Fragment fragment, String tagStr) {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.ongoing_fragment_container, fragment, tagStr);
		transaction.commit();
	}

	/**
	 * replace removes every fragment currently in the container and then adds the new one under
	 * tagStr. commit schedules the transaction rather than running it at once, and it throws
	 * IllegalStateException if the activity has already saved its state.
	 */
	private void replaceFragment(Fragment fragment, String tagStr) {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.ongoing_fragment_container, fragment, tagStr);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// Each case colours its own title and count orange and the other tabs gray, then replaces
		// the container with a fresh list fragment. So returning to a tab builds a new instance
		// rather than reusing the earlier one. Tab 4's list is created through newInstance with
		// "transactionDeal" as its argument. Tab 1's colours here are the same ones that onStart
		// applies.
		switch (v.getId()) {
			case R.id.tab_title1:
				pending_payment_num.setTextColor(this.getResources().getColor(R.color.colorOrange));
				pending_payment.setTextColor(this.getResources().getColor(R.color.colorOrange));
				to_delivery_num.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				to_delivery.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				to_receiver_num.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				to_receiver.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				transaction_completion_num.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				transaction_completion.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				replaceFragment(new Pending_payment_Fragment(),"pending_payment");
				break;
			case R.id.tab_title2:
				pending_payment_num.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				pending_payment.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				to_delivery_num.setTextColor(this.getResources().getColor(R.color.colorOrange));
				to_delivery.setTextColor(this.getResources().getColor(R.color.colorOrange));
				to_receiver_num.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				to_receiver.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				transaction_completion_num.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				transaction_completion.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				replaceFragment(new PedningSendFragment(),"pending_Send");
				break;
			case R.id.tab_title3:
				pending_payment_num.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				pending_payment.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				to_delivery_num.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				to_delivery.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				to_receiver_num.setTextColor(this.getResources().getColor(R.color.colorOrange));
				to_receiver.setTextColor(this.getResources().getColor(R.color.colorOrange));
				transaction_completion_num.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				transaction_completion.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				replaceFragment(new PendingReciveFragment(),"pending_receive");
				break;
			case R.id.tab_title4:
				pending_payment_num.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				pending_payment.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				to_delivery_num.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				to_delivery.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				to_receiver_num.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				to_receiver.setTextColor(this.getResources().getColor(R.color.text_color_333333));
				transaction_completion_num.setTextColor(this.getResources().getColor(R.color.colorOrange));
				transaction_completion.setTextColor(this.getResources().getColor(R.color.colorOrange));
				new TransactionDealFragment();
				replaceFragment(TransactionDealFragment.newInstance("transactionDeal"), "transactionDeal");
				break;
			default:
				break;
		}
	}

	/**
	 * Posts the session user's merchant id, user id, token and user type, and sends nothing when
	 * no user is logged in. The response's data field maps to SaleOrderCount, whose noPayCount,
	 * noSendCount, sendCount and completeCount fill tabs 1 to 4 in that order.
	 */
	private void getPurchaseOrderCount() {
		UserInfo userInfo = SessionUtils.getInstance(this.getActivity().getApplicationContext()).getLoginUserInfo();
		String url = UrlConstant.URL_SALING_ORDER_COUNT;
		if (userInfo != null) {
			HashMap<String, String> map = new HashMap<>();
			map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
			map.put("merchantUserId", String.valueOf(userInfo.getId()));
			map.put("sysToken", userInfo.getSysToken());
			map.put("userType", String.valueOf(userInfo.getIsService()));
			Log.d("+++", "getSaleOrderCount: " + url);
			VolleyRequest.RequestPost(getActivity(), url, "getSaleOrderCount", map, new VolleyInterface() {
				@Override
				public void onMySuccess(String result) {
					// The reply can arrive after the fragment has left its activity. Returning
					// here avoids showing a toast with a null activity.
					if (getActivity() == null) {
						return;
					}
					Log.d("+++", "onMySuccess: " + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						boolean state = jsonObject.optBoolean("success");
						if (state) {
							// When data is absent or null, Gson yields a null record, which the
							// check below skips.
							String data = jsonObject.optString("data");
							Gson gson = new GsonBuilder().serializeNulls().create();
							morderCount = gson.fromJson(data, SaleOrderCount.class);
							if (morderCount != null) {
								// Counts are written only when all four views are bound. Otherwise
								// the parsed record stays in morderCount without being shown.
								if (pending_payment_num != null && to_delivery_num != null && to_receiver_num != null && transaction_completion_num != null) {
									pending_payment_num.setText(String.valueOf(morderCount.getNoPayCount()));
									to_delivery_num.setText(String.valueOf(morderCount.getNoSendCount()));
									to_receiver_num.setText(String.valueOf(morderCount.getSendCount()));
									transaction_completion_num.setText(String.valueOf(morderCount.getCompleteCount()));
								}
							}
						} else {
							// When success is false, the server's info text is toasted; it is
							// empty when info is absent.
							String info = jsonObject.optString("info");
							Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onMyError(VolleyError error) {
					if (getActivity() == null) {
						return;
					}
					// A network failure only shows a toast, and the count views keep their
					// previous text.
					Toast.makeText(getActivity(), "interNetError!", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

}
