/*
 * Shows the logged-in merchant user's daily task list with tea-bean rewards and lets a tap on a
 * task complete it. onCreateView binds the views, reads the session user and builds the list
 * adapter; onResume then posts to the today-task endpoint and appends rows it has not shown yet.
 * Sign-in is finished straight from a tap, while the two share tasks open an activity for result
 * and are finished only when that activity reports a successful share. A finished task posts to
 * the finish endpoint, credits its beans locally when the row was still undone, saves the updated
 * user to the session and reloads the list.
 */
package com.dradalia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.ContentMarketing.PosterActivity;
import com.dradalia.activity.ContentMarketing.article.MarketingAriticleActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.TaskInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.dradalia.views.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code used for both share pages; onActivityResult treats TASK_RESULT as the article
     * share and POSTER_RESULT as the poster share.
     */
    private final int ARTICLE_REQUEST = 1;
    private  final int TASK_RESULT = 2;
    private  final int POSTER_RESULT = 3;
    private String mParam1;
    private String mParam2;
    private TextView tv_my_tea_bean;//我的茶豆
    private TextView tv_today_beans;//我今天获取的茶豆
    private ListView list_task;
    private RoundedImageView imageview_shoplogo;//商家logo
    private TextView tv_shop_name;//商家名字
    private List<TaskInfo> mDataList = new ArrayList<>();
    /**
     * Ids of tasks already in mDataList. loadData checks it so a reload on every resume appends
     * only new ids and never duplicates a row, which also means rows already shown keep their
     * local state rather than the server's.
     */
    private List<Integer> idList = new ArrayList<>();
    private PowerfulAdapter<TaskInfo> mAdapter;
    private UserInfo mUserInfo;
    /**
     * Today's bean total shown in tv_today_beans; loadData overwrites it with the server value,
     * and addTeaBeans adds to it between loads.
     */
    private int mTodayBeans = 0;
    /**
     * Set once a sign-in has been credited locally, so a later successful sign-in request in the
     * same fragment instance adds no beans.
     */
    private boolean hasSign = false;
    public TaskFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both share pages are launched with ARTICLE_REQUEST, so the result code picks the task. A
        // share counts only when the returned extras carry shareSuccess as true; a missing intent
        // or missing extras is treated as a failed share. Every row whose name matches is
        // finished, so two rows with the same name would each send a request.
        if (requestCode == ARTICLE_REQUEST){
            boolean shareOk = data != null && data.getExtras() != null && data.getExtras().getBoolean("shareSuccess");
            if (resultCode == TASK_RESULT && shareOk){
               for (int i = 0; i<mDataList.size(); i++){
                   if (mDataList.get(i).getName().equals("分享好文")){
                       finishTask(mDataList.get(i),i);
                   }
               }
            }
            if (resultCode == POSTER_RESULT && shareOk){
                for (int i = 0; i<mDataList.size(); i++){
                    if (mDataList.get(i).getName().equals("分享好图")){
                        finishTask(mDataList.get(i),i);
                    }
                }
            }
        }
    }

    /**
     * Stores the two strings in the argument bundle so they survive the framework recreating the
     * fragment through the empty constructor; onCreate reads them back.
     */
    public static TaskFragment newInstance(String param1, String param2) {
        TaskFragment fragment = new TaskFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here: initView must bind the views before setData writes to them, and
        // initData must load the session user before setData fills the header. The task list
        // starts empty at this point and is filled by loadData in onResume.
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        initView(view);
        initData();
        setData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
       // Runs on every resume, including the return from a share page, so today's total and any
       // new tasks are refreshed each time.
       loadData();
    }

    private void initData() {
        // Cached once per view creation. finishTask and addTeaBeans use this copy, while loadData
        // reads the session again on each call.
        mUserInfo = SessionUtils.getInstance(getActivity()).getLoginUserInfo();
    }



    private void initView(View view) {
        tv_my_tea_bean = (TextView) view.findViewById(R.id.tv_my_tea_bean);
        tv_today_beans = (TextView) view.findViewById(R.id.tv_today_beans);
        list_task = (ListView) view.findViewById(R.id.list_task);
        tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
        imageview_shoplogo = (RoundedImageView) view.findViewById(R.id.imageview_shoplogo);
    }

    private void setData() {
        // With no logged-in user the header keeps its layout defaults, but the list adapter and
        // tap handling are still set up.
        if (mUserInfo != null){
            //我的茶豆
            tv_my_tea_bean.setText(String.valueOf(mUserInfo.getTeaBeans()));
            //商家名字
            tv_shop_name.setText(mUserInfo.getMerchantName());
            ImageUtil.setImage(imageview_shoplogo,mUserInfo.getMerchantLogo());
        }
        //任务列表
        mAdapter = new PowerfulAdapter<TaskInfo>(getActivity(),mDataList,R.layout.list_task_item) {
            @Override
            public void convert(ViewHolder holder, TaskInfo taskInfo) {
                holder.setTextToTextView(R.id.tv_task_name,taskInfo.getName());
                holder.setTextToTextView(R.id.tv_beans_count,"("+taskInfo.getTeaBeansCount()+"豆)");
                // Daily sign-in uses signed-in or not-signed-in wording, and other tasks use
                // completed or not-completed wording. isOpera 0 shows as not done and any other
                // value shows as done, while the selected state below is set only when isOpera is
                // exactly 1.
                if (taskInfo.getName().equals("每日签到")){
                    holder.setTextToTextView(R.id.tv_operate, taskInfo.getIsOpera() == 0?"未签到":"已签到");
                }else {
                    holder.setTextToTextView(R.id.tv_operate, taskInfo.getIsOpera() == 0?"未完成":"已完成");
                }
                if (taskInfo.getName().equals("分享好文")){
                    holder.setTextToTextView(R.id.tv_operate,taskInfo.getIsOpera() ==0?"未完成":"已完成");
                }
                if (taskInfo.getName().equals("分享好图")){
                    holder.setTextToTextView(R.id.tv_operate,taskInfo.getIsOpera() == 0?"未完成":"已完成");
                }
                holder.setViewSelectStatus(R.id.tv_operate,taskInfo.getIsOpera() == 1);
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        list_task.setAdapter(mAdapter);
        list_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a task with any other name does nothing. The share tasks are finished
                // only later, from onActivityResult, while sign-in is sent to the server right
                // away.
                switch (mDataList.get(position).getName()){
                    case "分享好文":
                        Intent intent = new Intent(getActivity(), MarketingAriticleActivity.class);
                        intent.putExtra("todayTask",true);
                        startActivityForResult(intent,ARTICLE_REQUEST);
                        break;
                    case "分享好图":
                        Intent intent1 = new Intent(getActivity(), PosterActivity.class);
                        intent1.putExtra("todayTask",true);
                        startActivityForResult(intent1,ARTICLE_REQUEST);
                        break;
                    case "每日签到":
                        finishTask(mDataList.get(position),position);
                        break;
                }
            }
        });
    }

    private void loadData() {
        String url = UrlConstant.URL_TODAY_TASK;
        HashMap<String,String> map = new HashMap<>();
        UserInfo userinfo = SessionUtils.getInstance(getActivity()).getLoginUserInfo();
        // Without a session user no request is sent, and the list stays as it is.
        if (userinfo != null){
            map.put("merchantId",String.valueOf(userinfo.getMerchantId()));
            map.put("merchantUserId",String.valueOf(userinfo.getId()));
            map.put("sysToken", userinfo.getSysToken());
            map.put("userType",String.valueOf(userinfo.getIsService()));
            VolleyRequest.RequestPost(getActivity(),url,"todayTask",map,new VolleyInterface(){

                @Override
                public void onMySuccess(String result) {
                    // The response can arrive after the fragment has been detached, and the Toast
                    // calls below need the activity as their context.
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.getBoolean("success");
                        if (state){
                            String data = jsonObject.optString("data");
                            JSONObject jsonObject1 = new JSONObject(data);
                           // optInt gives 0 when toDayTeaBeans is missing, so the display then
                           // shows 0 and any beans added locally since the last load are dropped.
                           mTodayBeans = jsonObject1.optInt("toDayTeaBeans");
                           tv_today_beans.setText(String.valueOf(mTodayBeans));
                            Log.d("+++", "onMySuccess: "+data);
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            // The list is first parsed into plain maps, and each map is
                            // re-serialized and parsed again as a TaskInfo, so the field names in
                            // the JSON must match TaskInfo's fields. A data object without a list
                            // array throws JSONException, which is only printed.
                            List<Map<String,Object>> list2 = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(),List.class);
                            if (!list2.isEmpty()){
                                for (Map<String,Object> map : list2){
                                    TaskInfo taskInfo = gson.fromJson(gson.toJson(map),TaskInfo.class);
                                    // Only ids not yet shown are appended; an id already present
                                    // is skipped even if its isOpera has changed on the server.
                                    if (!idList.contains(taskInfo.getId())){
                                        mDataList.add(taskInfo);
                                        idList.add(taskInfo.getId());
                                    }
                                }

                                mAdapter.notifyDataSetChanged();
                            }else {
                                // An empty list shows a no-data toast and leaves the existing rows
                                // in place.
                                Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_SHORT).show();
                            }
                        }else if (jsonObject.has("info")){
                            // Reached only when success is false and the response carries info; a
                            // failure without info shows nothing.
                            Toast.makeText(getActivity(),jsonObject.optString("info"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {

                }
            });
        }
    }

    private void finishTask(final TaskInfo taskInfo, final int position) {
        String url = UrlConstant.URL_FINISH_TODAY_TASK;
        HashMap<String,String> map = new HashMap<>();
        // Uses the cached mUserInfo, so nothing is sent if it was null when the view was created.
        // The request carries the task's id, name and bean count along with the user's
        // credentials.
        if (mUserInfo != null){
            map.put("merchantId",String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId",String.valueOf(mUserInfo.getId()));
            map.put("sysToken",mUserInfo.getSysToken());
            map.put("userType",String.valueOf(mUserInfo.getIsService()));
            map.put("todayTaskId",String.valueOf(taskInfo.getId()));
            map.put("name",taskInfo.getName());
            map.put("teaBeansCount",String.valueOf(taskInfo.getTeaBeansCount()));
            // isManyTimes is sent as 0 for daily sign-in and as 1 for every other task.
            map.put("isManyTimes",taskInfo.getName().equals("每日签到")?"0":"1");
            VolleyRequest.RequestPost(getActivity(),url,"finishTask",map,new VolleyInterface(){

                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.getBoolean("success");
                        if (state){

                            // Beans are credited locally only for a row still marked undone
                            // (isOpera 0); sign-in also needs hasSign to be false. For example, a
                            // sign-in row worth 5 beans that succeeds once adds 5, and a second
                            // success in the same fragment instance adds 0.
                            if (taskInfo.getName().equals("每日签到") && !hasSign && taskInfo.getIsOpera() == 0){
                                hasSign = true;
                                addTeaBeans(position,taskInfo);
                            }else if (!taskInfo.getName().equals("每日签到") && taskInfo.getIsOpera() == 0){
                                addTeaBeans(position,taskInfo);
                            }
                            // Today's total is read back, as a reload on resume may have counted
                            // this task already.
                            loadData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {

                }
            });
        }
    }

    /**
     * Marks the row done and adds its beans to both today's total and the user's own balance, then
     * saves the user to the session so later session reads see the new balance. position must be
     * the row's index in mDataList. For example, a balance of 120 and a 5-bean task give 125,
     * which is shown and saved.
     */
    private void addTeaBeans(int position, TaskInfo taskInfo){
        taskInfo.setIsOpera(1);
        mDataList.set(position,taskInfo);
        mAdapter.notifyDataSetChanged();
        mTodayBeans += taskInfo.getTeaBeansCount();
        tv_today_beans.setText(String.valueOf(mTodayBeans));
        int myTeaBeans = mUserInfo.getTeaBeans();
        myTeaBeans += taskInfo.getTeaBeansCount();
        mUserInfo.setTeaBeans(myTeaBeans);
        SessionUtils.getInstance(getActivity()).saveLoginUserInfo(mUserInfo);
        tv_my_tea_bean.setText(String.valueOf(myTeaBeans));
    }
}
