/*
 * Collects the server endpoint addresses used by the app. The host comes from the string resource
 * hostStr, read through the application object when the class is first initialized, and most
 * constants append an absolute path to it. Because URL_MAIN is not a compile-time constant, none
 * of the strings built from it are either, so all of them are computed in the static initializer
 * and follow any change to that resource. A few paths near the top carry no host and must be
 * joined to one by whoever uses them.
 */
package com.dradalia.constant;

import com.dradalia.Myapplication;
import com.dradalia.R;

/**
 * URL相关常量
 */
public class UrlConstant {
    /**
     * If getApp() returns null here, initialization throws and every later use of the class fails
     * with NoClassDefFoundError, so the application object must exist before any URL is read. Each
     * joined path below starts with a slash, so hostStr should not end with one or the results
     * contain a double slash.
     */
    public static final String URL_MAIN = Myapplication.getApp().getString(R.string.hostStr);
    /**
     * Relative path with no host prefix; the caller has to add a base address.
     */
    public static final String URL_UPDATE_APP = "/file/update.json";//更新
    //银联支付
    public static final String URL_UNION_REQUEST_TEST = "/pay/union/mobile/bulid-request-coupon_ongoing_select_item";// 测试url
    /**
     * Same path as URL_CHECK_UNION_PAY, which differs only by carrying the host prefix.
     */
    public static final String URL_UNION_QUERY_ISPAY = "/pay/union/query-isPay"; //查询  URL_CHECK_UNION_PAY


    /**
     * Login, password reset, phone binding and code sending share the /api/index prefix, as do
     * register and getCount further down.
     */
    public static final String URL_LOGIN = URL_MAIN + "/api/index/login";//登入密码地址
    /**
     * Points at a static .html page under /html instead of the /api tree.
     */
    public static final String URL_EDIT_HTML = URL_MAIN + "/html/editor.html";// 模拟编辑EditText--开源实例
    public static final String URL_FORGET_PWD = URL_MAIN + "/api/index/forget-password";// 忘记密码
    public static final String URL_BAND_PHONE = URL_MAIN + "/api/index/mod-bind-phone";//修改绑定手机
    public static final String URL_SEND_CODE = URL_MAIN + "/api/index/send-code";//发送验证码

    /**
     * Get and save act on the same merchant-info resource, one reading and one writing it.
     */
    public static final String URL_GET_SHOP_INFO = URL_MAIN + "/api/merchant/get-merchant-info";//商家信息获取
    public static final String URL_SAVE_SHOP_INFO = URL_MAIN + "/api/merchant/save-merchant-info";//商家信息修改

    /**
     * List, operation and delete for notices; adding or editing uses URL_ADD_EDIT_BULLETIN, which
     * also lives under /api/notice.
     */
    public static final String URL_GET_NOTICE_LIST = URL_MAIN + "/api/notice/list-notice";//列表公告
    public static final String URL_OPERATION_NOTICE = URL_MAIN + "/api/notice/operation-notice";//操作公告
    public static final String URL_DELETE_NOTICE = URL_MAIN + "/api/notice/del-notice";//删除公告

    /**
     * Lists recommended shops; URL_RECOMMEND_MERCHANT uses the sibling recommend-merchant path.
     */
    public static final String URL_RECOMMEND_MERCHANT_LIST = URL_MAIN + "/api/merchant/list-recommend-merchant";//店铺推荐列表
    public static final String URL_ADD_EDIT_BULLETIN = URL_MAIN + "/api/notice/nom-notice";//添加和编辑公告

    /**
     * Salesman list and edit; URL_SALESMAN_0RDER_LIST in the purchasing group also sits under
     * /api/salesman.
     */
    public static final String URL_MY_SALESMAN_LIST = URL_MAIN + "/api/salesman/list-salesman";//我的业务员列表
    public static final String URL_MY_SALESMAN_EDIT = URL_MAIN + "/api/salesman/nom-salesman";//我的业务员编辑

