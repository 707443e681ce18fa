/*
 * Takes the goods description the merchant types and returns it to the calling screen as escaped
 * HTML paragraphs. The save button trims the text, refuses empty input with a toast, converts it
 * through toHtml, sets the result and finishes. The back button finishes without calling
 * setResult, so the caller gets the default cancelled result and no "content" extra.
 */
package com.dradalia.activity.myshopingmall.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalia.R;
import com.dradalia.activity.BaseActivity;

/**
 * 编辑商品详情: the merchant writes the goods' description; saving hands it back to
 * AddNewGoodsActivity as HTML, one paragraph per line, under the "content" extra with result
 * code GOODS_DETAIL_RESULT.
 */
public class AddGoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Given to setResult in place of RESULT_OK, so the receiving screen has to compare the result
     * code against 9.
     */
    private static final int GOODS_DETAIL_RESULT = 9;

    private LinearLayout line_backe_image;
    private TextView headtitle;
    private TextView tv_save_action;
    private EditText edit_goods_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods_detail);
        initView();
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("商品详情");
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        tv_save_action = (TextView) findViewById(R.id.tv_save_action);
        edit_goods_detail = (EditText) findViewById(R.id.edit_goods_detail);
        line_backe_image.setOnClickListener(this);
        tv_save_action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.tv_save_action:
                // Because of the trim, input made only of spaces or line breaks counts as empty
                // and gets the toast instead of a result.
                String text = edit_goods_detail.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, "请输入商品详情", Toast.LENGTH_SHORT).show();
                    // Leaving the switch here keeps the screen open so the merchant can go on
                    // typing.
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("content", toHtml(text));
                // setResult comes before finish so the result is attached when the screen closes.
                setResult(GOODS_DETAIL_RESULT, intent);
                finish();
                break;
        }
    }

    /**
     * Each non-empty line becomes one paragraph, with its text escaped: the lines {@code a<b} and
     * {@code c} give {@code <p>a&lt;b</p><p>c</p>}.
     */
    private String toHtml(String text) {
        StringBuilder html = new StringBuilder();
        // Only "\n" splits lines, but the trim below also drops a trailing "\r": the text
        // "a\r\n\r\nb" splits into "a\r", "\r" and "b", the middle line trims to empty and is
        // skipped, giving <p>a</p><p>b</p>.
        for (String line : text.split("\n")) {
            if (line.trim().length() > 0) {
                html.append("<p>").append(TextUtils.htmlEncode(line.trim())).append("</p>");
            }
        }
        return html.toString();
    }
}
