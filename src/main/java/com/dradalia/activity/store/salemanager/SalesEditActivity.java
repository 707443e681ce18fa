/*
 * Shows a form for adding or editing a salesperson and posts it to the server. initData reads the
 * intent extras: a JSON SalesInfo, a JSON role list and a type of "editSale" or "addSale".
 * initView then finds the views and adapts the header and the state row to that type. setListener
 * and setdata fill the form and wire the spinners and radios into the fields mRoleId, mSex and
 * mstate. Pressing the finish button runs isValid, and if it passes, saveSalesMsg builds the POST
 * parameters from the edit texts and those fields, while onStart and onStop wrap the visible life
 * in an app-indexing session.
 */
package com.dradalia.activity.store.salemanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.Role;
import com.dradalia.entity.SalesInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类：销售人员编辑界面（销售经理个人权限中销售人员管理-编辑销售人员/新增销售人员）
 */

public class SalesEditActivity extends BaseActivity implements View.OnClickListener {
    private TextView headtitle;
    private EditText sale_Id_edit;//账号
    private EditText sale_name_edit;//姓名
    private EditText sale_tel_edit;//联系方式
    private EditText sale_margin_edit;//销售经理提成比例
    private LinearLayout line_backe_image;//返回键
    private Button cancel_btn;//取消按钮
    private Button achieve_btn;//完成按钮
    private LinearLayout button_line;//底部按钮
    private LinearLayout state_line;//账号状态布局
    private RadioGroup radioGroup_state;//账号状态
    private Spinner spinner_sex_select;//性别选择
    private Spinner spinner_role_select;//角色选择
    /**
     * Stays null when the intent has no "salesInfo" extra; when set, it prefills the form and its
     * id is sent on save.
     */
    private SalesInfo salesInfo = null;//销售人员信息
    /**
     * Parsed from the "roleList" extra; spinner positions index into it directly, so its order
     * must match the role spinner's.
     */
    private List<Role> roleList;//销售人员类型
    private String mRoleName = "";//角色名称
    private String mSex = "";//性别
    /**
     * Sent as roleId; it starts as the first role's id in setdata, follows the role spinner
     * afterwards, and stays 0 if no roles were passed.
     */
    private int mRoleId = 0;//角色Id
    /***
     * 判断 编辑/新增销售人员
     ***/
    private String type = "";
    private GoogleApiClient client;
    private Button sale_add_btn;

