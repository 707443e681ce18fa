/*
 * Shows the goods category tree as two linked lists. The left list shows first levels with a
 * picture and a name, and the right list shows the chosen first level's second levels with their
 * third levels. One POST fetches flat first, second and third level lists, fufilData nests them by
 * parentId, and only then does setData build both adapters. Tapping a left row swaps the right
 * adapter's data to that row's children, and the back area closes the screen.
 */
package com.dradalia.activity.myshopingmall.goods;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dradalia.R;
import com.dradalia.adapter.GoodsTypeAdapter;
import com.dradalia.adapter.GoodsTypeListAdapter;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.GoodsType;
import com.dradalia.entity.GoodsTypeSecond;
import com.dradalia.entity.GoosTypeFirst;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoosTypesActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "GoodsTypes";

    private LinearLayout line_backe_image;
    //类别列表的两个
    private ListView list_fistType, list_second;
    //标题
    private TextView headtitle;
    //所要展示的类别列表的数据
    private List<GoosTypeFirst> mTypeAList = new ArrayList<>();
    //所有的二级和三级
    private List<GoodsTypeSecond> mTypeBList = new ArrayList<>();
    /**
     * These flat lists are only used to fill each first level's nested children.
     */
    private List<GoodsType> mTypeCList = new ArrayList<>();
    //类别列表的两个adapter
    private PowerfulAdapter<GoosTypeFirst> mTypeaAdapter;
    /**
     * Right-hand adapter; each left-row tap replaces its data rather than making a new adapter.
     */
    private GoodsTypeListAdapter goodsTypeListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goos_types);
        // The request is sent before the views are bound, and setData, run from the callback,
        // checks the list views for null before attaching adapters.
        loadData();
        initView();
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("商品分类");
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
        list_fistType = (ListView) findViewById(R.id.list_fistType);
        list_second = (ListView) findViewById(R.id.list_second);
    }

    /**
     * Runs after fufilData on each successful load, so it reads mTypeAList with its children
     * already nested.
     */
    private void setData() {
        //设置类别列表的fitstType
        mTypeaAdapter = new PowerfulAdapter<GoosTypeFirst>(getApplicationContext(), mTypeAList, R.layout.goos_type_item) {
            @Override
            public void convert(ViewHolder holder, GoosTypeFirst goodsType) {
                //图片
                ImageView imageView = (ImageView) holder.getView(R.id.image_goods_type);
                ImageUtil.setImage(imageView, goodsType.getPic());
                holder.setTextToTextView(R.id.tv_goods_type_name, goodsType.getName());
            }

            // Rows need no per-view listeners, because the ListView's item listener below handles
            // clicks.
            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        //列表的second
        goodsTypeListAdapter = new GoodsTypeListAdapter(mTypeAList.isEmpty()
                ? new ArrayList<GoodsTypeSecond>() : mTypeAList.get(0).getSecondTypewList()) {
            @Override
            public View getTitleView(String caption, View convertView, ViewGroup parent) {
                // A fresh header view is inflated on every call instead of reusing convertView; a
                // null caption leaves the layout's default text.
                View view = LayoutInflater.from(GoosTypesActivity.this.getApplicationContext())
                        .inflate(R.layout.goods_type_item, parent, false);
                if (caption != null) {
                    ((TextView) view.findViewById(R.id.tv_second_type)).setText(caption);
                }
                return view;
            }
        };
        if (list_fistType != null && list_second != null) {
            list_fistType.setAdapter(mTypeaAdapter);
            list_second.setAdapter(goodsTypeListAdapter);
            list_fistType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes mTypeAList directly because the left adapter was given this
                    // same list; the existing right adapter gets the new data and is told to
                    // redraw.
                    goodsTypeListAdapter.setmList(mTypeAList.get(position).getSecondTypewList());
                    goodsTypeListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void loadData() {
        String url = UrlConstant.URL_PRODUCT_TYPE;
        // Same request and response shape as the picker screen: success must be true and data must
        // be a JSON string with firstType, secondType and thridType arrays; a missing key throws
        // JSONException, which is only logged.
        VolleyRequest.RequestPost(getApplicationContext(), url, "goodsType", null, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        String data = jsonObject.optString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        String listA = jsonObject1.getString("firstType");
                        String listB = jsonObject1.getString("secondType");
                        String listC = jsonObject1.getString("thridType");
                        Gson gson = new GsonBuilder()
                                .serializeNulls()
                                .create();
                        Type listTypeA = new TypeToken<List<GoosTypeFirst>>() {
                        }.getType();
                        Type listTypeB = new TypeToken<List<GoodsTypeSecond>>() {
                        }.getType();
                        Type listTypeC = new TypeToken<List<GoodsType>>() {
                        }.getType();
                        mTypeAList = gson.fromJson(listA, listTypeA);
                        mTypeBList = gson.fromJson(listB, listTypeB);
                        mTypeCList = gson.fromJson(listC, listTypeC);
                        // Children are nested before setData because both adapters read the nested
                        // lists of mTypeAList.
                        fufilData();
                        setData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure is ignored: no adapters are attached, so both lists stay empty.
            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    /**
     * 把所有的三级对象放在他的父分类中
     */
    private void fufilData() {
        //每一个一级类别
        if (mTypeAList != null && mTypeAList.size() > 0 && mTypeBList != null && mTypeBList.size() > 0
                && mTypeCList != null) {
            // Same parentId-to-id nesting as the picker screen. Nesting runs only when the first
            // and second lists are non-empty and the third list is present.
            for (GoosTypeFirst goodsTypeA : mTypeAList) {
                // Example: first id 3 collects second id 7 (parentId 3), which has already
                // collected third id 12 (parentId 7).
                int goodsTypeAId = goodsTypeA.getId();
                if (goodsTypeA.getSecondTypewList() == null) {
                    goodsTypeA.setSecondTypewList(new ArrayList<GoodsTypeSecond>());
                }
                //为二级设置对应的三级类别
                for (GoodsTypeSecond goodsTypeB : mTypeBList) {
                    int goodsTypeBId = goodsTypeB.getId();
                    if (goodsTypeB.getThirdTypeList() == null) {
                        goodsTypeB.setThirdTypeList(new ArrayList<GoodsType>());
                    }
                    if (goodsTypeB.getParentId() == goodsTypeAId) {
                        for (GoodsType goodsType : mTypeCList) {
                            if (goodsType.getParentId() == goodsTypeBId) {
                                goodsTypeB.getThirdTypeList().add(goodsType);
                            }
                        }
                        // A GoodsTypeAdapter is created only for a second level that actually has
                        // third levels.
                        if (goodsTypeB.getThirdTypeList() != null && goodsTypeB.getThirdTypeList().size() > 0) {
                            goodsTypeB.setAdapter(new GoodsTypeAdapter(getApplicationContext(), goodsTypeB.getThirdTypeList()));
                        }
                        goodsTypeA.getSecondTypewList().add(goodsTypeB);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area registers this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
        }
    }
}
