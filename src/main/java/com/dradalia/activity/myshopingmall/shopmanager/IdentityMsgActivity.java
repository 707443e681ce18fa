/*
 * Shows the logged-in user's account details from the session and lets the user edit name and sex.
 * The edits are saved with a POST that also carries ids and a token from the session. Other rows
 * open the phone-change, login-password and pay-password screens, and one row offers logout.
 * onCreate runs initView first, because setData and setListener both use the views it looks up.
 * isValid stores the trimmed name and sex in mname and msex, and saveUserInfo sends them.
 */
package com.dradalia.activity.myshopingmall.shopmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.activity.LoginActivity;
import com.dradalia.activity.personal.EditPayPwdActivity;
import com.dradalia.activity.personal.SetPayPwdActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.dialog.Bulletinmenu;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.PutupGoodsWindow;
import com.dradalia.util.AtyContainer;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号信息界面
 */
public class IdentityMsgActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout relay_exit_choose;
	private LinearLayout relay_edit_bind_phone;
	private LinearLayout relay_sex;
	/**
	 * Reused for the two navigation intents and set back to null right after startActivity, so it
	 * holds nothing between clicks.
	 */
	private Intent mintent;
	private TextView headtitle;

	private TextView login_id;
	private EditText login_name;
	private TextView login_sex;
	private EditText login_phone;
	private ImageView edit_login_phone;
	private ImageView edit_login_exit;
	private ImageView edit_login_pwd;
	private Button save_login_edit;
	private Button cancel_login_edit;
	private LinearLayout relay_edit_pwd, line_pay_pwd;

	private LinearLayout line_backe_image;

	private UserInfo userInfo;

	/**
	 * Empty until isValid runs on a save tap; saveUserInfo reads mname and msex afterwards.
	 */
	private String mname = "";
	private String msex = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_msg);
		initView();
		setData();
		setListener();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	private void initView() {
		headtitle = (TextView) this.findViewById(R.id.headtitle);
		login_id = (TextView) this.findViewById(R.id.login_id);

		login_name = (EditText) this.findViewById(R.id.login_name);
		login_sex = (TextView) this.findViewById(R.id.login_sex);

		login_phone = (EditText) this.findViewById(R.id.login_phone);

		edit_login_phone = (ImageView) this
				.findViewById(R.id.edit_login_phone);
		edit_login_exit = (ImageView) this.findViewById(R.id.edit_login_exit);

		save_login_edit = (Button) this.findViewById(R.id.save_login_edit);
		cancel_login_edit = (Button) this.findViewById(R.id.cancel_login_edit);

		edit_login_pwd = (ImageView) this.findViewById(R.id.edit_login_pwd);

		relay_edit_pwd = (LinearLayout) this.findViewById(R.id.relay_edit_pwd);

		relay_exit_choose = (RelativeLayout) this
				.findViewById(R.id.relay_exit_choose);
		relay_edit_bind_phone = (LinearLayout) this
				.findViewById(R.id.relay_edit_bind_phone);

		relay_sex = (LinearLayout) this.findViewById(R.id.relay_sex);

		line_backe_image = (LinearLayout) this
				.findViewById(R.id.line_backe_image);

		line_pay_pwd = (LinearLayout) this.findViewById(R.id.line_pay_pwd);

	}

	private void setData() {
		headtitle.setText("账号信息");
		userInfo = SessionUtils.getInstance(getApplicationContext())
				.getLoginUserInfo();
		// With no session user, every field keeps its layout default.
		if (userInfo != null) {
			// Concatenating with an empty string turns the account value into text for setText.
			login_id.setText(userInfo.getAccount() + "");
			login_name.setText(userInfo.getName());
			login_sex.setText(userInfo.getSex());

			// 手机号中间部分以****遮挡
			String fNum = userInfo.getPhone().substring(0, 3);
			String lNum = "";
			// A phone of four characters or fewer gets no tail, e.g. "1234" is shown as "123****".
			if (userInfo.getPhone().length() > 4)
				lNum = userInfo.getPhone().substring(
						userInfo.getPhone().length() - 4,
						userInfo.getPhone().length());
			// The box holds the masked text, so isValid's phone check sees the mask. The phone is
			// not included in the save request.
			login_phone.setText(fNum + "****" + lNum);

		}

	}

	private void setListener() {

		relay_edit_pwd.setOnClickListener(this);
		relay_exit_choose.setOnClickListener(this);
		relay_edit_bind_phone.setOnClickListener(this);
		relay_sex.setOnClickListener(this);

		save_login_edit.setOnClickListener(this);
		cancel_login_edit.setOnClickListener(this);

		line_backe_image.setOnClickListener(this);
		line_pay_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_backe_image:
			finish();
			break;

		case R.id.save_login_edit:
			if (isValid()) {
				saveUserInfo();
			}
			break;

		case R.id.cancel_login_edit:
			finish();
			break;

		case R.id.relay_sex:

			// The dialog's position indexes this array (0 → 男, 1 → 女). The chosen text goes into
			// login_sex, which isValid later reads.
			final String[] sexList = new String[] { "男", "女" };
			Bulletinmenu mdialog = new Bulletinmenu(IdentityMsgActivity.this,
					sexList, new Bulletinmenu.ResultListener() {

						@Override
						public void onResult(int position) {
							login_sex.setText(sexList[position]);
						}
					});
			// The title bar must be removed before show() for the window feature to apply.
			mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mdialog.show();
			break;
		case R.id.relay_edit_bind_phone:
			mintent = new Intent(IdentityMsgActivity.this,
					EditPhoneNumActivity.class);
			startActivity(mintent);
			mintent = null;

			break;
		case R.id.relay_edit_pwd:
			mintent = new Intent(IdentityMsgActivity.this,
					EdditLoginPwdActivity.class);
			startActivity(mintent);
			mintent = null;

			break;
		case R.id.line_pay_pwd:
			// The pay password is read again from the session on each tap, so the choice reflects
			// the latest session state.
			UserInfo userInfo = SessionUtils
					.getInstance(getApplicationContext()).getLoginUserInfo();
			// A stored pay password leads to the edit screen; a null one brings up a prompt whose
			// only button opens the set screen.
			if (userInfo.getPayPassword() != null) {
				editPwd();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						IdentityMsgActivity.this);
				builder.setTitle("提示");
				builder.setMessage("您还没有设置支付密码，现在就去设置");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						setPwd();

					}
				});
				builder.create().show();
			}

			break;

		case R.id.relay_exit_choose:

			final String[] args = new String[] { "确定退出账号", "确定", "取消" };
			PutupGoodsWindow mPopupWindow = new PutupGoodsWindow(
					IdentityMsgActivity.this, args,
					new PutupGoodsWindow.ResultListener() {

						// The callback ignores id and view, so any choice the window reports leads
						// to logout.
						@Override
						public void onchecked(int id, View view) {

							// Closes the tracked activities first, then starts the login screen
							// with "exit" set to true, and finally unregisters this app from push
							// messages.
							AtyContainer.finishAllActivity();
							Intent intent = new Intent(
									IdentityMsgActivity.this,
									LoginActivity.class);
							intent.putExtra("exit", true);
							startActivity(intent);
							XGPushManager
									.unregisterPush(getApplicationContext());
						}
					});
			// Anchored to the bottom of the window that holds the tapped view.
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

			break;

		}
	}

	private void editPwd() {
		Intent intent = new Intent();
		intent.setClass(IdentityMsgActivity.this, EditPayPwdActivity.class);
		startActivity(intent);
	}

	private void setPwd() {
		Intent intent = new Intent();
		intent.setClass(IdentityMsgActivity.this, SetPayPwdActivity.class);
		startActivity(intent);
	}

	/**
	 * Returns false at the first empty field, showing one toast. As a side effect it stores the
	 * trimmed name and sex in mname and msex; id and phone are only checked, not stored.
	 */
	private boolean isValid() {
		boolean isValid = false;
		String id = login_id.getText().toString().trim();
		if (TextUtils.isEmpty(id)) {
			Toast.makeText(this, "账号Id不能为空", Toast.LENGTH_SHORT).show();
			return isValid;
		}
		mname = login_name.getText().toString().trim();
		if (TextUtils.isEmpty(mname)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return isValid;
		}

		msex = login_sex.getText().toString().trim();
		if (TextUtils.isEmpty(msex)) {
			Toast.makeText(this, "性别不能为空", Toast.LENGTH_SHORT).show();
			return isValid;
		}
		String phone = login_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return isValid;
		}
		isValid = true;
		return isValid;
	}

	/* 保存变更的账号信息 */
	private void saveUserInfo() {
		String url = UrlConstant.URL_SAVE_USER_INFO;
		Map<String, String> map = new HashMap<String, String>();
		UserInfo userInfo = SessionUtils.getInstance(getApplicationContext())
				.getLoginUserInfo();
		// Without a session user, no request is sent and nothing is shown.
		if (userInfo != null) {
			// The user id, token, merchant id and user type come from the session, not the screen;
			// userType is taken from getIsService.
			map.put("merchantUserId", String.valueOf(userInfo.getId()));
			map.put("sysToken", userInfo.getSysToken());
			map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
			map.put("userType", String.valueOf(userInfo.getIsService()));
			map.put("name", mname);
			map.put("sex", msex);
            VolleyRequest.RequestPost(IdentityMsgActivity.this, url, "saveUserInfo", map, new VolleyInterface() {
				
				@Override
				public void onMySuccess(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						boolean state = jsonObject.optBoolean("success");
						if (state) {
							Toast.makeText(IdentityMsgActivity.this, "账号信息保存成功", Toast.LENGTH_SHORT).show();
							// On success the screen closes and returns to the previous activity.
							finish();
						} else {
							String info = jsonObject.optString("info");
							Toast.makeText(IdentityMsgActivity.this, info, Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						// A response that is not valid JSON gets the same failure message as a
						// network error.
						Toast.makeText(IdentityMsgActivity.this, "账号信息保存失败", Toast.LENGTH_SHORT).show();
					}
				}
				
				// A failed request shows a message and keeps the screen open with the edits in
				// place.
				@Override
				public void onMyError(VolleyError error) {
					Toast.makeText(IdentityMsgActivity.this, "账号信息保存失败", Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

}
