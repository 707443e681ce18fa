/*
 * Shows the store's marketing messages as a paged, pull-to-refresh list and lets the user open,
 * add, edit or delete them. loadData posts the logged-in user's session fields plus a page number,
 * decodes each returned item into a Salemanager and appends it to list, which the adapter renders.
 * pageIndex tracks the last page asked for and is stepped back when a request brings nothing.
 * getListGroup fetches a group string once and hands it to the editor screen. A successful delete,
 * a pull-down and every resume all clear list and reload from page 1.
 */
package com.dradalia.activity.store.salemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.dialog.Bulletinmenu;
import com.dradalia.entity.Salemanager;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营销管理,所属模块：店铺
 */
public class SalesManangerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG="SalesManangerActivity";
    private ImageButton backImage;
    private TextView headtitle;
    private PullToRefreshListView bulletin_list;
    private LinearLayout line_backe_image;
    private ImageView add_action;

    /**
     * Labels of the long-press menu; the menu callback looks up the chosen label here by its
     * position, so these labels and the switch cases must match.
     */
    private String []mDialogList=null;

    /**
     * Page number last requested, sent as startIndex; starts at 1, goes up on pull-up and is
     * stepped back by loadData when a page brings no data or fails.
     */
    private int pageIndex=1;
    private int pageSize=10;

    private PowerfulAdapter<Salemanager> adapter=null;
    /**
     * Backing list shared by the adapter and the click handlers; each change to it is followed by
     * adapter.notifyDataSetChanged().
     */
    private List<Salemanager> list=new ArrayList<>();

    /**
     * Raw JSON text of the group list from getListGroup, passed unchanged as the "group" extra to
     * EditSaleMsgActivity; stays empty until that response arrives, or for good if no user is
     * logged in.
     */
    private String listGroup="";//组列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin);

        // initView must run first because setData and setListener use the views it looks up, and
        // the adapter must exist before any loadData response calls notifyDataSetChanged.
        initView();
        setData();
        setListener();
        loadData(pageIndex);
        getListGroup();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        list.clear();
        adapter.notifyDataSetChanged();
        pageIndex=1;
        loadData(1);
    }

    private void initView(){
        headtitle = (TextView) findViewById(R.id.headtitle);
        bulletin_list = (PullToRefreshListView) findViewById(R.id.bulletin_list);
        // getLoadingLayoutProxy(false, true) targets only the footer shown when pulling up, so
        // these labels apply to loading more pages, not to the pull-down refresh.
        bulletin_list.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        bulletin_list.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载...");// 刷新时
        bulletin_list.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("放开以加载");// 上拉达到一定距离时，显示的提示

        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        add_action=(ImageView)findViewById(R.id.add_action);
        add_action.setVisibility(View.VISIBLE);
    }
    private void setData(){
        headtitle.setText("营销管理");
        adapter=new PowerfulAdapter<Salemanager>(this,list,R.layout.bulletin_item) {
            @Override
            public void convert(ViewHolder holder, Salemanager salemanager) {
                // A state of 0 shows as unpublished; any other value shows as published.
                holder.setTextToTextView(R.id.bulletin_title,salemanager.getState()==0?"[未发布]":"[已发布]");
                holder.setTextToTextView(R.id.bulletin_content,"标题："+salemanager.getTitle());
                holder.setTextToTextView(R.id.pubtime,salemanager.getSendtime());
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        bulletin_list.setAdapter(adapter);
    }
    private void setListener(){
        line_backe_image.setOnClickListener(this);
        add_action.setOnClickListener(this);

        bulletin_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(SalesManangerActivity.this,SalleMsgDetailActivity.class);
                Bundle bundle=new Bundle();
                // The click position is one ahead of the index in list (position 1 opens
                // list.get(0)), so 1 is subtracted; the long-press handlers use the same offset.
                bundle.putSerializable("salemanager",list.get(position-1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        bulletin_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 and empties the list so the reloaded page replaces
                // the old rows instead of following them.
                pageIndex=1;
                list.clear();
                adapter.notifyDataSetChanged();
                loadData(pageIndex);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up pre-increments, e.g. from 2 to 3, and requests that page; loadData steps
                // pageIndex back if page 3 is empty or fails.
                loadData(++pageIndex);
            }
        });

        // Registered on the inner ListView, whose positions carry the same one-row offset as the
        // item click.
        bulletin_list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final int index=position;

                //显示底部视窗
                mDialogList=new String[]{"编辑","删除","取消"};
                Bulletinmenu mBulletinmenu=new Bulletinmenu(SalesManangerActivity.this, mDialogList, new Bulletinmenu.ResultListener() {
                    @Override
                    public void onResult(int position) {
                        // The chosen label decides the action; "取消" has no case, so choosing it
                        // does nothing here.
                        switch (mDialogList[position]){
                            case "编辑":
                                Intent intent=new Intent(SalesManangerActivity.this,EditSaleMsgActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putInt("id",list.get(index-1).getId());
                                bundle.putString("title","编辑文章");
                                bundle.putString("group",listGroup);
                                bundle.putSerializable("salemanager",list.get(index-1));
                                intent.putExtras(bundle);
                                SalesManangerActivity.this.startActivity(intent);
                                break;
                             case "删除":
                                 // Delete only asks for confirmation here; the request is sent
                                 // from the dialog's positive button.
                                 builderAlert(index);
                                 break;
                        }
                    }
                });
                mBulletinmenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mBulletinmenu.show();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.add_action:
                // Adding opens the same editor as editing, but with no id or item, only the title
                // and the group string.
                Intent intent=new Intent(this,EditSaleMsgActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("title","新增文章");
                bundle.putString("group",listGroup);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /*
     *弹出删除消息确认框
     */
    public void builderAlert(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定删除该消息？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // index is a ListView position, so index-1 picks the row in list; the id is read
                // when the button is pressed, not when the dialog opens.
                deleteMerchantMessage(list.get(index-1).getId());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 加载数据（默认从第一页开始，一页10条）
     *      当前请求字段
     *      merchantUserId ==== 用户编号
     *      sysToken   ===========登录成功标识码
     *      merchantId ===========用户所属的商家编号
     *      userType   ===========用户身份编号
     *      startIndex  ==========开始编号
     *      pageSize ========《、》=页条数
     */
    public void loadData(int startIndex){
        // Callers pass the page number as startIndex, e.g. pageIndex 3 is sent as startIndex=3
        // with pageSize=10.
        String url= UrlConstant.URL_MERCHANTMSG_LIST;
        Map<String,String> map=new HashMap<>();
        // Unlike getListGroup, the session user is not null-checked here, so a logged-in user is
        // required.
        UserInfo userInfo= SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        map.put("merchantUserId",String.valueOf(userInfo.getId()));
        map.put("sysToken",userInfo.getSysToken());
        map.put("merchantId",String.valueOf(userInfo.getMerchantId()));
        map.put("userType",String.valueOf(userInfo.getIsService()));
        map.put("startIndex",String.valueOf(startIndex));
        map.put("pageSize",String.valueOf(pageSize));

        VolleyRequest.RequestPost(SalesManangerActivity.this, url, "salesmanagerlist", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                Log.d("tag", "onResponse: "+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    boolean state=jsonObject.optBoolean("success");
                    if(state){
                        Gson gson=new Gson();
                        // With raw List.class Gson returns each item as a map; each map is written
                        // back to JSON and read as a Salemanager, so the response's field names
                        // must match Salemanager's fields.
                        List<Map<String,Object>> dataList=gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(),List.class);
                        if(!dataList.isEmpty()){
                            Salemanager salemanagerItem;
                            for(Map<String,Object> map:dataList){
                                salemanagerItem=gson.fromJson(gson.toJson(map),Salemanager.class);
                                // Items already in list, as judged by Salemanager's equals, are
                                // skipped rather than appended twice.
                                if(!list.contains(salemanagerItem)) list.add(salemanagerItem);
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(SalesManangerActivity.this,"全部加载完毕",Toast.LENGTH_SHORT).show();
                            // An empty page means no more data; stepping back, e.g. from 4 to 3,
                            // makes the next pull-up ask for page 4 again.
                            pageIndex--;
                        }
                    }else{
                        // A server refusal, like unparsable JSON below, also undoes the page step
                        // so the same page can be asked for again.
                        pageIndex--;
                        Toast.makeText(SalesManangerActivity.this,jsonObject.optString("info"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pageIndex--;
                    e.printStackTrace();
                }
                // Reached on every success path, including after a caught exception, to end the
                // refresh indicator; onMyError does the same.
                bulletin_list.onRefreshComplete();
            }

            @Override
            public void onMyError(VolleyError error) {
                pageIndex--;
                Toast.makeText(SalesManangerActivity.this,"NetWorkError",Toast.LENGTH_SHORT).show();
                bulletin_list.onRefreshComplete();
            }
        });

    }
    /**
     * 请求文章组记录
     */
    private void getListGroup(){
        String url=UrlConstant.URL_LIST_USER_GROUP;
        UserInfo userInfo=SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        HashMap<String,String> map=new HashMap<>();
        // With no logged-in user no request is made and listGroup stays empty.
        if(userInfo!=null){
            map.put("merchantUserId",String.valueOf(userInfo.getId()));
            map.put("sysToken",userInfo.getSysToken());
            map.put("merchantId",String.valueOf(userInfo.getMerchantId()));
            map.put("userType",String.valueOf(userInfo.getIsService()));
            VolleyRequest.RequestPost(SalesManangerActivity.this, url, "userGroup", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        boolean state=jsonObject.optBoolean("success");
                        if(state){
                            String data=jsonObject.optString("data");
                            Log.d(TAG, "onMySuccess: "+data);
                            JSONObject dataObject=new JSONObject(data);
                            // listGroup keeps the "list" member as text, not a parsed array;
                            // optString gives an empty string if it is absent.
                            listGroup=dataObject.optString("list");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SalesManangerActivity.this,"NetWorkError",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(SalesManangerActivity.this,"NetWorkError",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 删除消息
     * merchantUserId  用户编号
     * sysToken  登录成功标识
     * merchantId  用户所属商家编号
     * userType 用户类型
     * ids  用户消息编号
     */
    private void deleteMerchantMessage(int massageId){
        String url=UrlConstant.URL_DEL_MERCHANT_MESSAGE;
        Map<String,String> map=new HashMap<>();
        UserInfo userInfo= SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        map.put("merchantUserId",String.valueOf(userInfo.getId()));
        map.put("sysToken",userInfo.getSysToken());
        map.put("merchantId",String.valueOf(userInfo.getMerchantId()));
        map.put("userType",String.valueOf(userInfo.getIsService()));
        map.put("ids",String.valueOf(massageId));

        VolleyRequest.RequestPost(SalesManangerActivity.this, url, "deleteMerchantMessage", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    boolean state=jsonObject.optBoolean("success");
                    if (state){
                        list.clear();  //删除之后清空数组，之后加载就不会出现重复数据
                        adapter.notifyDataSetChanged();
                        // Resetting pageIndex keeps it in step with the single page that is now
                        // reloaded.
                        pageIndex=1;
                        loadData(1);
                    }else{
                        // On refusal the list is left as it is and the server's info text is
                        // shown.
                        String info=jsonObject.optString("info");
                        Toast.makeText(SalesManangerActivity.this,info,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(SalesManangerActivity.this,"NetWorkError",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
