/*
 * Lists the merchant's orders in state 2 as a pull-to-refresh list, and from each row lets the
 * merchant extend the receipt deadline or open the logistics screen. The session user is read once
 * in onCreate into mUserInfo, which both network calls need; with no session they send nothing.
 * initView builds the adapter with its row callbacks, wires pull-down and pull-up paging, and then
 * requests page 1. loadData merges each page into mDataList, using idList to skip repeats, and
 * steps pageIndex back on any failed or empty page. delayReceive posts the chosen extension and
 * only reports the outcome as a toast.
 */
package com.dradalia.fragments.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.logistics.CheckLogisticsActivity;
import com.dradalia.adapter.SaleOrderMemberListAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.SaleOrderInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.DelayPopupWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待收货
 * <li>加载待收货订单列表，并填写收货天数</li>
 * <li>取物流信息</li>
 */

public class PendingReciveFragment extends Fragment  {

	private PullToRefreshListView send_receive_listView;
	private List<SaleOrderInfo> mDataList = new ArrayList<>();

	/**
	 * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private int pageIndex = 1 ;
	/**
	 * Twenty orders per page request.
	 */
	private int pageSize = 20 ;
	private int mState = 2 ; //待收货状态
	private SaleOrderMemberListAdapter mAdapter;
	/**
	 * Session user captured in onCreate; when it is null, loadData and delayReceive post nothing.
	 */
	private UserInfo mUserInfo;

	private String mParam1;

	private String mParam2;
	private List<Integer> idList = new ArrayList<>(); //用来存放已存在的ID


	public PendingReciveFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment PendingReciveFragment.
	 */
	public static PendingReciveFragment newInstance(String param1, String param2) {
		PendingReciveFragment fragment = new PendingReciveFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		// Arguments set through setArguments are kept by the fragment and read back in onCreate.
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
		// By onCreate the fragment is attached, so getActivity supplies the application context
		// for the session lookup.
		mUserInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view =  inflater.inflate(R.layout.fragment_pending_send_and_receive, container, false);
		// Here the first page request is made inside initView, after the adapter and list view
		// exist.
		initView(view);
		return view;
	}


