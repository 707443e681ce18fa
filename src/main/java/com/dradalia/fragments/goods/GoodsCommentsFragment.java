/*
 * Shows the comments on one product as a pull-to-refresh list that loads them from the server in
 * pages of 20. onCreate turns the "data" argument, a JSON string, into a ProductsInfo whose id
 * narrows the request. onCreateView finds the list, sends the first request and then builds the
 * adapter over mCommentList. Pulling down clears the list and reloads page 1, pulling up asks for
 * the next page, and each response appends only comments not seen before. pageIndex is shared
 * between the refresh listener and the request callbacks, which step it back whenever a page
 * brings nothing new or fails.
 */
package com.dradalia.fragments.goods;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.CommentInfo;
import com.dradalia.entity.ProductsInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GoodsCommentsFragment#newInstance} factory method to
 * create an instance of this fragment.
 * <p/>
 * 商品评论
 */
public class GoodsCommentsFragment extends Fragment {
    private static final String ARG_PARAM1 = "title";
    private static final String ARG_PARAM2 = "data";

    private String title;
    private String mData;

    private String mParam1;
    private String mParam2;

    private PowerfulAdapter<CommentInfo> mCommentAdapter;
    private PullToRefreshListView list_comment;

    private ProductsInfo mproductsInfo;
    private List<CommentInfo> mCommentList = new ArrayList<>();

    /**
     * Number of comments asked for per request, sent as the pageSize form field.
     */
    private int pageSize = 20;
    /**
     * Number of the last page requested, starting at 1; it is raised before a pull-up request and
     * lowered again when that request adds nothing.
     */
    private int pageIndex = 1;
    /**
     * Ids of the comments already in mCommentList, checked with contains() to drop repeats when a
     * page overlaps ones loaded earlier.
     */
    private List<Integer> ids = new ArrayList<>();


