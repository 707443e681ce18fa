/*
 * Shows and edits one member's profile. The member arrives as a serialized extra, and the lookup
 * lists for group, industry, occupation and consumption level arrive as a JSON extra and are then
 * refreshed from the server. onCreate reads the extras, starts the lookup request, binds views,
 * copies the member into them and attaches click handlers, in that order, because later steps read
 * fields that earlier ones fill. Tapping a row opens a picker that writes its choice back into a
 * text view, and for the group also into mGroupId. The save button sends the current contents of
 * the views to the server in one POST.
 */
package com.dradalia.activity.fans.vipmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.dialog.Bulletinmenu;
import com.dradalia.entity.UserBasicInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.entity.VipGroupInfo;
import com.dradalia.entity.VipInfo;
import com.dradalia.popupwindow.ChooseAddressPopupWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so the rows, the back area and the save button are all
 * dispatched through one switch on the view id.
 */
public class VipDetailMsgActivity extends BaseActivity implements View.OnClickListener {

    private TextView headtitle;
    private LinearLayout line_backe_image;

    private ImageView vipImage;
    private EditText vip_id; // 微信名字
    private EditText vip_name; // 联系人名字
    private EditText edit_detail_address; // 详细地址
    private TextView edit_sex;//性别
    private EditText edit_birthday; // 生日
    private TextView edit_group; //分组
    private TextView edit_industry; //行业
    private TextView edit_career; //职业
    private TextView edit_consuming_ability; //消费能力
    private EditText edit_wechaty; //微信号
    private EditText edit_qq; // qq
    private EditText edit_email; //邮箱
    private EditText edit_remark; //备注
    private TextView edit_phone; //手机号

    private TextView tv_add_recommend;
    private TextView buy_goods_type; // 购买商品种类
    private TextView lastBuyTime; // 最近购买
    private TextView buy_frequency; //  购买频率
    private TextView average_transaction; // 平均交易额
    private TextView max_transaction; // 单笔最高
    private TextView total_transaction; // 总交易额
    private TextView tv_address; //区域

    private RelativeLayout transaction_record_relative;
    private RelativeLayout relay_sex; // 性别列表
    private RelativeLayout relay_group; // 分组列表
    private RelativeLayout relay_industry; // 行业列表
    private RelativeLayout relay_career; // 职业列表
    private RelativeLayout relay_consuming_ability; // 消费能力列表
    private RelativeLayout relay_detail_address;//详细地址

    private RelativeLayout relay_birthday;//生日

    /**
     * Logged-in merchant user taken from the session; its id, token, merchant id and service flag
     * go with both requests, and when it is null neither request is made.
     */
    private UserInfo mUserInfo;

    /**
     * Member being edited, read from the "vipInfo" extra; its id is the userId sent on save and
     * the vipId passed to the order list.
     */
    private VipInfo vipInfo = null;

    /**
     * Lookup lists for the pickers, first parsed from the "basicInfo" extra and then replaced when
     * getBasicInfo succeeds; menus read it at tap time, so they show whichever copy is current.
     */
    private UserBasicInfo mbasicInfo = null;

