/*
 * Lets the user pick a goods category in three cascading levels and returns the choice to the
 * caller. One POST fetches flat lists of first, second and third levels, and fufilData nests them
 * by parentId; the row and button listeners are attached only after that. Each level row opens a
 * GoodsTypeDetailPopUpWindow over that level's current list. Picking a level stores its id and
 * name in mBundle and clears every level below it. Confirm hands mBundle back through setResult
 * with result code 5 and closes the screen.
 */
package com.dradalia.activity.myshopingmall.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dradalia.R;
import com.dradalia.adapter.GoodsTypeAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.GoodsType;
import com.dradalia.entity.GoodsTypeSecond;
import com.dradalia.entity.GoosTypeFirst;
import com.dradalia.popupwindow.GoodsTypeDetailPopUpWindow;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择商品类别
 */

public class GoodsTypeSelectActivity extends Activity implements View.OnClickListener {

    private Button btn_cancel, btn_check;
    //类别
    private TextView tv_first_type, tv_second_type, tv_third_type;
    //类别布局
    private LinearLayout line_first_type, line_second_type, line_third_type, line_choose_goods_type;
    /**
     * Level flags passed to GoodsTypeDetailPopUpWindow along with the list it shows; each row
     * click passes the flag matching its own level.
     */
    private final int TYPEA = 1;
    private final int TYPEB = 2;
    private final int TYPEC = 3;
    /**
     * Result code given to setResult on confirm, so the caller has to check for 5 rather than
     * RESULT_OK.
     */
    private final int GOODS_TYPE_SELECT_RESULT = 5;
    //所要展示的数据
    private List<GoosTypeFirst> mTypeAList = new ArrayList<>();
    /**
     * Until a first level is picked this holds every second level from the server; onFirstChoice
     * then replaces it with that first level's nested children, and onSecondChoice replaces
     * mTypeCList the same way.
     */
    private List<GoodsTypeSecond> mTypeBList = new ArrayList<>();
    private List<GoodsType> mTypeCList = new ArrayList<>();
    //所选择的类别
    private int firstTypeId = 0;
    private int secondTypeId = 0;
    private int thirdTypeId = 0;
    /**
     * Reused for the whole screen: mBundle collects the firstTypeId/firstType,
     * secondTypeId/secondType and thirdTypeId/thirdType keys, and on confirm they are copied into
     * mIntent.
     */
    private Intent mIntent = new Intent();
    private Bundle mBundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_window_goods_type);
        // Views are bound before loadData because its callbacks attach listeners to them.
        initView();
        loadData();
    }

    private void initView() {
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_check = (Button) findViewById(R.id.btn_check);
        tv_first_type = (TextView) findViewById(R.id.tv_first_type);
        line_first_type = (LinearLayout) findViewById(R.id.line_first_type);
        tv_second_type = (TextView) findViewById(R.id.tv_second_type);
        line_second_type = (LinearLayout) findViewById(R.id.line_second_type);
        tv_third_type = (TextView) findViewById(R.id.tv_third_type);
        line_third_type = (LinearLayout) findViewById(R.id.line_third_type);
        line_choose_goods_type = (LinearLayout) findViewById(R.id.line_choose_goods_type);
    }

    /**
     * Called only from the loadData callbacks, not from onCreate, so the rows and buttons stay
     * inert until a request callback attaches them.
     */
    private void setListener() {
        line_first_type.setOnClickListener(this);
        line_second_type.setOnClickListener(this);
        line_third_type.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_check.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_check://确定选择类别
                // On confirm the bundle holds whichever levels were picked; unpicked levels are
                // absent keys, so the caller receives a partial choice, or none, as it stands.
                if (mBundle != null) {
                    mIntent.putExtras(mBundle);
                    setResult(GOODS_TYPE_SELECT_RESULT, mIntent);
                    finish();
                }
                break;
            case R.id.line_first_type:
                // The first-level picker needs a non-empty list, so with nothing loaded the tap
                // does nothing.
                if (mTypeAList != null && mTypeAList.size() > 0) {
                    GoodsTypeDetailPopUpWindow goodsTypeDetailPopUpWindow =
                            new GoodsTypeDetailPopUpWindow(GoodsTypeSelectActivity.this, mTypeAList, v, TYPEA);
                    goodsTypeDetailPopUpWindow.showAtLocation((View) findViewById(R.id.btn_cancel),
                            Gravity.BOTTOM, 0, 0);
                    goodsTypeDetailPopUpWindow.setmOnSelectTypeListerner(new GoodsTypeDetailPopUpWindow.OnSelectTypeListener() {
                        @Override
                        public void onFirstChoice(GoosTypeFirst goodsTypeFirst) {
                            tv_first_type.setText(goodsTypeFirst.getName());
                            firstTypeId = goodsTypeFirst.getId();
                            mBundle.putInt("firstTypeId",firstTypeId);
                            mBundle.putString("firstType",goodsTypeFirst.getName());
                            // Picking a first level swaps in its own second-level children, then
                            // drops every lower choice from the fields, the bundle and the labels,
                            // so a second or third level from another branch cannot be confirmed.
                            // Example: after choosing 1, 4, 9, picking first level 3 leaves only
                            // firstTypeId 3 and its name in the bundle.
                            mTypeBList = goodsTypeFirst.getSecondTypewList();
                            secondTypeId = 0;
                            thirdTypeId = 0;
                            mBundle.remove("secondTypeId");
                            mBundle.remove("secondType");
                            mBundle.remove("thirdTypeId");
                            mBundle.remove("thirdType");
                            tv_second_type.setText("");
                            tv_third_type.setText("");
                        }

                        @Override
                        public void onSecondChoice(GoodsTypeSecond goodsTypeSecond) {

                        }

                        @Override
                        public void onThirdChoice(GoodsType goodsType) {

                        }
                    });
                }
                break;
            case R.id.line_second_type:
                // Gated on firstTypeId so the picker only shows the chosen first level's children,
                // never the full server list the field starts with.
                if (firstTypeId != 0 && mTypeBList != null && mTypeBList.size() > 0) {
                    GoodsTypeDetailPopUpWindow goodsTypeDetailPopUpWindow =
                            new GoodsTypeDetailPopUpWindow(v,GoodsTypeSelectActivity.this, mTypeBList, TYPEB);
                    goodsTypeDetailPopUpWindow.setmOnSelectTypeListerner(new GoodsTypeDetailPopUpWindow.OnSelectTypeListener() {
                        @Override
                        public void onFirstChoice(GoosTypeFirst goodsTypeFirst) {

                        }

                        @Override
                        public void onSecondChoice(GoodsTypeSecond goodsTypeSecond) {
                            tv_second_type.setText(goodsTypeSecond.getName());
                            secondTypeId = goodsTypeSecond.getId();
                            // Like onFirstChoice, this swaps in the child list for the next level
                            // and clears only the third-level choice; the first level is kept.
                            mTypeCList = goodsTypeSecond.getThirdTypeList();
                            mBundle.putInt("secondTypeId",secondTypeId);
                            mBundle.putString("secondType",goodsTypeSecond.getName());
                            thirdTypeId = 0;
                            mBundle.remove("thirdTypeId");
                            mBundle.remove("thirdType");
                            tv_third_type.setText("");
                        }

                        @Override
                        public void onThirdChoice(GoodsType goodsType) {

                        }
                    });
                    goodsTypeDetailPopUpWindow.showAtLocation(v,
                            Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.line_third_type:
                // Same gate one level down: a third level can be picked only under a chosen second
                // level that has children.
                if (secondTypeId != 0 && mTypeCList != null && mTypeCList.size() > 0) {
                    GoodsTypeDetailPopUpWindow goodsTypeDetailPopUpWindow =
                            new GoodsTypeDetailPopUpWindow(GoodsTypeSelectActivity.this, v, mTypeCList, TYPEC);
                    goodsTypeDetailPopUpWindow.setmOnSelectTypeListerner(new GoodsTypeDetailPopUpWindow.OnSelectTypeListener() {
                        @Override
                        public void onFirstChoice(GoosTypeFirst goodsTypeFirst) {

                        }

                        @Override
                        public void onSecondChoice(GoodsTypeSecond goodsTypeSecond) {

                        }

                        @Override
                        public void onThirdChoice(GoodsType goodsType) {
                            tv_third_type.setText(goodsType.getName());
                            thirdTypeId = goodsType.getId();
                            // The deepest level has nothing below it to reset.
                            mBundle.putInt("thirdTypeId",thirdTypeId);
                            mBundle.putString("thirdType",goodsType.getName());
                        }
                    });
                    goodsTypeDetailPopUpWindow.showAtLocation(v,
                            Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }

    /**
     * Expects a body whose boolean success is true and whose data field is a JSON string holding
     * firstType, secondType and thridType arrays; a missing key throws JSONException, which is
     * only logged.
     */
    private void loadData() {
        String url = UrlConstant.URL_PRODUCT_TYPE;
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
                        // The TypeToken subclasses keep the generic element type, so Gson builds
                        // lists of the entity classes instead of lists of maps.
                        Type listTypeA = new TypeToken<List<GoosTypeFirst>>() {
                        }.getType();
                        Type listTypeB = new TypeToken<List<GoodsTypeSecond>>() {
                        }.getType();
                        Type listTypeC = new TypeToken<List<GoodsType>>() {
                        }.getType();
                        mTypeAList = gson.fromJson(listA, listTypeA);
                        mTypeBList = gson.fromJson(listB, listTypeB);
                        mTypeCList = gson.fromJson(listC, listTypeC);
                        // Nesting runs before listeners are attached, because the second and third
                        // pickers read the nested lists.
                        fufilData();
                        setListener();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On network failure the listeners are still attached, but with the lists left
                // empty the row guards keep every picker closed, and only cancel and confirm act.
                setListener();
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
            // For each first level, every second level whose parentId equals its id is appended to
            // it, after that second level has collected the third levels whose parentId equals its
            // own id. Example: first id 3, second id 7 with parentId 3, and third id 12 with
            // parentId 7 give 3 → 7 → 12; a second level whose parentId matches no first level is
            // never attached.
            for (GoosTypeFirst goodsTypeA : mTypeAList) {
                int goodsTypeAId = goodsTypeA.getId();
                // Null child lists are replaced with empty ones so the add calls below cannot fail
                // and the pickers always get a list.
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
                        // A second level receives a GoodsTypeAdapter only when it has third
                        // levels; one with none gets no adapter here.
                        if (goodsTypeB.getThirdTypeList() != null && goodsTypeB.getThirdTypeList().size() > 0) {
                            goodsTypeB.setAdapter(new GoodsTypeAdapter(getApplicationContext(),goodsTypeB.getThirdTypeList()));
                        }
                        goodsTypeA.getSecondTypewList().add(goodsTypeB);
                    }
                }
            }
        }
    }

}