    /***
     * 定义mstate 账号状态
     * NOMAL = 正常   0
     * FREEZE = 冻结  1
     ***/
    private int mstate = 0;
    /**
     * Sent as the state parameter, and the same 0/1 codes are read from SalesInfo.getState() in
     * setdata.
     */
    private static final int NORMAL_STATE = 0;
    private static final int FREEZE_STATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_add);
        initData();
        initView();
        // setdata writes into the views found by initView, so this order is required. setListener
        // goes first so that the state radio preset by setdata also sets mstate.
        setListener();
        setdata();
        // Built here but only connected in onStart, which runs after onCreate returns.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * 类：获取数据
     */
    private void initData() {
        Intent intent = getIntent();
        String data = intent.getStringExtra("salesInfo");
        String roles = intent.getStringExtra("roleList");
        type = intent.getStringExtra("type");
        Gson gson = new GsonBuilder().serializeNulls().create();
        // Either extra may be absent; the matching field then keeps its default, so salesInfo or
        // roleList stays null.
        if (data != null && !TextUtils.isEmpty(data)) {
            //字符串转对象
            salesInfo = gson.fromJson(data, SalesInfo.class);
        }
        if (roles != null && !TextUtils.isEmpty(roles)) {
            // The anonymous TypeToken subclass keeps the List<Role> generic type, so Gson builds
            // Role objects rather than plain maps.
            Type listtype = new TypeToken<List<Role>>() {
            }.getType();
            roleList = gson.fromJson(roles, listtype);//字符串转对象
        }
    }

    /**
     * 类：初始化界面
     */
    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        headtitle = (TextView) findViewById(R.id.headtitle);
        sale_name_edit = (EditText) findViewById(R.id.sale_name_edit);
        sale_Id_edit = (EditText) findViewById(R.id.sale_Id_edit);
        sale_tel_edit = (EditText) findViewById(R.id.sale_tel_edit);
        sale_margin_edit = (EditText) findViewById(R.id.sale_margin_edit);
        /***
         * 账号状态布局
         */
        state_line = (LinearLayout) findViewById(R.id.state_line);
        // A type matching neither case leaves the state row and title as the layout defines them.
        switch (type) {
            case "editSale":
                state_line.setVisibility(View.VISIBLE);
                headtitle.setText("编辑业务员");
                break;
            case "addSale":
                state_line.setVisibility(View.GONE);
                headtitle.setText("新增业务员");
                break;
        }
        /***
         * 底部按钮布局
         ***/
        achieve_btn = (Button) findViewById(R.id.achieve_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        button_line = (LinearLayout) findViewById(R.id.button_line);
        button_line.setVisibility(View.VISIBLE);
        //增加新增账号
        sale_add_btn = (Button) findViewById(R.id.sale_add_btn);
        // INVISIBLE hides the add-account button while it still keeps its space in the layout.
        sale_add_btn.setVisibility(View.INVISIBLE);
        /**** 性别和角色布局 spinner ****/
        spinner_sex_select = (Spinner) findViewById(R.id.spinner_sex_select);
        spinner_role_select = (Spinner) findViewById(R.id.spinner_role_select);
        /***
         * 账号状态布局
         */
        radioGroup_state = (RadioGroup) findViewById(R.id.radioGroup_state);
    }

    /**
     * 类：显示销售人员数据
     */
    private void setdata() {
        if (salesInfo != null) {
            //获取销售人员个人信息
            sale_name_edit.setText(salesInfo.getName());//名称
            sale_Id_edit.setText(salesInfo.getAccount());//编号
            sale_margin_edit.setText(String.valueOf(salesInfo.getPercentage()));//提成比例
            sale_tel_edit.setText(salesInfo.getPhone());//联系电话
            RadioButton rb1 = (RadioButton) findViewById(R.id.nomal_radio);//正常
            RadioButton rb2 = (RadioButton) findViewById(R.id.freeze_radio);//冻结
            /***
             *  0正常   1冻结
             */
            if (salesInfo.getState() == 0) {
                rb1.setChecked(true);
                rb2.setChecked(false);
            } else if (salesInfo.getState() == 1) {
                rb1.setChecked(false);
                rb2.setChecked(true);
            }
        }
        /**--------------------------------------------------------------------------------------**/
        if (roleList != null && roleList.size() > 0) {
            /***角色从服务器端返回数据***/
            mRoleName = roleList.get(0).getName();//获取角色
            // These defaults match position 0 and are overwritten when the spinner reports its
            // first selection.
            mRoleId = roleList.get(0).getId();//角色ID
            final List<String> roleNames = new ArrayList<>();//角色名称
            for (Role role : roleList) {
                roleNames.add(role.getName());
            }
            //销售类型中选中列表中的一个
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, roleNames);
            spinner_role_select.setAdapter(adapter);
            int position = 0;
            // Falls back to position 0 when there is no SalesInfo or no role name. The loop keeps
            // the last match, so with names [A, B, B] and role name B it selects 2.
            if (salesInfo != null && salesInfo.getRoleName() != null && salesInfo.getRoleName().length() > 0 && roleNames.size() > 0) {
                for (int i = 0; i < roleNames.size(); i++) {
                    if (roleNames.get(i).equals(salesInfo.getRoleName())) {
                        position = i;
                    }
                }
            }
            spinner_role_select.setSelection(position);

            spinner_role_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // One position indexes roleNames and roleList alike, since roleNames was built
                    // from roleList in the same order.
                    mRoleName = roleNames.get(position);
                    mRoleId = roleList.get(position).getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            /***---------性别布局------***/
            final List<String> contents = new ArrayList<>();
            // The sex spinner is set up only inside this role branch, so with no roles mSex stays
            // empty and isValid stops at its sex check.
            contents.add("男");
            contents.add("女");
            ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, contents);
            sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_sex_select.setAdapter(sexAdapter);
            // An edited salesperson's own sex is preselected.
            if (salesInfo != null && contents.contains(salesInfo.getSex())) {
                spinner_sex_select.setSelection(contents.indexOf(salesInfo.getSex()));
            }
            // mSex is only ever set here. The initial selection report makes it the preselected
            // sex ("男" for a new one), which lets the sex check in isValid pass without user action.
            spinner_sex_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mSex = contents.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }


    private void setListener() {
        achieve_btn.setOnClickListener(this);//完成按钮
        cancel_btn.setOnClickListener(this);//取消按钮
        line_backe_image.setOnClickListener(this);//返回按钮
        /**----账号状态/冻结-----**/
        radioGroup_state.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks the checked button up by id and compares its label. A layout label other
                // than 正常 or 冻结 leaves mstate as it was.
                int radioButtonId = group.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                String stateStr = rb.getText().toString();
                if (stateStr.equals("正常")) {
                    mstate = NORMAL_STATE;
                } else if (stateStr.equals("冻结")) {
                    mstate = FREEZE_STATE;
                }
            }
        });
    }

    /***
     * activity监听
     ***/
    @Override
    public void onClick(View v) {
        // Back and cancel both close the screen without sending anything.
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.achieve_btn://完成保存数据
                //数据的有效性检查
                if (isValid()) {
                    saveSalesMsg();
                }
                break;
        }
    }

    /**
     * 数据的有效性检查
     */
    private boolean isValid() {
        // Checks run in screen order and the first failure shows a toast and returns false; only
        // passing every check sets the flag to true.
        boolean InputVInvalid = false;
        /**---------姓名------**/
        String mName = sale_name_edit.getText().toString().trim();
        if (TextUtils.isEmpty(mName)) {
            Toast.makeText(SalesEditActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return InputVInvalid;
        }
        /**---------账号------**/
        String mAccount = sale_Id_edit.getText().toString().trim();
        if (TextUtils.isEmpty(mAccount)) {
            Toast.makeText(SalesEditActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
            return InputVInvalid;
        }
        /**---------联系电话------**/
        String mPhone = sale_tel_edit.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            Toast.makeText(SalesEditActivity.this, "电话不能为空", Toast.LENGTH_SHORT).show();
            return InputVInvalid;
        } else if (mPhone.length() != 11) {
            // The trimmed phone must be exactly 11 characters long; for example, 12345678901
            // passes, while a 10-character entry is rejected.
            Toast.makeText(this, "请输入正确的联系方式", Toast.LENGTH_SHORT).show();
            return InputVInvalid;
        }
        /***---------性别---------**/
        if (TextUtils.isEmpty(mSex)) {
            Toast.makeText(SalesEditActivity.this, "性别不能为空", Toast.LENGTH_SHORT).show();
            return InputVInvalid;
        }
        /**---------提成比例------**/
        String mpercentage = sale_margin_edit.getText().toString().trim();
        // Only emptiness is checked here; the ratio text is sent as entered.
        if (TextUtils.isEmpty(mpercentage)) {
            Toast.makeText(SalesEditActivity.this, "提成比例不能为空", Toast.LENGTH_SHORT).show();
            return InputVInvalid;
        } else {
            InputVInvalid = true;
        }
        return InputVInvalid;
    }

    /**
     * 保存所输入数据信息
     **/
    private void saveSalesMsg() {
        /****************************************获取网络数据********************************************/
        String url = UrlConstant.URL_MY_SALESMAN_EDIT;
        //拼接参数值
        Map<String, String> map = new HashMap<>();
        // Requires a logged-in session user, whose id, token, merchant id and service flag go with
        // every save.
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("userType", String.valueOf(userInfo.getIsService()));
        // These fields are sent as typed, without the trim used in isValid, so surrounding spaces
        // reach the server.
        map.put("name", sale_name_edit.getText().toString());
        map.put("phone", sale_tel_edit.getText().toString());
        map.put("account", sale_Id_edit.getText().toString());
        map.put("sex", mSex);
        map.put("roleId", String.valueOf(mRoleId));
        map.put("percentage", sale_margin_edit.getText().toString());
        // id is added only when a SalesInfo was passed in, and state only for the editSale type.
        if (salesInfo != null) {
            map.put("id", String.valueOf(salesInfo.getId()));
        }
        if (type.equals("editSale")) {
            map.put("state", String.valueOf(mstate));
        }
        // The outcome arrives through the callbacks; the activity finishes only when the JSON
        // response has success true.
        VolleyRequest.RequestPost(SalesEditActivity.this, url, "mysalesmanlist", map, new VolleyInterface() {
            // 请求成功
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        Toast.makeText(SalesEditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // When success is false, the response's info text is shown and the form
                        // stays open for correction.
                        Toast.makeText(SalesEditActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON lands here; a missing success key instead
                    // reads as false through optBoolean.
                    Toast.makeText(SalesEditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            // 请求失败
            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(SalesEditActivity.this, "NetWorkError", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Describes this screen as a completed view action for the indexing calls in onStart and
     * onStop; each call builds a new object.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("SalesEdit Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Ends the indexing action before disconnecting, the reverse of the order in onStart.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

}
