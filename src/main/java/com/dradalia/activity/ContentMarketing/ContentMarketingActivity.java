/*
 * A menu screen for the content-marketing section. It sets the header title, then routes taps on
 * three layout rows: the back row closes the screen, the article row opens the article list with a
 * "title" extra, and the poster row opens the poster list.
 */
package com.dradalia.activity.ContentMarketing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.ContentMarketing.article.MarketingAriticleActivity;

public class ContentMarketingActivity extends AppCompatActivity implements View.OnClickListener{
    private LinearLayout line_backe_image;
    private TextView headtitle;
    private LinearLayout line_article;
    private LinearLayout line_poster;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_marketing);
        initView();
    }
    /**
     * Must run after setContentView, because each findViewById here looks up views in the inflated
     * activity_content_marketing layout. This activity is the one click listener for all three
     * rows.
     */
    private void initView(){
        headtitle=(TextView)findViewById(R.id.headtitle);
        headtitle.setText("内容营销");
        line_backe_image=(LinearLayout)findViewById(R.id.line_backe_image);
        line_article=(LinearLayout)findViewById(R.id.line_article);
        line_poster=(LinearLayout)findViewById(R.id.line_poster);
        line_backe_image.setOnClickListener(this);
        line_article.setOnClickListener(this);
        line_poster.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Any id not registered in initView falls to the
        // default case and does nothing.
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.line_article:
                Intent intent=new Intent(this,MarketingAriticleActivity.class);
                intent.putExtra("title","文章");
                startActivity(intent);
                break;
            case R.id.line_poster:
                Intent intent1=new Intent(this,PosterActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
}
