/*
 * Lets a user write or edit a marketing article (title, body and push scope) and send it to the
 * server as a draft or as a published message. Intent extras supply the article id, a JSON list of
 * user groups and an optional Salemanager whose title, content and scope pre-fill the form.
 * Picking the group scope opens a multi-choice dialog that writes into boolChoose, which runs
 * parallel to groupList. On save or publish, the form is validated, getGroup joins the chosen
 * names into mGroup, and saveArticle posts everything together with the session user's
 * credentials.
 */
package com.dradalia.activity.store.salemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.Salemanager;
import com.dradalia.entity.UserGroupInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.ChosePhotoPopupWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditSaleMsgActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "EditSaleMsgActivity";

    /**
     * Push scope codes; they are sent as the "type" field and match the values read back from
     * Salemanager.getType() in setData.
     */
    private static final int ALL_MEMBER = 0;  //全部成员
    private static final int GROUP = 1;       //部分成员
    private static final int SALES = 2;       //导购

    /**
     * Values of the "storage" field sent by saveArticle.
     */
    private static final int TEMP = 0;        //草稿
    private static final int PUBLIC = 1;      //发布

    /**
     * Request codes for the gallery and camera activities started from the photo menu.
     */
    private static final int PICTURE_SELECT = 1;
    private static final int TAKE_PHOTO = 2;

    /**
     * Menu labels; the index chosen in ChosePhotoPopupWindow follows this order, 0 for gallery and
     * 1 for camera.
     */
    private String[] mphotos = {"从相册选择", "拍一张"};


    private TextView headtitle;
    private EditText sale_msg_title_edit;
    private RadioButton allcheck, checkgroup, checksales;
    private EditText edit_msg_content;
    private LinearLayout activity_edit_sale_msg, line_backe_image;
    private Button btn_save_article, btn_public_article;
    private ImageView add_msg_photo;
    private RadioGroup radioGroup;
    /**
     * Group names, index-aligned with boolChoose; both stay null when the "group" extra is missing
     * or parses to an empty list.
     */
    private String[] groupList;
    private LinearLayout headline;

    private Salemanager salemanager;

    /**
     * Holds ALL_MEMBER, GROUP or SALES, set by setData and then by the radio listener; a
     * Salemanager type outside 0..2 is kept as is.
     */
    private int mType = 0;               //推送范围类型
    /**
     * Comma-joined selected group names; it is only rebuilt while mType is GROUP and only sent
     * when mType is 1.
     */
    private String mGroup = "";          //推送分组
    private int mStorage = 0;            //发送类型（0：草稿；1：发布）
    /**
     * Zero means no id, so saveArticle omits "id"; Bundle.getInt returns 0 when the extra is
     * absent.
     */
    private int mArticleId = 0;         //文章ID
    private boolean[] boolChoose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sale_msg);

        // Order matters here. initGroup fills the group arrays that chooseGroup reads, and
        // initView must find the views before setData fills them. setData runs before the radio
        // listener is attached, so restoring a saved scope does not open the group dialog;
        // setData sets mType itself.
        initdata();
        initGroup();
        initView();
        setData();
        setListener();

    }


    /**
     * Returns the "title" extra as the header text, falling back to "文章" when it is null or empty;
     * initView calls it again for the header.
     */
    private String initdata() {
        String title = getIntent().getExtras().getString("title");
        if (title == null || TextUtils.isEmpty(title)) {
            title = "文章";
        }
        return title;
    }


    /**
     * 初始化文章ID、分组数据
     */
    private void initGroup() {

        // Reads the id, the serialized group list and the article to edit from the launching
        // intent.
        mArticleId = getIntent().getExtras().getInt("id");
        String list = getIntent().getExtras().getString("group");
        salemanager = (Salemanager) getIntent().getSerializableExtra("salemanager");

        if (list != null) {

            // An anonymous TypeToken subclass keeps the generic List<UserGroupInfo> type so Gson
            // can build UserGroupInfo elements instead of maps.
            Type listType = new TypeToken<List<UserGroupInfo>>() {
            }.getType();

            Gson gson = new GsonBuilder().serializeNulls().create();

            List<UserGroupInfo> usergroups = gson.fromJson(list, listType);

            if (usergroups != null && usergroups.size() > 0) {

                // Every group starts unchecked; chooseGroup hands this same array to the dialog,
                // so choices persist when the dialog reopens.
                boolChoose = new boolean[usergroups.size()];
                groupList = new String[usergroups.size()];
                for (int i = 0; i < usergroups.size(); i++) {
                    groupList[i] = usergroups.get(i).getName();
                    boolChoose[i] = false;
                }
            }


        }
    }


    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText(initdata());

        sale_msg_title_edit = (EditText) findViewById(R.id.sale_msg_title_edit);
        allcheck = (RadioButton) findViewById(R.id.allcheck);
        checkgroup = (RadioButton) findViewById(R.id.checkgroup);
        checksales = (RadioButton) findViewById(R.id.checksales);
        edit_msg_content = (EditText) findViewById(R.id.edit_msg_content);
        activity_edit_sale_msg = (LinearLayout) findViewById(R.id.activity_edit_sale_msg);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        btn_save_article = (Button) findViewById(R.id.btn_save_article);
        btn_public_article = (Button) findViewById(R.id.btn_public_article);
        add_msg_photo = (ImageView) findViewById(R.id.add_msg_photo);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);


    }

    private void setData() {

        // With no Salemanager the form starts empty, and mType stays ALL_MEMBER.
        if (salemanager != null) {

            sale_msg_title_edit.setText(salemanager.getTitle());
            edit_msg_content.setText(salemanager.getContent());
            mType = salemanager.getType();

            // Checks the radio button for the saved scope; with an unknown code no button is
            // checked.
            switch (salemanager.getType()) {

                case ALL_MEMBER:
                    allcheck.setChecked(true);
                    break;
                case GROUP:
                    checkgroup.setChecked(true);
                    break;
                case SALES:
                    checksales.setChecked(true);
                    break;
                default:
                    break;
            }
        }

    }


    private void setListener() {

        line_backe_image.setOnClickListener(this);
        btn_save_article.setOnClickListener(this);
        btn_public_article.setOnClickListener(this);
        add_msg_photo.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The checked id decides the scope, and only the group choice opens the dialog.
                // The listener fires on changes, so going back to group from another scope shows
                // the dialog again.
                int radioButton = group.getCheckedRadioButtonId();
                RadioButton btn = (RadioButton) findViewById(radioButton);

                switch (radioButton) {
                    case R.id.allcheck:
                        mType = ALL_MEMBER;
                        break;
                    case R.id.checkgroup:
                        mType = GROUP;
                        chooseGroup();
                        break;
                    case R.id.checksales:
                        mType = SALES;
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.add_msg_photo:
                // Each tap adds another placeholder image to the layout, then opens the source
                // menu.
                ImageView newImageView = new ImageView(this);
                addImageView(newImageView, activity_edit_sale_msg);
                showTakephotoPopMenu(v);
                break;

            case R.id.btn_save_article:
                //先判断是否有非空数据
                if (isVaild()) {

                    // 获取选择的分组
                    mStorage = TEMP;
                    // Draft and publish both rebuild mGroup right before sending, so the posted
                    // groups reflect the dialog state at that moment.
                    getGroup();
                    saveArticle();

                }

                break;
            case R.id.btn_public_article:

                if (isVaild()) {

                    // 获取选择的分组
                    getGroup();
                    mStorage = PUBLIC;
                    saveArticle();
                }

                break;
            default:
                break;
        }
    }


    /**
     * 弹出选择图片来源（相册/拍照）的菜单
     */
    private void showTakephotoPopMenu(View v) {


        ChosePhotoPopupWindow choicePhotoPopupWindow = new ChosePhotoPopupWindow(this, new ChosePhotoPopupWindow.ResultListener() {
            @Override
            public void onResultChanged(int index) {

                Intent intent = new Intent();

                // Index 0 opens the gallery picker and index 1 the camera; any other index does
                // nothing.
                switch (index) {

                    //相册
                    case 0:
                        choseHeadImageFromGallery(intent);
                        break;

                    //拍照
                    case 1:
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(openCameraIntent, TAKE_PHOTO);
                        break;
                    default:
                        break;
                }
            }
        }, v, mphotos);
    }


    //从相册中选择照片
    private void choseHeadImageFromGallery(Intent intentFromGallery) {
        // ACTION_GET_CONTENT limited to image MIME types, answered under PICTURE_SELECT.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICTURE_SELECT);

    }


    private void addImageView(ImageView newImageView, final LinearLayout linearLayout) {

        // Sizes are raw pixels: a 300x300 view with 60px top and left margins, stretched to fill
        // by FIT_XY.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(300, 300);

        linearParams.setMargins(60, 60, 0, 0);

        newImageView.setLayoutParams(linearParams);

        newImageView.setImageResource(R.mipmap.addphoto);

        newImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        linearLayout.addView(newImageView);

        newImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * 验证填写数据是否合法
     */
    private boolean isVaild() {

        // Title is checked before content, so at most one toast shows and an empty title hides a
        // missing-content error. Both values are trimmed, so whitespace-only input fails.
        boolean isVaild = false;
        String title = sale_msg_title_edit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String content = edit_msg_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                isVaild = true;
            }

        }
        return isVaild;
    }

    /**
     * 选择分组
     */
    private void chooseGroup() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择分组");
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", null);

        // The dialog appears only when groups exist; otherwise choosing the group scope shows
        // nothing and mGroup stays empty.
        if (groupList != null && boolChoose != null && groupList.length > 0 && boolChoose.length > 0) {

            builder.setMultiChoiceItems(groupList, boolChoose, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                    // The last entry acts as select-all. With three groups, tapping index 2 sets
                    // all three flags and ticks every row in the list view, while tapping index 0
                    // changes only boolChoose[0].
                    if (which == groupList.length - 1) {

                        //点中最后一项：所有分组随之选中或取消
                        for (int i = 0; i < boolChoose.length; i++) {
                            boolChoose[i] = isChecked;
                            ((AlertDialog) dialog).getListView().setItemChecked(i, isChecked);
                        }

                    } else {
                        //其余选项只改变自身
                        boolChoose[which] = isChecked;
                    }


                }
            });
            builder.create().show();
        }
    }

    /**
     * 发送推广文章
     */
    private void saveArticle() {

        String url = UrlConstant.URL_MERCHANT_MESSAGE;
        Map<String, String> map = new HashMap<String, String>();
        // With no logged-in user the request is skipped and no message is shown.
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();


        if (userInfo != null) {

            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            // Fields identifying the sender, taken from the session user.
            map.put("userType", String.valueOf(userInfo.getIsService()));

            map.put("title", sale_msg_title_edit.getText().toString().trim());

            map.put("type", String.valueOf(mType));
            if (mType == 1) {
                map.put("groups", mGroup);
            }

            map.put("content", edit_msg_content.getText().toString().trim());
            Date d = new Date();
            // Send time is the device's current local time, formatted as yyyy-MM-dd HH:mm:ss.
            map.put("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d));

            map.put("storage", String.valueOf(mStorage));

            if (mArticleId != 0) {
                map.put("id", String.valueOf(mArticleId));
            }


            // Posts the form; "editSaleMsg" is the request tag passed to VolleyRequest.
            VolleyRequest.RequestPost(this, url, "editSaleMsg", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {

                        JSONObject jsonObject = new JSONObject(result);

                        // optBoolean gives false when "success" is missing, so such a reply counts
                        // as failure and shows the server's "info" text.
                        boolean state = jsonObject.optBoolean("success");

                        if (state) {

                            Toast.makeText(EditSaleMsgActivity.this, "文章发送成功", Toast.LENGTH_SHORT).show();
                            finish();

                        } else {

                            String info = jsonObject.optString("info");
                            Toast.makeText(EditSaleMsgActivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON is reported as a failed send, and the
                        // screen stays open.
                        Toast.makeText(EditSaleMsgActivity.this, "文章发送失败", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(EditSaleMsgActivity.this, "网络问题", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * 获取推广文章转发分组
     */
    private void getGroup() {

        // Builds mGroup from the checked flags. With groupList {a,b,c} and flags
        // {true,false,true}, the loop yields "a,c," and the trailing comma is cut, giving "a,c".
        // With nothing checked it stays "".
        if (mType == GROUP && boolChoose != null && boolChoose.length > 0) {

            mGroup = "";
            for (int i = 0; i < boolChoose.length; i++) {

                if (boolChoose[i]) {

                    mGroup += groupList[i] + ",";
                }
            }

            if (mGroup.length() > 1) {
                mGroup = mGroup.substring(0, mGroup.length() - 1);
            }

        }
    }

}
