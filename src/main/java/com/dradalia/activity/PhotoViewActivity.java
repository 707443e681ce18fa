/*
 * Shows one image loaded from the URL in the "imageUrl" extra and lets the volume keys zoom it.
 * initView passes the URL to ImageUtil and makes a tap on the image close the screen. onKeyDown
 * then rescales the loaded bitmap with a matrix. It relies on loadSourceBitmap to keep the
 * unscaled original and its size in fields that persist between key presses. Any other key closes
 * the viewer.
 */
package com.dradalia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradalia.R;
import com.dradalia.util.network.ImageUtil;

public class PhotoViewActivity extends BaseActivity {
    /**
     * intWidth is the width of the last scaled bitmap and limits zooming in; widthOrg and
     * heightOrg are the size of the unscaled source bitmap.
     */
    private int intWidth, widthOrg, heightOrg;
    float scaleWidth, scaleHeight;
    /**
     * Zoom factor measured against the source bitmap, not against the previous scaled copy.
     */
    float scale = 1.0f;
    Matrix matrix = new Matrix();
    Bitmap bitMap, newBitMap;
    BitmapDrawable bitmapDrawable;
    private ImageView imageItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title bar has to be removed before any content view is set, so this runs ahead of
        // initView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        super.onCreate(savedInstanceState);
        initView();

    }

    protected void initView() {
        String imageUrl = getIntent().getStringExtra("imageUrl");
        if (TextUtils.isEmpty(imageUrl)) {
            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
            this.finish();
        }

        setContentView(R.layout.activity_photo_view);
        imageItem = (ImageView) findViewById(R.id.photoViewShow);
        ImageUtil.setImage(imageItem, imageUrl);
        //点击图片关闭浏览大图
        imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //放大图片
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            // Zooming in needs three things: a factor below 2, a last scaled width under 1200
            // pixels and a loaded source bitmap. intWidth starts at 0, so the width check never
            // blocks the first press.
            if (scale < 2 && intWidth < 1200 && loadSourceBitmap()) {
                scale += 0.1;
                // Resetting the matrix keeps the scale absolute: with a 1000-pixel-wide source and
                // scale going from 1.0 to 1.1, the new bitmap is about 1100 pixels wide instead of
                // compounding on the last result.
                matrix.reset();
                matrix.postScale(scale, scale);
                newBitMap = Bitmap.createBitmap(bitMap, 0, 0, widthOrg, heightOrg, matrix, true);
                bitmapDrawable = new BitmapDrawable(null, newBitMap);
                imageItem.setImageDrawable(bitmapDrawable);
                intWidth = newBitMap.getWidth();
            }
        } else
            //缩小图片
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Zooms out in steps of 0.05, half the zoom-in step, while the factor stays above
                // 0.1.
                if (scale > 0.1 && loadSourceBitmap()) {
                    scale -= 0.05;
                    matrix.reset();
                    matrix.postScale(scale, scale);
                    newBitMap = Bitmap.createBitmap(bitMap, 0, 0, widthOrg, heightOrg, matrix, true);
                    bitmapDrawable = new BitmapDrawable(null, newBitMap);
                    imageItem.setImageDrawable(bitmapDrawable);
                    intWidth = newBitMap.getWidth();
                    int intHeight = newBitMap.getHeight();
                    Log.i("ta==========", intWidth + "" + intHeight);
                }
            } else {
                // Every other key, back included, closes the viewer, and returning true consumes
                // all key events.
                finish();
            }
        return true;
    }

    /**
     * Re-reads the source only when the view shows a bitmap drawable that this activity did not
     * create, so scaling starts from the loaded image and never from an earlier scaled copy.
     * Returns false until the image has loaded.
     */
    private boolean loadSourceBitmap() {
        if (imageItem != null && imageItem.getDrawable() != bitmapDrawable
                && imageItem.getDrawable() instanceof BitmapDrawable) {
            bitMap = ((BitmapDrawable) imageItem.getDrawable()).getBitmap();
            if (bitMap != null) {
                widthOrg = bitMap.getWidth();
                heightOrg = bitMap.getHeight();
            }
        }
        return bitMap != null && widthOrg > 0 && heightOrg > 0;
    }

    /**
     * Builds the intent that opens this viewer; the extra key must match the one initView reads.
     */
    public static Intent createIntent(Context context, String imageUrl) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        return intent;
    }
}