	private void initView(View view) {
		send_receive_listView = view.findViewById(R.id.send_receive_listView);

		send_receive_listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		send_receive_listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		send_receive_listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		// Rows are drawn from mDataList directly, and the listener's index points into that same
		// list.
		mAdapter = new SaleOrderMemberListAdapter(mDataList, getActivity());
		mAdapter.setOnOrderListener(new SaleOrderMemberListAdapter.OnOrderListener() {
			// A price change has no action in this list.
			@Override
			public void OnChangePrice(int index) {

			}

			//延期收货
			@Override
			public void OnDelayReceive(View v, int index) {

				// The order ID is read into a local when the row button is tapped, so the popup's
				// later callback uses this order's ID even if mDataList changes in the meantime.
				int id = mDataList.get(index).getId();
				String title = "延长本次交易的“确认收货”时间";
				// mDays supplies the popup's choices; field initializers run at construction, so
				// it is set before this listener can fire even though it is declared below
				// initView.
				new DelayPopupWindow(getActivity(), v, mDays, new DelayPopupWindow.ResultListener() {
					@Override
					public void onBtnSelected(String result, Boolean isOK) {
						// Nothing is sent when the popup closes without confirming.
						if (isOK) {
							String extendDay = "";
							// Maps the chosen label to the day count sent to the server, e.g. "5天"
							// gives "5"; any other label leaves extendDay as an empty string,
							// which is still sent.
							switch (result) {
								case "3天":
									extendDay = "3";
									break;
								case "5天":
									extendDay = "5";
									break;
								case "7天":
									extendDay = "7";
									break;
								default:
									break;
							}
							delayReceive(extendDay, String.valueOf(id));
						}
					}
				}, title);
			}

			//取物流信息
			@Override
			public void OnCheckLogistics(String com, String nu) {
				// The carrier code and tracking number reach CheckLogisticsActivity as the extras
				// com and nu.
				Intent intent = new Intent(getActivity(), CheckLogisticsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("com", com);
				bundle.putString("nu", nu);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);

			}
		});

		send_receive_listView.setAdapter(mAdapter);
		send_receive_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉重加载
				pageIndex = 1;
				mDataList.clear();
				// Clearing idList along with mDataList matters: otherwise every order on the
				// reloaded page 1 would be skipped as already seen.
				idList.clear();
				mAdapter.notifyDataSetChanged();
				loadData(pageIndex);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { //上拉刷新
				// Advances first; a failed or empty reply decrements it again, so the next pull
				// asks for the same page.
				loadData(++pageIndex);
			}
		});

		// First page request, made once the adapter is attached so the reply can notify it.
		loadData(pageIndex);

	}
    private String[] mDays = {"3天","5天","7天"};

	/**
	 *  加载待收货列表
	 */
	protected void loadData(int startIndex) {
		String url = UrlConstant.URL_SALE_ORDER_LIST;
		HashMap<String, String> map = new HashMap<>();
		// Without a session user no request is made at all.
		if (mUserInfo != null) {
			map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
			map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
			map.put("sysToken", mUserInfo.getSysToken());
			map.put("userType", String.valueOf(mUserInfo.getIsService()));
			map.put("startIndex", String.valueOf(startIndex));
			map.put("pageSize", String.valueOf(pageSize));
			map.put("state", String.valueOf(mState));

			Log.d("+++", "url: " + url);
			VolleyRequest.RequestPost(getActivity(), url, "orderlist", map, new VolleyInterface() {

				@Override
				public void onMySuccess(String result) {
					// If the fragment has left its activity, the reply is dropped before any
					// toast, leaving pageIndex and the refresh indicator as they were.
					if (getActivity() == null) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(result);//String 转换为JsONObject
						boolean state = jsonObject.optBoolean("success");
						if (state) {
							String data = jsonObject.optString("data");
							Log.d("+++", "onMySuccess: " + data);
							Gson gson = new GsonBuilder().serializeNulls().create();
							// Parsing with the raw List.class gives untyped maps, so each one is
							// re-serialized and parsed as SaleOrderInfo below; a missing data
							// object or list array throws JSONException here.
							List<Map<String, Object>> list =
									gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
							if (!list.isEmpty()) {
								for (Map<String, Object> map : list) {
									SaleOrderInfo saleOrderInfo = gson.fromJson(gson.toJson(map), SaleOrderInfo.class);
									// An order is added only when no equal entry is in mDataList
									// and its ID is not in idList.
									if (!mDataList.contains(saleOrderInfo)
											&& !idList.contains(saleOrderInfo.getId())) {  //跳过重复数据
										mDataList.add(saleOrderInfo);
										idList.add(saleOrderInfo.getId());
										Log.d("+++", "onMySuccess: " + saleOrderInfo.getOrderNumber());
									}
								}
								mAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
								// An empty page ends paging for now: the page number returns to
								// the last page that had orders.
								pageIndex--;
							}
						} else {
							String info = jsonObject.optString("info");
							Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
							// The server declined the request, so its info text is shown and the
							// page step is undone.
							pageIndex--;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Unparseable replies also roll the page back.
						pageIndex--;
					}
					// Reached on every path past the activity check, closing the refresh
					// indicator.
					send_receive_listView.onRefreshComplete();
				}
				@Override
				public void onMyError(VolleyError error) {
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), "InterNetError", Toast.LENGTH_SHORT).show();
					// A network failure rolls the page back so the same page is asked for next
					// time.
					pageIndex--;
					send_receive_listView.onRefreshComplete();
				}
			});
		}
	}


	/**
	 *  延长收货时间
	 * @param extendDay
	 * @param orderId
	 */
	private void delayReceive(String extendDay,String orderId) {
		// Posts the extension for one order; the reply only produces a toast and mDataList is not
		// reloaded.
		String url = UrlConstant.URL_EXTEND_DAY;
		HashMap<String, String> map = new HashMap<>();
		if (mUserInfo != null) {
			map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
			map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
			map.put("sysToken", mUserInfo.getSysToken());
			map.put("userType", String.valueOf(mUserInfo.getIsService()));
			map.put("extendDay", extendDay);
			map.put("orderId", orderId);

			VolleyRequest.RequestPost(getActivity(), url, "extendDay", map, new VolleyInterface() {

				@Override
				public void onMySuccess(String result) {
					if (getActivity() == null) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(result);//String 转换为JsONObject
						boolean state = jsonObject.optBoolean("success");
						// success true shows a fixed confirmation, and any other reply shows the
						// server's info text.
						if (state) {
							Toast.makeText(getActivity(), "延迟收货成功", Toast.LENGTH_SHORT).show();
						} else {
							String info = jsonObject.optString("info");
							Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A reply that is not JSON is only logged, and the user sees no message.
						e.printStackTrace();
					}


				}

				@Override
				public void onMyError(VolleyError error) {
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), "InterNetError", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

}