    /**
     * Customer endpoints under /api/user continue with basic info, modify-user, order info and the
     * group add and delete paths.
     */
    public static final String URL_MY_USER_LIST = URL_MAIN + "/api/user/list-user";//我的客户列表
    //消息编辑
    public static final String URL_MERCHANTMSG_LIST = URL_MAIN + "/api/merchantMessage/list-merchantMessage";//群发消息列表
    //商品管理
    public static final String URL_LIST_MERCHANT_PRODUCTS = URL_MAIN + "/api/product/list-merchant-product";//商品管理列表
    /**
     * On/off shelving and recommend toggling have separate endpoints under /api/product.
     */
    public static final String URL_OPERATION_PRODUCTS = URL_MAIN + "/api/product/operation-product";//商品操作（上下架）
    public static final String URL_RECOMMEND_PRODUCTS = URL_MAIN + "/api/product/recommend-product";//商品操作（推荐/取消推荐）
    public static final String URL_PRODUCT_WEIGHT = URL_MAIN + "/api/product/mod-product-weight";//商家手动修改商品权重
    //商品采购
    public static final String URL_LIST_FACTORY_PRODUCT = URL_MAIN + "/api/product/list-factory-product";
    /**
     * Declared in the purchasing group but routed under /api/salesman, not /api/product.
     */
    public static final String URL_SALESMAN_0RDER_LIST = URL_MAIN + "/api/salesman/list-salesman-order";//业务员单据列表
    public static final String URL_PRODUCT_PURCHASE = URL_MAIN + "/api/product/product-purchase";//商品采购
    /**
     * Product deletion; purchase-item deletion below also goes through /api/product rather than
     * /api/purchase.
     */
    public static final String URL_DELETE_PRODUCTS = URL_MAIN + "/api/product/del-product";//删除商品
    //采购单
    public static final String URL_lIST_PURCHASE = URL_MAIN + "/api/product/list-purchase";//商品采购列表
    /**
     * Confirm-order and submit-order live under /api/purchase, while listing and deleting purchase
     * items use /api/product.
     */
    public static final String URL_PURCHASE_CONFIRM_ORDER = URL_MAIN + "/api/purchase/confirm-order";//确认下单 未修改、修改 采购单
    public static final String URL_DELETE_PURCHASE = URL_MAIN + "/api/product/del-purchase";// 删除采购商品

    //提现
    public static final String URL_MERCHANT_BALANCE = URL_MAIN + "/api/merchant/merchant-balance";//商家余额
    /**
     * Card listing, income and spending, and withdrawal history share the merchant-bank prefix
     * with bind, withdraw and unbind.
     */
    public static final String URL_lIST_MERCHANT_BANK = URL_MAIN + "/api/merchant-bank/list-bank";//商家银行卡列表
    public static final String URL_LIST_INCOME_SPENDING = URL_MAIN + "/api/merchant-bank/list-income-spending";//商家钱包收支列表
    public static final String URL_LIST_WITHDRAWL = URL_MAIN + "/api/merchant-bank/list-withdrawal";//商家提现记录列表
    /**
     * Freight and role lookups come from /api/util, not a merchant path, despite being placed in
     * this group.
     */
    public static final String URL_GET_FREIGHT = URL_MAIN + "/api/util/get-freight";//获取地区的基准运费和起送价
    public static final String URL_GET_ROLE = URL_MAIN + "/api/util/list-role";//商家角色
    /**
     * Order submission sits among wallet entries but targets /api/purchase.
     */
    public static final String URL_PURCHASE_ORDER = URL_MAIN + "/api/purchase/submit-order";// 订单提交
    public static final String URL_WITHDRAWALS = URL_MAIN + "/api/merchant-bank/withdrawals";//商家提现
    public static final String URL_BANK_BIND = URL_MAIN + "/api/merchant-bank/bind-bank";//绑定银行
    //出货单
    public static final String URL_SALE_ORDER_LIST = URL_MAIN + "/api/order/list-orderInfo";//出货单列表
    public static final String URL_MODIFY_ORDER_PRICE = URL_MAIN + "/api/order/modify-order-price";//卖家修改订单物流
    public static final String URL_EXTEND_DAY = URL_MAIN + "/api/order/extend-day";//卖家延长收货时间
    public static final String URL_SEND_ORDER = URL_MAIN + "/api/order/send-order";//卖家发货
    public static final String URL_COMMENTS_LIST = URL_MAIN + "/api/order/list-order-comments";//评论
    public static final String URL_REPLY_COMMENT = URL_MAIN + "/api/order/reply-comment";//回复评论
    //采购单
    public static final String URL_PURCHASE_ORDER_LIST = URL_MAIN + "/api/purchase/list-purchaseOrder";//采购单列表页
    public static final String URL_CLOSE_PURCHASE_ORDER = URL_MAIN + "/api/purchase/close-purchaseOrder";//采购单关闭订单
    public static final String URL_CONFIRM_PURCHASE_ORDER_RECEIVE = URL_MAIN + "/api/purchase/confirm-receipt";//采购单确认收货

