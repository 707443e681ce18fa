/*
 * Lets the user bind a bank card to the logged-in merchant account by picking a bank, typing the
 * card details and choosing an area, then posting them to the server. The list of banks to choose
 * from arrives as a JSON string in the "data" intent extra, which initdata parses before any view
 * is touched. The bank and area pickers write into the form and into the mprovince, mcity and
 * marea fields. On save, isValid copies and checks the inputs into fields that bandCard then
 * sends. A confirmed bind opens MyBankCardActivity and closes this screen.
 */
package com.dradalia.activity.cashier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.dialog.BankListMenuDialog;
import com.dradalia.entity.BankCardInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.ChooseAddressPopupWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BandBankCardActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView headtitle;
	private TextView choose_bank_edit;

	private EditText bank_card_num_edit;
	private EditText bank_card_username_edit;
	private LinearLayout line_choose_bank;
	private LinearLayout line_backe_image;
	/**
	 * Bank choices parsed from the "data" extra. The field stays null when the extra is missing or
	 * empty, and tapping the bank row then does nothing.
	 */
	private List<BankCardInfo> mList;

	private TextView tv_choose_bank;
	private LinearLayout line_choose;
	private TextView tv_area;
	private EditText edit_detail_bank;
	private ImageView img_bank_icon;

	private Button bind_bank_card_save_btn;

	/**
	 * isValid fills these from the form inputs and bandCard sends them, so they only hold current
	 * values right after a successful isValid call.
	 */
	private String deposit = "";
	private String number = "";
	private String bankAccount = "";
	private String bankName = "";
	private String mBankLogo = "";

	/**
	 * Set only by the area popup's callback. Until the user makes a choice they stay empty, and
	 * isValid rejects the form.
	 */
	private String mprovince = "";
	private String mcity = "";
	private String marea = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_band_bank_card);
		// initdata must run before setdata reads mList, and setListener must run after initView,
		// because it attaches listeners to the views initView looks up.
		initdata();
		initView();
		setdata();
		setListener();
	}

	private void initdata() {
		String strData = getIntent().getStringExtra("data");
		if (strData != null && !TextUtils.isEmpty(strData)) {
			Gson gson = new GsonBuilder().serializeNulls().create();
			// The anonymous TypeToken keeps the generic element type, so Gson builds BankCardInfo
			// objects instead of maps. Malformed JSON makes Gson throw JsonSyntaxException, which
			// is not caught here.
			Type listType = new TypeToken<List<BankCardInfo>>() {
			}.getType();
			mList = gson.fromJson(strData, listType);
		}
	}

	private void initView() {
		headtitle = (TextView) findViewById(R.id.headtitle);
		choose_bank_edit = (TextView) findViewById(R.id.choose_bank_edit);
		bank_card_num_edit = (EditText) findViewById(R.id.bank_card_num_edit);
		bank_card_username_edit = (EditText) findViewById(R.id.bank_card_username_edit);
		bind_bank_card_save_btn = (Button) findViewById(R.id.bind_bank_card_save_btn);
		line_choose_bank = (LinearLayout) findViewById(R.id.line_choose_bank);
		tv_area = (TextView) findViewById(R.id.tv_area);

		line_choose = (LinearLayout) findViewById(R.id.line_choose);
		edit_detail_bank = (EditText) findViewById(R.id.edit_detail_bank);
		line_backe_image = (LinearLayout)findViewById(R.id.line_backe_image);
		img_bank_icon = (ImageView) findViewById(R.id.img_bank_icon);
	}

	private void setdata() {
		headtitle.setText("绑定银行卡");
		if (mList != null && mList.size() > 0) {
		}

	}

	private void setListener() {
		line_backe_image.setOnClickListener(this);
		line_choose.setOnClickListener(this);
		bind_bank_card_save_btn.setOnClickListener(this);
		line_choose_bank.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_backe_image:
			finish();
			break;

		case R.id.line_choose_bank:
			// No bank list was passed in, so there is nothing to show and the tap is ignored.
			if (mList != null) {
				initBankChoiceDialog();
			}

			break;
		case R.id.line_choose:
			ChooseAddressPopupWindow chooseAddressPopupWindow=new ChooseAddressPopupWindow(this, v);
			// The popup returns province, city, area and postcode. The postcode is dropped, and
			// the label joins the three names with no separator, so "P", "C" and "A" show as
			// "PCA".
			chooseAddressPopupWindow.setOnResultListener(new ChooseAddressPopupWindow.ResultListener() {
				@Override
				public void OnResult(String chooseprovince, String choosecity,
						String choosearea, String choosepostCode) {
					tv_area.setText(chooseprovince + choosecity + choosearea);
					mprovince=chooseprovince;
					mcity=choosecity;
					marea=choosearea;
				}
			});
			break;
		case R.id.bind_bank_card_save_btn:
			// bandCard only queues the request and returns. MyBankCardActivity opens, and this
			// screen finishes, once the server confirms the bind.
			if (isValid()) {
				bandCard();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Reads each input in a fixed order: branch name, bank, card number, card holder, then the
	 * area fields. It stops at the first empty one and shows a short toast for it (0 is
	 * Toast.LENGTH_SHORT). It returns true only when every check passes. Because the fields are
	 * assigned as the checks go, a failed call can leave some of them updated and others stale.
	 */
	private boolean isValid() {
		boolean isValid = false;

		bankName = edit_detail_bank.getText().toString().trim();
		if (TextUtils.isEmpty(bankName)) {
			Toast.makeText(this, "银行支行名不能为空", 0).show();

		} else {
			deposit = choose_bank_edit.getText().toString().trim();
			if (TextUtils.isEmpty(deposit)) {
				Toast.makeText(this, "开户行不能为空", 0).show();

			} else {
				number = bank_card_num_edit.getText().toString().trim();
				if (TextUtils.isEmpty(number)) {
					Toast.makeText(this, "银行卡号不能为空", 0).show();

				} else {
					bankAccount = bank_card_username_edit.getText().toString()
							.trim();
					if (TextUtils.isEmpty(bankAccount)) {
						Toast.makeText(this, "持卡人不能为空", 0).show();
					} else if(TextUtils.isEmpty(mprovince)){
						Toast.makeText(this, "请选择省份", 0).show();
					}else if(TextUtils.isEmpty(mcity)){
						Toast.makeText(this, "请选择省份", 0).show();
					}else if(TextUtils.isEmpty(marea)){
						Toast.makeText(this, "请选择省份", 0).show();
					}else {
						isValid = true;
					}
				}
			}
		}

		return isValid;
	}

	/**
	 * Posts the validated fields, together with the session's merchant id, user id, token and user
	 * type, to the bind URL. The request is asynchronous, so the result is handled only in the
	 * callbacks below.
	 */
	private void bandCard() {
		String url = UrlConstant.URL_BANK_BIND;

		UserInfo userInfo = SessionUtils.getInstance(getApplicationContext())
				.getLoginUserInfo();
		// With no logged-in user the method returns without sending anything and without telling
		// the user.
		if (userInfo == null) {
			return;
		}

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("merchantId", String.valueOf(userInfo.getMerchantId()));
		paramsMap.put("merchantUserId", String.valueOf(userInfo.getId()));
		paramsMap.put("sysToken", userInfo.getSysToken());
		paramsMap.put("userType", String.valueOf(userInfo.getIsService()));
		paramsMap.put("deposit", deposit);
		paramsMap.put("number", number);
		paramsMap.put("bankAccount", bankAccount);
		paramsMap.put("bankName", bankName);
		paramsMap.put("province", mprovince);
		paramsMap.put("city", mcity);
		paramsMap.put("area", marea);

		VolleyRequest.RequestPost(this, url, "bandCard", paramsMap,
				new VolleyInterface() {

					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// optBoolean returns false when "success" is absent, so such a
							// response takes the failure branch. If "info" is also absent,
							// optString gives "" and the toast is empty.
							boolean success = jsonObject.optBoolean("success");

							if (success) {
								Toast.makeText(BandBankCardActivity.this,
										"银行卡绑定成功！", Toast.LENGTH_SHORT).show();
								// The card list screen is opened as a new activity, and this one
								// finishes so that Back does not return to the filled form.
								startActivity(new Intent(BandBankCardActivity.this,
										MyBankCardActivity.class));
								finish();
							} else {
								String info = jsonObject.optString("info");
								Toast.makeText(BandBankCardActivity.this, info,
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						Toast.makeText(BandBankCardActivity.this,
								"InterNetError", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Shows BankListMenuDialog over mList. The selection callback writes the bank name into
	 * choose_bank_edit, which isValid later reads as the deposit bank, and loads the logo into the
	 * now-visible icon.
	 */
	private void initBankChoiceDialog() {
		BankListMenuDialog dialog = new BankListMenuDialog(this, mList);
		dialog.setOnResultListener(new BankListMenuDialog.OnResultListener() {

			@Override
			public void onSelect(String name, String logo) {
				choose_bank_edit.setText(name);
				img_bank_icon.setVisibility(View.VISIBLE);
				ImageUtil.setImage(img_bank_icon, logo);
			}
		});
		// Window features can only be requested before a dialog's content is added, so this call
		// comes before show().
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

	/**
	 * Builds an AlertDialog list of mList using the PowerfulAdapter row layout. Tapping a row only
	 * records the choice, and the positive button then copies it into the form and icon.
	 */
	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View unBlindView = View.inflate(this, R.layout.bullentinmenu, null);
		ListView listview = (ListView) unBlindView
				.findViewById(R.id.dialog_select_listview);
		PowerfulAdapter<BankCardInfo> powerfulAdapter = new PowerfulAdapter<BankCardInfo>(
				this, mList, R.layout.listview_item) {
			@Override
			public void setListener(ViewHolder viewHolder, int position,
					View.OnClickListener mListener) {
			}

			@Override
			public void convert(ViewHolder viewHolder,
					BankCardInfo msmallCenterItem) {
				viewHolder.setTextToTextView(R.id.tv_bank_name,
						msmallCenterItem.getName());
				viewHolder.setUrlToImageView(R.id.image_bank_card_icon,
						msmallCenterItem.getLogo());
			}
		};
		listview.setAdapter(powerfulAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// These write the shared bankName and mBankLogo fields. bankName is overwritten
				// from edit_detail_bank the next time isValid runs.
				bankName = mList.get(position).getName();
				mBankLogo = mList.get(position).getLogo();
			}
		});

		builder.setView(unBlindView);
		builder.setTitle("请选择银行卡");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If no row was tapped, this applies whatever bankName and mBankLogo already hold,
				// which start as empty strings.
				choose_bank_edit.setText(bankName);
				img_bank_icon.setVisibility(View.VISIBLE);
				ImageUtil.setImage(img_bank_icon, mBankLogo);
				dialog.dismiss();
			}
		});
		// 创建对话框
		Dialog dialog1 = builder.create();
		dialog1.show();

	}
}
