/*
 * Bridges JavaScript in a WebView with native Android actions. Page script calls the
 * @JavascriptInterface methods to open a photo picker, start a share sheet, pick a product or
 * close the activity. Static helpers push data back by loading javascript: URLs into the page. The
 * WebView, a Context, the last shared title, the chosen product and the selection mode live in
 * static fields, so every instance and every static caller shares them; the Activity-plus-WebView
 * constructor must run before anything that uses view. Product selection takes two steps: selProd
 * starts GoodShareActivity and records the mode, then setJson sends the picked ProductsInfo to the
 * page's setSelProd when the mode is 1.
 */
package com.dradalia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.activity.ContentMarketing.article.GoodShareActivity;
import com.dradalia.constant.PhotoSaveConstant;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.ProductsInfo;
import com.dradalia.popupwindow.ChosePhotoPopupWindow;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsInteration {
    /**
     * Holds the title from the most recent shareMob call; setPhoto returns it.
     */
    static String s = "";
   static Context context;
    static WebView view;
    private Activity activity;
    /**
     * Labels passed to ChosePhotoPopupWindow. In showPopMenu, index 1 picks from the gallery and
     * index 2 takes a photo.
     */
    private String [] mListText ={"请选择图片","从相册选择","拍一张","取消"};
    /**
     * Request code under which selProd starts the product-selection activity.
     */
    private int checkGood =1110;
    static ProductsInfo proInfo;
    /**
     * Selection mode parsed in selProd; setJson acts only when it is 1.
     */
    static int isMore;

    public JsInteration(Activity activity, WebView w) {
        // Assigns the static view, so the most recently built instance decides which WebView every
        // static helper talks to.
        this.view=w;
        this.activity=activity;
    }

    /**
     * Sets only the static context; the activity field stays null for an instance built this way.
     */
    public JsInteration(Context context) {this.context=context;}


    @JavascriptInterface
    public static String setValueFoAc(String num) {

        Log.e("10086", num);
        return num;
    }

    public static String setPhoto() {
        return s;
    }

    public static String setKey(String key) {
        return key;
    }


    public static void setValue() {
        // Calls loadUrl directly, so the caller must already be on the WebView's thread.
        view.loadUrl("javascript:setValue('1001')");
    }
    @JavascriptInterface
    public void clickImgBtn() {
        Log.e("clickImgBtn", "clickImgBtn");
        showPopMenu(view);
    }
    @JavascriptInterface
    public void addImage(String drawableId, String zoomWidth, String zoomHeight) {
        Log.e("addImage", "addImage");
        Toast.makeText(activity, "addImage", Toast.LENGTH_SHORT).show();
        showPopMenu(view);
    }
    @JavascriptInterface
    public String shareMob(String url, String img, String title, String desc) {
        Log.e("shareMob", "shareMob");
        // Opens the share sheet first, then stores the title and returns the four arguments to the
        // page, joined by commas.
        showShare(url, img, title, desc);
        s = title;
        setKey(title);
        return url + "," + img + "," + title + "," + desc;
    }
    @JavascriptInterface
    public String shareResult(String isSuccess) {
        Toast.makeText(context, "share", Toast.LENGTH_SHORT).show();
        return isSuccess;
    }
    @JavascriptInterface
    public String setValue(String datas) {
        return datas;
    }

    @JavascriptInterface
    public void editorValue(String data) {
        Log.e("0000", "" + data);

    }

    @JavascriptInterface
    public static void getValue() {
        // JavaScript-interface calls arrive on a background thread, so the loadUrl is posted to
        // the WebView's own thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl("javascript:getValue()");
            }
        });
    }


    @JavascriptInterface
    public void setSelProd1(String data) {
    }

    public static void doBackH() {
        view.loadUrl("javascript:clickBackBtn()");
    }


    @JavascriptInterface
    public void doback(int s) {
        // Only 0 finishes the host activity; other values are ignored.
        if (s == 0) {
            activity.finish();
            Log.e("clickBackBtn", "clickBackBtn" + s);
        }
    }

    @JavascriptInterface
    public String getAppType() {
        // Lets page script tell that it is running inside the Android app.
        return "android";

    }
    public static void isCheckNun(){
    }
    @JavascriptInterface
    public  String  selProd(String i){
        // Starts GoodShareActivity with type 10003; its result comes back under request code 1110.
        Intent intent = new Intent(activity, GoodShareActivity.class);
        intent.putExtra("type", 10003);
        activity.startActivityForResult(intent, checkGood);
        int ii = Integer.parseInt(i);
        // Stored for setJson: only 1 makes it send data to the page, while 2 and 3 are only logged
        // here.
        isMore = ii;
        switch (ii) {

            case 2:
                Log.e("two", "" + i);
                break;
            case 3:
                Log.e("three", "" + i);
                break;
            default:
                break;
        }

        return i;
    }

    public static void setJson(ProductsInfo i) {
        proInfo = i;
        // Any mode other than 1, including the initial 0, sends nothing to the page.
        switch (isMore) {
            case 1:
                try {
                    // Builds a one-element array of the form
                    // [{"id":..,"thumbnailStr":..,"name":..,"salePrice":..}], where salePrice
                    // comes from getPrice.
                    JSONArray ja = new JSONArray();
                    JSONObject test = new JSONObject();
                    test.put("id", proInfo.getId());
                    test.put("thumbnailStr", proInfo.getThumbnailStr());
                    test.put("name", proInfo.getName());
                    test.put("salePrice", proInfo.getPrice());
                    ja.put(test);
                    Log.e("======", "" + ja.toString());

                    // 转义后放入单引号字符串，避免内容中的引号破坏脚本
                    String escaped = ja.toString().replace("\\", "\\\\").replace("'", "\\'");
                    // Backslashes are doubled before quotes are escaped, so the backslash added
                    // before a quote isn't doubled again; for example, a name It's becomes It\'s
                    // inside the single-quoted argument.
                    view.loadUrl("javascript:setSelProd('" + escaped + "')");
                } catch (Exception e) {

                    e.printStackTrace();
                }

                break;

            default:
                break;
        }


    }

    // 弹出选项
    private void showPopMenu(View v) {
        // Index 1 opens the gallery and index 2 the camera; any other index, such as cancel, does
        // nothing.
        new ChosePhotoPopupWindow(activity, new ChosePhotoPopupWindow.ResultListener() {
            @Override
            public void onResultChanged(int index) {
                switch (index) {
                    case 1:
                        //从相册选择
                        choseHeadImageFromGallery();
                        break;
                    case 2:
                        //相机选择
                        setTakePhoto();
                        break;
                    default:
                        break;
                }
            }
        }, v, mListText);
    }

    /***
     * 相册选择
     */
    private void choseHeadImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 4);

    }

    /**
     * 相机选择
     */
    // 拍照
    private void setTakePhoto() {
        // The photo always goes to output_image.jpg in the external storage root. Any earlier file
        // is deleted first, so the camera writes into a new, empty file.
        File takephoto = new File(
                Environment.getExternalStorageDirectory(), "output_image.jpg");
        try {
            if (takephoto.exists()) {
                takephoto.delete();
            }
            takephoto.createNewFile();
            // Stored in the shared constant so that setCropPhoto reads and writes the same URI.
            PhotoSaveConstant.imageUri = Uri.fromFile(takephoto);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoSaveConstant.imageUri);
            activity.startActivityForResult(intent, 5);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void setCropPhoto() {
        // Asks a crop activity to read the shared image URI and write the result back to it, with
        // scaling allowed; the result arrives under request code 6.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(PhotoSaveConstant.imageUri, "image/*");
        intent.putExtra("scale", true);
        // 设置输出的格式
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoSaveConstant.imageUri);
        activity.startActivityForResult(intent, 6);
    }
    // 分享
    private void showShare(String url, String img, String title, String desc) {
        Log.e("---",  "url----"+url);
        Log.e("---",  "img---"+img);
        Log.e("---",  "title---"+title);
        Log.e("---",  "desc---"+desc);
        OnekeyShare oks = new OnekeyShare();
        // Disables single sign-on during platform authorization.
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(desc);
        oks.setImageUrl(img);
        Log.e("ima", url);
        Log.e("ima", url);
        oks.setUrl(url);
        oks.setSite(activity.getString(R.string.app_name));
        oks.setSite(activity.getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.show(activity);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                // The error callback may run off the main thread, so the toast is posted to it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "onError" + throwable.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onCancel(Platform platform, int i) {}
        });
    }
    // 分享成功判断
    private void shareSuccessCheck(int articleId) {
        // Posts the article id to the share-check endpoint under the request tag shareCheck, using
        // the static context. A toast appears only when the reply's success is true; network
        // errors are ignored.
        String url = UrlConstant.URL_ARTICLE_SHARE;
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(articleId));
        VolleyRequest.RequestPost(context, url, "shareCheck", map, new VolleyInterface() {
            @Override
            public void onMyError(VolleyError error) {
            }
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject objs = new JSONObject(result);
                    boolean state = objs.optBoolean("success");
                    if (state) {
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
