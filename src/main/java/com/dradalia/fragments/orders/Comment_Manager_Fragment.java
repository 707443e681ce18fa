/*
 * Shows a paged, pull-to-refresh list of comments for the logged-in merchant user, and lets the
 * user answer any of them in a reply screen. onCreateView starts the first page request and then
 * wires up the list, the adapter and the refresh listener. Each response appends new CommentInfo
 * items to mDataList, which the adapter reads directly, and then stops the refresh spinner.
 * pageIndex is shared by the refresh callbacks and the response handlers: pulling up advances it,
 * pulling down resets it, and a failed or empty page steps it back.
 */
package com.dradalia.fragments.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.myshopingmall.ordermanager.ReplyCommentActivity;
import com.dradalia.adapter.CommentListAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.CommentInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment_Manager_Fragment extends Fragment {
	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	// TODO: Rename and change types of parameters
	private String mParam1;
	private String mParam2;
	/**
	 * 1-based page number sent as startIndex. It is moved forward before a request and moved back
	 * when that request yields nothing, so the next pull-up asks for the same page again. For
	 * example, at page 3 a pull-up sends 4, and an empty list returns pageIndex to 3.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private CommentListAdapter mAdapter;
	/**
	 * The adapter is built over this same list, so changing the list and then calling
	 * notifyDataSetChanged is what updates the screen.
	 */
	private List<CommentInfo> mDataList = new ArrayList<>();
	private PullToRefreshListView commentList;

	public Comment_Manager_Fragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment Comment_Manager_Fragment.
	 */
	// TODO: Rename and change types and number of parameters
	public static Comment_Manager_Fragment newInstance(String param1, String param2) {
		Comment_Manager_Fragment fragment = new Comment_Manager_Fragment();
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

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_pending_send_and_receive, container, false);
		// The request runs asynchronously, and its handlers use commentList and mAdapter, which
		// initView assigns right after this call.
		loadData(pageIndex);
		initView(view);
		return view;

	}

	private void initView(View view) {
		commentList = (PullToRefreshListView) view.findViewById(R.id.send_receive_listView);
		//设置上拉加载文本
		commentList.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		commentList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		commentList.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		mAdapter = new CommentListAdapter(mDataList, getActivity(), R.layout.comment_manager_list_item);
		// Serializes the tapped item with nulls kept, so the JSON carries every field even when it
		// is empty. It passes that JSON to ReplyCommentActivity as the "dataJson" extra, then
		// finishes the hosting activity. index is a position in mDataList, which matches the
		// adapter's rows because both share the list.
		mAdapter.setmOnReplyListener(new CommentListAdapter.OnReplyListener() {
			@Override
			public void onReply(int index) {
				Intent intent = new Intent(getActivity(), ReplyCommentActivity.class);
				Gson gson = new GsonBuilder().serializeNulls().create();
				CommentInfo commentinfo  = mDataList.get(index);
				String data = gson.toJson(commentinfo);
				intent.putExtra("dataJson", data);
				startActivity(intent);
				getActivity().finish();
			}
		});
		commentList.setAdapter(mAdapter);
		commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新业务
				pageIndex = 1;
				mDataList.clear();
				mAdapter.notifyDataSetChanged();
				loadData(pageIndex);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉刷新业务
				loadData(++pageIndex);
			}
		});
	}

	/**
	 * Posts the session user's merchant id, user id, token and user type, together with the page
	 * number and page size. startIndex carries the page number itself, not a row offset: page 2
	 * sends startIndex=2 and pageSize=10.
	 */
	protected void loadData(int startIndex) {
		UserInfo userInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo();
		String url = UrlConstant.URL_COMMENTS_LIST;
		HashMap<String, String> map = new HashMap<>();
		map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
		map.put("merchantUserId", String.valueOf(userInfo.getId()));
		map.put("sysToken", userInfo.getSysToken());
		map.put("userType", String.valueOf(userInfo.getIsService()));
		map.put("startIndex", String.valueOf(startIndex));
		map.put("pageSize", String.valueOf(pageSize));
		String s = url + map;
		VolleyRequest.RequestPost(getActivity(), url, "commentList", map, new VolleyInterface() {
			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean state = jsonObject.optBoolean("success");
					if (state) {
						Gson gson = new GsonBuilder().serializeNulls().create();
						// The data.list array is first read as generic maps, and each map is
						// written back to JSON and read as a CommentInfo. A missing data or list
						// field raises JSONException, which the catch below handles by stepping
						// the page back.
						List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
						if (!list.isEmpty()) {
							for (Map<String, Object> map : list) {
								CommentInfo commentinfo = gson.fromJson(gson.toJson(map), CommentInfo.class);
								// Items that contains already finds, as judged by CommentInfo's
								// equals, are skipped, so a page fetched twice does not duplicate
								// rows.
								if (!mDataList.contains(commentinfo)) {
									mDataList.add(commentinfo);
								}
							}
							mAdapter.notifyDataSetChanged();
						} else {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
							}
							pageIndex--;
						}
					} else {
						String info = jsonObject.optString("info");
						if (info != null && getActivity() != null) {
							Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
						}
						pageIndex--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pageIndex--;
				}
				// Reached on every path of the success handler, so the spinner stops after any
				// response.
				commentList.onRefreshComplete();
			}

			@Override
			public void onMyError(VolleyError error) {
				// A network failure also steps the page back and stops the spinner. The null
				// checks cover a detached fragment and an unset list view.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "internetError!", Toast.LENGTH_SHORT).show();
				}
				pageIndex--;
				if (commentList != null) {
					commentList.onRefreshComplete();
				}
			}
		});
	}
}