    //售后单
    public static final String URL_ORDER_AFTER_LIST = URL_MAIN + "/api/orderAfter/list-orderAfter";//售后单列表
    public static final String URL_REFUNDS_AGREEMENT = URL_MAIN + "/pay/wxpay/refund-submit";//同意退款
    public static final String URL_DEAL_AFTER = URL_MAIN + "/api/orderAfter/deal-orderAfter";//拒绝退款
    public static final String URL_AFTER_OPERATE = URL_MAIN + "/api/orderAfter/list-afterOperate";//售后列表
    public static final String URL_ORDER_AFTER_CONFIRM_RECEIVE = URL_MAIN + "/api/orderAfter/onfirmReceipt";//售后 确认收货

    //消息 收件箱
    public static final String URL_LIST_MESSAGE = URL_MAIN + "/api/merchant/list-message";//消息列表

    //数据统计
    public static final String URL_STATISTIC_ANALYSIS = URL_MAIN + "/api/statistics/data-analysis";//数据分析
    public static final String URL_STATISTIC_SALES = URL_MAIN + "/api/statistics/get-salesStatistics";//销量统计

    //分享商品详情页
    public static final String SHARE_GOODS_DETAIL = URL_MAIN + "/mobile/product/go/commodity-detail";
    //文件上传
    public static final String URL_UPLOAD_FILE = URL_MAIN + "/ajaxfileupload";

    /**
     * Password change and profile save use /api/merchantUser, which also serves the home page
     * picture pair further down.
     */
    public static final String URL_EDIT_PWD = URL_MAIN + "/api/merchantUser/modify-merchantUser-password";//修改密码
    public static final String URL_SAVE_USER_INFO = URL_MAIN + "/api/merchantUser/save-merchantUser";//修改保存用户信息

    //-- UI 相关 获取个数
    public static final String URL_PURCHASE_GET_ORDER_COUNT = URL_MAIN + "/api/purchase/get-orderCount";//采购订单个数
    public static final String URL_AFTER_ORDER_COUNT = URL_MAIN + "/api/orderAfter/get-orderAfterCount";//售后单列表个数
    public static final String URL_SALING_ORDER_COUNT = URL_MAIN + "/api/order/get-orderCount";//出货单列表个数
    public static final String URL_GET_PAYTIME_SECOND = URL_MAIN + "/api/purchase/get-payTimeSecond";//获取支付时间
    /**
     * Absolute union pay request path; its test variant near the top stays host-less.
     */
    public static final String URL_UNION_REQUEST = URL_MAIN + "/pay/union/mobile/bulid-request"; // 银联支付请求地址
    public static final String URL_WALLET_PAY = URL_MAIN + "/api/purchase/wallet-pay";//钱包支付
    /**
     * Unbinding a card uses the del- prefix under merchant-bank, pairing with URL_BANK_BIND.
     */
    public static final String URL_DELDTE_BANK_CARD = URL_MAIN + "/api/merchant-bank/del-merchantBank";//解除银行绑定
    public static final String URL_GET_ORDER_DETAIL = URL_MAIN + "/api/order/get-orderDetail";//出货单详情
    /**
     * Host-prefixed form of the URL_UNION_QUERY_ISPAY path.
     */
    public static final String URL_CHECK_UNION_PAY = URL_MAIN + "/pay/union/query-isPay";//银联 手机端 后台查询
    /**
     * Licence and shop pictures are read from separate get paths, while saving shop pictures uses
     * set-merchantPics.
     */
    public static final String URL_GET_MERCHANT_LICENCE = URL_MAIN + "/api/merchant/get-merchantOpenPic";//开户许可证(新增） 获取
    public static final String URL_GET_MERCHANT_PICS = URL_MAIN + "/api/merchant/get-merchantPic";//获取店铺图片
    public static final String URL_RECOMMEND_MERCHANT = URL_MAIN + "/api/merchant/recommend-merchant";//店铺推荐
    public static final String URL_PRODUCT_DETAIL = URL_MAIN + "/api/product/product-detail";// 获取商品详情
    public static final String URL_SAVE_MERCHANT_PICS = URL_MAIN + "/api/merchant/set-merchantPics";//保存或修改店铺图片
    /**
     * Banks available for binding, distinct from the merchant's own card list in
     * URL_lIST_MERCHANT_BANK.
     */
    public static final String URL_BANK_LIST = URL_MAIN + "/api/merchant-bank/available-bank";//可用银行列表

