/*
 * Fetches today's visitor figures for the logged-in merchant from URL_TODAY_VISITOR and shows two
 * counts plus a list of visitors. initView builds a PowerfulAdapter over vipInfolist that shows
 * each visitor's name and avatar, and loadData then posts the session values once, with no paging.
 * On success the callback writes readCount and toDayNewUserCount into the two text views and
 * appends visitors whose object and id are not already held, using the parallel mIds list.
 * relay_no_visitor is shown only while vipInfolist is empty. loadData must follow initView,
 * because the callback uses those views.
 */
package com.dradalia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.UserInfo;
import com.dradalia.entity.VipInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日访客
 */
public class VisitorFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private TextView tv_fans;
    private TextView tv_outside_vistor;
    /**
     * Backing list for the adapter built in initView; entries are only appended here.
     */
    private List<VipInfo> vipInfolist = new ArrayList<>();
    /**
     * Ids of the visitors in vipInfolist, added together with each visitor to skip repeats.
     */
    private List<Integer> mIds = new ArrayList<>();
    private PowerfulAdapter<VipInfo> mAdapter;
    private PullToRefreshListView list_vip;
    private RelativeLayout relay_no_visitor;

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Stores both values in the arguments Bundle so they survive recreation through the empty
     * constructor.
     */
    public static VisitorFragment newInstance(String param1, String param2) {
        VisitorFragment fragment = new VisitorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public VisitorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created with the constructor directly.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_visitor, container, false);
        initView(view);
        loadData();
        return view;
    }

    private void initView(View view) {
        tv_fans = (TextView) view.findViewById(R.id.tv_fans);
        tv_outside_vistor = (TextView) view.findViewById(R.id.tv_outside_vistor);
        list_vip = (PullToRefreshListView) view.findViewById(R.id.list_vip);
        // The adapter inflates visitor_list_item for each row and fills it through convert.
        mAdapter = new PowerfulAdapter<VipInfo>(getActivity(), vipInfolist, R.layout.visitor_list_item) {
            @Override
            public void convert(ViewHolder holder, VipInfo vipInfo) {
                // The remark name wins; wxName is used only when the remark name is null or empty,
                // as TextUtils.isEmpty checks both.
                holder.setTextToTextView(R.id.member_name_text, TextUtils.isEmpty(vipInfo.getRemarkName()) ? vipInfo.getWxName() : vipInfo.getRemarkName());
                ImageView member_photo = (ImageView) holder.getConvertView().findViewById(R.id.member_photo);
                ImageUtil.setImage(member_photo, vipInfo.getWxPic());
            }

            // Rows get no click handling.
            @Override
            public void setListener(ViewHolder holder, final int position, View.OnClickListener listener) {

            }
        };
        list_vip.setAdapter(mAdapter);
        relay_no_visitor = (RelativeLayout) view.findViewById(R.id.relay_no_visitor);
    }


    /**
     * Posts a single request for the merchant's visitor data; every view update happens in the
     * success callback.
     */
    private void loadData() {
        String url = UrlConstant.URL_TODAY_VISITOR;
        HashMap<String, String> map = new HashMap();
        UserInfo userinfo = SessionUtils.getInstance(getActivity()).getLoginUserInfo();
        // Without a logged-in user nothing is requested, and the counts keep their layout text.
        if (userinfo != null) {
            map.put("merchantId", String.valueOf(userinfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userinfo.getId()));
            map.put("sysToken", userinfo.getSysToken());
            map.put("userType", String.valueOf(userinfo.getIsService()));
            VolleyRequest.RequestPost(getActivity(), url, "todayVisitor", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    // Returns if the fragment is no longer attached, since the Toasts need the
                    // activity.
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing "success" reads as false and goes to the failure branch.
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            String data = jsonObject.optString("data");
                            // Parsing throws JSONException when "data" is absent or not an object;
                            // the catch then skips every update below.
                            JSONObject jsonObject1 = new JSONObject(data);
                            // getInt throws when the key is missing, so both counts must be
                            // present for the list to be processed.
                            int readCount = jsonObject1.getInt("readCount");
                            // readCount is shown in tv_outside_vistor, and toDayNewUserCount in
                            // tv_fans.
                            tv_outside_vistor.setText(String.valueOf(readCount));
                            int toDayNewUserCount = jsonObject1.getInt("toDayNewUserCount");
                            tv_fans.setText(String.valueOf(toDayNewUserCount));
                            Gson gson = new Gson();
                            JSONArray listArray = jsonObject.optJSONObject("data").optJSONArray("list");
                            // A missing list becomes an empty array, which leads to the "no data"
                            // Toast instead of an exception.
                            List<Map<String, Object>> list = gson.fromJson(listArray == null ? "[]" : listArray.toString(), List.class);
                            if (!list.isEmpty()) {
                                for (Map<String, Object> map : list) {
                                    // Each Map is turned back into JSON and then read as VipInfo.
                                    VipInfo vi = gson.fromJson(gson.toJson(map), VipInfo.class);
                                    // Both checks must pass: with ids 3 and 4 held, a reply of 3
                                    // and 8 adds only 8.
                                    if (!vipInfolist.contains(vi) && !mIds.contains(vi.getId())) {
                                        vipInfolist.add(vi);
                                        mIds.add(vi.getId());
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (jsonObject.has("info")) {
                                Toast.makeText(getActivity(), jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Evaluated after both success and failure replies, so the placeholder
                        // follows the held list, not the last reply.
                        if (vipInfolist.size() == 0) {
                            relay_no_visitor.setVisibility(View.VISIBLE);
                        } else {
                            relay_no_visitor.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Failed requests change no view.
                @Override
                public void onMyError(VolleyError error) {

                }
            });
        }

    }
}
