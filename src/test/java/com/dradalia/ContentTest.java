package com.dradalia;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.dradalia.activity.ContentMarketing.PosterActivity;
import com.dradalia.activity.ContentMarketing.PosterDetailActivity;
import com.dradalia.activity.ContentMarketing.article.GoodShareActivity;
import com.dradalia.activity.ContentMarketing.article.MarketingAriticleActivity;
import com.dradalia.activity.ContentMarketing.article.MarketingManagerActivity;
import com.dradalia.activity.fans.vipmanager.bargainingacction.BargaingingAcctionWeb;
import com.dradalia.activity.store.salemanager.MarketingArticleDetailActivity;
import com.dradalia.activity.store.salemanager.SalleMsgDetailActivity;
import com.dradalia.entity.UserInfo;
import com.dradalia.stub.ContentRoutes;
import com.dradalia.stub.StubServer;
import com.dradalia.util.JsInteration;
import com.dradalia.util.SessionUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Content marketing (posters, articles, goods shared with an article) and shop notes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ContentTest {
    @Before
    public void freshServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /** The dashboard's 内容营销 tile. */
    static Driver contentMenu() throws Exception {
        Driver app = LoginTest.login("demo", "123456");
        return app.item("gridview", 0);
    }

    /** How often the stored article or poster of that title was shared. */
    static int shares(String table, String title) {
        for (Map<String, Object> row : ContentRoutes.rows(table)) {
            if (title.equals(row.get("title")) || title.equals(row.get("name"))) {
                return ((Number) row.get("shareCount")).intValue();
            }
        }
        throw new IllegalArgumentException(title);
    }

    /** Taps row n of the showing choice dialog. */
    static Driver choose(Driver app, int n) {
        ListView list = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
        return app.idle();
    }

    @Test
    public void menuOpensArticlesAndPosters() throws Exception {
        Driver app = contentMenu().click("line_article");
        assertTrue(app.current() instanceof MarketingAriticleActivity);
        assertTrue(app.texts().contains("开店必看：如何留住老顾客"));
        app.back().click("line_poster");
        assertTrue(app.current() instanceof PosterActivity);
        assertTrue(app.texts().contains("春节大促"));
    }

    @Test
    public void postersSearchOpenAndShare() throws Exception {
        Driver app = contentMenu().click("line_poster").type("edit_search_poster", "会员");
        assertTrue(app.texts().contains("会员日特惠"));
        assertFalse(app.texts().contains("春节大促"));
        app.type("edit_search_poster", "无此海报");
        assertFalse(app.texts().contains("会员日特惠"));
        app.type("edit_search_poster", "会员").item("android:list", 0);
        assertTrue(app.current() instanceof PosterDetailActivity);
        app.click("add_action");
        assertEquals("分享成功.....", app.lastToast());
        assertEquals(1, shares("posters", "会员日特惠"));
    }

    @Test
    public void articlesSearchFilterPreviewAndShare() throws Exception {
        Driver app = contentMenu().click("line_article").type("edit_search_content", "技巧");
        app.enter("edit_search_content");
        assertTrue(app.texts().contains("朋友圈卖货的五个小技巧"));
        assertFalse(app.texts().contains("今年茶叶行情一览"));

        app.type("edit_search_content", "");
        app.enter("edit_search_content").click("line_all_articles");
        choose(app, 1).click("android:button1");
        assertEquals("行业资讯", app.text("tv_choose_type"));
        assertTrue(app.texts().contains("今年茶叶行情一览"));
        assertFalse(app.texts().contains("中秋节活动怎么做"));

        app.click("btn_preview");
        assertTrue(app.current() instanceof MarketingArticleDetailActivity);
        app.click("tv_add_recommend").click("android:button1");
        assertEquals("分享成功", app.lastToast());
        app.back().click("btn_share").click("android:button1");
        assertEquals("分享成功", app.lastToast());
        assertEquals(2, shares("articles", "今年茶叶行情一览"));
    }

    @Test
    public void todaysTasksCountPosterAndArticleShares() throws Exception {
        Driver app = LoginTest.login("demo", "123456").click("relay_today_task");
        app.item("list_task", 2);
        assertTrue(app.current() instanceof PosterActivity);
        app.item("android:list", 0).click("add_action");
        app.item("list_task", 1);
        assertTrue(app.current() instanceof MarketingAriticleActivity);
        app.click("btn_share").click("android:button1");
        List<String> texts = app.texts();
        assertEquals(2, texts.stream().filter("已完成"::equals).count());
    }

    @Test
    public void shareArticleWithTwoGoodsAtMost() throws Exception {
        Driver app = contentMenu().click("line_article");
        // The merchant puts a third product on sale (from another device, with the same login).
        UserInfo user = SessionUtils.getInstance(app.current()).getLoginUserInfo();
        String auth = "merchantUserId=" + user.getId() + "&sysToken=" + user.getSysToken();
        String offShelf = Driver.post("/api/product/list-merchant-product", auth + "&listType=3");
        int nuts = new JSONObject(offShelf).getJSONObject("data").getJSONArray("list").getJSONObject(0).getInt("id");
        Driver.post("/api/product/operation-product", auth + "&productIds=" + nuts + "&state=1");

        app.click("btn_share").click("android:button2");
        assertTrue(app.current() instanceof GoodShareActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("乌龙茶", "橙汁", "每日坚果")));
        app.click("checkimage@0").click("checkimage@1").click("checkimage@2");
        assertEquals("分享仅限2个商品", app.lastToast());
        List<Map<String, Object>> links = ContentRoutes.rows("articleGoods");
        assertEquals(1, links.size());
        assertEquals(2, ((List<?>) links.get(0).get("productIds")).size());

        app.click("tv_add_recommend");
        assertTrue(app.current() instanceof MarketingAriticleActivity);
        assertEquals("分享成功", app.lastToast());
        assertEquals(1, shares("articles", "开店必看：如何留住老顾客"));
    }

    @Test
    public void pickOneGoodsForTheArticleEditor() throws Exception {
        Driver app = LoginTest.login("demo", "123456");
        app.start(new Intent(RuntimeEnvironment.getApplication(), BargaingingAcctionWeb.class).putExtra("typeWeb", 2));
        WebView page = (WebView) app.view("web_bargaining");
        ((JsInteration) shadowOf(page).getJavascriptInterface("android")).selProd("1");
        app.idle();
        assertTrue(app.current() instanceof GoodShareActivity);
        app.click("checkimage@0").click("checkimage@1");
        assertEquals("仅限一个商品", app.lastToast());
        String first = app.text("goodsName@0");
        app.click("tv_add_recommend");
        assertTrue(app.current() instanceof BargaingingAcctionWeb);
        String sent = shadowOf(page).getLastLoadedUrl();
        assertTrue(sent, sent.startsWith("javascript:setSelProd(") && sent.contains(first));
    }

    @Test
    public void shopNotesListOpenAddEditDelete() throws Exception {
        Driver app = LoginTest.login("demo", "123456").item("gridview", 2).item("listview_store", 0);
        assertTrue(app.current() instanceof MarketingManagerActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("标题：店庆活动预告", "标题：本周新到春茶")));
        app.item("android:list", 0);
        assertTrue(app.current() instanceof SalleMsgDetailActivity);
        assertEquals("标题--店庆活动预告", app.text("msgtitle"));

        app.back().click("add_action").click("btn_public_article");
        assertEquals("标题不能为空", app.lastToast());
        app.type("sale_msg_title_edit", "周末品茶会").type("edit_msg_content", "周六下午三点").click("btn_public_article");
        assertEquals("文章发送成功", app.lastToast());
        // Back on the notes (Driver resumes the screen but not its tab, so the tab is opened again).
        app.click("recommendGoods").click("salingGoods");
        assertTrue(app.texts().contains("标题：周末品茶会"));

        app.longPress("android:list", 0).item("dialog_select_listview", 0);
        assertEquals("周末品茶会", app.text("sale_msg_title_edit"));
        app.type("sale_msg_title_edit", "周日品茶会").click("btn_save_article").click("recommendGoods").click("salingGoods");
        assertTrue(app.texts().contains("标题：周日品茶会"));
        assertEquals("[未发布]", app.text("bulletin_title@0"));

        app.longPress("android:list", 0).item("dialog_select_listview", 1).click("android:button1");
        assertEquals("删除成功", app.lastToast());
        assertFalse(app.texts().contains("标题：周日品茶会"));
        assertEquals(2, ContentRoutes.rows("merchantMessages").size());

        app.click("recommendGoods");
        assertTrue(app.texts().contains("今年茶叶行情一览"));
    }
}
