/*
 * Lets a user edit the extra attributes of one goods record in a form and hands the edited record
 * back to the screen that opened it. onCreate reads a serialized GoodsDetailInfo from the
 * launching intent, fills the text fields from its non-empty values, and routes clicks on the back
 * row, the done text and the address row to onClick. The done text, or the save choice of the back
 * dialog, copies the fields into that same record through saveMessage and returns it under the
 * extra key moreSet with result code MORE_SETTING_RESULT. The address popup writes province, city
 * and area straight into the shared record when a place is picked.
 */
package com.dradalia.activity.myshopingmall.goods;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalia.R;
import com.dradalia.entity.GoodsDetailInfo;
import com.dradalia.popupwindow.ChooseAddressPopupWindow;

/**
 * The activity is its own click listener, so each registered view's click arrives in onClick and
 * is told apart by view id.
 */
public class MoreSettingActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout line_backe_image, line_choose_address;
    private TextView headtitle,tv_add_recommend,tv_address;
    /**
     * One field per record attribute; saveMessage and setUiData pair each with a getter or setter,
     * and the pairings do not always follow the field names, such as edit_sheet_num with
     * ingredients and edit_type with shape.
     */
    private EditText edit_product_num, edit_batch_num, edit_permit_num, edit_stander_no, edit_net_wt, edit_sheet_num, edit_package_type, edit_brand,
            edit_craft, edit_package_size, edit_produce_area, edit_class_no, edit_texture, edit_save_way, edit_type, edit_freight, eidt_permit_goods_num ;
    /**
     * Used as a result code, not a request code, on both save paths; the caller has to compare
     * against 7 to tell a save from the default result of a plain finish.
     */
    private final int MORE_SETTING_RESULT = 7;
    /**
     * The record under edit, shared by setUiData, saveMessage and the address callback and sent
     * back whole. It stays null when the intent carries no extras at all.
     */
    private GoodsDetailInfo mGoodsDetailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_setting);
        // initData has to run before initView, because initView ends in setUiData, which reads
        // mGoodsDetailInfo.
        initData();
        initView();
        // Listeners are attached last, since the view fields are only assigned inside initView;
        // earlier they would still be null.
        setListener();
    }

    private void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The incoming key is goodsDetailInfo while the result uses moreSet, so the caller
            // reads a different key than it wrote.
            mGoodsDetailInfo = (GoodsDetailInfo) getIntent().getExtras().getSerializable("goodsDetailInfo");
            if (mGoodsDetailInfo == null) {
                // Extras exist but hold no record, so an empty one is made and the form starts
                // blank.
                mGoodsDetailInfo = new GoodsDetailInfo();
            }
        }
    }

    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("更多设置");

        edit_product_num = (EditText) findViewById(R.id.edit_product_num);
        edit_batch_num = (EditText) findViewById(R.id.edit_batch_num);
        edit_permit_num = (EditText) findViewById(R.id.edit_permit_num);
        edit_stander_no = (EditText) findViewById(R.id.edit_stander_no);
        edit_net_wt = (EditText) findViewById(R.id.edit_net_wt);
        edit_sheet_num = (EditText) findViewById(R.id.edit_sheet_num);
        edit_package_type = (EditText) findViewById(R.id.edit_package_type);
        edit_brand = (EditText) findViewById(R.id.edit_brand);
        edit_craft = (EditText) findViewById(R.id.edit_craft);
        edit_package_size = (EditText) findViewById(R.id.edit_package_size);
        edit_produce_area = (EditText) findViewById(R.id.edit_produce_area);
        edit_class_no = (EditText) findViewById(R.id.edit_class_no);
        edit_texture = (EditText) findViewById(R.id.edit_texture);
        edit_save_way = (EditText) findViewById(R.id.edit_save_way);
        edit_type = (EditText) findViewById(R.id.edit_type);
        tv_address = (TextView) findViewById(R.id.tv_address);
        line_choose_address = (LinearLayout) findViewById(R.id.line_choose_address);
        edit_freight = (EditText) findViewById(R.id.edit_freight);
        eidt_permit_goods_num = (EditText) findViewById(R.id.eidt_permit_goods_num);
        tv_add_recommend = (TextView) findViewById(R.id.tv_add_recommend);
        // This header text view is made visible and relabelled here so it can serve as the done
        // button handled in onClick.
        tv_add_recommend.setVisibility(View.VISIBLE);
        tv_add_recommend.setText("完成");
        // Runs after every findViewById above, because it writes into those fields.
        setUiData();
    }

    /**
     * Copies each non-empty string from the record into its field; an empty or null value leaves
     * whatever text the layout already gives that field. The limit count is shown only when above
     * zero, so a record holding 0 leaves its field blank, and on save a blank field does not
     * change the count.
     */
    private void setUiData() {
        if (mGoodsDetailInfo != null) {
            if (!TextUtils.isEmpty(mGoodsDetailInfo.getArtNum())) {
                edit_product_num.setText(mGoodsDetailInfo.getArtNum());
            }
            if (!TextUtils.isEmpty(mGoodsDetailInfo.getBatchNum())) {
                edit_batch_num.setText(mGoodsDetailInfo.getBatchNum());
            }
            if (!TextUtils.isEmpty(mGoodsDetailInfo.getPcNum())) {
                edit_permit_num.setText(mGoodsDetailInfo.getPcNum());
            }
            if (!TextUtils.isEmpty(mGoodsDetailInfo.getPsNum())) {
                edit_stander_no.setText(mGoodsDetailInfo.getPsNum());
            }
            if (!TextUtils.isEmpty(mGoodsDetailInfo.getWt())) {
                edit_net_wt.setText(mGoodsDetailInfo.getWt());
            }
            if (!TextUtils.isEmpty(mGoodsDetailInfo.getIngredients())) {
                edit_sheet_num.setText(mGoodsDetailInfo.getIngredients());
            }
            if (!TextUtils.isEmpty(mGoodsDetailInfo.getPackagingType())) {
                edit_package_type.setText(mGoodsDetailInfo.getPackagingType());
            }
            if (!TextUtils.isEmpty(mGoodsDetailInfo.getBrand())) {
                edit_brand.setText(mGoodsDetailInfo.getBrand());
            }
            if (!TextUtils.isEmpty(mGoodsDetailInfo.getFabricationProcess())) {
                edit_craft.setText(mGoodsDetailInfo.getFabricationProcess());
            }
            if (!TextUtils.isEmpty(mGoodsDetailInfo.getPackagingSize())) {
                edit_package_size.setText(mGoodsDetailInfo.getPackagingSize());
            }
            if (!TextUtils.isEmpty(mGoodsDetailInfo.getProducingArea())) {
                edit_produce_area.setText(mGoodsDetailInfo.getProducingArea());
            }
            if (!TextUtils.isEmpty(mGoodsDetailInfo.getLevel())) {
                edit_class_no.setText(mGoodsDetailInfo.getLevel());
            }
            if (!TextUtils.isEmpty(mGoodsDetailInfo.getTextures())) {
                edit_texture.setText(mGoodsDetailInfo.getTextures());
            }
            if (!TextUtils.isEmpty(mGoodsDetailInfo.getSaveMethod())) {
                edit_save_way.setText(mGoodsDetailInfo.getSaveMethod());
            }
            if (!TextUtils.isEmpty(mGoodsDetailInfo.getShape())) {
                edit_type.setText(mGoodsDetailInfo.getShape());
            }
            if (mGoodsDetailInfo.getLimitCount() > 0) {
                eidt_permit_goods_num.setText(String.valueOf(mGoodsDetailInfo.getLimitCount()));
            }
        }
    }

    /**
     * Only these three views get click handling; any other id reaching onClick falls through the
     * switch and does nothing.
     */
    private void setListener(){
        tv_add_recommend.setOnClickListener(this);
        line_backe_image.setOnClickListener(this);
        line_choose_address.setOnClickListener(this);
    }
    /**
     * Runs a sequence of emptiness checks on trimmed field text; at the first check that fails it
     * shows a short toast and returns. It stores nothing into the record and returns no value, so
     * passing every check has no further effect.
     */
    private void submit() {

        // validate
        String num = edit_product_num.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            Toast.makeText(this, "请填写商品货号", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        edit_batch_num.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            Toast.makeText(this, "请填写商品出批号", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        edit_permit_num.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            Toast.makeText(this, "请填写商品生产许可证编号", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        String no = edit_stander_no.getText().toString().trim();
        if (TextUtils.isEmpty(no)) {
            Toast.makeText(this, "请填写商品产品标准号", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        String wt = edit_net_wt.getText().toString().trim();
        if (TextUtils.isEmpty(wt)) {
            Toast.makeText(this, "请填写商品净含量", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        edit_sheet_num.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            Toast.makeText(this, "请填写商品配料表", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        String type = edit_package_type.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            Toast.makeText(this, "请填写商品包装种类", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        String brand = edit_brand.getText().toString().trim();
        if (TextUtils.isEmpty(brand)) {
            Toast.makeText(this, "请填写商品品牌", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        String craft = edit_craft.getText().toString().trim();
        if (TextUtils.isEmpty(craft)) {
            Toast.makeText(this, "请填写商品制作工艺", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        String size = edit_package_size.getText().toString().trim();
        if (TextUtils.isEmpty(size)) {
            Toast.makeText(this, "请填写商品包装尺寸", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        String area = edit_produce_area.getText().toString().trim();
        if (TextUtils.isEmpty(area)) {
            Toast.makeText(this, "请填写商品产地", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        edit_class_no.getText().toString().trim();
        if (TextUtils.isEmpty(no)) {
            Toast.makeText(this, "请填写商品级别", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        String texture = edit_texture.getText().toString().trim();
        if (TextUtils.isEmpty(texture)) {
            Toast.makeText(this, "请填写商品出口感", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        String way = edit_save_way.getText().toString().trim();
        if (TextUtils.isEmpty(way)) {
            Toast.makeText(this, "请填写商品出厂价", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        edit_type.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            Toast.makeText(this, "请填写商品形状", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        String freight = edit_freight.getText().toString().trim();
        // An empty freight field shows this toast and ends the checks before the limit field is
        // reached.
        if (TextUtils.isEmpty(freight)) {
            Toast.makeText(this, "包邮", Toast.LENGTH_SHORT).show();
            return;
        }

        // validate
        eidt_permit_goods_num.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            Toast.makeText(this, "每位会员的限购数量，不填为不限购", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case reads the view id set in the layout, matching the three views wired in
        // setListener.
        switch (v.getId()) {
            case R.id.line_backe_image:
                // The back row does not close at once; it asks through a dialog whether to keep
                // the edits.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("是否保存信息？");
                // Closing without setResult leaves the caller with the default canceled result and
                // no data, so the field edits are dropped.
                builder.setNegativeButton("不保存",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

                builder.setPositiveButton("保存",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // saveMessage has to run before the record goes into the bundle, or the
                        // bundle would carry the values from before this visit's edits.
                        saveMessage();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("moreSet", mGoodsDetailInfo);
                        intent.putExtras(bundle);
                        // Same result code and extra key as the done path, so the caller handles
                        // both saves alike.
                        setResult(MORE_SETTING_RESULT, intent);
                        dialog.dismiss();
                        finish();
                    }
                });

                builder.create().show();
                break;
            // Saves and returns directly, with the same steps as the dialog's save choice but no
            // question asked.
            case R.id.tv_add_recommend:
                saveMessage();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("moreSet", mGoodsDetailInfo);
                intent.putExtras(bundle);
                setResult(MORE_SETTING_RESULT, intent);
                finish();
                break;
            case R.id.line_choose_address:
                // The popup is anchored to the tapped address row; nothing is written until the
                // listener fires.
                ChooseAddressPopupWindow chooseAddressPopupWindow = new ChooseAddressPopupWindow(this, v);
                chooseAddressPopupWindow.setOnResultListener(new ChooseAddressPopupWindow.ResultListener() {
                    @Override
                    public void OnResult(String province, String city, String area, String postCode) {
                        // These writes go into the record at once, so a later save carries the
                        // address even though no text field holds it.
                        mGoodsDetailInfo.setSendProvince(province);
                        mGoodsDetailInfo.setSendCity(city);
                        mGoodsDetailInfo.setSendArea(area);
                        tv_address.setText(province + city +area);
                    }
                });
                break;
        }
    }

    /**
     * Does nothing when the record is null, so in that case both save paths return a null moreSet
     * extra.
     */
    private void saveMessage() {
        if (mGoodsDetailInfo != null) {
            // trim never returns null, so this test always passes; every field overwrites its
            // attribute, and a cleared field stores an empty string rather than keeping the old
            // value.
            if (edit_product_num.getText().toString().trim() != null) {
                mGoodsDetailInfo.setArtNum(edit_product_num.getText().toString().trim());
            }

            if (edit_batch_num.getText().toString().trim() != null) {
                mGoodsDetailInfo.setBatchNum(edit_batch_num.getText().toString().trim());
            }

            if (edit_permit_num.getText().toString().trim() != null) {
                mGoodsDetailInfo.setPcNum(edit_permit_num.getText().toString().trim());
            }

            if (edit_stander_no.getText().toString().trim() != null) {
                mGoodsDetailInfo.setPsNum(edit_stander_no.getText().toString().trim());
            }

            if (edit_net_wt.getText().toString().trim() != null) {
                mGoodsDetailInfo.setWt(edit_net_wt.getText().toString().trim());
            }

            if (edit_sheet_num.getText().toString().trim() != null) {
                mGoodsDetailInfo.setIngredients(edit_sheet_num.getText().toString().trim());
            }

            if (edit_package_type.getText().toString().trim() != null) {
                mGoodsDetailInfo.setPackagingType(edit_package_type.getText().toString().trim());
            }

            if (edit_brand.getText().toString().trim() != null) {
                mGoodsDetailInfo.setBrand(edit_brand.getText().toString().trim());
            }


            if (edit_craft.getText().toString().trim() != null) {
                mGoodsDetailInfo.setFabricationProcess(edit_craft.getText().toString().trim());
            }

            if (edit_package_size.getText().toString().trim() != null) {
                mGoodsDetailInfo.setPackagingSize(edit_package_size.getText().toString().trim());
            }

            if (edit_produce_area.getText().toString().trim() != null) {
                mGoodsDetailInfo.setProducingArea(edit_produce_area.getText().toString().trim());
            }

            if (edit_class_no.getText().toString().trim() != null) {
                mGoodsDetailInfo.setLevel(edit_class_no.getText().toString().trim());
            }

            if (edit_texture.getText().toString().trim() != null) {
                mGoodsDetailInfo.setTextures(edit_texture.getText().toString().trim());
            }

            if (edit_save_way.getText().toString().trim() != null) {
                mGoodsDetailInfo.setSaveMethod(edit_save_way.getText().toString().trim());
            }

            if (edit_type.getText().toString().trim() != null) {
                mGoodsDetailInfo.setShape(edit_type.getText().toString().trim());
            }

            // Only non-empty text is parsed, so a blank limit field keeps the earlier count
            // instead of setting it to 0; for example a record with limit 5 and an emptied field
            // still returns 5.
            if (eidt_permit_goods_num.getText().toString().trim() != null && !TextUtils.isEmpty(eidt_permit_goods_num.getText().toString().trim())) {
                // Integer.parseInt throws NumberFormatException on text that is not an int, such
                // as "abc" or "3000000000" (past Integer.MAX_VALUE, 2147483647). In that case the
                // earlier limit is kept.
                try {
                    mGoodsDetailInfo.setLimitCount(Integer.parseInt(eidt_permit_goods_num.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    // keep the earlier limit
                }
            }
        }
    }
}
