/*
 * Shows the merchant's notes in a pull-to-refresh list that loads ten at a time from the server.
 * onResume, a pull-down and a successful delete all go back to page 1, clear the list and call
 * loadData, while a pull-up asks for the next page. loadData parses data.list into Salemanager
 * objects and adds only those whose id is not already listed. A tap opens the note's detail
 * screen. A long press opens a menu to edit or delete, and delete asks for confirmation before
 * deleteMerchantMessage runs.
 */
package com.dradalia.fragments.MarketingManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.store.salemanager.EditSaleMsgActivity;
import com.dradalia.activity.store.salemanager.SalleMsgDetailActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.dialog.Bulletinmenu;
import com.dradalia.entity.Salemanager;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营销管理之商户笔记: the merchant's notes (group messages). A tap opens a note; a long press offers
 * 编辑 (the note editor) and 删除. New notes are added from the hosting screen's add button.
 */
public class MerchantNoteFragment extends Fragment {
    /**
     * Key under which newInstance stores the group JSON and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "listGroup";

    private PullToRefreshListView note_list;
    /**
     * 1-based page number, sent as "startIndex". A failed or empty page steps it back, so the
     * next pull-up asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Rows per page, sent as pageSize with every list request.
     */
    private int pageSize = 10;

    /**
     * Built in setData, which onCreateView calls; onResume dereferences it, and the Fragment
     * lifecycle runs onCreateView before onResume.
     */
    private PowerfulAdapter<Salemanager> adapter = null;
    /**
     * The adapter's data: a load appends to it and a reset clears it, and each change is followed
     * by notifyDataSetChanged.
     */
    private List<Salemanager> list = new ArrayList<>();
    /**
     * Kept in a field so that the menu callback can turn the chosen index back into a label.
     */
    private String[] mDialogList = null;

    /**
     * The raw JSON text of the user groups, handed unchanged to the note editor.
     */
    private String listGroup = "";

    public MerchantNoteFragment() {
        // Required empty public constructor
    }

