/*
 * Lists the bank cards bound to the logged-in merchant and lets the user pick, set as default,
 * delete or add one. loadData posts the session credentials and appends the returned cards into
 * mDataList, which the list adapter displays. The list is rebuilt from the server on every
 * onPostResume. Opened with the "change" extra, a tap returns the chosen card to the caller;
 * otherwise a tap offers to make it the default and a long press offers to delete it. The add
 * button first fetches the list of supported banks and passes it as raw JSON to
 * BandBankCardActivity.
 */
package com.dradalia.activity.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.BankCardCheckAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.BankCardInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.PutupGoodsWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBankCardActivity extends BaseActivity implements View.OnClickListener {

	private ListView bank_card_list;
	private BankCardCheckAdapter adapter;
	/**
	 * The adapter holds this same list, so every change to it must be followed by
	 * notifyDataSetChanged for the ListView to match.
	 */
	private List<BankCardInfo> mDataList = new ArrayList<BankCardInfo>();
	/**
	 * Result code sent back with the chosen card when the screen was opened in change mode.
	 */
	public static final int CHANGE_BANK_CARD_RESULT = 1;
	private ImageView add_action;
	private LinearLayout line_backe_image;
	private TextView headtitle;
	/**
	 * True only when the caller passed "change"=true. It switches a tap from setting the default
	 * card to returning the card as a result.
	 */
	private boolean isChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybankcard);
		// loadData runs before initView creates the adapter. Its response callback uses the
		// adapter, so the adapter must exist by the time any response is delivered.
		initData();
		loadData();
		initView();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Clearing first makes the reload replace the list rather than add to it. Otherwise,
		// contains() in loadData would be the only guard against duplicates. The adapter is
		// non-null here because onCreate has already run initView.
		mDataList.clear();
		adapter.notifyDataSetChanged();
		loadData();
	}

	private void initData() {
		if (getIntent() != null) {
			isChange = getIntent().getBooleanExtra("change", false);
		}
	}

	private void initView() {
		headtitle = (TextView) findViewById(R.id.headtitle);
		headtitle.setText("我的银行卡");

		bank_card_list = (ListView) findViewById(R.id.lv_bank_card);
		adapter = new BankCardCheckAdapter(mDataList, getApplicationContext());
		bank_card_list.setAdapter(adapter);

		bank_card_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (isChange) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The cast throws ClassCastException at runtime unless BankCardInfo implements
					// Parcelable.
					bundle.putParcelable("changeBankCard", (Parcelable) mDataList.get(position));
					intent.putExtras(bundle);
					setResult(CHANGE_BANK_CARD_RESULT, intent);
					finish();
				} else {

					String[] mTextList = { "确定设置为默认银行卡？", "确定", "取消" };
					PutupGoodsWindow putupGoodsWindow = new PutupGoodsWindow(
							MyBankCardActivity.this, view, position,
							new PutupGoodsWindow.ResultListener() {

						@Override
						public void onchecked(int check, View checkedView) {
							// check is the position handed to the window when it was created, so
							// it picks the same row that was tapped. The flag is set on that card
							// object only, then saved to the session.
							BankCardInfo bankCardInfo = mDataList.get(check);
							bankCardInfo.setDefault(true);
							SessionUtils
									.getInstance(getApplicationContext())
									.saveDefaultBankCard(bankCardInfo);
							adapter.notifyDataSetChanged();
						}
					}, mTextList);
					putupGoodsWindow.showAtLocation(view, Gravity.BOTTOM,
							0, 0);
				}
			}
		});

		bank_card_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				String[] mTextList = { "确定删除银行卡？", "确定", "取消" };
				PutupGoodsWindow putupGoodsWindow = new PutupGoodsWindow(
						MyBankCardActivity.this, view, position,
						new PutupGoodsWindow.ResultListener() {
					@Override
					public void onchecked(int check, View checkedView) {
						BankCardInfo bankCardInfo = mDataList.get(check);
						deleteBankCard(bankCardInfo.getId());
					}
				}, mTextList);

				putupGoodsWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});

		add_action = (ImageView) findViewById(R.id.add_action);
		add_action.setVisibility(View.VISIBLE);
		add_action.setOnClickListener(this);

		line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
		line_backe_image.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.line_backe_image:
				finish();
				break;
			case R.id.add_action:
				getBankList();
				break;

			default:
				break;
		}

	}

	/**
	 * Sends nothing when no user is logged in. On success it reads data.list, converts each entry
	 * to a BankCardInfo and appends it to mDataList. A response without data or list throws
	 * JSONException, which is only logged.
	 */
	private void loadData() {
		UserInfo userInfo = SessionUtils.getInstance(getApplicationContext())
				.getLoginUserInfo();
		String url = UrlConstant.URL_lIST_MERCHANT_BANK;
		if (userInfo != null) {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("merchantId", String.valueOf(userInfo.getMerchantId()));
			paramsMap.put("merchantUserId", String.valueOf(userInfo.getId()));
			paramsMap.put("sysToken", userInfo.getSysToken());
			paramsMap.put("userType", String.valueOf(userInfo.getIsService()));

			VolleyRequest.RequestPost(this, url, "myBankList", paramsMap,
					new VolleyInterface() {
						@Override
						public void onMySuccess(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								boolean success = jsonObject
										.optBoolean("success");

								if (success) {
									Gson gson = new GsonBuilder()
											.serializeNulls().create();

									// Parsing against the raw List.class gives plain maps with
									// numbers as doubles. Each map is turned back into JSON and
									// parsed as BankCardInfo, so the fields take their declared
									// types.
									List<Map<String, Object>> list = gson
											.fromJson(jsonObject
															.getJSONObject("data")
															.getJSONArray("list").toString(),
											List.class);
									if (!(list.isEmpty())) {
										for (Map<String, Object> map : list) {
											BankCardInfo bankcardIfo = gson
													.fromJson(gson.toJson(map),
															BankCardInfo.class);
											// Duplicate removal depends on how BankCardInfo
											// defines equality.
											if (!mDataList.contains(bankcardIfo)) {
												mDataList.add(bankcardIfo);
												Log.d("+++",
														"listTYPE:HOT="
																+ bankcardIfo
																.getBankLogo());

											}
										}
										// An empty list skips this refresh, which leaves the view
										// showing whatever mDataList already held.
										adapter.notifyDataSetChanged();
									}

								} else {
									String info = jsonObject.optString("info");
									Toast.makeText(MyBankCardActivity.this,
											info, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onMyError(VolleyError error) {
							Toast.makeText(MyBankCardActivity.this, "NetError",
									Toast.LENGTH_SHORT).show();

						}
					});
		}
	}

	/**
	 * Posts the card id with the session credentials. On success it clears the list and notifies
	 * at once, so the view empties while loadData refills it asynchronously.
	 */
	private void deleteBankCard(int cardId) {
		String url = UrlConstant.URL_DELDTE_BANK_CARD;
		UserInfo userInfo = SessionUtils.getInstance(getApplicationContext())
				.getLoginUserInfo();
		if (userInfo != null) {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("merchantId", String.valueOf(userInfo.getMerchantId()));
			paramsMap.put("merchantUserId", String.valueOf(userInfo.getId()));
			paramsMap.put("sysToken", userInfo.getSysToken());
			paramsMap.put("userType", String.valueOf(userInfo.getIsService()));
			paramsMap.put("id", String.valueOf(cardId));

			VolleyRequest.RequestPost(this, url, "deleteBankCard", paramsMap,
					new VolleyInterface() {
						@Override
						public void onMySuccess(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								boolean success = jsonObject
										.optBoolean("success");

								if (success) {
									Toast.makeText(MyBankCardActivity.this,
											"银行卡删除成功！", Toast.LENGTH_SHORT).show();

									mDataList.clear();
									loadData();
									adapter.notifyDataSetChanged();
								} else {
									String info = jsonObject.optString("info");
									Toast.makeText(MyBankCardActivity.this,
											info, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onMyError(VolleyError error) {
							Toast.makeText(MyBankCardActivity.this, "网络错误",
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Fetches the supported banks with a GET request and opens the bind screen only if it
	 * succeeds.
	 */
	private void getBankList() {
		String url = UrlConstant.URL_BANK_LIST;

		VolleyRequest.RequestGet(this, url, "getBankList",
				new VolleyInterface() {

					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							boolean success = jsonObject
									.optBoolean("success");
							if (success) {
								String data = jsonObject.optString("data");
								JSONObject datajson = new JSONObject(data);
								// optString returns the list as JSON text, or "" if it is absent.
								// On "" the bind screen's initdata skips parsing, so its bank
								// picker stays disabled.
								String list = datajson.optString("list");
								Intent mintent = new Intent(
										MyBankCardActivity.this,
										BandBankCardActivity.class);
								mintent.putExtra("data", list);
								startActivity(mintent);

							} else {
								String info = jsonObject.optString("info");
								Toast.makeText(MyBankCardActivity.this, info,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						Toast.makeText(MyBankCardActivity.this, "网络错误",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

}
