/*
 * Changes the user's payment password from three password fields, each with an image that toggles
 * whether its text is masked. The confirm button runs isValid, which stops at the first empty
 * field with a toast, and then modifyPwd. modifyPwd posts the old, new and confirmation values
 * with the session credentials. On success it shows a toast and finishes the host activity, and
 * otherwise it shows the server's info message. The cancel button finishes the host activity
 * directly.
 */
package com.dradalia.fragments.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link EditPayFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EditPayFragment extends Fragment implements View.OnClickListener{
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Old, new and confirmation password inputs, read again in modifyPwd after isValid has checked
     * them.
     */
    private EditText edit_original_pwd,edit_new_pwd,edit_check_new_pay_pwd;
    private Button btn_check,btn_cancel;
    /**
     * Visibility toggles; a selected image means its field shows plain text.
     */
    private ImageView image_original_pwd,image_new_pay_pwd,image_check_new_pay_pwd;
    public EditPayFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EditPayFragment.
     */
    public static EditPayFragment newInstance(String param1, String param2) {
        EditPayFragment fragment = new EditPayFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_edit_pay, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        edit_original_pwd=view.findViewById(R.id.edit_original_pwd);
        image_original_pwd=view.findViewById(R.id.image_original_pwd);
        // Each toggle starts selected, and because onClick flips the state before checking it, the
        // first tap makes it unselected and masks its field.
        image_original_pwd.setSelected(true);
        edit_new_pwd=view.findViewById(R.id.edit_new_pwd);
        image_new_pay_pwd=view.findViewById(R.id.image_new_pay_pwd);
        image_new_pay_pwd.setSelected(true);
        edit_check_new_pay_pwd=view.findViewById(R.id.edit_check_new_pay_pwd);
        image_check_new_pay_pwd=view.findViewById(R.id.image_check_new_pay_pwd);
        image_check_new_pay_pwd.setSelected(true);
        btn_check=view.findViewById(R.id.btn_check);
        btn_cancel=view.findViewById(R.id.btn_cancel);
        image_original_pwd.setOnClickListener(this);
        image_new_pay_pwd.setOnClickListener(this);
        image_check_new_pay_pwd.setOnClickListener(this);
        btn_check.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_original_pwd:
                // Flip, then apply: unselected masks with PasswordTransformationMethod, and
                // selected shows plain text through HideReturnsTransformationMethod.
                v.setSelected(!v.isSelected());
                if(!v.isSelected()){
                    edit_original_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    edit_original_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.image_new_pay_pwd:
                v.setSelected(!v.isSelected());
                if(!v.isSelected()){
                    edit_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    edit_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.image_check_new_pay_pwd:
                v.setSelected(!v.isSelected());
                if(!v.isSelected()){
                    edit_check_new_pay_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    edit_check_new_pay_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.btn_check:
                // isValid shows its own toast on failure, so nothing more is done here when it
                // returns false.
                if (isValid()){
                    modifyPwd();
                }
                break;
            case R.id.btn_cancel:
                // Cancel finishes the whole host activity rather than just removing this fragment.
                getActivity().finish();
                break;
        }
    }
    /**
     * Checks old, new and confirmation in that order and returns false at the first field that is
     * empty after trimming, after showing a toast naming that field; only emptiness is checked.
     */
    private boolean isValid() {
        // Stays false and is returned by each failure branch.
        boolean validate=false;
        String originalPwd=edit_original_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(originalPwd)){
            Toast.makeText(getActivity(),"请输入原始密码",Toast.LENGTH_SHORT).show();
            return validate;
        }
        String pwd=edit_new_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)){
            Toast.makeText(getContext(),"输入新密码",Toast.LENGTH_SHORT).show();
            return validate;
        }
        String pwd1=edit_check_new_pay_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd1)){
            Toast.makeText(getContext(),"确认新密码",Toast.LENGTH_SHORT).show();
            return validate;
        }

        return true;
    }
    /**
     * Rebuilds the request from the current field text, so any edits made after validation are
     * what get sent.
     */
    private void modifyPwd() {
        //修改支付密码
        String url=UrlConstant.URL_MODIFY_PAY_PASSWORD;
        UserInfo mUserInfo=SessionUtils.getInstance(getContext()).getLoginUserInfo();
        // With no logged-in user, no request is sent and no message is shown.
        if (mUserInfo!=null){
            HashMap<String,String> map =new HashMap<>();
            map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
            map.put("sysToken", mUserInfo.getSysToken());
            map.put("userType", String.valueOf(mUserInfo.getIsService()));
            // Values are trimmed, so leading or trailing spaces typed in the fields are never
            // sent.
            map.put("oldPayPassword",edit_original_pwd.getText().toString().trim());
            map.put("payPassword",edit_new_pwd.getText().toString().trim());
            map.put("confirmPayPassword",edit_check_new_pay_pwd.getText().toString().trim());
            VolleyRequest.RequestPost(getContext(), url, "modifyPayPWD", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        boolean state =jsonObject.optBoolean("success");
                        // Success closes the host activity, which returns the user to the previous
                        // screen.
                        if (state){
                            Toast.makeText(getContext(),"支付密码修改成功",Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }else{
                            // getString throws JSONException when info is absent, and the catch
                            // then only prints the stack trace, so no toast appears.
                            Toast.makeText(getContext(),jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Skips the toast when the fragment has already detached, since there is then
                    // no activity to show it on.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getContext(), "NetWorkError", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