    public static final String URL_USER_BASIC_INFO = URL_MAIN + "/api/user/get-userBasicInfo";//用户基本信息
    /**
     * Group message add or edit, listing and deletion sit under /api/merchantMessage; user group
     * listing is there too.
     */
    public static final String URL_MERCHANT_MESSAGE = URL_MAIN + "/api/merchantMessage/nom-merchant-message";//添加修改群发消息
    public static final String URL_LIST_USER_GROUP = URL_MAIN + "/api/merchantMessage/list-user-group";//用户分组
    public static final String URL_MODIFY_USER = URL_MAIN + "/api/user/modify-user";//修改用户分组
    public static final String URL_GET_USER_ORDER_INFO = URL_MAIN + "/api/user/get-userOrderInfo";//用户详情，和采购订单信息
    public static final String URL_DEL_MERCHANT_MESSAGE = URL_MAIN + "/api/merchantMessage/del-merchantMessage";// 删除群发消息

    //专栏
    public static final String URL_MERCHANT_ARTICLE = URL_MAIN + "/api/article/list";//专栏列表接口
    public static final String URL_ARTICLE_CATEGORY = URL_MAIN + "/api/article/category";//专栏分类接口
    public static final String URL_ARTICLE_SHARE = URL_MAIN + "/api/article/share";//专栏分享
    public static final String URL_REGISTER = URL_MAIN + "/api/index/register";// 注册接口
    public static final String URL_GET_COUNT = URL_MAIN + "/api/index/getCount";// 首页消息修改

    //优惠券
    public static final String URL_LIST_STATE_COUPON = URL_MAIN + "/api/coupon/list-state-coupon";//-- 优惠券 按类型查询列表
    public static final String URL_CANCEL_COUPON = URL_MAIN + "/api/coupon/cancel-coupon";//-- 优惠券 管理
    public static final String URL_NEW_COUPON = URL_MAIN + "/api/coupon/new-coupon";//-- 创建优惠券
    public static final String URL_LIST_COUPON_RECORD = URL_MAIN + "/api/coupon/list-couponRecord-coupon";//-- 创建优惠券 统计
    public static final String URL_DELETE_USER_GROUP = URL_MAIN + "/api/user/delete-user-group";//删除分组
    public static final String URL_ADD_NEW_GROUP = URL_MAIN + "/api/user/new-user-group"; // 添加新分组

