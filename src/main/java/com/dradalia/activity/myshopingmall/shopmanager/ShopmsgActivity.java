/*
 * Shows a shop's profile, received as JSON, in editable form and posts the edited fields back to
 * the server. The user can also replace the logo by picking or photographing an image, cropping it
 * and uploading it. onCreate parses the shop, binds the views, fills them and wires the listeners,
 * in that order. The parsed ShopInfo seeds both the widgets and the m-prefixed fields. The logo
 * path runs from long press to confirm dialog, popup, gallery or camera, crop, then upload, which
 * sets mlogo and mSavaName. Saving first runs isValid, which copies trimmed text into those
 * fields, then saveShopInfo posts them and closes the screen on success.
 */
package com.dradalia.activity.myshopingmall.shopmanager;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.activity.PhotoViewActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.PhotoInfo;
import com.dradalia.entity.ShopInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.ChooseAddressPopupWindow;
import com.dradalia.popupwindow.ChosePhotoPopupWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopmsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart;
     * each must stay distinct.
     */
    private static final int PICTURE_SELECT = 1;
    private static final int TAKE_PHOTO = 2;
    private static final int CROP_PHOTO = 3;
    /**
     * Item labels handed to ChosePhotoPopupWindow; showPopMenu acts on indexes 1 and 2, which line
     * up with the gallery and camera entries here.
     */
    private String[] mListText = new String[]{"请选择", "从相册选择", "拍一张", "取消"};

    private TextView headtitle;
    private TextView tv_save_action;
    private LinearLayout line_backe_image;
    private RelativeLayout relay_shop_remark;
    private RelativeLayout relay_choose_area;

    private ImageView shoplogo_btn;
    private ImageView shoplogo_image;
    private EditText shopname;
    private EditText shopadd;
    private TextView tv_choose_area;
    private TextView tv_area;//当地区改变时显示
    private EditText salename;
    private EditText saletel;
    private EditText shoptel;
    /**
     * Holds the picked or captured source image, then is overwritten by setCropPhoto with the crop
     * output, which the CROP_PHOTO branch uploads.
     */
    private Uri imageUri;

    private ShopInfo mShopInfo;
    private UserInfo userInfo;

    /**
     * Logo URL used for the full-screen view; it starts from the parsed shop and is replaced after
     * a successful upload.
     */
    private String mlogo = "";
    private String mname = "";
    /**
     * Province, city and area are set from the parsed shop or the address popup rather than from
     * text fields, and isValid requires all three.
     */
    private String mprovince = "";
    private String mcity = "";
    private String marea = "";
    private String maddress = "";
    private String mmanager = "";
    private String mphone = "";
    private String moftenPhone = "";
    private String mremark = "";
    /**
     * Server-side name of the last uploaded logo; it stays empty until an upload succeeds, and
     * saveShopInfo sends a logo only when it is non-empty.
     */
    private String mSavaName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopmsg);

        // initData must run before setData, which reads mShopInfo; initView must run before
        // setData and setListener, which touch the views.
        initData();
        initView();
        setData();
        setListener();

    }

    private void initData() {
        userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        // The launching intent must carry extras; Gson returns null for a null string, so
        // mShopInfo may be null, and setData and onClick check for that.
        String shopMsgJson = getIntent().getExtras().getString("shopJson");
        Gson gson = new GsonBuilder().serializeNulls().create();
        mShopInfo = gson.fromJson(shopMsgJson, ShopInfo.class);
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        tv_save_action = (TextView) findViewById(R.id.tv_save_action);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);

        shoplogo_btn = (ImageView) findViewById(R.id.shoplogo_btn);
        shoplogo_image = (ImageView) findViewById(R.id.shoplogo_image);
        shopname = (EditText) findViewById(R.id.shopname);
        shopadd = (EditText) findViewById(R.id.shop_address);
        salename = (EditText) findViewById(R.id.salename);
        saletel = (EditText) findViewById(R.id.saletel);
        shoptel = (EditText) findViewById(R.id.shoptel);
        tv_choose_area = (TextView) findViewById(R.id.tv_choose_area);
        tv_area = (TextView) findViewById(R.id.tv_area);

        relay_shop_remark = (RelativeLayout) findViewById(R.id.relay_shop_remark);
        relay_choose_area = (RelativeLayout) findViewById(R.id.relay_choose_area);
    }

    private void setData() {
        headtitle.setText("店铺信息");
        if (mShopInfo != null) {
            // The logo goes both into the image view and into mlogo, so a tap can zoom it before
            // any new upload.
            ImageUtil.setImage(shoplogo_btn, mShopInfo.getLogo());
            mlogo = mShopInfo.getLogo();

            ImageUtil.setImage(shoplogo_image, mShopInfo.getQrCode());

            shopname.setText(mShopInfo.getName());
            shopadd.setText(mShopInfo.getAddress());
            salename.setText(mShopInfo.getManager());
            saletel.setText(mShopInfo.getPhone());
            shoptel.setText(mShopInfo.getOftenPhone());
            mprovince = mShopInfo.getProvince();
            mcity = mShopInfo.getCity();
            // The area label is the three parts joined with no separator, e.g. "A" + "B" + "C"
            // shows "ABC"; the same format is used when the popup returns a new area.
            tv_area.setText(mShopInfo.getProvince() + mShopInfo.getCity() + mShopInfo.getArea());
            marea = mShopInfo.getArea();
        }
    }

    private void setListener() {
        // Returning true consumes the long press, so the ordinary click listener (logo zoom) does
        // not also fire.
        shoplogo_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                choosePhoto(v);
                return true;
            }
        });

        shoplogo_btn.setOnClickListener(this);
        relay_shop_remark.setOnClickListener(this);
        tv_save_action.setOnClickListener(this);
        line_backe_image.setOnClickListener(this);
        relay_choose_area.setOnClickListener(this);
        shoplogo_image.setOnClickListener(this);
    }

    /**
     * Asks for confirmation first; only the positive button opens the image-source popup, anchored
     * on the pressed view.
     */
    private void choosePhoto(final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("更改店铺logo?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPopMenu(v);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.line_backe_image://返回键
                finish();
                break;
            case R.id.tv_save_action://保存
                // isValid must run first because it also copies the edit-text values into the
                // fields that saveShopInfo sends; without it stale or empty values would be
                // posted.
                if (isValid()) {
                    saveShopInfo();
                }
                break;
            case R.id.shoplogo_btn://店铺logo放大
                // A tap opens the logo full-screen only when a logo URL is known.
                if (!TextUtils.isEmpty(mlogo))
                    startActivity(PhotoViewActivity.createIntent(this, mlogo));
                break;
            case R.id.relay_choose_area://选择地区
                ChooseAddressPopupWindow chooseAddressPopupWindow = new ChooseAddressPopupWindow(ShopmsgActivity.this,v);
                // The popup result updates both the label and the three fields read by isValid;
                // the postcode is ignored.
                chooseAddressPopupWindow.setOnResultListener(new ChooseAddressPopupWindow.ResultListener() {
                    @Override
                    public void OnResult(String province, String city, String area, String postCode) {
                        tv_area.setText(province + city + area);
                        mprovince = province;
                        mcity = city;
                        marea = area;
                    }
                });
                break;

            case R.id.relay_shop_remark://店铺公告
                // The remark is handed on as an HTML string; nothing opens when the shop or its
                // remark is missing.
                if (mShopInfo != null && mShopInfo.getRemark() != null) {
                    Intent intent = new Intent(this, ShopRemarkActivity.class);
                    intent.putExtra("remarkHtml", mShopInfo.getRemark());
                    startActivity(intent);
                }
                break;
            case R.id.shoplogo_image://分享店铺二维码
                // Shares the QR code image URL through the share sheet, with the same text as
                // title and body.
                if (mShopInfo != null && mShopInfo.getQrCode() != null)
                    showShare(mShopInfo.getQrCode(), "喝好茶");
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so imageUri keeps whatever it last held.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICTURE_SELECT:
                    // The gallery reports its choice as the result intent's data URI; without one
                    // the crop step is skipped.
                    imageUri = data != null ? data.getData() : null;
                    if (imageUri != null) {
                        setCropPhoto();
                    }
                    break;
                case TAKE_PHOTO:
                    // The camera wrote to the file that setTakePhoto put in imageUri, so no result
                    // data is read here.
                    setCropPhoto();
                    break;
                case CROP_PHOTO:
                    SessionUtils.getInstance(getApplicationContext()).saveLoginUserInfo(userInfo);
                    // imageUri now points at the crop output file chosen in setCropPhoto.
                    uploadFile(imageUri);
                    break;
            }
        }
    }


    /**
     * Builds a ShareSDK OnekeyShare sheet with SSO authorization turned off and shows it over this
     * activity.
     */
    private void showShare(String url, String title) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(title);
        // 分享文本
        oks.setText(title);
        // 分享图片的网络地址
        oks.setImageUrl(url);

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 验证输入格式
     */
    private Boolean isValid() {
        // Checks run in form order, and the first empty value shows its toast and returns false,
        // so the user sees one message at a time.
        mname = shopname.getText().toString().trim();
        if (TextUtils.isEmpty(mname)) {
            Toast.makeText(this, "店铺名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(mprovince)) {
            Toast.makeText(this, "省份不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(mcity)) {
            Toast.makeText(this, "所在城市不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(marea)) {
            Toast.makeText(this, "所在地区不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        maddress = shopadd.getText().toString().trim();
        if (TextUtils.isEmpty(maddress)) {
            Toast.makeText(this, "店铺地址不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        mmanager = salename.getText().toString().trim();
        if (TextUtils.isEmpty(mmanager)) {
            Toast.makeText(this, "掌柜名称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        mphone = saletel.getText().toString().trim();
        if (TextUtils.isEmpty(mphone)) {
            Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        moftenPhone = shoptel.getText().toString().trim();
        if (TextUtils.isEmpty(moftenPhone)) {
            Toast.makeText(this, "店铺电话不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 保存信息到服务器
     */
    private void saveShopInfo() {

        // Reads the login user afresh from the session; when none is stored, nothing is sent and
        // no message appears.
        String url = UrlConstant.URL_SAVE_SHOP_INFO;
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        HashMap<String, String> map = new HashMap<>();
        if (userInfo != null) {
            map.put("merchantId", userInfo.getMerchantId() + "");
            map.put("merchantUserId", userInfo.getId() + "");
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", userInfo.getIsService()+"");
            // Without a new upload the logo parameter is left out of the request entirely.
            if (!TextUtils.isEmpty(mSavaName))
            map.put("logo", mSavaName);
            map.put("name", mname);
            map.put("province", mprovince);
            map.put("city", mcity);
            map.put("area", marea);
            map.put("address", maddress);
            map.put("manager", mmanager);
            map.put("oftenPhone", moftenPhone);
            map.put("phone", mphone);
            map.put("remark", mremark);
            Log.d("+++", "saveShopInfo: " + url);
            VolleyRequest.RequestPost(this, url, "saveShopInfo", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optBoolean yields false when "success" is missing, so such a reply takes
                        // the failure branch and shows its "info" text.
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            Log.d("+++", "onMySuccess: " + result);
                            final String info = jsonObject.optString("info");
                            Toast.makeText(ShopmsgActivity.this,info,Toast.LENGTH_SHORT).show();
                            // The screen closes only after the server reports success.
                            finish();
                        } else {
                            String info = jsonObject.optString("info");
                            Log.d("+++", "fail: " + info);
                            Toast.makeText(ShopmsgActivity.this,info,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ShopmsgActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(ShopmsgActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * 弹出popupwindow到当前界面
     */
    private void showPopMenu(View v) {

        // The popup reports the tapped index; 1 opens the gallery, 2 the camera, and any other
        // index does nothing.
        new ChosePhotoPopupWindow(ShopmsgActivity.this, new ChosePhotoPopupWindow.ResultListener() {
            @Override
            public void onResultChanged(int index) {
                Intent intent = new Intent();
                switch (index) {
                    case 1:
                        choseHeadImageFromGallery(intent);
                        break;
                    case 2:
                        setTakePhoto(intent);
                        break;
                }
            }
        }, v, mListText);
    }

    /**
     * 从图库中选择图片
     */
    private void choseHeadImageFromGallery(Intent intent) {
        // GET_CONTENT restricted to images lets any picker answer; the chosen URI comes back in
        // onActivityResult under PICTURE_SELECT.
        Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT, null);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentFromGallery, PICTURE_SELECT); // 用户点击了从图库选择，在
        // onActivityResult
        // 中获取图片
    }

    /**
     * 用相机拍摄手机新的一张照片
     */
    private void setTakePhoto(Intent intent) {
        // Uses one fixed file on external storage and recreates it each time, so the camera always
        // writes into a fresh, empty file.
        File takephoto = new File(Environment.getExternalStorageDirectory(), "output_image.jpg");
        try {
            if (takephoto.exists()) {
                takephoto.delete();
            }
            takephoto.createNewFile();
            imageUri = Uri.fromFile(takephoto);
            Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent2.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent2, TAKE_PHOTO); // 启动相机程序
        } catch (IOException e) {
            // If the file cannot be created, the error is only logged and the camera is not
            // started.
            e.printStackTrace();
        }
    }

    /**
     * 截剪图片
     */
    private void setCropPhoto() {
        // Starts the system crop action on the current imageUri before that field is replaced with
        // the output location.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("scale", true);
        // Output goes to a separate file that becomes imageUri, so the CROP_PHOTO branch can upload
        // it without reading the result intent.
        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_image.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * 构建解码图片的选项
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // The sample size scales the decode down, e.g. 4 decodes at a quarter of the width and
        // height, about 1/16 of the pixels; System.gc only requests a collection first.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /*
     * 根据Uri返回File对象
     */
    private File getFileByUri(Uri uri) {
        // Turns an image URI into a File: file URIs use their decoded path, content URIs use the
        // MediaStore DATA column, and any other scheme is logged and yields null.
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                // Decoding turns escapes back into characters, e.g. "%20" becomes a space, so the
                // path matches the stored DATA value.
                path = Uri.decode(path);
                ContentResolver cr = getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=").append("?").append(")");
                // Looks up MediaStore rows whose DATA equals the path; when found, the loop keeps
                // the last row's id and path, otherwise path stays as decoded.
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA}, buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                if (index != 0) {
                    Uri.parse("content://media/external/images/media/" + index);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            // An empty cursor or a missing DATA column leaves path null, so the method returns
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0)
                    path = cursor.getString(columnIndex);

            }
            if (cursor != null) {
                cursor.close();
            }

            return path != null ? new File(path) : null;
        } else {
            Log.i("+++", "Uri Scheme:" + uri.getScheme());
        }

        return null;
    }

    /**
     * 上传文件
     */
    public void uploadFile(Uri uri) {
        // Uploads the file behind the URI as a multipart part named "file"; when no file can be
        // resolved, it returns without any message.
        final String url = UrlConstant.URL_UPLOAD_FILE;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, File> mFiles = new HashMap<String, File>();
        File upLoadImage = getFileByUri(uri);
        if (upLoadImage == null) return;
        mFiles.put("file", upLoadImage);
        params.put("name", "file");
        MyOkHttp.get().upload(this, url, params, mFiles, new GsonResponseHandler<String>() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.d("ttt", "onFailure: " + error_msg);
                // The toast joins the status code and message directly, e.g. 500 and "error" show
                // "500error".
                Toast.makeText(ShopmsgActivity.this, statusCode + error_msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                // Only a 200 reply is parsed; the new URL feeds the zoom view and preview, and the
                // save name is sent on the next save, so the logo is stored with the shop only
                // after saving.
                if (statusCode == 200) {
                    Gson gson  = new GsonBuilder().serializeNulls().create();
                    PhotoInfo photoInfo = gson.fromJson(response , PhotoInfo.class);
                    mlogo = photoInfo.getUrl();
                    mSavaName = photoInfo.getSaveName();
                    ImageUtil.setImage(shoplogo_btn ,photoInfo.getUrl());
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                // Progress is only logged, as the total byte count.
                Log.d("ttt", "onFailure: " + totalBytes);
            }
        });
    }
}
