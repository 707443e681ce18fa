/*
 * Lets a user recommend a new merchant by entering contact details, picking a region and attaching
 * shop and licence photos. Each photo goes from the gallery or camera, through the system crop
 * screen, to a multipart upload. The returned URL is added to one of two lists, and the returned
 * saved name is then posted to a save endpoint. The shared fields mPhotoType and imageUri carry
 * state between these asynchronous steps, so each step reads what the previous one left there. On
 * submit, the URL lists are joined into comma strings, name and phone are validated, and
 * everything is posted as one recommendation.
 */
package com.dradalia.activity.store.recommend;

import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.activity.PhotoViewActivity;
import com.dradalia.adapter.ShopPhtoGridViewAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.PhotoInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.ChooseAddressPopupWindow;
import com.dradalia.popupwindow.ChosePhotoPopupWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the submit button, the back row and the area row, all
 * dispatched by view id in onClick.
 */
public class RecommendNewBussinessActivity extends BaseActivity implements
        View.OnClickListener {

    // 请求码
    private static final int PICTURE_SELECT = 1;
    /**
     * These request codes are also compared against the index returned by the photo chooser popup,
     * so index 1 means gallery and 2 means camera.
     */
    private static final int TAKE_PHOTO = 2;
    private static final int CROP_PHOTO = 3;
    //照片类型
    private static int SHOP_PHOTO = 1;
    private static final int SHOP_LICENCE = 2;
    // 当前选择的是哪种照片（0 店铺照片，1 营业执照）
    private int mPhotoType;
    private GridView gridview_shop_photos;
    private GridView gridview_licence;
    private EditText edit_business_name;
    private EditText edit_business_address;
    private EditText edit_name;
    private EditText edit_mobile;
    private Button btn_submit;
    //自定义的适配器
    private ShopPhtoGridViewAdapter mLicenceAdapter;
    /**
     * The licence adapter is built with type 1 and the shop adapter with type 0, matching the
     * values stored in mPhotoType.
     */
    private ShopPhtoGridViewAdapter mShopAdapter;
    //姓名
    private String mName = "";
    //电话
    private String mobile = "";
    //店名
    private String mShopName = "";
    //地址
    private String mAddress = "";
    //营业执照
    private String mLicence = "";
    //商家照片
    private String mShopPhoto = "";
    //省市区
    private TextView tv_province, tv_city, tv_area;
    private String mprovince = "", mcity = "", marea = "";
    //返回
    private LinearLayout line_backe_image;
    //顶部
    private TextView headtitle;
    //照片信息集合
    private List<String> mShopPhotoList = new ArrayList<String>();
    /**
     * These lists hold the server URLs of uploaded photos. They feed the grid adapters, decide
     * whether a grid tap views or adds a photo, and are joined into comma strings on submit.
     */
    private List<String> mLicencePhotoList = new ArrayList<String>();
    //进度条
    private ProgressDialog progressBar;
    // 图片的Uri
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_new_bussiness);
        // Views must be bound before setdata attaches adapters to the grids, and adapters must
        // exist before the listeners read the lists.
        initView();
        setdata();
        setListener();
    }

    private void initView() {
        btn_submit = (Button) findViewById(R.id.btn_submit);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        headtitle = (TextView) findViewById(R.id.headtitle);
        edit_business_name = (EditText) findViewById(R.id.edit_business_name);
        edit_business_address = (EditText) findViewById(R.id.edit_business_address);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
        gridview_licence = (GridView) findViewById(R.id.gridview_licence);
        gridview_shop_photos = (GridView) findViewById(R.id.gridview_shop_photos);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_area = (TextView) findViewById(R.id.tv_area);
    }

    private void setdata() {
        headtitle.setText("引荐商户");
        // The same list objects are handed to the adapters, and uploadFile later appends to them
        // and calls updateData.
        mLicenceAdapter = new ShopPhtoGridViewAdapter(
                RecommendNewBussinessActivity.this, mLicencePhotoList, 1);
        gridview_licence.setAdapter(mLicenceAdapter);
        // 店铺照片适配器
        mShopAdapter = new ShopPhtoGridViewAdapter(
                RecommendNewBussinessActivity.this, mShopPhotoList, 0);
        gridview_shop_photos.setAdapter(mShopAdapter);
    }

    private void setListener() {
        btn_submit.setOnClickListener(this);
        gridview_shop_photos
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // 如果列表里已有图片信息
                        if (mShopPhotoList != null && mShopPhotoList.size() > 0) {
                            // 点击的是图片之后的添加项
                            if (position > mShopPhotoList.size() - 1) {
                                // A position past the last stored URL opens the chooser for a new
                                // shop photo. mPhotoType 0 routes the later upload result into the
                                // shop list. For example, with 2 photos, position 2 adds and
                                // positions 0 and 1 view.
                                mPhotoType = 0;
                                showPopMenu(view);
                            } else {
                                // A tap on an existing photo opens it full screen by its URL.
                                startActivity(PhotoViewActivity.createIntent(
                                        RecommendNewBussinessActivity.this,
                                        mShopPhotoList.get(position)));
                            }
                        } else {
                            // With no photos yet, any tap opens the chooser.
                            mPhotoType = 0;
                            showPopMenu(view);
                        }
                    }
                });
        gridview_licence.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 如果列表里已有图片信息
                if (mLicencePhotoList != null && mLicencePhotoList.size() > 0) {
                    // 点击的是图片之后的添加项
                    if (position > mLicencePhotoList.size() - 1) {
                        // Same rule as the shop grid, but type 1 routes the uploaded photo into
                        // the licence list.
                        mPhotoType = 1;
                        showPopMenu(view);
                    } else {
                        startActivity(PhotoViewActivity.createIntent(
                                RecommendNewBussinessActivity.this,
                                mLicencePhotoList.get(position)));
                    }
                } else {
                    mPhotoType = 1;
                    showPopMenu(view);
                }
            }
        });
        findViewById(R.id.line_choose_area).setOnClickListener(this);
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.line_choose_area:

                // 三级联动选择地址
                ChooseAddressPopupWindow chooseAddressPopupWindow = new ChooseAddressPopupWindow(
                        RecommendNewBussinessActivity.this, v);
                // The chosen province, city and area are only written into the text views, which
                // recommendBussiness reads on submit; postCode is not used.
                chooseAddressPopupWindow
                        .setOnResultListener(new ChooseAddressPopupWindow.ResultListener() {

                            @Override
                            public void OnResult(String province, String city,
                                                 String area, String postCode) {
                                tv_province.setText(province);
                                tv_city.setText(city);
                                tv_area.setText(area);
                            }
                        });
                break;
            //提交
            case R.id.btn_submit:
                // Both strings are reset first so that repeated submits do not append to earlier
                // results. For example, URLs ["u1","u2"] build "u1,u2,".
                mLicence = "";
                mShopPhoto = "";
                if (mLicencePhotoList.size() > 0) {
                    for (String photo : mLicencePhotoList) {
                        mLicence = mLicence + photo + ",";
                        Log.d("+++", "mLicence: " + mLicence);
                    }
                }
                if (mShopPhotoList.size() > 0) {
                    for (String photo : mShopPhotoList) {
                        mShopPhoto = mShopPhoto + photo + ",";
                        Log.d("+++", "mShopPhoto: " + mShopPhoto);
                    }
                }
                if (isValid()) {
                    // The trailing comma is cut only when both strings are non-empty, so "u1,u2,"
                    // becomes "u1,u2".
                    if (mShopPhoto.length() > 0 && mLicence.length() > 0) {
                        mShopPhoto = mShopPhoto.substring(0, mShopPhoto.length() - 1);
                        mLicence = mLicence.substring(0, mLicence.length() - 1);
                    }
                    // Runs only after isValid has filled mName and mobile, which the request
                    // reads.
                    recommendBussiness();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so an aborted gallery, camera or crop step
        // uploads nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {// 请求码
                // 从相册
                case PICTURE_SELECT:
                    // The gallery result replaces imageUri, so the crop reads the picked URI.
                    imageUri = data != null ? data.getData() : null;
                    // Without data or a URI there is nothing to crop, and the flow stops here.
                    if (imageUri != null) {
                        setCropPhoto();
                    }
                    break;
                // 拍照
                case TAKE_PHOTO:
                    // The camera wrote into the file whose URI setTakePhoto stored in imageUri,
                    // which setCropPhoto now uses as its input.
                    setCropPhoto();
                    break;
                // 裁剪后返回
                case CROP_PHOTO:
                    // imageUri now points to the crop output file set in setCropPhoto.
                    uploadFile(imageUri);
                    break;
                default:
                    break;
            }
        } else {
            return;
        }
    }

    /**
     * 判断是否合法
     */
    private boolean isValid() {
        // Stores the trimmed name and phone in fields that recommendBussiness sends. It returns
        // false after toasting the first failed check.
        boolean result = false;
        // 姓名
        mName = edit_name.getText().toString().trim();
        if (TextUtils.isEmpty(mName)) {
            Toast.makeText(this, "姓名（必填）", Toast.LENGTH_SHORT).show();
            return result;
        }
        // 电话
        mobile = edit_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "电话（必填）", Toast.LENGTH_SHORT).show();
            return result;
        } else if (mobile.length() != 11) {
            // Only the length of the trimmed text is checked, not its characters. For example,
            // "1380013800" has 10 characters and is rejected.
            Toast.makeText(this, "请输入正确的联系方式", Toast.LENGTH_SHORT).show();
            return result;
        } else {
            result = true;
        }
        return result;

    }

    /**
     * 弹出拍照和图库选择
     */
    private void showPopMenu(View v) {
        // 弹框文字
        String[] mListText = {"亲，您一共可以上传3张照片", "从相册选择", "拍一张", "取消"};
        // Only the first menu line changes by type: 3 photos for licence (type 1) and 5 for shop.
        if (mPhotoType == 1) {
            mListText[0] = "亲，您一共可以上传3张照片";
        } else {
            mListText[0] = "亲，您一共可以上传5张照片";
        }
        // The Intent created in the listener is passed on, but choseHeadImageFromGallery builds
        // its own intent, and setTakePhoto replaces the one it receives.
        new ChosePhotoPopupWindow(this,
                new ChosePhotoPopupWindow.ResultListener() {
                    @Override
                    public void onResultChanged(int index) {
                        Intent intent = new Intent();
                        switch (index) {
                            case PICTURE_SELECT:
                                choseHeadImageFromGallery(intent);
                                break;
                            case TAKE_PHOTO:
                                setTakePhoto(intent);
                                break;
                            default:
                                break;
                        }
                    }
                }, v, mListText);
    }

    // 从相册中选择照片
    private void choseHeadImageFromGallery(Intent intentFromGallery) {
        // Asks any app that handles ACTION_GET_CONTENT for an image. The chosen URI comes back in
        // onActivityResult under PICTURE_SELECT.
        Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent1, PICTURE_SELECT);
    }

    // 设置拍照
    private void setTakePhoto(Intent intentFromCapture) {
        // The capture always targets the same file in external storage. It is deleted and
        // recreated so the camera writes a fresh file, and imageUri is set before launch so the
        // TAKE_PHOTO result can find it.
        File takephoto = new File(Environment.getExternalStorageDirectory(),
                "output_image.jpg");
        try {
            if (takephoto.exists()) {
                takephoto.delete();
            }
            takephoto.createNewFile();
            imageUri = Uri.fromFile(takephoto);
            //设置拍照后图片保存的路径与文件名
            intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //将拍摄所得的照片获取成实际的照片(Uri)
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intentFromCapture, TAKE_PHOTO);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //设置裁剪图片
    private void setCropPhoto() {
        // The input URI is set on the intent before imageUri is reassigned. Swapping these steps
        // would make the crop read its own output file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("scale", true);
        // 裁剪结果写到另一个文件，它成为 imageUri
        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_image.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * 图片质量
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    // 将照片的uri转化为file类型的
    private File getFileByUri(Uri uri) {

        String path = null;
        // For file URIs, the decoded path is looked up in MediaStore by its DATA column, and the
        // path of the matching row replaces it.
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA)
                        .append("=?").append(")");
                // The selection is "(_data=?)" with the decoded path as its only argument.
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA}, buff.toString(),
                        new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                cur.moveToFirst();
                // The loop keeps the values of the last row. With no rows, index stays 0 and path
                // stays the decoded file path.
                while (!cur.isAfterLast()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                    cur.moveToNext();
                }
                cur.close();
                if (index != 0) {
                    Uri path_uri = Uri.parse("content://media/external/images/media/"
                            + index);
                }
            }
            // Even without a MediaStore match, a file URI yields a File for its own decoded path.
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            // For content URIs, the file path is read from the DATA column of the first row. A
            // null cursor or an empty result leaves path null.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            if (cursor != null) {
                cursor.close();
            }

            if (path != null) {
                return new File(path);
            }
        } else {
            // Any other scheme is logged, and the method returns null.
            Log.i("+++", "Uri Scheme:" + uri.getScheme());
        }

        return null;
    }

    //上传照片
    private void uploadFile(Uri uri) {
        String url = UrlConstant.URL_UPLOAD_FILE;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, File> mFiles = new HashMap<String, File>();
        File upLoadImage = getFileByUri(uri);
        // A URI that cannot be resolved to a file ends the flow silently, with no upload and no
        // message.
        if (upLoadImage == null) {
            return;
        }
        // The single multipart part is keyed "file", and the form field name=file names it.
        mFiles.put("file", upLoadImage);
        params.put("name", "file");
        MyOkHttp.get().upload(RecommendNewBussinessActivity.this, url, params, mFiles,
                new GsonResponseHandler<String>() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.d("+++", "onFailure: " + error_msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Only status 200 is handled; any other status passed to onSuccess is
                        // ignored.
                        if (statusCode == 200) {
                            //将json格式转化成PhotoInfo对象
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            PhotoInfo photoInfo = gson.fromJson(response, PhotoInfo.class);
                            // mPhotoType is read when the response arrives, not when the upload
                            // starts, so it holds the type of the most recently opened chooser.
                            if (mPhotoType == 1) {
                                // A URL that is already in the list is not added again, so the
                                // grid shows no duplicates.
                                if (!mLicencePhotoList
                                        .contains(photoInfo.getUrl())) {
                                    mLicencePhotoList.add(photoInfo.getUrl());
                                    if (mLicenceAdapter != null) {
                                        mLicenceAdapter
                                                .updateData(mLicencePhotoList);
                                        mLicenceAdapter.notifyDataSetChanged();
                                    } else {
                                        // This branch builds a new adapter but does not attach it
                                        // to the grid.
                                        mLicenceAdapter = new ShopPhtoGridViewAdapter(
                                                RecommendNewBussinessActivity.this,
                                                mLicencePhotoList, mPhotoType);
                                        mLicenceAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                if (!mShopPhotoList.contains(photoInfo.getUrl())) {
                                    mShopPhotoList.add(photoInfo.getUrl());
                                    if (mShopAdapter != null) {
                                        mShopAdapter
                                                .updateData(mShopPhotoList);
                                        mShopAdapter.notifyDataSetChanged();
                                    } else {
                                        mShopAdapter = new ShopPhtoGridViewAdapter(
                                                RecommendNewBussinessActivity.this,
                                                mShopPhotoList, mPhotoType);
                                        mShopAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            // The saved name is posted for every 200 response, including one whose
                            // URL was already in the list.
                            savePhoto(photoInfo.getSaveName(), mPhotoType);
                        }
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {

                    }
                });
    }

    /**
     * 推荐商家
     */
    private void recommendBussiness() {
        // Sends the form together with the logged-in user's merchant id, user id, token and user
        // type. With no logged-in user, nothing is sent and no message is shown.
        String url = UrlConstant.URL_RECOMMEND_MERCHANT;
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext())
                .getLoginUserInfo();
        if (userInfo != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));//商户ID
            map.put("merchantUserId", String.valueOf(userInfo.getId()));//用户ID
            map.put("sysToken", userInfo.getSysToken());//SysToken
            map.put("userType", String.valueOf(userInfo.getIsService()));//用户类型
            // The contact name goes under the key "ofter" and the shop name under "name". The
            // photo keys carry the comma-joined URL strings built in onClick.
            map.put("ofter", mName);//姓名
            map.put("name", edit_business_name.getText().toString().trim());//店名
            map.put("oftenPhone", mobile);//电话
            map.put("province", tv_province.getText().toString().trim());
            map.put("city", tv_city.getText().toString().trim());
            map.put("area", tv_area.getText().toString().trim());
            map.put("address", edit_business_address.getText().toString().trim());
            map.put("openPic", mLicence);//营业执照
            map.put("pic", mShopPhoto);//商铺照片
            Log.d("ttt", "openPic: " + mLicence);
            Log.d("ttt", "mShopPhoto: " + mShopPhoto);
            VolleyRequest.RequestPost(RecommendNewBussinessActivity.this, url,
                    "recommendMerchant", map, new VolleyInterface() {

                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A missing or false "success" shows the server's "info" text and
                                // keeps the screen open. True shows a success toast and closes it.
                                boolean state = jsonObject.optBoolean("success");
                                if (state) {
                                    // 添加成功
                                    Toast.makeText(
                                            RecommendNewBussinessActivity.this,
                                            "商户引荐成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    // 返回异常信息
                                    String info = jsonObject.optString("info");
                                    Toast.makeText(
                                            RecommendNewBussinessActivity.this,
                                            info, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            // A network failure shows a fixed toast and keeps the screen open.
                            Toast.makeText(RecommendNewBussinessActivity.this,
                                    "internetError", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 设置加载的进度条
     */
    private void setProgressBar() {
        // Creates a new cancelable spinner dialog on each call, and savePhoto shows it before its
        // request.
        progressBar = new ProgressDialog(this);
        // 设置是否可取消为true
        progressBar.setCancelable(true);
        progressBar.setMessage("图片正在上传 ...");
        // 设置进度条的形式为圆形转动的进度条
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置当前进度
        progressBar.setProgress(0);
        // 将进度的最大值设置为一个固定的值
        progressBar.setMax(100);
        //显示进度条
        progressBar.show();
    }

    /**
     * 保存照片
     */
    private void savePhoto(String photoName, final int photoType) {
        // The dialog is shown before the login check, and it is dismissed only in the request
        // callbacks.
        setProgressBar();
        String url = UrlConstant.URL_SAVE_MERCHANT_PICS;
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext())
                .getLoginUserInfo();
        if (userInfo != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            // Flag carries the photoType argument. The key below is chosen from the mPhotoType
            // field instead, which holds the same value when called from uploadFile: 0 sends Pics
            // and any other value sends Open_pics.
            map.put("Flag", String.valueOf(photoType));
            if (mPhotoType == 0) {
                map.put("Pics", photoName);
            } else {
                map.put("Open_pics", photoName);
            }
            VolleyRequest.RequestPost(RecommendNewBussinessActivity.this, url,
                    "savePhoto", map, new VolleyInterface() {

                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Both branches dismiss the dialog and show the server's "info"
                                // text; only the toast wording from the server differs.
                                if (jsonObject != null
                                        && jsonObject.optBoolean("success")) {
                                    // The dialog is dismissed on every answer.
                                    if (progressBar != null) {
                                        progressBar.dismiss();
                                    }
                                    // 保存成功
                                    String info = jsonObject.optString("info");
                                    Toast.makeText(
                                            RecommendNewBussinessActivity.this,
                                            info, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (progressBar != null) {
                                        progressBar.dismiss();
                                    }
                                    // 返回异常信息
                                    String info = jsonObject.optString("info");
                                    Toast.makeText(
                                            RecommendNewBussinessActivity.this,
                                            info, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            // On a network error, the dialog is closed and a fixed long toast is
                            // shown.
                            if (progressBar != null) {
                                progressBar.dismiss();
                            }
                            Toast.makeText(RecommendNewBussinessActivity.this,
                                    "网络请求保存图片失败", Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }
}
