/*
 * Runs a form screen where a merchant enters a new product, checks the entries and posts them to
 * the server. onCreate binds the views and requests the category data; only when that request
 * answers are the categories linked into a three-level tree and the click handlers attached.
 * Product pictures go from the gallery or camera, through the crop screen, to an upload. The
 * upload reply fills the thumbnail or the picture list, depending on which view was tapped last.
 * moreSetGoodsDetailinfo holds the data from the more-settings screen and also the thumbnail and
 * joined picture URLs. Saving runs isValid first, and the screen closes only when the server
 * reports success.
 */
package com.dradalia.activity.myshopingmall.goods;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dradalia.R;
import com.dradalia.activity.PhotoViewActivity;
import com.dradalia.adapter.GoodsTypeAdapter;
import com.dradalia.adapter.ShopPhtoGridViewAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.GoodsDetailInfo;
import com.dradalia.entity.GoodsType;
import com.dradalia.entity.GoodsTypeSecond;
import com.dradalia.entity.GoosTypeFirst;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.ChosePhotoPopupWindow;
import com.dradalia.popupwindow.GoodsTypeDetailPopUpWindow;
import com.dradalia.util.DateUtils;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加新商品
 */
public class AddNewGoodsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag used by the grid handlers, the upload callbacks and getFileByUri.
     */
    private final String TAG = "AddNewGoodsActivity";

    private LinearLayout line_backe_image;
    private TextView headtitle;
    private TextView tv_add_recommend;

    /**
     * 商品名称
     */
    private EditText edit_goods_name;

    /**
     * 商品类别
     */
    private TextView tv_goods_type;
    private TextView tv_goods_type2;
    private TextView tv_goods_type3;

    /**
     * 商品类别选取布局
     */
    private LinearLayout line_choose_goods_type;

    /**
     * 商品图片
     */
    private ImageView image_goods_photo;

    /**
     * 商品出厂价
     */
    private EditText edit_factory_price;

    /**
     * 商品零售价
     */
    private EditText edit_sale_price;

    /**
     * 商品规格
     */
    private EditText edit_stander;

    /**
     * 商品库存
     */
    private EditText edit_store;

    /**
     * 商品生产日期
     */
    private TextView edit_product_time;

    /**
     * 商品保质期
     */
    private TextView edit_shelf_life;

    /**
     * 更多设置
     */
    private RelativeLayout relay_more_setting;

    /**
     * 商品详情
     */
    private RelativeLayout relay_goods_detail;
    /**
     * Request and result codes for startActivityForResult. The MORE_SETTING and
     * GOODS_DETAIL_REQUEST requests are acted on only when the matching custom result code (7 or
     * 9) comes back. The picture, camera and crop requests need RESULT_OK instead.
     */
    private final int MORE_SETTING = 1;
    private final int MORE_SETTING_RESULT = 7;
    private final int TYPE_SELECT_REQUEST = 2;
    private final int GOODS_TYPE_SELECT_RESULT = 3;
    private final int PICTURE_SELECT = 4;
    private final int TAKE_PHOTO = 5;
    private final int CROP_PHOTO = 6;
    private final int GOODS_DETAIL_REQUEST = 8;
    private final int GOODS_DETAIL_RESULT = 9;

    /**
     * 商品更多信息
     */
    private GoodsDetailInfo moreSetGoodsDetailinfo = new GoodsDetailInfo();

    /**
     * 商品详情信息
     */
    private String mContent = "";

    /**
     * The chosen category at each level, set by the popups in showSelect and its follow-ups. Only
     * the first level is required by isValid. The lower levels are cleared whenever a higher level
     * is chosen again.
     */
    private GoosTypeFirst mGoodTypeFirst;
    private GoodsTypeSecond mGoodsTypeSecond;
    private GoodsType mGoodsType;

    /**
     * 一级类别
     */
    private final int TYPEA = 0x01;

    /**
     * 二级类别
     */
    private final int TYPEB = 0x02;

    /**
     * 三级类别
     */
    private final int TYPEC = 0x03;

    /**
     * Flat category lists from loadData, replaced wholesale by the parsed JSON. The first-level
     * entries later carry their linked children.
     */
    private List<GoosTypeFirst> mTypeAList = new ArrayList<>();
    private List<GoodsTypeSecond> mTypeBList = new ArrayList<>();
    private List<GoodsType> mTypeCList = new ArrayList<>();

    /**
     * 加载对话框
     */
    private ProgressDialog progressBar;


    //商品拍照
    private String[] mListText = {"请选择图片", "从相册选择", "拍一张", "取消"};
    /**
     * Decides where the next finished upload goes: true after tapping the single product photo
     * (the thumbnail), false after tapping the grid (the picture list). It is read when the upload
     * reply arrives, so it reflects the latest tap at that moment.
     */
    private boolean isThumbnail = false;
    /**
     * 原图
     */
    private Uri imageUri;

    /**
     * 照片链接集锦
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * 图片的显示类型
     */
    private int mPhotoType = 0;

    /**
     * 图片的gridview区域
     */
    private GridView gridview_image;

    /**
     * 图片的显示适配器
     */
    private ShopPhtoGridViewAdapter mAdapter;


    /**
     * Drives the picture chain: a gallery pick or camera shot leads to a crop, and the crop result
     * leads to an upload. It also receives the more-settings object and the detail text from their
     * screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK picture results, such as a cancelled gallery, camera or crop screen, end the
        // chain without changing any data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICTURE_SELECT:
                    // The gallery returns the chosen image in data. This replaces imageUri, which
                    // the crop step then reads before pointing imageUri at its output file.
                    imageUri = data != null ? data.getData() : null;
                    if (imageUri != null) {
                        setCropPhoto();
                    }
                    break;
                case TAKE_PHOTO:
                    // setTakePhoto set imageUri to the camera's output file before launching, so
                    // the crop screen reads that same file.
                    if (imageUri != null) {
                        setCropPhoto();
                    }
                    break;
                case CROP_PHOTO:
                    // By now setCropPhoto has pointed imageUri at the crop output file, so that
                    // file is what gets uploaded.
                    if (imageUri != null) {
                        String imagePath = imageUri.getPath();
                        uploadFile(imageUri);
                    }
                    break;
                default:
                    break;
            }
        }
        // Replaces the whole info object with the one returned. The thumbnail and pic values set
        // by earlier uploads remain only if the returned object carries them. onClick sends the
        // current object to that screen when it opens.
        if (requestCode == MORE_SETTING && resultCode == MORE_SETTING_RESULT) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                moreSetGoodsDetailinfo = (GoodsDetailInfo) bundle.getSerializable("moreSet");
            }
        }

        // Stores the detail text returned by the detail screen. isValid requires it to be
        // non-empty, and saveMassage sends it as "content".
        if (requestCode == GOODS_DETAIL_REQUEST && resultCode == GOODS_DETAIL_RESULT) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                mContent = bundle.getString("content");
                Toast.makeText(this, "商品详情是" + mContent, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * initView must run before loadData, because loadData's callbacks call setListener, which uses
     * the bound views. Until that request answers, taps on the form do nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_goods);
        initView();
        loadData();
        setProgressBar();
    }

    /**
     * Dismisses the loading dialog if it is showing, then drops the references to it and to the
     * adapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter = null;
        }

        if (progressBar != null) {
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            progressBar = null;
        }
    }


    /**
     * Binds every view the other methods use. The header becomes the add-product title, and the
     * top-right text becomes the finish button that triggers saving.
     */
    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("添加商品");
        edit_goods_name = (EditText) findViewById(R.id.edit_goods_name);
        tv_goods_type = (TextView) findViewById(R.id.tv_goods_type);
        image_goods_photo = (ImageView) findViewById(R.id.image_goods_photo);
        edit_factory_price = (EditText) findViewById(R.id.edit_factory_price);
        edit_sale_price = (EditText) findViewById(R.id.edit_sale_price);
        edit_stander = (EditText) findViewById(R.id.edit_stander);
        edit_store = (EditText) findViewById(R.id.edit_store);
        edit_product_time = (TextView) findViewById(R.id.edit_product_time);
        edit_shelf_life = (TextView) findViewById(R.id.edit_shelf_life);
        DateUtils.tvDatePick(this, edit_product_time, false);
        DateUtils.tvDatePick(this, edit_shelf_life, false);

        relay_more_setting = (RelativeLayout) findViewById(R.id.relay_more_setting);
        relay_goods_detail = (RelativeLayout) findViewById(R.id.relay_goods_detail);

        tv_goods_type2 = (TextView) findViewById(R.id.tv_goods_type2);
        tv_goods_type3 = (TextView) findViewById(R.id.tv_goods_type3);

        line_choose_goods_type = (LinearLayout) findViewById(R.id.line_choose_goods_type);

        gridview_image = (GridView) findViewById(R.id.gridview_image);
        // The adapter receives the same imageUrls list that uploads and deletions change. Those
        // methods then call updateData and notifyDataSetChanged to refresh the grid.
        mAdapter = new ShopPhtoGridViewAdapter(AddNewGoodsActivity.this, imageUrls, mPhotoType);
        gridview_image.setAdapter(mAdapter);

        tv_add_recommend = (TextView) findViewById(R.id.tv_add_recommend);
        tv_add_recommend.setText("完成");
        tv_add_recommend.setVisibility(View.VISIBLE);
    }


    /**
     * Called only from loadData's callbacks, on success or on network error. All taps are routed
     * to onClick except the image grid, which has its own handlers.
     */
    private void setListener() {
        line_backe_image.setOnClickListener(this);
        relay_more_setting.setOnClickListener(this);
        tv_goods_type.setOnClickListener(this);
        relay_goods_detail.setOnClickListener(this);
        line_choose_goods_type.setOnClickListener(this);
        image_goods_photo.setOnClickListener(this);
        tv_add_recommend.setOnClickListener(this);

        // With no images, any cell opens the picture menu. With images, a position past the last
        // URL opens the menu and any other position opens the viewer. For example, with two URLs,
        // position 2 opens the menu and position 0 shows the first picture.
        gridview_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
                isThumbnail = false;
                Log.d(TAG, "position: " + position);
                if (imageUrls != null && imageUrls.size() > 0) {
                    Log.d(TAG, "mImageUrls.size(): " + imageUrls.size());

                    if (position > imageUrls.size() - 1) {
                        showPopMenu(view);
                    } else {
                        //查看大图
                        startActivity(PhotoViewActivity.createIntent(AddNewGoodsActivity.this, imageUrls.get(position)));
                    }
                } else {
                    showPopMenu(view);
                }
            }
        });

        // Only positions that hold an uploaded URL offer deletion. Returning true consumes the
        // long press, so no click is handled after it.
        gridview_image.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent,View view,int position,long id) {
                if (imageUrls != null && imageUrls.size() > 0) {
                    Log.d(TAG, "mImageUrls.size(): " + imageUrls.size());

                    if (position <= imageUrls.size() - 1) {
                        deletePhoto(position);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Dispatches taps from the views that setListener registered with this activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择商品分类
            case R.id.line_choose_goods_type:
                showSelect(v);
                break;
            // Marks the next upload as the thumbnail before showing the gallery or camera menu.
            case R.id.image_goods_photo: {
                isThumbnail = true;
                showPopMenu(v);
            }
            break;
            //进入商品详情页面
            case R.id.relay_goods_detail:
                Intent goodsDetailIntent = new Intent(AddNewGoodsActivity.this, AddGoodsDetailActivity.class);
                startActivityForResult(goodsDetailIntent, GOODS_DETAIL_REQUEST);
                break;

            //进入更多设置页面
            case R.id.relay_more_setting:
                // Sends the current info object to the more-settings screen, so it can show the
                // values already entered. The screen's reply arrives in onActivityResult under
                // MORE_SETTING.
                Intent intent = new Intent(AddNewGoodsActivity.this, MoreSettingActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("goodsDetailInfo", moreSetGoodsDetailinfo);
                intent.putExtras(bundle);

                startActivityForResult(intent, MORE_SETTING);
                break;

            //返回，询问是否保存
            case R.id.line_backe_image:
                // The discard button closes the screen at once. The confirm button runs
                // saveMassage, which closes the screen only after a successful server reply. If
                // validation or the request fails, the user stays on the form.
                AlertDialog.Builder builder = new AlertDialog.Builder(AddNewGoodsActivity.this);
                builder.setTitle("是否保存信息？");
                builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AddNewGoodsActivity.this.finish();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveMassage();
                    }
                });
                builder.create().show();
                break;

            // The finish button saves directly, without the confirmation dialog.
            case R.id.tv_add_recommend:
                saveMassage();
                break;
        }
    }

    /**
     * Builds the form map and posts it. Nothing is sent when isValid fails or when no user is
     * logged in; in the second case there is no message either.
     */
    private void saveMassage() {
        if (isValid()) {
            String url = UrlConstant.URL_ADD_NEW_PRODUCT;
            HashMap<String, String> map = new HashMap<>();
            UserInfo userinfo = SessionUtils.getInstance(AddNewGoodsActivity.this).getLoginUserInfo();
            if (userinfo != null) {
                map.put("merchantId", String.valueOf(userinfo.getMerchantId()));
                map.put("merchantUserId", String.valueOf(userinfo.getId()));
                map.put("sysToken", userinfo.getSysToken());
                map.put("userType", String.valueOf(userinfo.getIsService()));
                map.put("name", edit_goods_name.getText().toString().trim());
                // isValid has already ensured the first-level category is set, so this call has a
                // value to read.
                map.put("firstTypeId", String.valueOf(mGoodTypeFirst.getId()));

                // The second- and third-level keys are omitted when those levels were not chosen,
                // for example when a category has no children.
                if (mGoodsTypeSecond != null) {
                    map.put("secondTypeId", String.valueOf(mGoodsTypeSecond.getId()));
                }

                if (mGoodsType != null) {
                    map.put("thirdTypeId", String.valueOf(mGoodsType.getId()));
                }

                // The thumbnail is the saveName returned by the upload. The pic value is the
                // comma-joined list of uploaded image URLs.
                map.put("thumbnail", moreSetGoodsDetailinfo.getThumbnail());
                map.put("pic", moreSetGoodsDetailinfo.getPic());
                map.put("price", edit_factory_price.getText().toString().trim());
                map.put("salePrice", edit_sale_price.getText().toString().trim());
                // The dates are sent as the text shown in their fields. The prices, stock and spec
                // are sent as trimmed text, without numeric conversion.
                map.put("productionTimeStr", edit_product_time.getText().toString().trim());
                map.put("expiryTime", edit_shelf_life.getText().toString().trim());
                map.put("quantity", edit_store.getText().toString().trim());
                map.put("content", mContent);
                map.put("spec", edit_stander.getText().toString().trim());

                if (moreSetGoodsDetailinfo != null) {
                    map.put("artNum", moreSetGoodsDetailinfo.getArtNum());
                    map.put("batchNum", moreSetGoodsDetailinfo.getBatchNum());
                    map.put("pcNum", moreSetGoodsDetailinfo.getPcNum());
                    map.put("psNum", moreSetGoodsDetailinfo.getPsNum());
                    map.put("wt", moreSetGoodsDetailinfo.getWt());
                    map.put("ingredients", moreSetGoodsDetailinfo.getIngredients());
                    map.put("packagingType", moreSetGoodsDetailinfo.getPackagingType());
                    map.put("brand", moreSetGoodsDetailinfo.getBrand());
                    map.put("fabricationProcess", moreSetGoodsDetailinfo.getFabricationProcess());
                    map.put("producingArea", moreSetGoodsDetailinfo.getProducingArea());
                    map.put("packagingSize", moreSetGoodsDetailinfo.getPackagingSize());
                    map.put("level", moreSetGoodsDetailinfo.getLevel());
                    map.put("textures", moreSetGoodsDetailinfo.getTextures());
                    map.put("shape", moreSetGoodsDetailinfo.getShape());
                    map.put("sendProvince", moreSetGoodsDetailinfo.getSendProvince());
                    map.put("sendCity", moreSetGoodsDetailinfo.getSendCity());
                    map.put("sendArea", moreSetGoodsDetailinfo.getSendArea());
                    map.put("limitCount", String.valueOf(moreSetGoodsDetailinfo.getLimitCount()));
                    map.put("saveMethod", moreSetGoodsDetailinfo.getSaveMethod());
                }
                // On success the success screen opens and this one finishes. When success is
                // false, the server's info message is shown if present. JSON parse errors are only
                // printed to the log.
                VolleyRequest.RequestPost(getApplicationContext(), url, "addNewGoods", map, new VolleyInterface() {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean state = jsonObject.optBoolean("success");
                            if (state) {
                                Intent intent = new Intent(AddNewGoodsActivity.this, AddGoodsSuccessActivity.class);
                                startActivity(intent);
                                AddNewGoodsActivity.this.finish();
                            } else if (jsonObject.has("info")) {
                                Toast.makeText(AddNewGoodsActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        Toast.makeText(AddNewGoodsActivity.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


    /**
     * Fetches the category data, which arrives as three flat lists under data: firstType,
     * secondType and thridType (the key is spelled this way in the reply). The request sends no
     * parameters.
     */
    private void loadData() {
        String url = UrlConstant.URL_PRODUCT_TYPE;
        VolleyRequest.RequestPost(getApplicationContext(), url, "goodsType", null, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        String data = jsonObject.optString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        String listA = jsonObject1.getString("firstType");
                        String listB = jsonObject1.getString("secondType");
                        String listC = jsonObject1.getString("thridType");

                        // serializeNulls affects only JSON output; here Gson is used only to parse
                        // the three lists.
                        Gson gson = new GsonBuilder()
                                .serializeNulls()
                                .create();

                        Type listTypeA = new TypeToken<List<GoosTypeFirst>>() {
                        }.getType();

                        Type listTypeB = new TypeToken<List<GoodsTypeSecond>>() {
                        }.getType();

                        Type listTypeC = new TypeToken<List<GoodsType>>() {
                        }.getType();

                        // When success is false or the JSON throws, neither fufilData nor
                        // setListener runs, and the form's taps stay unhandled.
                        mTypeAList = gson.fromJson(listA, listTypeA);
                        mTypeBList = gson.fromJson(listB, listTypeB);
                        mTypeCList = gson.fromJson(listC, listTypeC);
                        fufilData();
                        // setListener runs here, after the category lists have loaded and
                        // been linked. If the request fails, onMyError attaches the handlers
                        // without the category lists.
                        setListener();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                setListener();
            }
        });
    }

    /**
     * Links the flat lists into a tree by parentId. Each second-level entry is appended under
     * every first-level entry whose id equals its parentId, and each third-level entry under every
     * second-level entry whose id equals its parentId. For example, first {id 1}, second {id 10,
     * parentId 1} and third {id 100, parentId 10} give 1 → 10 → 100. The nested loops cost A×B×C
     * comparisons in the worst case.
     */
    private void fufilData ( ) {
        // If the first or second list is null or empty, or the third is null, nothing is linked.
        // The first-level entries then keep whatever child lists the server sent, and the later
        // popups depend on those alone.
        if (mTypeAList != null && mTypeAList.size() > 0
                && mTypeBList != null && mTypeBList.size() > 0
                && mTypeCList != null) {

            for (final GoosTypeFirst goodsTypeA : mTypeAList) {
                int goodsTypeAId = goodsTypeA.getId();

                // Ensures the child list exists before anything is added to it. Lists already sent
                // by the server are kept and appended to.
                if (goodsTypeA.getSecondTypewList() == null) {
                    goodsTypeA.setSecondTypewList(new ArrayList<GoodsTypeSecond >());
                }

                for (GoodsTypeSecond goodsTypeB : mTypeBList) {
                    int goodsTypeBId = goodsTypeB.getId();

                    // Every second-level entry gets a non-null third list, even one matched to no
                    // first-level entry.
                    if (goodsTypeB.getThirdTypeList() == null) {
                        goodsTypeB.setThirdTypeList(new ArrayList<GoodsType >());
                    }

                    if (goodsTypeB.getParentId() == goodsTypeAId) {

                        for (GoodsType goodsType : mTypeCList) {
                            if (goodsType.getParentId() == goodsTypeBId) {
                                goodsTypeB.getThirdTypeList().add(goodsType);
                            }
                        }

                        // A second-level entry receives an adapter built from its third-level list
                        // only when that list is non-empty.
                        if (goodsTypeB.getThirdTypeList() != null && goodsTypeB.getThirdTypeList().size() > 0) {
                            goodsTypeB.setAdapter(new GoodsTypeAdapter(getApplicationContext(), goodsTypeB.getThirdTypeList()));
                        }
                        goodsTypeA.getSecondTypewList().add(goodsTypeB);
                    }
                }
            }
        }
    }

    /**
     * 展示一级类型
     *
     * @param v
     */
    private void showSelect(final View v) {
        // Shows the first-level popup; it opens nothing when the category list is empty or
        // missing. Choosing a first level cascades: the lower levels are cleared and the
        // second-level popup opens for the new choice.
        if (mTypeAList != null && mTypeAList.size() > 0) {
            GoodsTypeDetailPopUpWindow goodsTypeDetailPopUpWindow = new GoodsTypeDetailPopUpWindow(AddNewGoodsActivity.this, mTypeAList, v, TYPEA);
            goodsTypeDetailPopUpWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            goodsTypeDetailPopUpWindow.setmOnSelectTypeListerner(new GoodsTypeDetailPopUpWindow.OnSelectTypeListener() {
                @Override
                public void onFirstChoice(GoosTypeFirst goodsTypeFirst) {
                    mGoodTypeFirst = goodsTypeFirst;
                    tv_goods_type.setText(mGoodTypeFirst.getName());
                    // Clearing both lower levels keeps a previous second or third choice from
                    // being sent under a different parent.
                    mGoodsTypeSecond = null;
                    mGoodsType = null;
                    tv_goods_type2.setText("");
                    tv_goods_type3.setText("");
                    showSecondSelect(v);
                }

                @Override
                public void onSecondChoice(GoodsTypeSecond goodsTypeSecond) {

                }

                @Override
                public void onThirdChoice(GoodsType goodsType) {

                }
            });
        }
    }

    /**
     * 展示二级类型
     *
     * @param v
     */
    private void showSecondSelect(final View v) {
        // Opens only when the chosen first level has children. Otherwise the cascade stops there,
        // and saveMassage sends the first-level id alone.
        if (mGoodTypeFirst != null
                && mGoodTypeFirst.getSecondTypewList() != null
                && mGoodTypeFirst.getSecondTypewList().size() > 0) {
            GoodsTypeDetailPopUpWindow secondTypePopUpWindow = new GoodsTypeDetailPopUpWindow(v, AddNewGoodsActivity.this, mGoodTypeFirst.getSecondTypewList(), TYPEB);
            secondTypePopUpWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            secondTypePopUpWindow.setmOnSelectTypeListerner(new GoodsTypeDetailPopUpWindow.OnSelectTypeListener() {
                @Override
                public void onFirstChoice(GoosTypeFirst goodsTypeFirst) {

                }

                @Override
                public void onSecondChoice(GoodsTypeSecond goodsTypeSecond) {
                    // Choosing a second level clears any earlier third-level choice, then moves on
                    // to the third-level popup.
                    mGoodsTypeSecond = goodsTypeSecond;
                    tv_goods_type2.setText(mGoodsTypeSecond.getName());
                    mGoodsType = null;
                    tv_goods_type3.setText("");
                    showThirdSelect(v);
                }

                @Override
                public void onThirdChoice(GoodsType goodsType) {

                }
            });
        }
    }

    /**
     * 展示三级类型
     *
     * @param v
     */
    private void showThirdSelect(final View v) {
        // Last step of the cascade. It opens only when the chosen second level has third-level
        // entries, and a choice here only records it and shows its name.
        if (mGoodsTypeSecond != null
                && mGoodsTypeSecond.getThirdTypeList() != null
                && mGoodsTypeSecond.getThirdTypeList().size() > 0) {
            GoodsTypeDetailPopUpWindow thirdTypePopUpWindow = new GoodsTypeDetailPopUpWindow(AddNewGoodsActivity.this, v, mGoodsTypeSecond.getThirdTypeList(), TYPEC);
            thirdTypePopUpWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            thirdTypePopUpWindow.setmOnSelectTypeListerner(new GoodsTypeDetailPopUpWindow.OnSelectTypeListener() {
                @Override
                public void onFirstChoice(GoosTypeFirst goodsTypeFirst) {

                }

                @Override
                public void onSecondChoice(GoodsTypeSecond goodsTypeSecond) {

                }

                @Override
                public void onThirdChoice(GoodsType goodsType) {
                    mGoodsType = goodsType;
                    tv_goods_type3.setText(mGoodsType.getName());
                }
            });
        }
    }


    /**
     * Menu ids 1 and 2 open the gallery and the camera. Any other id, such as the cancel entry,
     * does nothing. The texts come from mListText.
     */
    private void showPopMenu(View v) {
        new ChosePhotoPopupWindow(AddNewGoodsActivity.this, new ChosePhotoPopupWindow.ResultListener() {
            @Override
            public void onResultChanged(int id) {
                switch (id) {
                    case 1: {
                        //从相册选择
                        choseHeadImageFromGallery();
                    }
                    break;

                    case 2: {
                        //拍一张
                        setTakePhoto();
                    }
                    break;

                    default:
                        break;
                }
            }
        }, v, mListText);
    }

    /**
     * 从相册获取图片
     */
    private void choseHeadImageFromGallery() {
        // The gallery result comes back as a content or file URI in the returned intent, which is
        // read under PICTURE_SELECT.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICTURE_SELECT);
    }

    /**
     * 调用相机拍照
     */

    private void setTakePhoto() {
        // Uses one fixed file at the external storage root, deleting it first so the camera writes
        // into a fresh empty file. imageUri is set before the launch because the TAKE_PHOTO branch
        // of onActivityResult reads it. If the file cannot be created, a toast is shown and the
        // camera is not opened.
        File takephoto = new File(Environment.getExternalStorageDirectory(), "output_image.jpg");
        try {
            if (takephoto.exists()) {
                takephoto.delete();
            }
            takephoto.createNewFile();
            imageUri = Uri.fromFile(takephoto);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_PHOTO);
        } catch (IOException e1) {
            e1.printStackTrace();
            Toast.makeText(this, "无法创建照片文件", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 获取图片后，对imageUri进行裁剪
     */
    private void setCropPhoto() {
        // The crop intent takes the current imageUri as its source before imageUri is reassigned
        // to the output file. Reversing these steps would give the crop its own output as input.
        // The output is the same fixed file the camera uses, so each crop overwrites the previous
        // one.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("scale", true);
        //指定输出裁切好的照片的uri
        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "output_image.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * 上传图片
     */
    public void uploadFile(Uri uri) {
        // Uploads one image as a multipart form and routes the reply by isThumbnail. The file is
        // found through getFileByUri; an unreadable URI shows a toast and stops here.
        String url = UrlConstant.URL_UPLOAD_FILE;

        //添加需要上传的参数

        Map<String, String> params = new HashMap<String, String>();
        Map<String, File> mFiles = new HashMap<String, File>();

        File upLoadImage = getFileByUri(uri);
        if (upLoadImage == null) {
            Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
            return;
        }
        mFiles.put("file", upLoadImage);
        params.put("name", "file");

        // The file goes under the part name "file", and the extra name parameter carries the same
        // text. The progress callback is left empty.
        MyOkHttp.get().upload(this, url, params, mFiles, new GsonResponseHandler<String>() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Upload failures are only logged; the user gets no message.
                Log.d(TAG, "onFailure: " + error_msg);
                Log.d(TAG, "onFailure: " + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                Log.d(TAG, "onSuccess: " + response);
                try {
                    // Only a 200 status is handled. The reply must contain both url and saveName,
                    // or getString throws and the exception is only printed.
                    if (statusCode == 200) {
                        JSONObject jsonObject = new JSONObject(response);
                        String url = jsonObject.getString("url");
                        String saveName = jsonObject.getString("saveName");

                        // The thumbnail stores the server saveName and shows the image from url.
                        // Grid pictures store the url itself.
                        if (isThumbnail) {
                            moreSetGoodsDetailinfo.setThumbnail(saveName);
                            ImageUtil.setImage(image_goods_photo, url);
                        } else {
                            if (imageUrls != null) {
                                // A URL already in the list is not added again, but the pic string
                                // below is still rebuilt from the list.
                                if (!imageUrls.contains(url)) {
                                    imageUrls.add(url);
                                    if (mAdapter != null) {
                                        mAdapter.updateData(imageUrls);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        mAdapter = new ShopPhtoGridViewAdapter(AddNewGoodsActivity.this, imageUrls, mPhotoType);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                                // Joins the list with commas. For example, ["a","b"] becomes
                                // "a,b,", and the last character is cut to give "a,b".
                                String mphotoUrl = "";
                                if (imageUrls != null && imageUrls.size() > 0) {
                                    for (String imgurl : imageUrls) {
                                        mphotoUrl += imgurl + ",";
                                    }

                                    if (mphotoUrl.length() > 0) {
                                        mphotoUrl = mphotoUrl.substring(0, mphotoUrl.length() - 1);
                                        moreSetGoodsDetailinfo.setPic(mphotoUrl);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }
        });
    }

    /**
     * Turns a picture URI into a File. A file URI is decoded, and MediaStore is searched for a row
     * with that path. If no row matches, the decoded path is used as is, so the crop output file
     * resolves even when it is not indexed. A content URI is resolved through its data column. Any
     * other scheme is logged and gives null.
     */
    private File getFileByUri(Uri uri) {
        String path = null;

        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();

            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=").append("?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA}, buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                if (cur != null) {
                    // Walks every matching row; the path from the last row is the one kept.
                    for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                        index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                        index = cur.getInt(index);
                        dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        path = cur.getString(dataIdx);
                    }
                    cur.close();
                }
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            // When the provider returns no row, or a null data value, path stays null and the
            // method returns null.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            if (cursor != null) {
                cursor.close();
            }

            if (path != null) {
                return new File(path);
            }
        } else {
            Log.i(TAG, "Uri Scheme:" + uri.getScheme());
        }

        return null;
    }

    /**
     * Builds a cancelable spinner dialog and keeps it in progressBar; onDestroy dismisses it if it
     * is showing.
     */
    private void setProgressBar() {
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setMessage("操作正在进行 ...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }


    /**
     * The position is fixed when the dialog is built. Confirming removes that URL and re-joins the
     * rest: for example, ["a","b","c"] minus index 1 gives "a,c". Removing the last image leaves
     * an empty pic string, and isValid then blocks saving until a new picture is uploaded.
     */
    private void deletePhoto(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除照片");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                imageUrls.remove(position);
                moreSetGoodsDetailinfo.setPic(TextUtils.join(",", imageUrls));
                if (mAdapter != null) {
                    mAdapter.updateData(imageUrls);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter = new ShopPhtoGridViewAdapter(AddNewGoodsActivity.this, imageUrls, mPhotoType);
                    mAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns NaN for text that is not a number. Every comparison with NaN is false, so isValid
     * rejects such prices; for example, "abc" against "10" fails the retail check.
     */
    private double parsePrice(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * Checks the fields in a fixed order: name, first-level category, thumbnail, at least one
     * picture, factory price, retail price, retail above factory, production date, shelf life,
     * spec, stock, ship-from province and detail text. The first failure shows its toast and
     * returns false. As a side effect, a non-empty name is copied into the info object. Spec and
     * stock are checked only for being non-empty.
     */
    private boolean isValid ( ) {
        boolean booleanFlag = false;

        String name = edit_goods_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请填写商品名称", Toast.LENGTH_SHORT).show();
        } else {
            //商品名称
            moreSetGoodsDetailinfo.setName(edit_goods_name.getText().toString().trim());

            //商品类别
            if (mGoodTypeFirst == null) {
                Toast.makeText(this, "请选择商品类别", Toast.LENGTH_SHORT).show();
            } else {
                //商品缩略图
                if (moreSetGoodsDetailinfo.getThumbnail() == null
                        || TextUtils.isEmpty(moreSetGoodsDetailinfo.getThumbnail())) {
                    Toast.makeText(this, "请上传商品缩略图", Toast.LENGTH_SHORT).show();
                } else {
                    //商品大图
                    if (imageUrls == null || imageUrls.size() == 0) {
                        Toast.makeText(this, "请至少上传一张商品图片", Toast.LENGTH_SHORT).show();
                    } else {
                        //商品出厂价
                        String price = edit_factory_price.getText().toString().trim();
                        if (TextUtils.isEmpty(price)) {
                            Toast.makeText(this, "请填写商品出厂价", Toast.LENGTH_SHORT).show();
                        } else {
                            String salePrice = edit_sale_price.getText().toString().trim();
                            if (TextUtils.isEmpty(salePrice)) {
                                Toast.makeText(this, "请填写商品零售价", Toast.LENGTH_SHORT).show();
                            } else {
                                // Retail must be strictly greater. For example, 10 against 10 is
                                // rejected, and 10.5 against 10 passes.
                                if (!(parsePrice(salePrice) > parsePrice(price))) {
                                    Toast.makeText(this, "商品零售价必须大于商品出厂价", Toast.LENGTH_SHORT).show();
                                } else {
                                    //商品生产日期
                                    String time = edit_product_time.getText().toString().trim();
                                    if (TextUtils.isEmpty(time)) {
                                        Toast.makeText(this, "请填写商品生产日期", Toast.LENGTH_SHORT).show();
                                    } else {
                                        //商品保质期
                                        String life = edit_shelf_life.getText().toString().trim();
                                        if (TextUtils.isEmpty(life)) {
                                            Toast.makeText(this, "请填写商品保质期", Toast.LENGTH_SHORT).show();
                                        } else {
                                            //商品规格
                                            String stander = edit_stander.getText().toString().trim();
                                            if (TextUtils.isEmpty(stander)) {
                                                Toast.makeText(this, "请填写商品规格", Toast.LENGTH_SHORT).show();
                                            } else {
                                                //商品库存
                                                String store = edit_store.getText().toString().trim();
                                                if (TextUtils.isEmpty(store)) {
                                                    Toast.makeText(this, "请填写商品库存", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    //发货地区
                                                    if (moreSetGoodsDetailinfo == null
                                                            || moreSetGoodsDetailinfo.getSendProvince() == null
                                                            || TextUtils.isEmpty(moreSetGoodsDetailinfo.getSendProvince())) {
                                                        Toast.makeText(this, "请填在更多设置中填写发货地址", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        //商品详情
                                                        if (TextUtils.isEmpty(mContent)) {
                                                            Toast.makeText(this, "请填写商品详情", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            booleanFlag = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // True only when every check in the chain passed.
        return booleanFlag;
    }

}