    /**
     * Puts the title and product JSON in the arguments Bundle so they are restored with the
     * fragment; the string goes in with putSerializable and comes back through getString in
     * onCreate, which works because the stored object is a String.
     */
    public static GoodsCommentsFragment newInstance(String param1, String praram2) {
        GoodsCommentsFragment fragment = new GoodsCommentsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, praram2);
        fragment.setArguments(args);
        return fragment;
    }

    public GoodsCommentsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_PARAM1);
            mData = getArguments().getString(ARG_PARAM2);
            // An empty or missing string skips parsing and leaves mproductsInfo null, so
            // loadComment then sends no productId.
            if (mData != null && !TextUtils.isEmpty(mData)) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                mproductsInfo = gson.fromJson(mData, ProductsInfo.class);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goods_comments, container, false);
        initView(view);
        // The request goes out before setCommentData creates mCommentAdapter, and onMySuccess uses
        // that adapter, so it must exist by the time a response is delivered.
        loadComment(pageIndex);
        setCommentData();
        return view;
    }

    private void initView(View view) {
        list_comment = (PullToRefreshListView) view.findViewById(R.id.list_comment);

    }

    private void setCommentData() {
        // The adapter is handed mCommentList itself, so rows change by adding to or clearing that
        // list and then calling notifyDataSetChanged.
        mCommentAdapter = new PowerfulAdapter<CommentInfo>(getActivity().getApplicationContext(),
                mCommentList, R.layout.list_comment_item) {
            @Override
            public void convert(ViewHolder holder, CommentInfo commentInfo) {
                // A comment with no avatar URL gets the bundled default picture; setting the image
                // in both branches keeps a reused row from showing another user's avatar.
                if (commentInfo.getPic() != null) {
                    ImageView userlogo = (ImageView) holder.getConvertView().findViewById(R.id.image_user_logo);
                    ImageUtil.setImage(userlogo, commentInfo.getPic());

                } else {
                    ((ImageView) holder.getConvertView().findViewById(R.id.image_user_logo)).setImageResource(R.mipmap.basephotos);
                }
                if (commentInfo.getUserNickName() != null) {
                    holder.setTextToTextView(R.id.tv_user_name, commentInfo.getUserNickName());
                }
                holder.setTextToTextView(R.id.tv_comment_content, commentInfo.getContent());
                holder.setTextToTextView(R.id.tv_comment_time, commentInfo.getCreatetime());

                ImageView commentimage1 = (ImageView) holder.getConvertView().findViewById(R.id.image_comment1);
                ImageView commentimage2 = (ImageView) holder.getConvertView().findViewById(R.id.image_comment2);
                ImageView commentimage3 = (ImageView) holder.getConvertView().findViewById(R.id.image_comment3);

                List<ImageView> imageViews = new ArrayList<>();
                imageViews.add(commentimage1);
                imageViews.add(commentimage2);
                imageViews.add(commentimage3);

                // Rows are reused, so all three picture slots are emptied first; a comment with
                // one picture then leaves slots two and three blank instead of showing an earlier
                // comment's images.
                for (ImageView imageView : imageViews) {
                    imageView.setImageDrawable(null);
                }
                // Shows at most three picture URLs per comment, filled in order into
                // image_comment1 to image_comment3.
                if (commentInfo.getPicList() != null && commentInfo.getPicList().size() > 0) {
                    for (int i = 0; i < commentInfo.getPicList().size() && i < imageViews.size(); i++) {
                        ImageUtil.setImage(imageViews.get(i), (String) commentInfo.getPicList().get(i));
                    }
                }

            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        list_comment.setAdapter(mCommentAdapter);
        list_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging, the list and the id record are reset together, so the reloaded first
                // page is not filtered out as duplicates.
                pageIndex = 1;
                mCommentList.clear();
                ids.clear();
                // Notifying before the request clears the visible rows at once rather than when
                // the response arrives.
                mCommentAdapter.notifyDataSetChanged();
                loadComment(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The increment comes first, so from page 1 this requests page 2; the callbacks
                // undo it if nothing is added.
                loadComment(++pageIndex);
            }
        });

    }

    /**
     * 加载商品评论
     *
     * @param startIndex
     */
    private void loadComment(int startIndex) {
        // Every request carries the logged-in user's id, token, merchant id and service flag as
        // userType, followed by the paging values.
        UserInfo userInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo();
        Map<String, String> map = new HashMap<>();
        String url = UrlConstant.URL_LIST_PRODUCT_COMMENT;
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("userType", String.valueOf(userInfo.getIsService()));
        map.put("startIndex", String.valueOf(startIndex));
        map.put("pageSize", String.valueOf(pageSize));

        if (mproductsInfo != null) {
            map.put("productId", String.valueOf(mproductsInfo.getId()));
        }

        VolleyRequest.RequestPost(getActivity().getApplicationContext(), url, "goodsComment", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // The entries under data.list are first read as plain maps, and each map
                        // is written back to JSON and parsed again as a CommentInfo.
                        List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data")
                                .getJSONArray("list").toString(), List.class);
                        if (!list.isEmpty()) {
                            for (Map<String, Object> map : list) {
                                CommentInfo commentinfo = gson.fromJson(gson.toJson(map), CommentInfo.class);
                                // A comment is kept only if neither the list, compared by equals,
                                // nor the id record already holds it.
                                if (!mCommentList.contains(commentinfo) && !ids.contains(commentinfo.getId())) {
                                    mCommentList.add(commentinfo);
                                    ids.add(commentinfo.getId());
                                }
                            }
                            mCommentAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page means everything is loaded; the toast is skipped once
                            // the fragment is detached, and pageIndex steps back so the next
                            // pull-up asks for the same page again.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity().getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                            }
                            pageIndex--;
                        }

                    } else {
                        // When the response has success false, the server's info text is shown and
                        // the page number is rolled back.
                        String info = jsonObject.optString("info");
                        if (info != null && getActivity() != null) {
                            Toast.makeText(getActivity().getApplicationContext(), info, Toast.LENGTH_SHORT).show();
                        }
                        pageIndex--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response counts as a failed page, and the page number is rolled
                    // back as on the other failure paths.
                    pageIndex--;
                }
                // This runs after every parsed or malformed response, so the pull-to-refresh
                // header or footer stops spinning.
                list_comment.onRefreshComplete();

            }

            @Override
            public void onMyError(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
                }
                // A network failure also rolls back the page number, so pulling up again to retry
                // requests the same page.
                pageIndex--;
                list_comment.onRefreshComplete();
            }
        });

    }

}
