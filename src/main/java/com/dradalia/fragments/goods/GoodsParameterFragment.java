/*
 * Shows a product's parameter sheet. onCreate parses the "data" argument, a JSON string, into a
 * GoodsDetailInfo and, from the same string, a ProductsInfo. onCreateView then finds the twenty
 * text views and fills them from the GoodsDetailInfo. Nothing is fetched here, and nothing changes
 * after the view is built.
 */
package com.dradalia.fragments.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.entity.GoodsDetailInfo;
import com.dradalia.entity.ProductsInfo;

/**
 * 商品详情
 * A simple {@link Fragment} subclass.
 * Use the {@link GoodsParameterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GoodsParameterFragment extends Fragment {
    private static final String ARG_PARAM1 = "title";
    private static final String ARG_PARAM2 = "data";

    private String title;
    private String mData;
    /**
     * Each view is found in initView and set once in setData; setData writes to them, so initView
     * must run first.
     */
    private TextView tv_art_no, tv_batch_num, tv_permit_num, tv_stander_no, tv_brand, tv_phone_no, tv_sheet_num, tv_save_way;
    private TextView tv_produce_time, tv_security_time, tv_net_wt, tv_spec, tv_package_type, tv_factory_area;
    private TextView tv_craft, tv_class_no, tv_produce_area, tv_pakage_size, tv_texture, tv_typ;
    private ProductsInfo mproductsInfo;
    private GoodsDetailInfo mgoodsDetailInfo;

    public GoodsParameterFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_PARAM1);
            mData = getArguments().getString(ARG_PARAM2);
            // Both objects are read from the same JSON text, and each keeps only the fields its
            // own class declares.
            if (mData != null && !TextUtils.isEmpty(mData)) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                mgoodsDetailInfo = gson.fromJson(mData, GoodsDetailInfo.class);
                mproductsInfo = gson.fromJson(mData, ProductsInfo.class);
                // The detail's quantity is copied into the product's factory quantity;
                // mproductsInfo is not read again in this class.
                mproductsInfo.setFactoryQuantity(mgoodsDetailInfo.getQuantity());
            }
        }
    }

    /**
     * Puts the title and product JSON in the arguments Bundle so they survive re-creation; the
     * string goes in with putSerializable and is read with getString, which returns it because the
     * stored object is a String.
     */
    public static GoodsParameterFragment newInstance(String param1, String praram2) {
        GoodsParameterFragment fragment = new GoodsParameterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, praram2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goods_parameter, container, false);
        // The views are looked up before setData writes to them.
        initView(view);
        setData();
        return view;
    }

    private void initView(View view) {
        tv_art_no = (TextView) view.findViewById(R.id.tv_art_no);
        tv_batch_num = (TextView) view.findViewById(R.id.tv_batch_num);
        tv_permit_num = (TextView) view.findViewById(R.id.tv_permit_num);
        tv_stander_no = (TextView) view.findViewById(R.id.tv_stander_no);
        tv_brand = (TextView) view.findViewById(R.id.tv_brand);
        tv_phone_no = (TextView) view.findViewById(R.id.tv_phone_no);
        tv_sheet_num = (TextView) view.findViewById(R.id.tv_sheet_num);
        tv_save_way = (TextView) view.findViewById(R.id.tv_save_way);
        tv_security_time = (TextView) view.findViewById(R.id.tv_security_time);
        tv_produce_time = (TextView) view.findViewById(R.id.tv_produce_time);
        tv_net_wt = (TextView) view.findViewById(R.id.tv_net_wt);
        tv_spec = (TextView) view.findViewById(R.id.tv_spec);
        tv_package_type = (TextView) view.findViewById(R.id.tv_package_type);
        tv_pakage_size = (TextView) view.findViewById(R.id.tv_pakage_size);
        tv_craft = (TextView) view.findViewById(R.id.tv_craft);
        tv_class_no = (TextView) view.findViewById(R.id.tv_class_no);
        tv_produce_area = (TextView) view.findViewById(R.id.tv_produce_area);
        tv_factory_area = (TextView) view.findViewById(R.id.tv_factory_area);
        tv_texture = (TextView) view.findViewById(R.id.tv_texture);
        tv_typ = (TextView) view.findViewById(R.id.tv_typ);
    }

    /**
     * Copies each detail field straight into its text view with no formatting; a null field shows
     * as empty text, since TextView treats null as an empty string.
     */
    private void setData() {
        // With no "data" argument the detail object stays null, and every text view keeps what its
        // layout gives it.
        if (mgoodsDetailInfo != null) {
            // The view ids and getters are paired here and do not always share names; for example,
            // tv_sheet_num shows getIngredients() and tv_class_no shows getLevel().
            tv_art_no.setText(mgoodsDetailInfo.getArtNum());
            tv_batch_num.setText(mgoodsDetailInfo.getBatchNum());
            tv_permit_num.setText(mgoodsDetailInfo.getPcNum());
            tv_stander_no.setText(mgoodsDetailInfo.getPsNum());
            tv_brand.setText(mgoodsDetailInfo.getBrand());
            tv_phone_no.setText(mgoodsDetailInfo.getFactoryPhone());
            tv_sheet_num.setText(mgoodsDetailInfo.getIngredients());
            tv_save_way.setText(mgoodsDetailInfo.getSaveMethod());
            tv_produce_time.setText(mgoodsDetailInfo.getProductionTime());
            tv_security_time.setText(mgoodsDetailInfo.getExpiryTime());
            tv_net_wt.setText(mgoodsDetailInfo.getWt());

            tv_spec.setText(mgoodsDetailInfo.getSpec());
            tv_package_type.setText(mgoodsDetailInfo.getPackagingType());
            tv_pakage_size.setText(mgoodsDetailInfo.getPackagingSize());
            tv_craft.setText(mgoodsDetailInfo.getFabricationProcess());
            tv_class_no.setText(mgoodsDetailInfo.getLevel());
            tv_produce_area.setText(mgoodsDetailInfo.getProducingArea());
            tv_factory_area.setText(mgoodsDetailInfo.getFactoryAddress());
            tv_texture.setText(mgoodsDetailInfo.getTextures());
            tv_typ.setText(mgoodsDetailInfo.getShape());

        }
    }

}
