/*
 * Serves as a merchant's home screen. It reads the logged-in user from SessionUtils and fills in
 * the header (logo, name, tea-bean count), a banner ViewPager with a page indicator, a six-entry
 * menu grid, and the counters for today's visitors, orders, tasks and messages. onCreate loads the
 * session data, binds the views, fills them, and starts the count and balance requests. onResume
 * requests the banner photos again, and a successful reply rebuilds the header, banner and grid
 * through setdata. A Timer that starts in onStart and stops in onStop or onDestroy posts message 1
 * to mHandler every 10 seconds, which refreshes the counts and advances the banner. The Back key
 * must be pressed twice within 2 seconds to quit.
 */
package com.dradalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.ContentMarketing.ContentMarketingActivity;
import com.dradalia.activity.cashier.MyWalletActivity;
import com.dradalia.activity.fans.FansActivity;
import com.dradalia.activity.messagemanager.MessageActivity;
import com.dradalia.activity.myshopingmall.MyShoppingMallActivity;
import com.dradalia.activity.personal.PersonalActivity;
import com.dradalia.activity.store.StoreActivity;
import com.dradalia.adapter.MainGridAdapter;
import com.dradalia.adapter.PageViewAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.DownLoadImageUrls;
import com.dradalia.entity.MenuInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.GlobalUtil;
import com.dradalia.util.MarqueeView;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.VersionUtils;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.dradalia.views.PageIndicatorView;
import com.dradalia.views.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the click listener for the visitor and order counters, the
 * message icon and the task area in initView, so those clicks all arrive in onClick.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{
    private ViewPager shopPhoviewPager;
    private PageIndicatorView pageIndicatorView;
    private RoundedImageView shoplogo;
    private TextView tv_tea_bean_num,tv_tea_bean;
    private LinearLayout line_tea_bean;
    private UserInfo mUserInfo;
    private TextView todayOrder;
    private int[] itemImages;
    private String[] itemtext;
    private GridView gridview;
    private TextView todayVisitor;
    private Intent intent;
    private TextView shopId;
    private SimpleAdapter simpleAdapter;
    private RelativeLayout relay_image;
    private TextView tv_msg_num;
    private RelativeLayout relay_today_task;
    private TextView tv_today_task_num;
    private MarqueeView tv_sign;
    private Timer mTimer;
    private Handler mHandler;
    /**
     * These values are sent as the "choice" extra, so TaskVisitorOrderActivity can tell which list
     * was tapped. TODAY_TASK equals the timer's message code 1, but the two are used in separate
     * places.
     */
    private final int TODAY_TASK = 1;
    private final int TODAY_VISITOR = 2;
    private final int TODAY_ORDER = 3;
    private String merchantLogo = "";
    private String merchantName = "";
    /**
     * Both flags are copied from UserInfo in initData. When true, the logo comes from the bitmap
     * in UserInfo and the banner from its merchant list, rather than from URLs.
     */
    private boolean isLocalLogo = false;
    private boolean isLocalMerchant = false;

    /**
     * Starts empty and is replaced only by a non-empty list from requestPhoto, so an empty reply
     * keeps the images already shown.
     */
    private List<String> mImageUrls = new ArrayList<>();
    private boolean isFirst = false ;

    private String daySign = "每日签到";
    private String shareArticle = "分享好文";
    private String shareImg = "分享好图";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        GlobalUtil.setmActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initData must run first because setdata, getCount and getBalance all read mUserInfo.
        // initView must run before setdata and getCount because both write into the views it looks
        // up.
        initData();
        initImage();
        initView();
        getCount();
        setdata();
        getBalance();
        VersionUtils versionUtils = new VersionUtils(MainActivity.this);
        versionUtils.checkVersion(false);
        // Created inside onCreate, so it is bound to the main thread's looper. It exists before
        // onStart calls setTimer, so the first timer message always has a handler to reach.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    // Message 1 is the timer tick: refresh the counters, then advance the banner.
                    if (msg.what == 1) {
                        getCount();

                        // Cycles the banner through pages 0, 1 and 2. From 0 it moves to 1, from 1
                        // to 2, and from 2 or higher back to 0. With five images, for example, the
                        // timer shows 0, 1, 2, 0 and never reaches pages 3 or 4.
                        int position = shopPhoviewPager.getCurrentItem();
                        if (position < 2) {
                            position += 1;
                        } else {
                            position = 0;
                        }

                        shopPhoviewPager.setCurrentItem(position);
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The photos are requested on every resume, so coming back from another screen refreshes
        // the banner. getCount also runs here, so a cold start requests the counts twice: once
        // from onCreate and once from this method.
        requestPhoto();
        getCount();
        Log.e("onResume", "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timer runs only between onStart and onStop, so the 10-second refresh happens only
        // while the screen is visible.
        setTimer();
        Log.e("onStart", "onStart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled Timer cannot be scheduled again, which is why setTimer makes a new one on
        // every onStart.
        cancelTimer();
        Log.e("onDestroy", "onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelTimer();
    }

    private void initView() {
        shopPhoviewPager = (ViewPager) findViewById(R.id.shopPhoviewPager);
        pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        shoplogo = (RoundedImageView) findViewById(R.id.shoplogo);
        tv_tea_bean_num = (TextView) findViewById(R.id.tv_tea_bean_num);
        tv_tea_bean = (TextView) findViewById(R.id.tv_tea_bean);
        line_tea_bean = (LinearLayout) findViewById(R.id.line_tea_bean);
        shopId = (TextView) findViewById(R.id.shopId);
        tv_today_task_num = (TextView) findViewById(R.id.tv_today_task_num);
        tv_sign = (MarqueeView) findViewById(R.id.tv_sign);
        // Must come after tv_sign is looked up, because setMarqueeData writes to it straight away.
        setMarqueeData();

        todayVisitor = (TextView) findViewById(R.id.todayVisitor);
        todayVisitor.setOnClickListener(this);
        todayOrder = (TextView) findViewById(R.id.todayOrder);
        todayOrder.setOnClickListener(this);
        gridview = (GridView) findViewById(R.id.gridview);
        relay_image = (RelativeLayout) findViewById(R.id.relay_image);
        relay_image.setOnClickListener(this);
        tv_msg_num = (TextView) findViewById(R.id.tv_msg_num);
        relay_today_task = (RelativeLayout) findViewById(R.id.relay_today_task);
        relay_today_task.setOnClickListener(this);
    }

    private void setMarqueeData() {
        //数据集合
        ArrayList<String> data = new ArrayList<>();
        // Three fixed task slogans for the scrolling banner; they do not depend on server data.
        data.add("今日任务  每日签到!");
        data.add("今日任务  分享好文!");
        data.add("今日任务  分享好图!");

        tv_sign.setMarqueeData(data);

        tv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 读取登录用户信息
     */
    private void initData(){
        // Can return null when no user is stored. In that case the merchant fields keep their
        // defaults (empty strings, false) and mUserInfo stays null for every later method that
        // reads it.
        mUserInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (mUserInfo != null) {
            isLocalLogo = mUserInfo.isLocalLogo();
            isLocalMerchant = mUserInfo.isLocalMerchant();
            merchantLogo = mUserInfo.getMerchantLogo();
            merchantName = mUserInfo.getMerchantName();
        }
    }

    /**
     * Builds one blank ImageView per banner image: one per URL in remote mode, or one per
     * merchant-list entry in local mode. It returns an empty list when the source is empty.
     * PageViewAdapter receives these views together with the URLs or the merchant list.
     */
    private List<ImageView> initImage() {
        List<ImageView> views = new ArrayList<>();
        if (!isLocalMerchant) {
            if (mImageUrls != null && mImageUrls.size() > 0) {
                for (int i = 0; i < mImageUrls.size(); i++) {
                    views.add(creatPageView());
                }
            }
        } else {
            // In local mode the page count comes straight from the stored user's merchant list,
            // not from mImageUrls.
            if (mUserInfo.getMerchantList() != null && mUserInfo.getMerchantList().size() > 0) {
                for(int i = 0 ; i < mUserInfo.getMerchantList().size() ; i++) {
                    views.add(creatPageView());
                }
            }
        }
        return views;
    }

    private ImageView creatPageView() {
        ImageView imageView = new ImageView(this);
        // FIT_XY stretches each image to fill the whole page, whatever its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * 获取GridView的数据
     */
    private List<Map<String,Object>> initGriddata(){
        // itemImages and itemtext are parallel arrays. Index i pairs an icon with its label under
        // the keys ItemImage and ItemText.
        itemImages = new int[]{R.mipmap.contentmenu,R.mipmap.fans,R.mipmap.shopmenu,R.mipmap.shoppingmallmenu,R.mipmap.cashiermenu,R.mipmap.personalmenu};
        itemtext=new String[]{"内容营销","粉丝互动","门店","我的商城",getResources().getString(R.string.walletmanager),"个人中心"};
        List<Map<String,Object>> sourcelist=new ArrayList<>();
        Map<String,Object> temphashmap;
        for (int i=0;i<itemImages.length;i++){
            temphashmap=new HashMap<>();
            temphashmap.put("ItemImage",itemImages[i]);
            temphashmap.put("ItemText",itemtext[i]);
            sourcelist.add(temphashmap);
        }
        return sourcelist;
    }
    /**
     * 获取GridView的数据
     */
    private List<MenuInfo> initMenu(){
        List<MenuInfo> souncelist=new ArrayList<>();
        MenuInfo menuInfo;
        // This reassigns the itemtext field as well as building the list. The grid click handler
        // later reads itemtext by position, so this order must match the order of the list given
        // to MainGridAdapter.
        itemImages = new int[]{R.mipmap.contentmenu,R.mipmap.fans,R.mipmap.shopmenu,R.mipmap.shoppingmallmenu,R.mipmap.cashiermenu,R.mipmap.personalmenu};
        itemtext=new String[]{"内容营销","粉丝互动","门店","我的商城",getResources().getString(R.string.walletmanager),"个人中心"};
        for (int i=0;i<itemImages.length;i++){
            menuInfo=new MenuInfo();
            menuInfo.setName(itemtext[i]);
            menuInfo.setResounce(itemImages[i]);
            souncelist.add(menuInfo);
        }
        return souncelist;
    }

    /**
     * 设置数据
     */
    private void setdata(){
        // Shows the cached tea-bean count from the session until getCount replaces it with the
        // server value.
        tv_tea_bean_num.setText(String.valueOf(mUserInfo.getTeaBeans()));
        // The name and the logo are applied only when non-empty, so an empty value leaves the view
        // as it is.
        if(merchantName != null && !merchantName.equals("")) {
            shopId.setText(merchantName);
        }

        // In remote mode the logo is loaded from a URL through ImageUtil. In local mode a bitmap
        // already held in UserInfo is shown.
        if(!isLocalLogo) {
            if(merchantLogo != null && !merchantLogo.equals("")) {
                ImageUtil.setImage(shoplogo, merchantLogo);
            }
        } else {
            if(mUserInfo.getLogo() != null) {
                shoplogo.setImageBitmap(mUserInfo.getLogo());
            }
        }

        if(!isLocalMerchant) {
            // On the first call from onCreate the URL list is still empty, so the remote banner
            // gets no adapter until requestPhoto succeeds and calls setdata again.
            if(mImageUrls != null && mImageUrls.size() > 0) {
                PageViewAdapter pageViewAdapter = new PageViewAdapter(initImage(), mImageUrls, this);
                pageIndicatorView.setCount(mImageUrls.size());
                shopPhoviewPager.setAdapter(pageViewAdapter);
                // setdata runs again after each successful photo reply, so old listeners are
                // cleared first to keep them from piling up.
                shopPhoviewPager.clearOnPageChangeListeners();
                shopPhoviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        Log.d("main", "change");
                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        } else {
            // The local branch always sets an adapter, and the indicator count equals the size of
            // the merchant list.
            PageViewAdapter pageViewAdapter = new PageViewAdapter(initImage(), this, mUserInfo.getMerchantList(), isLocalMerchant);
            pageIndicatorView.setCount(mUserInfo.getMerchantList().size());
            shopPhoviewPager.setAdapter(pageViewAdapter);
        }


        // The grid adapter is rebuilt on every setdata call, including each time the photos
        // refresh.
        MainGridAdapter adapter=new MainGridAdapter(initMenu(),this);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Chooses the screen by label text, not by index, so each label must equal a case
                // string exactly. The wallet label comes from R.string.walletmanager, so it opens
                // MyWalletActivity only if that resource's text equals the cashier case label. Any
                // label that matches no case falls to default and does nothing.
                switch (itemtext[position]){
                    case "内容营销":
                        intent=new Intent(MainActivity.this, ContentMarketingActivity.class);
                        startActivity(intent);
                        break;
                    case "粉丝互动":
                        intent=new Intent(MainActivity.this, FansActivity.class);
                        startActivity(intent);
                        break;
                    case "门店":
                        intent=new Intent(MainActivity.this, StoreActivity.class);
                        startActivity(intent);
                        break;
                    case "我的商城":
                        intent=new Intent(MainActivity.this, MyShoppingMallActivity.class);
                        startActivity(intent);
                        break;
                    case "收银台":
                        intent=new Intent(MainActivity.this, MyWalletActivity.class);
                        startActivity(intent);
                        break;
                    case "个人中心":
                        intent=new Intent(MainActivity.this, PersonalActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The visitor, order and task views all open TaskVisitorOrderActivity and differ only in
        // the "choice" extra. The message icon opens MessageActivity.
        switch (v.getId()){
            case R.id.todayVisitor:
                Intent intent = new Intent(this,TaskVisitorOrderActivity.class);
                intent.putExtra("choice",TODAY_VISITOR);
                startActivity(intent);
                break;
            case R.id.todayOrder:
                Intent intent1 = new Intent(this,TaskVisitorOrderActivity.class);
                intent1.putExtra("choice",TODAY_ORDER);
                startActivity(intent1);
                break;
            case R.id.relay_image:
                Intent intent2 = new Intent(this,MessageActivity.class);
                startActivity(intent2);
                break;
            case R.id.relay_today_task:
                Intent intent3 = new Intent(this,TaskVisitorOrderActivity.class);
                intent3.putExtra("choice",TODAY_TASK);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    private void setTimer() {
        // Starts after a 10-second delay and repeats every 10 seconds. TimerTask.run executes on
        // the Timer's own background thread, so it only posts a Message, and all view changes
        // happen in mHandler on the main thread.
        Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("main", "run timer");
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        }, 10 * 1000, 10 * 1000);
        // Kept in the field so that cancelTimer can stop this instance later.
        this.mTimer = mTimer;
    }

    private void cancelTimer() {
        // The null check covers the case where no timer was ever started. Calling cancel again, as
        // onDestroy does after onStop, has no effect.
        if (mTimer != null) {
            mTimer.cancel();
            Log.d("timer", "cancelTimer: 关闭定时器");
        }

    }

    /**
     * A static field, shared by every instance of this activity. It records that Back was pressed
     * once within the last 2 seconds.
     */
    private static boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean last = false;
        // For Back, exit() runs and false is returned. Every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            last = super.onKeyDown(keyCode, event);
        }
        return last;
    }

    /**
     * Worked example: the first press at 0 s sets isExit, shows a toast, and schedules a reset at
     * 2 s. A second press at 1 s finishes the activity and ends the process with System.exit(0). A
     * press at 3 s counts as a first press again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The only job of this handler is to clear the exit flag when the delayed message sent
            // by exit() arrives.
            isExit = false;
        }
    };

    private void getCount() {
        String url = UrlConstant.URL_GET_COUNT;
        HashMap<String, String> map = new HashMap<String, String>();
        // Sends the merchant id, the user id, the session token and the user type under the
        // request tag "getCount".
        map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
        map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
        map.put("sysToken", mUserInfo.getSysToken());
        map.put("userType", String.valueOf(mUserInfo.getIsService()));
        VolleyRequest.RequestPost(this, url, "getCount", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        String data = jsonObject.optString("data");
                        // The data field is read as a string and parsed a second time. optString
                        // on a nested object returns its JSON text, so this works whether the
                        // server sends an object or a string.
                        JSONObject jsonObject1 = new JSONObject(data);
                        final int orderAllCount = jsonObject1.optInt("orderAllCount");
                        final int orderSuccessCount = jsonObject1.optInt("orderSuccessCount");
                        final int accCount = jsonObject1.optInt("accCount");
                        // getInt throws a JSONException when the field is missing, which lands in
                        // the catch and shows the network-error toast. The optInt fields above
                        // fall back to 0 instead.
                        int todayTaskCount = jsonObject1.getInt("todayTaskCount");
                        if(todayTaskCount == 0) {
                            tv_today_task_num.setVisibility(View.GONE);
                        } else {
                            tv_today_task_num.setVisibility(View.VISIBLE);
                            tv_today_task_num.setText(String.valueOf(todayTaskCount));
                        }

                        tv_tea_bean_num.setText(String.valueOf(jsonObject1.optInt("teaBeansCount")));
                        // The new tea-bean count is saved to the session, so the next initData and
                        // setdata start from it.
                        mUserInfo.setTeaBeans(jsonObject1.optInt("teaBeansCount"));
                        SessionUtils.getInstance(getApplicationContext()).saveLoginUserInfo(mUserInfo);

                        // messageCount is optional. When it is absent, the badge keeps its
                        // previous visibility and text.
                        if(jsonObject1.has("messageCount")) {
                            int messageCount = jsonObject1.getInt("messageCount");
                            if(messageCount == 0) {
                                tv_msg_num.setVisibility(View.GONE);
                            } else {
                                tv_msg_num.setVisibility(View.VISIBLE);
                            }

                            // The badge is capped: 0 hides it, 42 shows "42", and 100 or more
                            // shows "99+".
                            if(messageCount >= 100) {
                                tv_msg_num.setText("99+");
                            } else {
                                tv_msg_num.setText(String.valueOf(messageCount));
                            }
                        }

                        todayOrder.setText("今日订单：" + orderAllCount);
                        todayVisitor.setText("今日访客：" + accCount);
                    } else {
                        Toast.makeText(MainActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
            }
        });
    }

    /**
     * Fetches the wallet balance and stores it only in the saved session user; this screen never
     * displays it.
     */
    private void getBalance() {
        String url = UrlConstant.URL_MERCHANT_BALANCE;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
        map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
        map.put("sysToken", mUserInfo.getSysToken());
        map.put("userType", String.valueOf(mUserInfo.getIsService()));
        VolleyRequest.RequestPost(this, url, "myWallet", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        // optDouble returns NaN when data is missing or not a number, and that NaN
                        // is then saved as the balance.
                        double mBalance = jsonObject.optDouble("data");
                        mUserInfo.setBalance(mBalance);
                        SessionUtils.getInstance(getApplicationContext()).saveLoginUserInfo(mUserInfo);
                    } else {
                        String info = jsonObject.optString("info");
                        Toast.makeText(MainActivity.this, info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(MainActivity.this, "netError", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestPhoto() {
        String tag = "shopphoto";
        String url = UrlConstant.URL_GET_HOMEPIC;
        // Reads the user from the session again instead of using mUserInfo. If no user is stored,
        // it shows a toast and sends no request.
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            VolleyRequest.RequestPost(this, url, tag, map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    DownLoadImageUrls urls  = gson.fromJson(result,DownLoadImageUrls.class);
                    // When the reply succeeds, setdata rebuilds the header, banner and grid. It
                    // does so even when the list is empty, in which case the previous mImageUrls
                    // is kept.
                    if(urls != null && urls.isSuccess()) {
                        if(urls.getData() != null && urls.getData().size() > 0) {
                            mImageUrls = urls.getData();
                        }
                        setdata();
                    } else {
                        if(!isFirst) {
                            isFirst = true;
                        }
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Only a transport failure reaches this toast. A reply with success set to
                    // false is handled silently in onMySuccess.
                    Toast.makeText(MainActivity.this, "网络请求图片失败", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Log.d("TAG", "获取userInfo失败，无法发起网络请求");
            Toast.makeText(MainActivity.this, "获取userInfo失败，无法发起网络请求", Toast.LENGTH_LONG).show();
        }
    }

}