    /**
     * Group id sent on save; the group text view holds only a name, so this field is what tells
     * the server which group was chosen.
     */
    private int mGroupId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail_msg);

        initData();

        // 需要先在 initData 中取得登录用户信息
        getBasicInfo();

        // initView must come before setData and setListener, because both dereference the view
        // fields it assigns.
        initView();

        setData();

        setListener();

    }

    private void initData(){
        Intent intent = getIntent();
        // getSerializableExtra returns null if the caller sent no member; setData checks for that
        // before filling the views.
        vipInfo = (VipInfo) intent.getSerializableExtra("vipInfo");
        mUserInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        Gson gson = new GsonBuilder().serializeNulls().create();

        Bundle bundle = getIntent().getExtras();
        // The lookup lists travel as a JSON string and are parsed here so the pickers work before
        // the network refresh returns.
        String  json = bundle.getString("basicInfo");
        mbasicInfo = gson.fromJson(json,UserBasicInfo.class);

        // Starts from the stored group id, so saving without touching the group keeps the member
        // in the same group.
        mGroupId = vipInfo.getUserGroupId();
    }

    private void initView(){

        headtitle = (TextView) findViewById(R.id.headtitle);

        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);

        vipImage = (ImageView) findViewById(R.id.vipImage);
        vip_id = (EditText) findViewById(R.id.vip_id);

        vip_name = (EditText) findViewById(R.id.vip_name);

        edit_detail_address = (EditText) findViewById(R.id.edit_detail_address);
        edit_sex = (TextView) findViewById(R.id.edit_sex);
        relay_sex = (RelativeLayout) findViewById(R.id.relay_sex);
        edit_birthday = (EditText) findViewById(R.id.edit_birthday);
        relay_birthday = (RelativeLayout) findViewById(R.id.relay_birthday);

        tv_address = (TextView) findViewById(R.id.tv_address);
        relay_detail_address = (RelativeLayout) findViewById(R.id.relay_detail_address);

        edit_group = (TextView) findViewById(R.id.edit_group);
        relay_group = (RelativeLayout) findViewById(R.id.relay_group);

        edit_industry = (TextView) findViewById(R.id.edit_industry);
        relay_industry = (RelativeLayout) findViewById(R.id.relay_industry);

        edit_career = (TextView) findViewById(R.id.edit_career);
        relay_career = (RelativeLayout) findViewById(R.id.relay_career);

        edit_consuming_ability = (TextView) findViewById(R.id.edit_consuming_ability);
        relay_consuming_ability = (RelativeLayout) findViewById(R.id.relay_consuming_ability);

        edit_wechaty = (EditText) findViewById(R.id.edit_wechaty);

        edit_qq = (EditText) findViewById(R.id.edit_qq);

        edit_email = (EditText) findViewById(R.id.edit_email);

        edit_remark = (EditText) findViewById(R.id.edit_remark);
        edit_phone = (TextView) findViewById(R.id.edit_phone);

        lastBuyTime = (TextView) findViewById(R.id.lastBuyTime);
        buy_frequency = (TextView) findViewById(R.id.buy_frequency);
        buy_goods_type = (TextView) findViewById(R.id.buy_goods_type);
        average_transaction = (TextView) findViewById(R.id.average_transaction);
        max_transaction = (TextView) findViewById(R.id.max_transaction);
        total_transaction = (TextView) findViewById(R.id.total_transaction);
        transaction_record_relative = (RelativeLayout) findViewById(R.id.transaction_record_relative);

        // The save action lives on the header's right-hand text view, which is made visible and
        // relabelled here; its listener is set here rather than in setListener.
        tv_add_recommend = (TextView) findViewById(R.id.tv_add_recommend);
        tv_add_recommend.setVisibility(View.VISIBLE);
        tv_add_recommend.setText("保存");
        tv_add_recommend.setOnClickListener(this);

    }

    private void setData(){

        headtitle.setText("会员资料");

        if(vipInfo != null){

            vip_id.setText(vipInfo.getWxName());
            vip_name.setText(vipInfo.getRemarkName());
            edit_phone.setText(vipInfo.getPhone());
            // The region label starts empty and the whole stored address goes into the detail
            // field, because save joins the two; an untouched form therefore sends the stored
            // address back unchanged.
            tv_address.setText("");
            edit_detail_address.setText(vipInfo.getAddress());
            edit_birthday.setText(vipInfo.getBirthTime());
            edit_group.setText(vipInfo.getUserGroupName());
            edit_industry.setText(vipInfo.getIndustries());
            edit_sex.setText(vipInfo.getSex());
            // Career is only written when the member has a position, leaving the view's existing
            // text otherwise.
            if(vipInfo.getPosition() != null){
                edit_career.setText(vipInfo.getPosition());
            }
            edit_consuming_ability.setText(vipInfo.getConsumeAbility());
            edit_wechaty.setText(vipInfo.getWxNumber());
            edit_qq.setText(vipInfo.getQqNumber());
            edit_email.setText(vipInfo.getEmail());
            edit_remark.setText(vipInfo.getRemark());
            // The avatar is loaded only when a picture address exists; otherwise the image from
            // the layout stays.
            if(!TextUtils.isEmpty(vipInfo.getWxPic())) {
                ImageUtil.setImageAndClickEvent(vipImage, vipInfo.getWxPic(), this);
            }

            // These statistic lines are read-only labels: a fixed caption followed by the value.
            // The goods-type line shows its caption only.
            buy_goods_type.setText("购买商品种类：");

            // Java string concatenation turns a null date into the literal text "null" after the
            // caption.
            lastBuyTime.setText("最近购买："+ vipInfo.getLatelyByTime());
            buy_frequency.setText("购买频率：" + String.valueOf(vipInfo.getBuyFrequency()));
            average_transaction.setText("平均交易额：" + String.valueOf(vipInfo.getAvgPayPrice()));
            total_transaction.setText("总交易额：" + String.valueOf(vipInfo.getTotalPayPrice()));
            max_transaction.setText("单笔最高：" + String.valueOf(vipInfo.getMaxPayPrice()));
        }
    }

    /**
     * Routes every row and the back area to onClick; the save button was wired in initView.
     */
    private void setListener(){
        line_backe_image.setOnClickListener(this);
        relay_sex.setOnClickListener(this); // 性别
        relay_birthday.setOnClickListener(this);
        relay_detail_address.setOnClickListener(this);
        relay_group.setOnClickListener(this);
        relay_industry.setOnClickListener(this);
        relay_career.setOnClickListener(this); // 职业
        relay_consuming_ability.setOnClickListener(this); //消费能力
        transaction_record_relative.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.tv_add_recommend:
                // Save requires only a non-empty sex; every other field is sent as it stands,
                // empty or not.
                String sex = edit_sex.getText().toString().trim();
                if (TextUtils.isEmpty(sex)) {
                        Toast.makeText(this, "性别不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    modifyUser();
                }

                break;
            // Leaves without saving, so unsaved edits are lost.
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.relay_sex: // 性别
                // The picked index maps straight into sexList, so the saved value is exactly the
                // displayed text.
                final String[] sexList = {"男", "女"};
                Bulletinmenu menu = new Bulletinmenu(this, sexList, new Bulletinmenu.ResultListener() {
                    @Override
                    public void onResult(int index) {
                        edit_sex.setText(sexList[index]);
                    }
                });
                menu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                menu.show();
                break;

            case R.id.relay_detail_address:
                // The popup is anchored on the tapped row. The chosen province, city and area are
                // joined without separators into the region label, and the zip code is not used.
                final ChooseAddressPopupWindow chooseAddressPopupWindow=new ChooseAddressPopupWindow(this,view);
                chooseAddressPopupWindow.setOnResultListener(new ChooseAddressPopupWindow.ResultListener() {
                    @Override
                    public void OnResult(String province, String city, String area, String zipCode) {
                        tv_address.setText(province + city + area);
                    }
                });
                break;

            case R.id.relay_group: // 客户分组
                // Names are collected in the same order as the group list, so one picked index
                // selects both the name and its id. Example: groups [A id 3, B id 7]; picking
                // index 1 shows B and sets mGroupId to 7.
                final List<String> consumingList = new ArrayList<String>();
                // With no lookup data the tap does nothing; the same holds for the industry,
                // career and consumption-level rows.
                if(mbasicInfo != null) {

                    List<VipGroupInfo> list = mbasicInfo.getUserGroup();

                    for (VipGroupInfo bean : list) {
                        consumingList.add(bean.getName());
                    }
                    Bulletinmenu groupMenu = new Bulletinmenu(this, consumingList, new Bulletinmenu.ResultListener() {
                        @Override
                        public void onResult(int index) {
                            edit_group.setText(consumingList.get(index));
                            mGroupId = mbasicInfo.getUserGroup().get(index).getId();
                        }
                    });

                    groupMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    groupMenu.show();
                }
                break;

            case R.id.relay_industry: // 行业
                if(mbasicInfo != null) {
                    // The industry list is handed to the menu as is, and the callback reads the
                    // same list again at the chosen index for the text.
                    Bulletinmenu inductryMenu = new Bulletinmenu(this, mbasicInfo.getIndustry(), new Bulletinmenu.ResultListener() {
                        @Override
                        public void onResult(int index) {
                            edit_industry.setText(mbasicInfo.getIndustry().get(index));
                        }
                    });
                    inductryMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    inductryMenu.show();
                }
                break;

            case R.id.relay_career: // 职业
                if(mbasicInfo != null) {
                    Bulletinmenu carrerMenu = new Bulletinmenu(this, mbasicInfo.getOccupation(), new Bulletinmenu.ResultListener() {
                        @Override
                        public void onResult(int index) {
                            edit_career.setText(mbasicInfo.getOccupation().get(index));
                        }
                    });
                    carrerMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    carrerMenu.show();
                }
                break;

            case R.id.relay_consuming_ability: // 消费能力
                if(mbasicInfo != null) {
                    Bulletinmenu dialog1 = new Bulletinmenu(this, mbasicInfo.getCapacity(), new Bulletinmenu.ResultListener() {
                        @Override
                        public void onResult(int index) {
                            edit_consuming_ability.setText(mbasicInfo.getCapacity().get(index));
                        }
                    });
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.show();
                }
                break;

            // The order list opens even when vipInfo is null, just without a vipId extra.
            case R.id.transaction_record_relative: // 交易记录
                Intent intent = new Intent(this, VipOrderInfoActivity.class);
                if(vipInfo != null){
                    intent.putExtra("vipId",vipInfo.getId());
                }
                startActivity(intent);
                break;

        }

    }

    /**
     * Checks the fields in screen order and stops at the first one that is empty after trimming,
     * showing its message and returning false; true means every checked field has text.
     */
    private boolean isValid() {

        String sex = edit_sex.getText().toString().trim();
        if (TextUtils.isEmpty(sex)) {
            Toast.makeText(this, "性别不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        String _birthday = edit_birthday.getText().toString().trim();
        if (TextUtils.isEmpty(_birthday)) {
            Toast.makeText(this, "关注日期不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        String _group = edit_group.getText().toString().trim();
        if (TextUtils.isEmpty(_group)) {
            Toast.makeText(this, "请选择分组", Toast.LENGTH_SHORT).show();
            return false;
        }

        String _industry = edit_industry.getText().toString().trim();
        if (TextUtils.isEmpty(_industry)) {
            Toast.makeText(this, "行业不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        String _career = edit_career.getText().toString().trim();
        if (TextUtils.isEmpty(_career)) {
            Toast.makeText(this, "职位不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        String _ability = edit_consuming_ability.getText().toString().trim();
        if (TextUtils.isEmpty(_ability)) {
            Toast.makeText(this, "消费能力不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        String wechaty = edit_wechaty.getText().toString().trim();
        if (TextUtils.isEmpty(wechaty)) {
            Toast.makeText(this, "微信号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        String qq = edit_qq.getText().toString().trim();
        if (TextUtils.isEmpty(qq)) {
            Toast.makeText(this, "QQ不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        String email = edit_email.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        String remark = edit_remark.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            Toast.makeText(this, "remark不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    //获取基础数据
    private void getBasicInfo() {
        // 请求地址
        String url = UrlConstant.URL_USER_BASIC_INFO;
        // 请求参数
        Map<String, String> map = new HashMap<String, String>();
        // Without a logged-in user no request is sent, and the pickers keep the lists parsed from
        // the extra.
        if (mUserInfo != null) {

            // These four session parameters are also the first four entries that modifyUser sends.
            map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
            map.put("sysToken", mUserInfo.getSysToken());
            map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
            map.put("userType", String.valueOf(mUserInfo.getIsService()));

            // 请求
            VolleyRequest.RequestPost(this, url, "getBasicInfo", map, new VolleyInterface() {
                // The response is a JSON object with a boolean success flag; its data field is
                // parsed only when the flag is true, otherwise the server's info text is shown as
                // a toast.
                @Override
                public void onMySuccess(String result) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state == true) {

                            String data = jsonObject.optString("data");

                            Gson gson = new GsonBuilder().serializeNulls().create();

                            // Replaces the whole lookup object, so menus opened after the callback
                            // runs list the server's values instead of the extra's.
                            mbasicInfo = gson.fromJson(data,UserBasicInfo.class);

                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(VipDetailMsgActivity.this, info, Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Network failures leave the lookup lists parsed from the extra in place and show
                // no message.
                @Override
                public void onMyError(VolleyError error) {

                }
            });

        }
    }


    //编辑用户信息
    private void modifyUser() {
        // 请求地址
        String url = UrlConstant.URL_MODIFY_USER;
        // Builds one form from the current screen contents. Every value is trimmed view text
        // except userId, which comes from vipInfo, and userGroupId, which comes from mGroupId.
        Map<String, String> map = new HashMap<String, String>();
        if (mUserInfo != null) {
            map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
            map.put("sysToken", mUserInfo.getSysToken());
            map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
            map.put("userType", String.valueOf(mUserInfo.getIsService()));

            // vipInfo's id tells the server which member to update.
            map.put("userId",String.valueOf(vipInfo.getId()));
            map.put("sex",edit_sex.getText().toString().trim());
            map.put("wxName",vip_id.getText().toString().trim());
            map.put("remarkName",vip_name.getText().toString().trim());
            map.put("birthTime",edit_birthday.getText().toString().trim());

            // Joins region and detail with no separator. Example: picking province P, city C and
            // area A while the detail field holds D sends "PCAD". If a region is picked while the
            // detail still holds the full stored address, the region is prefixed to that whole
            // address.
            map.put("address",tv_address.getText().toString().trim()+edit_detail_address.getText().toString().trim());
            map.put("userGroupId",String.valueOf(mGroupId)); // 提交分组ID
            map.put("industries",edit_industry.getText().toString().trim());
            map.put("position",edit_career.getText().toString().trim());
            map.put("consumeAbility",edit_consuming_ability.getText().toString().trim());
            map.put("wxNumber",edit_wechaty.getText().toString().trim());
            map.put("qqNumber",edit_qq.getText().toString().trim());
            map.put("email",edit_email.getText().toString().trim());
            map.put("remark",edit_remark.getText().toString().trim());

            // Logs only the request URL; the form values are not logged.
            Log.d("+++", "modifyUser: "+url);

            // 请求
            VolleyRequest.RequestPost(this, url, "VipMSG", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        // On success only a toast appears: the activity stays open and vipInfo
                        // keeps its old values.
                        if (state == true) {
                            Toast.makeText(VipDetailMsgActivity.this, "会员信息保存成功", Toast.LENGTH_SHORT).show();

                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(VipDetailMsgActivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Network or server errors show a fixed failure toast, while a JSON parse failure
                // in onMySuccess is only printed.
                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(VipDetailMsgActivity.this, "会员信息保存失败", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

}
