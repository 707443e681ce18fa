/*
 * Lets a merchant view, add and remove either shop photos or business-license photos, chosen by
 * the PhotoType intent extra (0 for shop photos, 1 for licenses). On create it reads the logged-in
 * merchant, builds the grid, prepares the progress dialog and fetches the current URL list from
 * the server. mImageUrls is the one list shared by the grid adapter, the upload callback and the
 * delete dialog. Adding a photo runs gallery pick or camera capture, then crop, then upload. The
 * returned URL is appended, and the whole list is sent back by savePhoto as one comma-joined
 * string; deleting saves the remaining list the same way.
 */
package com.dradalia.activity.myshopingmall.shopmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.dradalia.constant.FileConstant;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.DownLoadImageUrls;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.ChosePhotoPopupWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPhotoOrLicenseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, so the
     * three values must stay distinct.
     */
    private static final int PICTURE_SELECT = 1;
    private static final int TAKE_PHOTO = 2;
    private static final int CROP_PHOTO = 3;

    private static final String TAG = "cwj";
    private LinearLayout line_backe_image;
    private TextView headtitle;
    private GridView gridview_image;
    private ShopPhtoGridViewAdapter mAdapter;
    /**
     * The picture currently being processed. It is set by the gallery result or by setTakePhoto,
     * then replaced by the crop output file before cropping starts, so the CROP_PHOTO branch
     * uploads the cropped file.
     */
    private Uri imageUri;
    /**
     * Entry 0 is the header line, which loadPhoto overwrites to five photos for shop photos.
     * showPopMenu treats result 1 as gallery and result 2 as camera, matching entries 1 and 2.
     */
    private String[] mListText = {"亲，您一共可以上传3张照片", "从相册选择", "拍一张", "取消"};
    /**
     * Stays 0 when no user is logged in; used only to build the local directory path in loadPhoto.
     */
    private int mShopId;
    /**
     * Server URLs in display order. requestPhoto replaces the whole reference, while upload and
     * delete change it in place.
     */
    private List<String> mImageUrls = new ArrayList<>();
    private ProgressDialog progressBar;
    private int mPhotoType;                      //照片类型设置，0为门店照片，1为营业执照照片
    /**
     * Local directory for this photo type, set in loadPhoto; saveBitmap writes into it.
     */
    private String mPath;
    /**
     * Fixed at 1, so saveBitmap always writes the same file name and replaces the previous file.
     */
    private int mTempShopId = 1;


    /**
     * Order matters here. initData must run before initView because the title and adapter depend
     * on mPhotoType. loadPhoto runs last because its network callback calls setdata, which needs
     * gridview_image. savePhoto calls progressBar.show() without a null check, so setProgressBar
     * must run before any save.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopsign);
        initData();
        initView();
        setListener();
        setProgressBar();
        loadPhoto();
    }

    /**
     * Dismisses a still-showing dialog so it is not left attached to a finished activity.
     * Callbacks that arrive later find progressBar null and skip their dismiss.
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
     * mPhotoType falls back to 0 (shop photos) when there is no intent or no PhotoType extra.
     */
    private void initData() {
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            mShopId = userInfo.getMerchantId();
        }
        Intent intent = getIntent();
        mPhotoType = (intent != null ? getIntent().getIntExtra("PhotoType", 0) : 0);      //照片类型设置，0为门店照片，1为营业执照照片
    }


    /**
     * Raises the header count to five for shop photos, while licenses keep the default three. It
     * creates the per-merchant directory, then always asks the server for the current list.
     */
    private void loadPhoto() {
        if (mPhotoType == 0) {
            mPath = FileConstant.FILE_IMAGE_DIR + "/" + mShopId + "/shopphoto";
            mListText[0] = "亲，您一共可以上传5张照片";
        } else {
            mPath = FileConstant.FILE_IMAGE_DIR + "/" + mShopId + "/shoplicense";
        }
        File dir = new File(mPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Log.d(TAG, "本地无照片，进行网络请求图片");
        requestPhoto();
    }

    /**
     * The adapter starts with the empty list and is replaced by setdata once the server answers.
     */
    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText(mPhotoType == 1 ? "营业执照" : "店铺照片");
        gridview_image = (GridView) findViewById(R.id.gridview_image);
        mAdapter = new ShopPhtoGridViewAdapter(this, mImageUrls, mPhotoType);
        gridview_image.setAdapter(mAdapter);
    }

    /**
     * inSampleSize 2 decodes at half width and half height, so a 4000x3000 file becomes 2000x1500,
     * a quarter of the pixels. BitmapFactory returns null if the file cannot be decoded.
     */
    private Bitmap fileToBitmap(String str) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
        bitmap = BitmapFactory.decodeFile(str, opts);
        return bitmap;
    }

    /**
     * A new adapter is built because requestPhoto may have replaced the mImageUrls reference, and
     * the old adapter would still hold the old list.
     */
    private void setdata() {
        mAdapter = new ShopPhtoGridViewAdapter(this, mImageUrls, mPhotoType);
        gridview_image.setAdapter(mAdapter);
    }

    private void setListener() {
        line_backe_image.setOnClickListener(this);
        gridview_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Log.d(TAG, "position: " + position);
                if (mImageUrls != null && mImageUrls.size() > 0) {
                    Log.d(TAG, "mImageUrls.size(): " + mImageUrls.size());
                    // A position past the last URL opens the photo chooser. With 2 URLs, position
                    // 2 opens the popup, while 0 or 1 opens the viewer; with an empty list, every
                    // tap opens the popup.
                    if (position > mImageUrls.size() - 1) {
                        showPopMenu(view);
                    } else {
                        startActivity(PhotoViewActivity.createIntent(ShopPhotoOrLicenseActivity.this, mImageUrls.get(position)));
                    }
                } else {
                    showPopMenu(view);
                }
            }
        });

        // A long press on an existing photo asks whether to delete it. Returning true consumes the
        // event, so the normal item click does not fire as well.
        gridview_image.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (mImageUrls != null && mImageUrls.size() > 0) {
                    Log.d(TAG, "mImageUrls.size(): " + mImageUrls.size());
                    if (position <= mImageUrls.size() - 1) {
                        deletePhoto(position);
                    }
                }
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A cancelled or failed result does nothing. Gallery and camera results both lead to cropping,
     * and the crop result leads to upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {     //判断返回的结果是否OK
            switch (requestCode) {
                case PICTURE_SELECT:       //图片选择跳过来的结果
                    imageUri = (data != null ? data.getData() : null);   //获取返回的图片的Uri
                    String path = (imageUri != null ? imageUri.getPath() : null);
                    Log.d(TAG, "选择图片后的路径为" + path);
                    if (imageUri != null) {
                        setCropPhoto();
                    }
                    break;
                case TAKE_PHOTO:     //拍照跳过来的结果
                    // The camera gives no URI back; imageUri was already pointed at the capture
                    // file in setTakePhoto.
                    if (imageUri != null) {
                        setCropPhoto();
                    }
                    break;
                case CROP_PHOTO:      //剪裁图片跳过来的结果
                    if (imageUri != null) {
                        String path1 = imageUri.getPath();
                        Log.d(TAG, "选择图片后的路径为" + path1);
                        uploadFile(imageUri);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //将bitmap保存为文件并返回该文件，失败时返回null
    public File saveBitmap(Bitmap bp) {
        File f = null;
        if (bp == null || bp.isRecycled()) {
            return f;
        }
        f = new File(mPath, mTempShopId + ".jpg");
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(f);
            bp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            f = null;
        } catch (IOException e) {
            e.printStackTrace();
            f = null;
        }
        return f;
    }

    /**
     * 删除照片
     *
     * @param position
     */
    private void deletePhoto(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除照片");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mImageUrls.remove(position);
                String mphotoUrl = "";

                // For [a, b, c] with position 1 removed, the loop builds "a,c," and the substring
                // drops the trailing comma to give "a,c".
                for (String imageUrl : mImageUrls) {
                    mphotoUrl = mphotoUrl + imageUrl + ",";
                }
                if (mphotoUrl.length() > 0) {
                    mphotoUrl = mphotoUrl.substring(0, mphotoUrl.length() - 1);
                }
                // Sent even when empty, so deleting the last photo is saved too.
                savePhoto(mphotoUrl, mPhotoType);
                // The grid shows the removal at once, whatever the server later answers.
                if (mAdapter != null) {
                    mAdapter.updateData(mImageUrls);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter = new ShopPhtoGridViewAdapter(ShopPhotoOrLicenseActivity.this, mImageUrls, mPhotoType);
                    mAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Any result other than 1 or 2, such as the cancel entry, closes the menu with no action.
     */
    private void showPopMenu(View mView) {
        new ChosePhotoPopupWindow(this, new ChosePhotoPopupWindow.ResultListener() {
            @Override
            public void onResultChanged(int position) {
                switch (position) {
                    case 1:
                        choseHeadImageFromGallery();
                        break;
                    case 2:
                        setTakePhoto();
                        break;
                    default:
                        break;
                }
            }
        }, mView, mListText);
    }


    /**
     * 调用相册取图
     */
    private void choseHeadImageFromGallery() {
        // The picked image URI returns in onActivityResult under PICTURE_SELECT.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICTURE_SELECT);
    }

    /**
     * 调用相机拍照上传
     */
    private void setTakePhoto() {
        // A fixed file on external storage is recreated empty each time, and the camera writes the
        // fresh picture into it through EXTRA_OUTPUT. If the file cannot be created, the camera is
        // not launched and only a trace is printed.
        File takephoto = new File(Environment.getExternalStorageDirectory(), "output_image.jpg");
        try {
            if (takephoto.exists()) {
                takephoto.delete();
            }
            takephoto.createNewFile();
            imageUri = Uri.fromFile(takephoto);
            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent1, TAKE_PHOTO);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对取得的图片进行剪裁
     */
    private void setCropPhoto() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop input must be set from imageUri before the next line reassigns it to the output
        // file; swapping these would crop an empty output file.
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("scale", true);
        // Output goes to a separate file that becomes imageUri, so the picked picture is left as
        // it was.
        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_image.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CROP_PHOTO);
    }


    /**
     * 得到解码bitmap用的参数
     *
     * @param size
     */
    private BitmapFactory.Options getBitmapOption(int size) {
        System.gc();
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPurgeable = true;
        option.inSampleSize = size;
        return option;
    }

    /**
     * 根据uri获取对应的图片文件
     */
    private File getFileByUri(Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                // When several rows match, the loop leaves path set to the last row's DATA.
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                    cur.moveToNext();
                }
                cur.close();
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/"
                            + index);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            int column_index;
            if (cursor != null && cursor.moveToFirst()) {
                column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
            if (cursor != null) {
                cursor.close();
            }
            return path != null ? new File(path) : null;
        } else {
            Log.i(TAG, "Uri Scheme:" + uri.getScheme());
        }
        return null;
    }

    /**
     * Sends the file as a multipart upload under the field "file". On status 200, the JSON "url"
     * is appended unless already present, and the full list is joined and saved. Failures are only
     * logged, so the grid stays as it was.
     */
    public void uploadFile(final Uri uri) {
        String url = UrlConstant.URL_UPLOAD_FILE;
        Map<String, String> params = new HashMap<>();
        Map<String, File> mFiles = new HashMap<>();
        File upLoadImage = getFileByUri(uri);
        if (upLoadImage == null) {
            return;
        }
        mFiles.put("file", upLoadImage);
        params.put("name", "file");
        MyOkHttp.get().upload(this, url, params, mFiles, new GsonResponseHandler<String>() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.d("cwj", "onFailure: " + error_msg);
                Log.d("cwj", "onFailure: " + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                Log.d("cwj", "onSuccess: " + response);
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String url = jsonObject.getString("url");
                        // The contains check keeps a URL the server returns twice from appearing
                        // twice in the grid. The list is still saved in that case.
                        if (mImageUrls != null && !mImageUrls.contains(url)) {
                            mImageUrls.add(url);
                            if (mAdapter != null) {
                                mAdapter.updateData(mImageUrls);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter = new ShopPhtoGridViewAdapter(ShopPhotoOrLicenseActivity.this, mImageUrls, mPhotoType);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        String mphotoUrl = "";
                        for (String imageUrl : mImageUrls) {
                            mphotoUrl = mphotoUrl + imageUrl + ",";
                        }
                        // Unlike deletePhoto, nothing is saved here when the list is empty.
                        if (mphotoUrl.length() > 0) {
                            mphotoUrl = mphotoUrl.substring(0, mphotoUrl.length() - 1);
                            savePhoto(mphotoUrl, mPhotoType);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }
        });
    }

    /**
     * Chooses the endpoint and request tag by photo type, then posts the merchant, user, token and
     * user type. A successful answer with an empty data list keeps the current list but still
     * rebuilds the adapter. Without a logged-in user, no request is made and a toast explains why.
     */
    private void requestPhoto() {
        String tag = "shopphoto";
        String url = UrlConstant.URL_GET_MERCHANT_PICS;
        if (mPhotoType == 1) {
            tag = "shoplicense";
            url = UrlConstant.URL_GET_MERCHANT_LICENCE;
        }
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            VolleyRequest.RequestPost(ShopPhotoOrLicenseActivity.this, url, tag, map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    DownLoadImageUrls mDownLoadImageUrls = gson.fromJson(result, DownLoadImageUrls.class);
                    if (mDownLoadImageUrls != null && mDownLoadImageUrls.isSuccess()) {
                        if (mDownLoadImageUrls.getData() != null && mDownLoadImageUrls.getData().size() > 0) {
                            mImageUrls = mDownLoadImageUrls.getData();
                        }
                        setdata();
                    } else {
                        Toast.makeText(ShopPhotoOrLicenseActivity.this, "后台下发图片失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(ShopPhotoOrLicenseActivity.this, "网络请求图片失败", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Log.d("cwj", "获取userInfo失败，无法发起网络请求");
            Toast.makeText(this, "获取userInfo失败，无法发起网络请求", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @param photoName 图片名称
     * @param photoType 图片类别 0为门店照片，1为营业执照
     */
    private void savePhoto(String photoName, int photoType) {
        progressBar.show();
        String url = UrlConstant.URL_SAVE_MERCHANT_PICS;
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("flag", String.valueOf(photoType));
            if (mPhotoType == 0) {
                map.put("pics", photoName);
            } else {
                map.put("open_pics", photoName);
            }
            Log.d(TAG, "savePhoto: " + url + map);
            VolleyRequest.RequestPost(ShopPhotoOrLicenseActivity.this, url, "savePhoto", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The server's "info" text is shown as a toast whether "success" is true
                        // or false.
                        if (jsonObject != null && jsonObject.optBoolean("success")) {
                            // The dialog is closed on every answer.
                            if (progressBar != null && progressBar.isShowing()) {
                                progressBar.dismiss();
                                progressBar.cancel();
                            }
                            String info = jsonObject.optString("info");
                            Toast.makeText(ShopPhotoOrLicenseActivity.this, info, Toast.LENGTH_SHORT).show();
                        } else {
                            if (progressBar != null && progressBar.isShowing()) {
                                progressBar.dismiss();
                            }
                            String info = jsonObject.optString("info");
                            Toast.makeText(ShopPhotoOrLicenseActivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // A transport error closes the dialog and shows a fixed message instead of
                    // server text.
                    if (progressBar != null && progressBar.isShowing()) {
                        progressBar.dismiss();
                    }
                    Toast.makeText(ShopPhotoOrLicenseActivity.this, "网络请求保存图片失败", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The dialog is cancelable, so the user can close it with back while a save is still running.
     */
    private void setProgressBar() {
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setMessage("操作正在进行 ...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
}
