/*
 * Shows the settings screen as a list of four rows built from parallel label and icon arrays, and
 * handles taps by matching the row label. onCreate fills the row list first, then binds the views
 * and the adapter, and finally stores push defaults when none exist. Each time a row is drawn, the
 * adapter's convert reads the stored "isPush" flag and the shared cacheSize. The click handler
 * changes those values and then calls notifyDataSetChanged, so the list redraws to match. Labels
 * serve as keys in mTexts, in convert and in the click switch, so renaming one means changing it
 * in all three places.
 */
package com.dradalia.activity.personal.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalia.Myapplication;
import com.dradalia.R;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.entity.OrderTypeInfo;
import com.dradalia.util.DataCleanManager;
import com.dradalia.util.GlobalUtil;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.VersionUtils;
import com.dradalia.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {


  private PowerfulAdapter<OrderTypeInfo> adapter;
  /**
   * Static, so every instance shares it. initView recomputes it on each onCreate, and the
   * cache-clear row sets it to "0" after clearing.
   */
  static private String cacheSize;
  private LinearLayout line_backe_image;
  private TextView headtitle;
  /**
   * Row labels. Index i pairs with index i of the icon array in initData, and convert and the
   * click handler both match each label by string.
   */
  private String mTexts[] = {"消息推送","关于我们","当前版本","清除缓存"};

  private List<OrderTypeInfo> mlist;
  private ListView listview_personal;
 private long fileSize=0;
  private String isPush;
  private Boolean pushBtn=true;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);
    initData();
    initView();
    // When no push label is stored yet, push is recorded as enabled, so a first visit shows the
    // toggle switched on.
    if (SessionUtils.getInstance(getApplicationContext()).getValue("isForPush").isEmpty()){
      SessionUtils.getInstance(getApplicationContext()).saveKeyValue("isPush","isPush");
      SessionUtils.getInstance(getApplicationContext()).saveKeyValue("isForPush","启动推送");
    }
  }

  private void initData(){
    // Must have at least as many entries as mTexts, because the loop indexes both arrays with the
    // same i.
    int resounce[]={R.mipmap.ima_messagepush,R.mipmap.img_aboultus,R.mipmap.img_version,R.mipmap.img_clean};
    mlist =new ArrayList<OrderTypeInfo>();
    for (int i=0;i<mTexts.length;i++){
      OrderTypeInfo orderTypeInfo=new OrderTypeInfo();
      orderTypeInfo.setOrderTypeName(mTexts[i]);
      orderTypeInfo.setOrderTypeImage(resounce[i]);
      mlist.add(orderTypeInfo);
    }
  }
  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case  R.id.line_backe_image:
        finish();
        break;
    }
  }
  private void initView(){
    line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
    headtitle = (TextView) findViewById(R.id.headtitle);
    headtitle.setText("设置");

    // If the size lookup throws, cacheSize keeps its previous value, which is null on a first
    // launch. The click handler treats null as nothing to clear.
    try {
      cacheSize = DataCleanManager.getTotalCacheSize(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
    listview_personal= (ListView) findViewById(R.id.listview_setting);
    adapter=new PowerfulAdapter<OrderTypeInfo>(SettingActivity.this,mlist,R.layout.order_listview_item) {
      @Override
      public void convert(ViewHolder holder, OrderTypeInfo typeInfo) {
        holder.setTextToTextView(R.id.order_text,typeInfo.getOrderTypeName());
        holder.setResourceToImageView(R.id.order_image,typeInfo.getOrderTypeImage());
        if (typeInfo.getOrderTypeName().equals("当前版本")){
          holder.setVisableToView(R.id.tv_versionnum,View.VISIBLE);
          holder.setTextToTextView(R.id.tv_versionnum,Myapplication.getApp().getAppVersionStr());
        }
        if (typeInfo.getOrderTypeName().equals("清除缓存")){
          holder.setVisableToView(R.id.tv_versionnum,View.VISIBLE);
          holder.setTextToTextView(R.id.tv_versionnum,cacheSize);
        }else {
          holder.setResourceToImageView(R.id.order_detail_image,R.mipmap.forword);
        }
        if (typeInfo.getOrderTypeName().equals("消息推送")){
          // Any stored value other than "isPush" draws the off icon.
          if (SessionUtils.getInstance(getApplicationContext()).getValue("isPush").equals("isPush")){
            holder.setResourceToImageView(R.id.order_detail_image,R.mipmap.btn_cuton);
          }else {
            holder.setResourceToImageView(R.id.order_detail_image,R.mipmap.btn_cutoff);
          }
        }
      }

      @Override
      public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

      }
    };
    listview_personal.setAdapter(adapter);
    listview_personal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the row label rather than on the position.
        switch (mlist.get(position).getOrderTypeName()){
          case "消息推送":
            // Flips the stored flag and tells the application to cancel push, or to register it
            // again using the token the application holds.
            if(SessionUtils.getInstance(getApplicationContext()).getValue("isPush").equals("isPush")){
              SessionUtils.getInstance(getApplicationContext()).saveKeyValue("isPush","noPush");
              ((Myapplication)GlobalUtil.getApplication()).cancelPush();
              Toast.makeText(SettingActivity.this,"关闭推送",Toast.LENGTH_LONG).show();
            }else {
              SessionUtils.getInstance(getApplicationContext()).saveKeyValue("isPush","isPush");
              Toast.makeText(SettingActivity.this,"启动推送",Toast.LENGTH_LONG).show();
              String token= ((Myapplication)GlobalUtil.getApplication()).getToken();
              ((Myapplication)GlobalUtil.getApplication()).registerPush(token);
            }
            // Redraws the rows so that convert reads the new flag and swaps the toggle icon.
            adapter.notifyDataSetChanged();
            break;
          case "关于我们":
            startActivity(new Intent(SettingActivity.this, AboultActivity.class));
            break;
          case "当前版本":
            VersionUtils newVersion=new VersionUtils(SettingActivity.this);
            newVersion.checkVersion(true);
            break;
            case "清除缓存":
              DataCleanManager.clearAllCache(SettingActivity.this);
              // The toast reports the size measured before clearing. cacheSize then becomes "0",
              // so the row shows 0 and a second tap reports that there is nothing to clear.
              if (cacheSize == null || cacheSize.equals("0")){
                Toast.makeText(SettingActivity.this,"已清除 无须清理",Toast.LENGTH_LONG).show();
              }else {
                Toast.makeText(SettingActivity.this,"清除  "+cacheSize,Toast.LENGTH_LONG).show();
              }
              cacheSize="0";
            adapter.notifyDataSetChanged();
            break;
            default:
              break;
        }
      }
    });
    line_backe_image.setOnClickListener(this);
  }

}
