/*
 * Manages the list of home-background picture URLs for the logged-in user's merchant. On start it
 * fetches the list from the server into mImageUrls and shows it in a grid. Tapping a cell with no
 * picture opens a popup to pick from the gallery or take a photo; either path goes through a crop
 * step, then uploadFile posts the cropped file, appends the returned URL, and savePhoto sends the
 * whole comma-joined list back. A long press on a picture asks for confirmation, removes it and
 * calls savePhoto as well. imageUri carries the picture from the camera or gallery step to crop
 * and upload, and progressBar must exist before savePhoto runs.
 */
package com.dradalia.activity.personal.setting;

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
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeBgActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout line_backe_image;
    private TextView headtitle;
    private GridView gridview_image;

    private String TAG = "Hxy";
    /**
     * Texts handed to the popup menu; index 0 is set again in loadPhoto, and the popup reports 1
     * or 2 for the gallery and camera choices.
     */
    private String[] mListText = {"亲，您一共可以上传3张照片", "从相册选择", "拍一张", "取消"};
    /**
     * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart.
     */
    private static final int PICTURE_SELECT = 1;// 选择图片
    private static final int TAKE_PHOTO = 2;
    private static final int CROP_PHOTO = 3;
    /**
     * Holds the picture in flight: the camera output file or the gallery pick, then the crop
     * output file that gets uploaded.
     */
    private Uri imageUri;
    private ProgressDialog progressBar;
    private ShopPhtoGridViewAdapter mAdapter;
    /**
     * Passed unchanged to every adapter and to savePhoto; nothing in this class changes it from 1.
     */
    private int mPhotoType = 1;
    /**
     * Current picture URLs in grid order; replaced by the server list on load and changed in place
     * on delete and upload.
     */
    private List<String> mImageUrls = new ArrayList<>();
    /**
     * Merchant id of the logged-in user, or 0 when no user is stored; used to build mPath.
     */
    private int mHomeId;
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_bg);

        // initData must run before loadPhoto so mHomeId is set for the folder path, and
        // setProgressBar must run before any savePhoto call, because savePhoto calls
        // progressBar.show() directly.
        initData();
        initView();
        setListener();
        setProgressBar();
        loadPhoto();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed so it does not outlive the window, and progressBar is set to
        // null so later callbacks that check it skip their dismiss.
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter = null;
        }
        if (progressBar!=null){
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            progressBar = null;
        }


    }

    private void initData(){
        // With no stored user, mHomeId keeps its default of 0.
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            mHomeId = userInfo.getMerchantId();
        }
    }

    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("设置首页背景");
        gridview_image = (GridView) findViewById(R.id.gv_homebg_image);
        // The adapter starts on the empty list; setdata replaces it once the server answers.
        mAdapter = new ShopPhtoGridViewAdapter(this, mImageUrls, mPhotoType);
        gridview_image.setAdapter(mAdapter);
    }

    private void loadPhoto() {
        // Example: with merchant id 42 the path is FILE_IMAGE_DIR + "/42/shopphoto".
        mPath = FileConstant.FILE_IMAGE_DIR + "/" + mHomeId + "/" +"shopphoto";
        mListText[0] = "亲，您一共可以上传3张照片";
        File dir = new File(mPath);
        // The folder is created if missing; the request below runs whether or not it already
        // existed.
        if (!dir.exists()) {
            dir.mkdirs();
        }
            Log.d(TAG, "本地无照片，进行网络请求图片");
            requestPhoto();
    }
    //菊花
    private void setProgressBar(){
        // One dialog is built here and reused by every savePhoto call.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setMessage("操作正在进行 ...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private void setListener() {
        line_backe_image.setOnClickListener(this);
        gridview_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "position: "+position);
                // A position past the last URL holds no picture, so it opens the picker, and with
                // an empty list any tap does. Example: with 2 URLs, positions 0 and 1 open the
                // viewer and position 2 opens the picker.
                if (mImageUrls!=null && mImageUrls.size()>0) {
                    Log.d(TAG, "mImageUrls.size(): "+mImageUrls.size());
                    if (position > mImageUrls.size() - 1) {
                        showPopMenu(view);
                    } else{
                        startActivity(PhotoViewActivity.createIntent(HomeBgActivity.this,mImageUrls.get(position)));
                    }
                } else{
                    showPopMenu(view);
                }
            }
        });
        gridview_image.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions that hold a picture can be deleted; returning true consumes the
                // long press so the plain click listener is not also fired.
                if (mImageUrls!=null && mImageUrls.size()>0) {
                    Log.d(TAG, "mImageUrls.size(): "+mImageUrls.size());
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
        }
    }
    /**
     * Asks for confirmation, then removes the URL at position, sends the remaining list to the
     * server and redraws the grid; the local list changes before the save, whatever the save
     * returns.
     */
    private void deletePhoto(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeBgActivity.this);
        builder.setTitle("删除照片");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mImageUrls.remove(position);
                String mphotoUrl = "";
                // Example: after removing "b" from ["a","b","c"], this loop builds "a,c,".
                for (String url : mImageUrls) {
                    mphotoUrl = mphotoUrl + url + ",";
                }
                if (mphotoUrl.length()>0) {
                    // This drops the trailing comma: ["a","b"] builds "a,b," and becomes "a,b".
                    mphotoUrl = mphotoUrl.substring(0, mphotoUrl.length() - 1);
                }
                // Sent even when empty, so deleting the last picture is saved too.
                savePhoto(mphotoUrl, mPhotoType);
                if (mAdapter != null) {
                    // updateData hands the changed list to the adapter before it redraws.
                    mAdapter.updateData(mImageUrls);
                    mAdapter.notifyDataSetChanged();
                } else{
                    mAdapter = new ShopPhtoGridViewAdapter(HomeBgActivity.this, mImageUrls, mPhotoType);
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
     * Posts the merchant id, user id, token and isService flag to URL_GET_HOMEPIC under the tag
     * "shopphoto"; savePhoto sends the same four fields plus pics.
     */
    private void requestPhoto() {
        String tag = "shopphoto";
        String url = UrlConstant.URL_GET_HOMEPIC;
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            VolleyRequest.RequestPost(this, url, tag, map, new VolleyInterface(
                    ) {
                @Override
                public void onMySuccess(String result) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // The reply is parsed straight into DownLoadImageUrls; serializeNulls only
                    // affects writing JSON, not this parse.
                    DownLoadImageUrls urls = gson.fromJson(result, DownLoadImageUrls.class);
                    if (urls!= null && urls.isSuccess()) {
                        // A missing or empty data list keeps the current mImageUrls, and setdata
                        // still rebuilds the grid.
                        if (urls.getData() != null && urls.getData().size()>0) {
                            // mImageUrls now refers to the parsed list while the adapter from
                            // initView still holds the old one, which is why setdata builds a new
                            // adapter around it.
                            mImageUrls = urls.getData();
                        }
                        setdata();
                    } else{
                        Toast.makeText(HomeBgActivity.this, "后台下发图片失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(HomeBgActivity.this, "网络请求图片失败", Toast.LENGTH_LONG).show();
                }
            });
        }else {
            // Without a stored user no request is made, so the grid stays on the empty list.
            Log.d(TAG, "获取userInfo失败，无法发起网络请求");
            Toast.makeText(this, "获取userInfo失败，无法发起网络请求",Toast.LENGTH_LONG).show();
        }
    }

    private void setdata() {
        mAdapter = new ShopPhtoGridViewAdapter(this, mImageUrls, mPhotoType);
        gridview_image.setAdapter(mAdapter);
    }

    /*popwindow里面Item点击监听*/
    private void showPopMenu(View v) {
        // Index 1 opens the gallery and 2 the camera; any other index, such as the cancel entry,
        // does nothing.
        new ChosePhotoPopupWindow(this, new ChosePhotoPopupWindow.ResultListener() {
            @Override
            public void onResultChanged(int index) {
                switch (index){
                    case 1:// 相册
                        choseHeadImageFromGallery();
                        break;
                    case 2:// 拍照
                        setTakePhoto();
                        break;
                }

            }
        }, v, mListText);
    }

    /*打开相册*/
    private void choseHeadImageFromGallery() {
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK);// 打开相册的Action
        intentFromGallery.setType("image/*"); // 设置数据类型
        // The picked image comes back through onActivityResult as PICTURE_SELECT, with its Uri in
        // data.getData().
        startActivityForResult(intentFromGallery, PICTURE_SELECT);// 打开相册
    }

    /*设置拍照*/
    private void setTakePhoto() {
        // The camera writes to a fixed file on external storage; any old copy is deleted and an
        // empty file created first, and its file Uri is kept in imageUri because the camera result
        // carries no data.
        File takephoto =  new File(Environment.getExternalStorageDirectory(),"output_image.jpg");
        try {
            if (takephoto.exists()) {
                takephoto.delete();
            }
            takephoto.createNewFile();
            imageUri = Uri.fromFile(takephoto);

            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 用来打开相机的Intent
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intentFromCapture, TAKE_PHOTO);

        } catch (IOException e) {
            // If the file cannot be created, the camera is never opened and imageUri keeps its
            // previous value.
            e.printStackTrace();
        }

    }

    /*保存图片*/
    private void savePhoto(String photoName,final int photoType) {
        // The dialog is shown before the request; each response path below dismisses it if it is
        // still showing.
        progressBar.show();
        String url = UrlConstant.URL_SET_HOMEPIC;
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo!= null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            // pics is the comma-joined URL list; it can be an empty string after the last picture
            // is deleted.
            map.put("pics", photoName);

            Log.d(TAG, "savePhoto: " + url);

            VolleyRequest.RequestPost(this, url, "savePhoto", map, new VolleyInterface( ) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Both branches dismiss the dialog and show the server's info text; only
                        // the success branch also calls cancel.
                        if (jsonObject != null && jsonObject.optBoolean("success")) {

                            if (progressBar!=null && progressBar.isShowing()) {
                                progressBar.dismiss();
                                progressBar.cancel();

                            }
                            String info = jsonObject.optString("info");
                            Toast.makeText(HomeBgActivity.this, info, Toast.LENGTH_SHORT).show();

                        } else {
                            if (progressBar!=null && progressBar.isShowing()) {
                                progressBar.dismiss();
                            }
                            String info = jsonObject.optString("info");
                            Toast.makeText(HomeBgActivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON is only printed, and the dialog is not
                        // dismissed on this path.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    if (progressBar!=null && progressBar.isShowing()) {
                        progressBar.dismiss();
                    }
                    Toast.makeText(HomeBgActivity.this, "网络请求保存图片失败", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the flow stops and imageUri keeps whatever
        // it held.
        if (resultCode == RESULT_OK) {// 假如返回成功，获取返回的图像
            switch (requestCode) {
                case TAKE_PHOTO:// 相机没有返回数据，使用拍照前设置的uri
                    if (imageUri != null) {
                        setCropPhoto();
                    }
                    break;
                case PICTURE_SELECT:// 相册有返回数据
                    // Null data leaves imageUri null, which ends the flow here.
                    imageUri = data != null ? data.getData() : null; // 获取uri路径

                    if (imageUri != null) {// uri不为空，说明有数据传回来
                        String path = imageUri.getPath();
                        Log.d(TAG, "选择图片后的路径为"+path);
                        setCropPhoto();
                    }

                    break;
                case CROP_PHOTO:
                    // By now imageUri is the crop output file set in setCropPhoto.
                    if (imageUri != null) {// uri不为空，说明有数据传回来
                        String path11 = imageUri.getPath();
                        Log.d(TAG, "选择图片后的路径为"+path11);
                        uploadFile(imageUri);

                    }
                    break;
            }
        }
    }

    /*设置剪切*/
    private void setCropPhoto(){
        // Uses the implicit crop action with the current imageUri as input; its result comes back
        // as CROP_PHOTO.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("scale", true);
        // The crop output goes to a separate file that becomes imageUri, so the CROP_PHOTO branch
        // uploads from imageUri and the picked picture is left as it was.
        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_image.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * 上传图片
     *
     * @param uri
     */
    public void uploadFile(Uri uri) {
        String url = UrlConstant.URL_UPLOAD_FILE;
        Map<String, String> params = new HashMap<>();
        Map<String, File> mFiles = new HashMap<>();

        // Only a Uri that getFileByUri can turn into a path is uploaded; otherwise the method
        // returns and nothing is sent.
        File upLoadImage = getFileByUri(uri);
        if (upLoadImage == null) {
            return;
        }
        // The file goes up as the multipart part "file", and the name param repeats that part
        // name.
        mFiles.put("file", upLoadImage);
        params.put("name", "file");

        MyOkHttp.get().upload(this, url, params, mFiles, new GsonResponseHandler<String>() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.d(TAG, "onFailure: " + error_msg);
                Log.d(TAG, "onFailure: " + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                Log.d(TAG, "onSuccess: " + response);
                // Only status 200 is handled; the body must be JSON with a url field, otherwise
                // getString throws and the exception is only printed.
                if (statusCode == 200) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String url = obj.getString("url");
                        // A URL already in the list is not added again, but the list is still
                        // saved below.
                        if (mImageUrls != null && !mImageUrls.contains(url)) {
                            mImageUrls.add(url);
                            if (mAdapter != null) {
                                mAdapter.updateData(mImageUrls);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter = new ShopPhtoGridViewAdapter(HomeBgActivity.this, mImageUrls, mPhotoType);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // Same joining as in deletePhoto: ["a","b"] builds "a,b," and is trimmed
                        // to "a,b".
                        String mphotoUrl = "";
                        for (String s : mImageUrls) {
                            mphotoUrl = mphotoUrl + s + ",";
                        }
                        if (mphotoUrl.length()>0) {
                            mphotoUrl = mphotoUrl.substring(0, mphotoUrl.length() - 1);
                        }
                        savePhoto(mphotoUrl, mPhotoType);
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
     * 根据Uri获取图片绝对路径
     */
    private File getFileByUri(Uri uri) {
        // Turns a Uri into a File. For a file Uri it decodes the path and looks it up in the
        // MediaStore image table, keeping the DATA value of the last matching row; for a content
        // Uri it reads the DATA column of the first row. Any other scheme gives null.
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                // The decoded path is bound to the single ? in the (DATA=?) selection rather than
                // joined into the query text.
                Cursor cur = cr
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID,
                                        MediaStore.Images.ImageColumns.DATA},
                                buff.toString(), new String[]{path}, null);
                int index = 0;

                // With several matching rows the last one wins; with none, path stays the decoded
                // file path, so a file Uri outside the media table still yields a File.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    // 获取图片的id
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    // 获取图片的具体的绝对路径
                    int dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }

                cur.close();
                if (index != 0) {
                    uri = Uri.parse("content://media/external/images/media/" + index);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            // With no cursor or no row, path stays null and the method returns null.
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
            // Schemes other than file and content are only logged.
            Log.i(TAG, "Uri Scheme:" + uri.getScheme());
        }

        return null;
    }
}
