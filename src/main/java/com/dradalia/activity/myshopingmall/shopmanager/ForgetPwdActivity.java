/*
 * Lets a user reset a forgotten password with an SMS code, in two steps. A tap on the send text
 * posts the phone number with mark FORGET_PWD. Once the server confirms, a 60-second countdown
 * starts, and isDelay blocks further sends until the countdown finishes. A tap on submit runs
 * isValid, which reads and trims all four inputs into the m* fields, then posts them to the reset
 * endpoint and closes the screen on success. The timer is created in onCreate and cancelled in
 * onDestroy.
 */
package com.dradalia.activity.myshopingmall.shopmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.util.DelayTimer;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ForgetPwdActivity";

	private TextView headtitle;
	/** 手机号码、验证码、新密码、确认新密码的edittext */
	private EditText phone_num_edit, check_code_edit, new_pwd_edit,
			check_new_pwd_edit;
	/** 发送验证码按钮   确定修改按钮*/
	private TextView send_checkcode_text;
	private Button submit_forget_pwd_btn;
	private LinearLayout line_backe_image;
	/** 定时器 */
	private DelayTimer mTimer;
	/** 全局变量：判断是否可以发送验证码[true:可以发送]*/
	private boolean isDelay = true;
	
	/**
	 * Trimmed input values. Only the phone is filled by the send-code tap; isValid refills all
	 * four on submit. The reset request therefore sends the phone that is in the box at submit
	 * time.
	 */
	private String mPhone_num,mCheck_code,mNew_pwd,mCheck_new_pwd;
	/**
	 * Sent as the "mark" parameter of the send-code request, as the string "1".
	 */
	public static final int FORGET_PWD = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initView();
		initTimer();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its callbacks no longer update the text view after the activity
		// is gone.
		mTimer.cancel();
	}
	/** 初始化定时器 */
	private void initTimer() {
		// Runs for 60000 ms and ticks every 1000 ms; each tick is shown as whole seconds.
		mTimer = new DelayTimer(60 * 1000, 1000);
		mTimer.setmOnTimerListerner(new DelayTimer.OnTimerListener() {
			
			@Override
			public void onTickListener(long tickTime) {
				// Integer division drops the remainder, e.g. 45999 / 1000 = 45, shown as "45秒".
				ForgetPwdActivity.this.send_checkcode_text.setText(tickTime/1000+"秒");
			}
			
			@Override
			public void onFinishListenr() {
				ForgetPwdActivity.this.send_checkcode_text.setText("重新发送");
				ForgetPwdActivity.this.send_checkcode_text.setBackgroundColor(getResources().getColor(R.color.colorOrange));
				ForgetPwdActivity.this.send_checkcode_text.setTextColor(getResources().getColor(R.color.colortextlogin));
				// Re-enables sending; until this runs, taps on the send text do nothing.
				isDelay = true;
			}
		});
	}
	
	private void initView() {
		headtitle = (TextView)findViewById(R.id.headtitle);
		headtitle.setText("忘记密码");
		phone_num_edit = (EditText)findViewById(R.id.phone_num_edit);
		check_code_edit = (EditText)findViewById(R.id.check_code_edit);
		send_checkcode_text = (TextView)findViewById(R.id.send_checkcode_text);
		send_checkcode_text.setOnClickListener(this);
		new_pwd_edit = (EditText)findViewById(R.id.new_pwd_edit);
		check_new_pwd_edit = (EditText)findViewById(R.id.check_new_pwd_edit);
		submit_forget_pwd_btn = (Button)findViewById(R.id.submit_forget_pwd_btn);
		submit_forget_pwd_btn.setOnClickListener(this);
		
		line_backe_image = (LinearLayout)findViewById(R.id.line_backe_image);
		line_backe_image.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_backe_image:
			finish();
			break;
		case R.id.send_checkcode_text:
			// While the countdown runs, isDelay is false and the tap is ignored without any
			// message.
			if (isDelay) {
				mPhone_num = phone_num_edit.getText().toString().trim();
				if (!TextUtils.isEmpty(mPhone_num)) {
					String url = UrlConstant.URL_SEND_CODE;
					Map<String, String> map = new HashMap<String, String>();
					map.put("phone", mPhone_num);
					map.put("mark", String.valueOf(FORGET_PWD));
                    VolleyRequest.RequestPost(ForgetPwdActivity.this, url, "forgetPwd", map, new VolleyInterface() {
						
						@Override
						public void onMySuccess(String result) {
							
							try {
								JSONObject jsonObject = new JSONObject(result);
								boolean state = jsonObject.optBoolean("success");
								if (state) {
									Toast.makeText(ForgetPwdActivity.this, "短信验证码发送成功！", Toast.LENGTH_SHORT).show();
									// The countdown starts and sending is locked only after the
									// server reports success. A failed or unreachable send leaves
									// the button usable.
									mTimer.start();
									isDelay = false;
								} else {
									// On failure the server's "info" text is shown as the toast.
									String info = jsonObject.optString("info");
									Toast.makeText(ForgetPwdActivity.this, info, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// A response that is not valid JSON is only logged: no toast and
								// no countdown.
								e.printStackTrace();
							}
							
						}
						
						@Override
						public void onMyError(VolleyError error) {
							Toast.makeText(ForgetPwdActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					Toast.makeText(ForgetPwdActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		case R.id.submit_forget_pwd_btn://提交更改密码
			// isValid refreshes every m* field, so the map below uses the values on screen right
			// now.
			if (isValid()) {
				String url = UrlConstant.URL_FORGET_PWD;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phone", mPhone_num);
				map.put("code", mCheck_code);
				map.put("password", mNew_pwd);
				// The confirmation is sent as well, even though isValid has already checked that
				// it matches.
				map.put("confirmPassword", mCheck_new_pwd);
				Log.d(TAG, "url: "+url);
				VolleyRequest.RequestPost(ForgetPwdActivity.this, url, "homeGet", map, new VolleyInterface() {
					
					@Override
					public void onMySuccess(String result) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// An unparseable response ends the callback silently, and the screen stays
						// open.
						if (jsonObject == null) {
							return;
						}
						boolean state = jsonObject.optBoolean("success");
						if (state) {
							Toast.makeText(ForgetPwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(ForgetPwdActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onMyError(VolleyError error) {
						Toast.makeText(ForgetPwdActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
			break;

		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure with one toast, returning true
	 * only if all pass. Lengths are measured after trim, e.g. " abc12 " becomes "abc12", which has
	 * length 5 < 6 and is rejected.
	 */
	private boolean isValid(){
		boolean isValid = false;
		mPhone_num = phone_num_edit.getText().toString().trim();
		mCheck_code = check_code_edit.getText().toString().trim();
		mNew_pwd = new_pwd_edit.getText().toString().trim();
		mCheck_new_pwd = check_new_pwd_edit.getText().toString().trim();
		if (TextUtils.isEmpty(mPhone_num)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mCheck_code)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mNew_pwd)) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (mNew_pwd.length() < 6) {
			Toast.makeText(this, "密码长度不能小于6", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mCheck_new_pwd)) {
			Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
		} else if (!mCheck_new_pwd.equals(mNew_pwd)) {
			Toast.makeText(this, "请确认两次输入密码一致", Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
		}
		return isValid;
	}
}
