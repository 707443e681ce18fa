package com.dradalia.constant;

import android.net.Uri;

/**
 * 图片存储类型
 */
public class PhotoSaveConstant {
    public static final int SHOP_PHOTO = 0;//--店铺图片-营业执照
    public static final int SHOP_LICENCE = 1;//--营业执照(新增） 获取营业执照
    public static final int LICENCE_PHOTO = 2;//--开户许可证 相册
    public static final int HOME_BG = 3;// - 首页背景图片
    public static final int PICTURE_SELECT = 4;// - 图片选择 - 普通相册图片
    public static final int TAKE_PHOTO = 5;//拍照
    public static final int CROP_PHOTO = 6;//裁剪头像图片 修改个人信息

    /**
     * One mutable slot for the whole process, null until assigned, so only one pending image URI
     * is held at a time.
     */
    public static Uri imageUri = null; // 拍照生成的图片
}