    //添加商品
    public static final String URL_PRODUCT_TYPE = URL_MAIN + "/api/product/getProductType";// 商品分布类型
    public static final String URL_LIST_PRODUCT_COMMENT = URL_MAIN + "/api/product/list-product-comments";// 商品评论列表
    public static final String URL_ADD_NEW_PRODUCT = URL_MAIN + "/api/product/new-product"; //--添加商品
    public static final String URL_IS_EXCEED_COUNT = URL_MAIN + "/api/product/isExceedProductCount"; //查询是否超过限制
    //工作台
    public static final String URL_TODAY_ORDER = URL_MAIN + "/api/order/list-toDayOrder"; //--当天的订单列表
    public static final String URL_TODAY_VISITOR = URL_MAIN + "/api/merchant/toDayAccess"; //--当天的访客列表
    public static final String URL_TODAY_TASK = URL_MAIN + "/api/todayTask/list-todayTask"; //--当天的任务列表
    public static final String URL_FINISH_TODAY_TASK = URL_MAIN + "/api/todayTask/newtodayTaskDetail"; //--完成当天任务产生数据
    //留言
    public static final String URL_UPDATE_MESSAGE_STATE = URL_MAIN + "/api/merchantMessageItem/update-state"; //--留言消息已经申请

    /********************** 支付密码修改问题 ***********************/
    public static final String URL_CHECK_PAY_PASSWORD = URL_MAIN + "/api/merchant/validation-payPassword"; // 支付密码验证
    public static final String URL_SET_PAY_PASSWORD = URL_MAIN + "/api/merchant/set-payPassword";// 支付密码设置
    public static final String URL_MODIFY_PAY_PASSWORD = URL_MAIN + "/api/merchant/mod-payPassword";// 支付密码修改

    /********************** 海报相关的内容 ***********************/
    public static final String URL_LIST_POSTERS = URL_MAIN + "/api/posters/list-posters";// 海报列表相关内容
    public static final String URL_POSTERS_DETAILS = URL_MAIN + "/api/posters/detail-posters";// 海报详情页

    /********************** 砍价活动相关的内容 ***********************/
    public static final String URL_BARGAINING_ALL = URL_MAIN + "/api/bargainingActivity/list-bargainingActivity";// 查询全部
    /**
     * Unlike the list path, this one includes a go/ segment, like SHARE_GOODS_DETAIL.
     */
    public static final String URL_BARGAINING_ADDACTION = URL_MAIN + "/api/bargainingActivity/go/add-bargainingActivity";// 一键生成活动相关参数

    /********************** 银联支付相关 ***********************/
    public static final String URL_EPAY_QRCODE = URL_MAIN + "/api/unionepay/getQrcode";// 二维码地址
    public static final String URL_EPAY_ORDER_LIST = URL_MAIN + "/api/unionepay/list";// 在线支付列表
    /********************** 设置商家首页 相关 ***********************/
    public static final String URL_GET_HOMEPIC = URL_MAIN + "/api/merchantUser/get-merchantUserPic"; // 获取商城首页图片
    public static final String URL_SET_HOMEPIC = URL_MAIN + "/api/merchantUser/set-merchantUserPics"; // 保存商城首页图片

    /******************** 分享记录添加 **************************************/
    public static final String URL_SHARE_INDEX = URL_MAIN + "/api/articleRecommend" +
            "ed/update-articleRecommended";// 地址

    /******************** 招聘信息 **************************************/
    public static final String URL_INVITATION_LETTER = URL_MAIN + "/api/invitation/list-invitation";// 招聘信息列表记录
    /******************** 学习课堂 **************************************/
    public static final String URL_STORE_STUDY_LIST = URL_MAIN + "/api/videoInfo/list";// 总列表学习信息记录
    public static final String URL_STORE_STUDY_LIST_TYPE = URL_MAIN + "/api/videoInfo/types";//类型获取
    /******************** 集社抽奖 **************************************/
    public static final String URL_LUCK_DRAW = URL_MAIN + "/api/activity/list-activity"; // 获取抽奖列表
    /******************** 招聘专区 **************************************/
    public static final String URL_RECRUITMENT = URL_MAIN + "/api/recruitment/list-recruitment";// 招聘列表
    public static final String URL_ADD_RECRUITMENT = URL_MAIN + "/api/recruitment/addOrUpdate-recruitment";//编辑和新增招聘列表
    public static final String URL_DEL_RECRUITMENT = URL_MAIN + "/api/recruitment/delete-recruitment";//删除招聘列表

}
