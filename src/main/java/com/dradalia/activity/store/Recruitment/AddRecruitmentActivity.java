/*
 * Lets a merchant user fill in a job posting and submit it to the server, either as a new posting
 * or as an edit of one passed in through the Intent. initData reads the mode and the existing
 * record, then initUI binds the views and sets up the three choice spinners, and setUIdata
 * prefills the text fields when editing. The job-requirements text is edited in a separate overlay
 * that replaces the scroll view until it is confirmed or cancelled. On submit, isValid checks the
 * fields in a fixed order and pushNewWork posts them with the logged-in user's session data,
 * closing the screen when the server reports success.
 */
package com.dradalia.activity.store.Recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.RecruitmentListInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.ChooseAddressPopupWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.VerifyUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRecruitmentActivity extends BaseActivity implements View.OnClickListener {

    private EditText mName;
    private TextView mWorkspace;
    private EditText mAddress;
    /**
     * mRequire only displays the requirements text in the form; the actual typing happens in
     * mRequireO inside the overlay, and the text is copied between the two.
     */
    private EditText mRequire, mRequireO;
    private EditText mContact;
    private EditText mPhone;
    private EditText mEmail;
    //选择工资、工作年限、学历的spinner
    private Spinner spinner_wage;
    private RelativeLayout mRllRequire;
    private TextView mCancel, mSure;
    private ScrollView mScro;
    /**
     * Hold the label currently chosen in each spinner; the label text itself is what gets posted,
     * not its index.
     */
    private String mWage, mYear, mDegree;
    /**
     * Start empty and are filled only by the address picker callback, so a submission made without
     * using the picker posts empty strings for these three keys.
     */
    private String mprovince = "", mcity = "", marea = "";
    //判断是添加还是修改招聘
    private int type = 0;//0 修改 1 添加
    /**
     * The posting being edited, read from the Intent; it is used to prefill fields, to preselect
     * spinner labels and to supply the id when updating.
     */
    private RecruitmentListInfo mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_recruitment);
        initData();
    }

    private void initData() {
        Intent i = getIntent();
        if (i != null) {
            // When the Intent carries no "type" extra the value is 3, which matches neither case
            // below, so initUI never runs and no view gets bound.
            type = i.getIntExtra("type", 3);
            mDataList = (RecruitmentListInfo) i.getSerializableExtra("addRecruitmen");
        }

        switch (type) {
            case 0://修改
                initUI();
                setUIdata();
                break;
            case 1://添加
                initUI();
                break;
        }


    }

    //设置修改的数据，
    private void setUIdata() {
        mName.setText(mDataList.getJobsName());
        mAddress.setText(mDataList.getAddress());
        mRequire.setText(mDataList.getJobRequirements());
        mContact.setText(mDataList.getContact());
        mPhone.setText(mDataList.getPhone());
        mEmail.setText(mDataList.getEmail());
    }


    public void initUI() {
        findViewById(R.id.line_backe_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.headtitle)).setText("添加招聘信息");

        mName = (EditText) findViewById(R.id.edt_addrecruitment_name);
        mWorkspace = (TextView) findViewById(R.id.edt_addrecruitment_workspace);
        mAddress = (EditText) findViewById(R.id.edt_addrecruitment_address);
        mRequire = (EditText) findViewById(R.id.edt_addrecruitment_requirejob);
        // Making the field unfocusable stops the keyboard from opening, so a tap only reaches
        // onClick, which opens the requirements overlay.
        mRequire.setFocusable(false);
        mRequire.setOnClickListener(this);
        mContact = (EditText) findViewById(R.id.edt_addrecruitment_contact);
        mPhone = (EditText) findViewById(R.id.edt_addrecruitment_phone);
        mEmail = (EditText) findViewById(R.id.edt_addrecruitment_email);
        findViewById(R.id.rll_addrecruitment_push).setOnClickListener(this);

        mWorkspace.setOnClickListener(this);

        mScro = (ScrollView) findViewById(R.id.scrollView2);
        mRllRequire = (RelativeLayout) findViewById(R.id.rll_addrecruitment_require);
        mRllRequire.setOnClickListener(this);
        mRequireO = (EditText) findViewById(R.id.edt_addrecruitment_require);
        mCancel = (TextView) findViewById(R.id.tv_addrecruitment_cancel);
        mSure = (TextView) findViewById(R.id.tv_addrecruitment_sure);

        // The overlay starts hidden, so the scrollable form is what shows first.
        mRllRequire.setVisibility(View.GONE);
        mCancel.setOnClickListener(this);
        mSure.setOnClickListener(this);

        // Each of these reassigns spinner_wage to a different spinner, so after setDegree the
        // field refers to the degree spinner.
        setWage();
        setYear();
        setDegree();

    }

    /**
     * Fills the salary spinner with fixed ranges and, when editing, preselects the label equal to
     * the saved salary.
     */
    public void setWage() {
        spinner_wage = (Spinner) findViewById(R.id.spinner_headtitle);
        final List<String> contents = new ArrayList<String>();
        contents.add("不限");
        contents.add("1k-2k");
        contents.add("2k-3k");
        contents.add("3k-4k");
        contents.add("4k-5k");
        contents.add("5k-6k");
        contents.add("6k-7k");
        contents.add("7k-8k");
        contents.add("8k-9k");
        contents.add("9k-10k");
        contents.add("10k-20k");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, contents);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_wage.setAdapter(adapter);
        int selection = 0;
        if (mDataList != null) {
            // Scans every label for one equal to the saved value; for example, a saved salary of
            // "3k-4k" matches index 3, so the spinner starts on it and mWage becomes "3k-4k". With
            // no match the selection stays at 0, "不限".
            for (int i = 0; i < contents.size(); i++) {
                if (contents.get(i).equals(mDataList.getSalary())) {
                    selection = i;
                    mWage = contents.get(selection);
                }
            }
        }
        spinner_wage.setSelection(selection);
        // Android also reports the initial selection to this listener once the spinner is laid
        // out, as well as every later change by the user.
        spinner_wage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //选择监听事件
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mWage = contents.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Same pattern as setWage, applied to the years-of-experience spinner and matched against the
     * saved workingYear.
     */
    public void setYear() {
        spinner_wage = (Spinner) findViewById(R.id.spinner_year);
        final List<String> contents = new ArrayList<String>();
        contents.add("不限");
        contents.add("优秀应届生");
        contents.add("1年");
        contents.add("2年");
        contents.add("3年");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, contents);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_wage.setAdapter(adapter);
        int selection = 0;
        if (mDataList != null) {
            for (int i = 0; i < contents.size(); i++) {
                if (contents.get(i).equals(mDataList.getWorkingYear())) {
                    selection = i;
                    mYear = contents.get(selection);
                }
            }
        }
        spinner_wage.setSelection(selection);
        spinner_wage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //选择监听事件
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mYear = contents.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Same pattern as setWage, applied to the education spinner and matched against the saved
     * educationBackground.
     */
    public void setDegree() {
        spinner_wage = (Spinner) findViewById(R.id.spinner_degree);
        final List<String> contents = new ArrayList<String>();
        contents.add("不限");
        contents.add("中专及以下");
        contents.add("高中及以上");
        contents.add("大专及以上");
        contents.add("本科及以上");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, contents);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_wage.setAdapter(adapter);
        int selection = 0;
        if (mDataList != null) {
            for (int i = 0; i < contents.size(); i++) {
                if (contents.get(i).equals(mDataList.getEducationBackground())) {
                    selection = i;
                    mDegree = contents.get(selection);
                }
            }
        }
        spinner_wage.setSelection(selection);
        spinner_wage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //选择监听事件
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mDegree = contents.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one toast for it;
     * for example, an empty job name only shows the name prompt, and the checks after it are
     * skipped. Only the job name is trimmed before its emptiness check.
     */
    private boolean isValid() {
        String name = mName.getText().toString().trim();
        boolean b = false;
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请填写岗位名称", Toast.LENGTH_SHORT).show();
        } else if (mWage.isEmpty()) {
            Toast.makeText(this, "请选择薪资水平", Toast.LENGTH_SHORT).show();
        } else if (mWorkspace.getText().toString().isEmpty()) {
            Toast.makeText(this, "请选择工作地点", Toast.LENGTH_SHORT).show();
        } else if (mAddress.getText().toString().isEmpty()) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
        } else if (mYear.isEmpty()) {
            Toast.makeText(this, "请填写工作年限", Toast.LENGTH_SHORT).show();
        } else if (mRequire.getText().toString().isEmpty()) {
            Toast.makeText(this, "请填写岗位要求", Toast.LENGTH_SHORT).show();
        } else if (mDegree.isEmpty()) {
            Toast.makeText(this, "请填写学历", Toast.LENGTH_SHORT).show();
        } else if (mContact.getText().toString().isEmpty()) {
            Toast.makeText(this, "请填写联系人姓名", Toast.LENGTH_SHORT).show();
        } else if (mPhone.getText().toString().isEmpty()) {
            Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT).show();
        } else if (!VerifyUtil.isMobile(mPhone.getText().toString())) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (mEmail.getText().toString().isEmpty()) {
            Toast.makeText(this, "请填写邮箱", Toast.LENGTH_SHORT).show();
        } else if (!VerifyUtil.checkEmail(mEmail.getText().toString())) {
            Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
        } else {
            b = true;
        }
        return b;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.edt_addrecruitment_workspace:
                // Opens the region picker anchored to the tapped view; its result fills the
                // visible text and the three separate parts that are later posted.
                ChooseAddressPopupWindow chooseAddressPopupWindow = new ChooseAddressPopupWindow(this, v);
                chooseAddressPopupWindow.setOnResultListener(new ChooseAddressPopupWindow.ResultListener() {
                    @Override
                    public void OnResult(String province, String city, String area, String postCode) {
                        mWorkspace.setText(province + city + area);

                        mprovince = province;
                        mcity = city;
                        marea = area;
                    }
                });
                break;
            // Hides the form and shows the full-screen requirements editor, preloaded with any
            // text already entered.
            case R.id.edt_addrecruitment_requirejob:
                mScro.setVisibility(View.GONE);
                mRllRequire.setVisibility(View.VISIBLE);
                if (!mRequire.getText().toString().isEmpty()) {
                    mRequireO.setText(mRequire.getText().toString());
                }
                break;
            case R.id.rll_addrecruitment_push:
                pushNewWork();
                break;
            case R.id.tv_addrecruitment_cancel:
                // Cancel discards whatever was typed in the overlay and leaves mRequire as it was.
                mScro.setVisibility(View.VISIBLE);
                mRllRequire.setVisibility(View.GONE);
                break;
            case R.id.tv_addrecruitment_sure:
                // An empty editor leaves the overlay open, so confirming can't clear requirements
                // that were already entered.
                if (!mRequireO.getText().toString().isEmpty()) {
                    mRequire.setText(mRequireO.getText().toString());
                    mScro.setVisibility(View.VISIBLE);
                    mRllRequire.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 发布新岗位
     */
    private void pushNewWork() {
        // Nothing is sent unless isValid passes, and each failure has already shown its own toast.
        if (isValid()) {
            String mUrl = UrlConstant.URL_ADD_RECRUITMENT;
            HashMap<String, String> map = new HashMap<>();
            UserInfo userinfo = SessionUtils.getInstance(this).getLoginUserInfo();
            // With no logged-in user the method ends silently: no request is made and no message
            // is shown.
            if (userinfo != null) {
                map.put("merchantId", String.valueOf(userinfo.getMerchantId()));
                map.put("merchantUserId", String.valueOf(userinfo.getId()));
                map.put("sysToken", userinfo.getSysToken());
                map.put("userType", String.valueOf(userinfo.getIsService()));
                map.put("jobsName", mName.getText().toString());
                map.put("salary", mWage);
                map.put("address", mAddress.getText().toString());
                map.put("workingYear", mYear);
                map.put("jobRequirements", mRequire.getText().toString());
                map.put("educationBackground", mDegree);
                map.put("contact", mContact.getText().toString());
                map.put("phone", mPhone.getText().toString());
                map.put("email", mEmail.getText().toString());
                // In edit mode the record id is added, so the same endpoint receives the posting
                // to update; in add mode no id is sent.
                if (type == 0) {
                    map.put("id", String.valueOf(mDataList.getId()));
                }
                map.put("province", mprovince);
                map.put("city", mcity);
                map.put("area", marea);


                VolleyRequest.RequestPost(getApplicationContext(), mUrl, "addRecruitment", map, new VolleyInterface() {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optBoolean returns false when "success" is missing, so such a
                            // response is treated as a failure.
                            boolean state = jsonObject.optBoolean("success");
                            if (state) {
                                Toast.makeText(AddRecruitmentActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (jsonObject.has("info")) {
                                Toast.makeText(AddRecruitmentActivity.this, "" + jsonObject.getString("info"), Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            // A response that is not valid JSON is only logged, and the user sees
                            // no feedback.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Called for transport or HTTP failures; the form keeps its contents, so
                        // the user can retry.
                        Toast.makeText(AddRecruitmentActivity.this, "发布失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }

                });
            }
        }

    }

}