    /**
     * Use this instead of the constructor: the group JSON travels in the arguments Bundle, which
     * Android keeps when it recreates the fragment, while a field set any other way would be lost.
     */
    public static MerchantNoteFragment newInstance(String listGroup) {
        MerchantNoteFragment fragment = new MerchantNoteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, listGroup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments listGroup stays the empty string, and the editor then receives that
        // empty text as its group data.
        if (getArguments() != null) {
            listGroup = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView finds the list, setData needs the list to attach the
        // adapter, and setListener uses both.
        View view = inflater.inflate(R.layout.fragment_merchant_note, container, false);
        initView(view);
        setData();
        setListener();
        return view;
    }

    /**
     * Every resume, the first one included, reloads page 1, so a note added, edited or deleted
     * shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 1;
        // Clearing before the reload matters because the id check in loadData would otherwise keep
        // the old copy of a note that was edited, since the fresh copy has the same id.
        list.clear();
        adapter.notifyDataSetChanged();
        loadData(pageIndex);
    }

    private void initView(View view) {
        note_list = (PullToRefreshListView) view.findViewById(R.id.note_list);
        // BOTH turns on pull-down to reload and pull-up to load the next page;
        // getLoadingLayoutProxy(false, true) below changes only the bottom, pull-up labels.
        note_list.setMode(PullToRefreshBase.Mode.BOTH);
        note_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        note_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        note_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");// 上拉达到一定距离时，显示的提示
    }

    private void setData() {
        // Each row binds one Salemanager from list to the bulletin_item layout.
        adapter = new PowerfulAdapter<Salemanager>(getActivity(), list, R.layout.bulletin_item) {
            @Override
            public void convert(ViewHolder holder, Salemanager salemanager) {
                // A state of 0 shows as unpublished, and any other value shows as published.
                holder.setTextToTextView(R.id.bulletin_title, salemanager.getState() == 0 ? "[未发布]" : "[已发布]");
                holder.setTextToTextView(R.id.bulletin_content, "标题：" + salemanager.getTitle());
                holder.setTextToTextView(R.id.pubtime, salemanager.getSendtime());
            }

            // No per-row handlers are set; clicks come from the list listeners in setListener.
            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        note_list.setAdapter(adapter);
    }

    private void setListener() {
        note_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole note goes as a Serializable extra, which works because Salemanager
                // implements Serializable.
                Intent intent = new Intent(getActivity(), SalleMsgDetailActivity.class);
                Bundle bundle = new Bundle();
                // The pull-to-refresh list counts its loading header as row 0.
                bundle.putSerializable("salemanager", list.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // OnRefreshListener2 keeps the two directions apart, so pull-down and pull-up can do
        // different things.
        note_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment moves pageIndex forward before the request, and loadData moves it
                // back if that page fails or is empty. For example, at 2 a pull-up asks for 3, and
                // an empty reply leaves pageIndex at 2 again.
                loadData(++pageIndex);
            }
        });

        // PullToRefreshListView has no long-click setter of its own, so it goes on the inner
        // ListView, whose positions also count the loading header as row 0.
        note_list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Salemanager salemanager = list.get(position - 1);
                // Rebuilt on each long press. onResult reads the picked label from this array, so
                // 取消 at index 2 matches no case and only closes the menu.
                mDialogList = new String[]{"编辑", "删除", "取消"};
                Bulletinmenu mBulletinmenu = new Bulletinmenu(getActivity(), mDialogList, new Bulletinmenu.ResultListener() {
                    @Override
                    public void onResult(int p) {
                        // The switch is on the label text, not the index, so any change to the
                        // labels must change these cases as well.
                        switch (mDialogList[p]) {
                            case "编辑":
                                // The editor gets the note id, a screen title, the raw group JSON
                                // and the whole note.
                                Intent intent = new Intent(getActivity(), EditSaleMsgActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", salemanager.getId());
                                bundle.putString("title", "编辑文章");
                                bundle.putString("group", listGroup);
                                bundle.putSerializable("salemanager", salemanager);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                break;
                            case "删除":
                                builderAlert(salemanager.getId());
                                break;
                        }
                    }
                });
                // Called before show, since a window feature must be requested before the dialog's
                // content is set.
                mBulletinmenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mBulletinmenu.show();
                // The long press is consumed, so the note does not open as well.
                return true;
            }
        });
    }

    /*
     * 弹出删除笔记确认框
     */
    private void builderAlert(final int noteId) {
        // The note is deleted only after 确定; 取消 just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("确定删除该笔记？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMerchantMessage(noteId);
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
     * 笔记列表: merchantUserId, sysToken, merchantId, userType, startIndex (page number), pageSize.
     * Reads data.list.
     */
    private void loadData(int startIndex) {
        UserInfo userInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo();
        // With no logged-in user no request goes out, but onRefreshComplete still runs so that the
        // loading indicator stops.
        if (userInfo == null) {
            note_list.onRefreshComplete();
            return;
        }
        String url = UrlConstant.URL_MERCHANTMSG_LIST;
        // Every value is sent as a string; the ids and numbers pass through String.valueOf.
        Map<String, String> map = new HashMap<>();
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("userType", String.valueOf(userInfo.getIsService()));
        map.put("startIndex", String.valueOf(startIndex));
        map.put("pageSize", String.valueOf(pageSize));

        // The reply comes back later on a callback, by which time the fragment may be detached,
        // which is why both callbacks check getActivity first.
        VolleyRequest.RequestPost(getContext(), url, "merchantNoteList", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                // A detached fragment has no activity; returning here skips the toasts and leaves
                // the list and pageIndex as they are.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optBoolean gives false when success is missing, so a reply without it is
                    // handled as a refusal.
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        Gson gson = new Gson();
                        // Each map is written back to JSON and read as a Salemanager.
                        List<Map<String, Object>> dataList = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                        // An empty page means there are no more notes: 全部加载完毕 is shown and the
                        // page step is undone. For example, after three full pages a pull-up asks
                        // for page 4, and an empty reply sets pageIndex back to 3.
                        if (!dataList.isEmpty()) {
                            for (Map<String, Object> map : dataList) {
                                Salemanager salemanager = gson.fromJson(gson.toJson(map), Salemanager.class);
                                // Notes already listed (same id) are not added again.
                                if (!list.contains(salemanager)) {
                                    list.add(salemanager);
                                }
                            }
                            // A single refresh after the loop rather than one for each added note.
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                            pageIndex--;
                        }
                    } else {
                        // A refusal by the server also undoes the page step, and the server's info
                        // text is shown.
                        pageIndex--;
                        Toast.makeText(getActivity(), jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply steps the page back without telling the user.
                    pageIndex--;
                    e.printStackTrace();
                }
                // Reached on every path except the early return, so the loading indicator always
                // stops.
                note_list.onRefreshComplete();
            }

            @Override
            public void onMyError(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "NetWorkError", Toast.LENGTH_SHORT).show();
                // A network failure also steps back. On page 1 this leaves pageIndex at 0, and the
                // next pull-up pre-increments it to 1, so page 1 is asked for again.
                pageIndex--;
                note_list.onRefreshComplete();
            }
        });
    }

    /**
     * 删除笔记: merchantUserId, sysToken, merchantId, userType, ids. On success the list reloads
     * from page 1.
     */
    private void deleteMerchantMessage(int noteId) {
        // The same session check as in loadData; with no user the delete is dropped without a
        // message.
        UserInfo userInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo();
        if (userInfo == null) {
            return;
        }
        String url = UrlConstant.URL_DEL_MERCHANT_MESSAGE;
        Map<String, String> map = new HashMap<>();
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("userType", String.valueOf(userInfo.getIsService()));
        // ids carries a single id here, sent as its decimal text.
        map.put("ids", String.valueOf(noteId));

        VolleyRequest.RequestPost(getContext(), url, "deleteMerchantNote", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        // After a delete the whole list is reloaded from page 1 rather than the
                        // row being removed locally, so the rows and the page count match the
                        // server.
                        pageIndex = 1;
                        list.clear();
                        adapter.notifyDataSetChanged();
                        loadData(pageIndex);
                    } else {
                        Toast.makeText(getActivity(), jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the list stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                // On a network failure the note stays in the list, and nothing is retried.
                Toast.makeText(getActivity(), "NetWorkError", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
