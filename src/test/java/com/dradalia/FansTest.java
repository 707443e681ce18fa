/*
 * Drives the fans-interaction screens under Robolectric. Each test logs in through LoginTest,
 * opens a dashboard tile and then steers screens with a Driver, naming views by id and reading
 * toasts, shown texts and list rows. Every test starts from a freshly started and reset
 * StubServer, so coupons voided, members edited or groups added in one test are gone in the next.
 * Assertions check both what screens show and, through FansRoutes.stored, what the server kept.
 * Web-backed screens are checked by fetching the URL their WebView last loaded and posting that
 * page's form with submit, without typing into the web view.
 */
package com.dradalia;

import android.support.design.widget.TabLayout;

import com.dradalia.activity.fans.FansActivity;
import com.dradalia.activity.fans.coupons.CouponActivity;
import com.dradalia.activity.fans.coupons.CouponDetailAndAddActivity;
import com.dradalia.activity.fans.coupons.CouponUseDetailActivity;
import com.dradalia.activity.fans.luckydraw.LuckyDrawActivity;
import com.dradalia.activity.fans.vipmanager.VipManagerActivity;
import com.dradalia.activity.fans.vipmanager.bargainingacction.BargainingAcctionActivity;
import com.dradalia.activity.fans.vipmanager.invitationletter.InvitationLetterActivity;
import com.dradalia.stub.FansRoutes;
import com.dradalia.stub.StubServer;

import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalia.activity.cashier.OrderIncomDetailActivity;
import com.dradalia.activity.fans.vipmanager.VipDetailMsgActivity;
import com.dradalia.activity.fans.vipmanager.VipOrderInfoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.webkit.WebView;

import com.dradalia.activity.fans.luckydraw.LuckDrawWebActivity;
import com.dradalia.activity.fans.vipmanager.bargainingacction.BargaingingAcctionWeb;
import com.dradalia.activity.fans.vipmanager.invitationletter.InvitationDetailsActivity;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fans: coupons, lucky draws, VIP members and groups, bargaining, invitation letters. */
@RunWith(RobolectricTestRunner.class)
public class FansTest {
    @Before
    public void freshServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /** The dashboard's 粉丝互动 tile. */
    static Driver fans() throws Exception {
        // Logs in and taps index 1 of the dashboard grid; Driver calls return the Driver, so
        // callers chain further clicks onto it.
        return LoginTest.login("demo", "123456").item("gridview", 1);
    }

    @Test
    public void fansMenuOpensEachScreen() throws Exception {
        // The add-contact row opens no screen and only toasts, so it is checked before the loop
        // and apart from it.
        Driver app = fans();
        assertTrue(app.current() instanceof FansActivity);
        app.click("line_add_contact");
        assertEquals("敬请期待", app.lastToast());
        // The two arrays pair by index: rows[i] must open screens[i], so they must keep the same
        // length and order.
        String[] rows = {"line_vip_manager", "line_coupons", "line_invited", "line_lottery_draw", "line_bargain"};
        Class<?>[] screens = {VipManagerActivity.class, CouponActivity.class, InvitationLetterActivity.class,
                LuckyDrawActivity.class, BargainingAcctionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            app.click(rows[i]);
            assertEquals(screens[i], app.current().getClass());
            // Each pass must return to FansActivity before the next row is clicked; a row that
            // fails to come back breaks every later pass.
            app.back();
            assertTrue(app.current() instanceof FansActivity);
        }
    }

    @Test
    public void couponsByStateOpenVoidAndRecords() throws Exception {
        Driver app = fans().click("line_coupons");
        assertEquals("店铺优惠券", app.text("headtitle"));
        // Tab 0 is the ongoing state and tab 2 the voided coupons, whose page exists only after it
        // is selected.
        TabLayout tabs = (TabLayout) app.view("Tablayout");
        assertEquals("进行中", tabs.getTabAt(0).getText());
        assertTrue(app.texts().contains("满100减10"));
        assertTrue(app.texts().contains("春茶节券"));   // the next tab (ended) is built beside it
        assertFalse(app.texts().contains("错发的券"));
        // Selecting tab 2 and idling the looper lets the pager build that page, so the voided
        // coupon's title only now shows.
        tabs.getTabAt(2).select();
        app.idle();
        assertTrue(app.texts().contains("错发的券"));
        // Back to tab 0, so the list clicked next is the ongoing one.
        tabs.getTabAt(0).select();
        app.idle();

        // Row index 1 of the ongoing list opens its detail, which shows the title and a used count
        // of 1.
        app.item("android:list", 1);
        assertTrue(app.current() instanceof CouponDetailAndAddActivity);
        assertEquals("满100减10", app.text("edit_coupon_title"));
        assertEquals("1", app.text("tv_coupon_used"));
        // The use detail first lists every record (3 handed out, 2 in total, including one named
        // holder); tapping line_use_detail narrows it to 1 and that holder drops out.
        app.click("btn_check_detail");
        assertTrue(app.current() instanceof CouponUseDetailActivity);
        assertEquals("3", app.text("tv_out_count"));
        assertEquals("2", app.text("tv_total"));
        assertTrue(app.texts().contains("张三丰"));
        app.click("line_use_detail");
        assertEquals("1", app.text("tv_out_count"));
        assertFalse(app.texts().contains("张三丰"));
        // Voiding from the detail closes it and lands on the coupon list.
        app.back().click("btn_cancel");
        assertEquals("优惠券已作废", app.lastToast());
        assertTrue(app.current() instanceof CouponActivity);
        // comeBack resumes the list so its tabs reload; the voided coupon leaves the ongoing tab
        // and its stored record now has state 3.
        app.comeBack();
        assertFalse(app.texts().contains("满100减10"));
        assertEquals(3, ((Number) FansRoutes.stored("coupons", "name", "满100减10").get("state")).intValue());
    }

    @Test
    public void addCouponNeedsEveryField() throws Exception {
        // With only a title filled, the first missing field the save reports is the start time.
        Driver app = fans().click("line_coupons").click("add_action");
        app.type("edit_coupon_title", "周末特惠").click("btn_check_detail");
        assertEquals("起始时间不能为空", app.lastToast());
        // Each date dialog is accepted with its default date through android:button1, the dialog's
        // positive button.
        app.click("tv_valid_time_start").click("android:button1").click("tv_valid_time_end").click("android:button1")
                .type("edit_coupon_account", "5").type("edit_coupon_total", "100").type("edit_coupon_number", "ZM")
                .type("edit_coupon_start_number", "1").type("edit_coupon_limit", "50");
        // The end number is derived from start and total: start 1 plus total 100 gives 101.
        assertEquals("101", app.text("edit_coupon_end_number"));
        app.click("btn_check_detail");
        assertEquals("优惠券创建成功", app.lastToast());
        assertTrue(app.current() instanceof CouponActivity);
        // The Driver leaves the screen underneath resumed, so its tabs' onResume (the reload) comes when the user comes back.
        app.comeBack();
        assertTrue(app.texts().contains("周末特惠"));
    }

    /** The names on the member list, top to bottom, with the letter headers. */
    static List<String> memberRows(Driver app) {
        // Reads only the children the ListView has laid out, so rows scrolled out of view are
        // absent.
        List<String> rows = new ArrayList<>();
        ListView list = (ListView) app.view("android:list");
        for (int i = 0; i < list.getChildCount(); i++) {
            // For each row the letter header is read before the name, which puts a header ahead of
            // the first name of its letter.
            for (int id : new int[]{R.id.tv_catalog, R.id.tv_vip_name}) {
                TextView text = list.getChildAt(i).findViewById(id);
                // isShown skips headers hidden on rows that share the previous row's letter, so
                // each letter appears once.
                if (text != null && text.isShown()) {
                    rows.add(text.getText().toString());
                }
            }
        }
        return rows;
    }

    @Test
    public void vipMembersAtoZSearchAndGroups() throws Exception {
        Driver app = fans().click("line_vip_manager");
        // Sorted by letter: header A and its two members, then header C and its two, as far as the
        // screen fits.
        assertEquals(Arrays.asList("A", "爱喝茶的赵", "Amy", "C", "茶友小王", "茶友小李"), memberRows(app));   // as many as fit
        // Pressing J on the side bar shows J in the overlay and scrolls so J's section is at the
        // top; ACTION_UP ends the touch.
        app.touchLetter("sidrbar", "J", MotionEvent.ACTION_DOWN);
        assertEquals("J", app.text("dialog"));
        assertEquals(Arrays.asList("J", "静静", "L", "丽丽"), memberRows(app).subList(0, 4));
        app.touchLetter("sidrbar", "J", MotionEvent.ACTION_UP);

        // Typing filters by name; clearing the field restores the full list before the group
        // steps.
        app.type("search_edit", "茶友");
        assertEquals(Arrays.asList("C", "茶友小王", "茶友小李"), memberRows(app));
        app.type("search_edit", "");

        // Opens the left menu, waits for the drawer to settle and picks group index 1; the list
        // then shows only that group's members, while the count label still reads 8 for all
        // members.
        app.click("image_left_menu").settle().item("left_listview", 1);
        assertEquals(Arrays.asList("A", "爱喝茶的赵", "C", "茶友小王", "茶友小李"), memberRows(app));
        assertEquals("(8)", app.text("tv_group_count"));   // 所有会员 still counts every member

        // Confirming with an empty name only toasts; a named group is added and shows in the left
        // list.
        app.click("line_add_group").click("btn_positive");
        assertEquals("请输入新建分组名称", app.lastToast());
        app.type("edit_group_name", "同事").click("btn_positive");
        assertEquals("添加分组成功", app.lastToast());
        assertTrue(app.texts().contains("同事"));
        // The new group sits at index 3 of the left list; once deleted, stored finds no record of
        // that name and returns null.
        app.item("left_listview", 3).click("line_delete_group");
        assertEquals("分组删除成功", app.lastToast());
        assertFalse(app.texts().contains("同事"));
        assertEquals(null, FansRoutes.stored("userGroups", "name", "同事"));
    }

    @Test
    public void vipProfileEditAndOrders() throws Exception {
        // Row index 2 of the member list opens that member's profile, whose nickname shows in
        // vip_id.
        Driver app = fans().click("line_vip_manager").item("android:list", 2);
        assertTrue(app.current() instanceof VipDetailMsgActivity);
        assertEquals("茶友小王", app.text("vip_id"));
        assertEquals("购买频率：0", app.text("buy_frequency"));
        // Sets a remark name, then picks index 1 in the group dialog and index 0 in the industry
        // dialog.
        app.type("vip_name", "王芳芳").click("relay_group").item("dialog_select_listview", 1)
                .click("relay_industry").item("dialog_select_listview", 0);
        assertEquals("附近邻居", app.text("edit_group"));
        app.click("tv_add_recommend");
        assertEquals("会员信息保存成功", app.lastToast());
        // The record is looked up by its unchanged wxName, since the edit changed only the remark
        // name.
        Map<String, Object> stored = FansRoutes.stored("members", "wxName", "茶友小王");
        assertEquals("王芳芳", stored.get("remarkName"));
        assertEquals("附近邻居", stored.get("userGroupName"));
        assertEquals("餐饮", stored.get("industries"));

        app.click("transaction_record_relative");
        assertTrue(app.current() instanceof VipOrderInfoActivity);
        // The order list's texts are kept before opening order 0, so its number can be matched
        // with the list row that prefixes it with 订单号.
        List<String> texts = app.texts();
        app.item("android:list", 0);
        assertTrue(app.current() instanceof OrderIncomDetailActivity);
        assertEquals("王芳", app.text("receiver_name_text"));
        assertTrue(texts.contains("订单号" + app.text("order_Num_text")));
        assertEquals("茶友小王", app.text("download_member_text"));
        // The address is checked not to end in the text null, which joining a missing part into
        // the string would produce.
        assertFalse(app.text("address_text").endsWith("null"));
    }

    /** The page that the screen's web view shows, as the stand-in serves it. */
    static String page(Driver app, int webId) throws Exception {
        // Takes the URL the shadow WebView last loaded and fetches it again over the network from
        // the test server.
        String url = shadowOf((WebView) app.current().findViewById(webId)).getLastLoadedUrl();
        // The \A delimiter makes next return the whole body as one token; an empty body makes next
        // throw.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    /** Sends a page's form, as the web view does when the user saves it: its hidden fields and the fields typed. */
    static String submit(String page, String typed) throws Exception {
        // Uses the first form's action URL; a page without a form fails the test.
        Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]+)\"").matcher(page);
        assertTrue(action.find());
        // Typed fields go first, unencoded; each hidden input is appended as &name=value with its
        // value URL-encoded, so a hidden token a b is sent as &token=a+b.
        StringBuilder form = new StringBuilder(typed);
        // Matches only inputs written exactly as type, name, value in that order with
        // word-character names; hidden inputs written otherwise are not sent.
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\">").matcher(page);
        while (hidden.find()) {
            form.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
        }
        // Returns the response body, so callers can look for the page's message.
        return Driver.post(action.group(1), form.toString());
    }

    @Test
    public void luckyDrawsListSearchOpenAdd() throws Exception {
        Driver app = fans().click("line_lottery_draw");
        assertTrue(app.texts().containsAll(Arrays.asList("店庆大转盘", "新春抽红包")));
        // Searching by name narrows the list; a name with no match empties it.
        app.type("edit_search_luckdraw", "店庆");
        assertTrue(app.texts().contains("店庆大转盘"));
        assertFalse(app.texts().contains("新春抽红包"));
        app.type("edit_search_luckdraw", "无此抽奖");
        assertFalse(app.texts().contains("店庆大转盘"));
        // Opens the draw found by search; its fetched page must contain the prize text.
        app.type("edit_search_luckdraw", "店庆").item("android:list", 0);
        assertTrue(app.current() instanceof LuckDrawWebActivity);
        assertEquals("抽奖详情", app.text("headtitle"));
        assertTrue(page(app, R.id.web_page).contains("一等奖：明前龙井一盒"));

        app.back().click("add_action");
        assertEquals("添加抽奖", app.text("headtitle"));
        String form = page(app, R.id.web_page);
        // An empty prize returns the prize prompt and adds nothing; the full form returns the
        // added message.
        assertTrue(submit(form, "name=中秋抽奖&prize=&beginTime=2030-09-01&endTime=2030-09-10").contains("请输入奖品"));
        assertTrue(submit(form, "name=中秋抽奖&prize=月饼礼盒&beginTime=2030-09-01&endTime=2030-09-10").contains("已添加"));
        // Leaving and reopening the list reloads it, and the new draw is at text index 1.
        app.back().back().click("line_lottery_draw");
        assertEquals("中秋抽奖", app.texts().get(1));   // newest first
        // Ten draws sharing the search prefix plus the seeded one make 11 matches; the pull-up
        // page must keep the same search for all 11 rows to load.
        for (int i = 0; i < 10; i++) {
            submit(form, "name=店庆第" + i + "轮&prize=茶具&beginTime=2030-09-01&endTime=2030-09-10");
        }
        app.type("edit_search_luckdraw", "店庆").pull("pull_luckdraw", true);   // the next page searches the same name
        assertEquals(11, app.rows("android:list"));
    }

    @Test
    public void bargainingTabsOpenEditAdd() throws Exception {
        Driver app = fans().click("line_bargain");
        // The all tab lists both; recommended, off-shelf and hot each show only their own
        // activity.
        assertTrue(app.texts().containsAll(Arrays.asList("普洱茶饼 357g", "白瓷茶杯")));
        app.click("recommendGoods");
        assertTrue(app.texts().contains("白瓷茶杯"));
        assertFalse(app.texts().contains("普洱茶饼 357g"));
        app.click("offGoods");
        assertTrue(app.texts().contains("普洱茶饼 357g"));
        assertFalse(app.texts().contains("白瓷茶杯"));
        app.click("hotGoods");
        // On the hot tab only one name shows.
        assertEquals(Arrays.asList("明前龙井 250g"), texts(app, R.id.item_allName));
        app.item("android:list", 0);
        assertTrue(app.current() instanceof BargaingingAcctionWeb);
        assertEquals("砍价活动详情", app.text("headtitle"));
        assertTrue(page(app, R.id.web_bargaining).contains("状态：进行中"));
        WebView web = (WebView) app.view("web_bargaining");   // a link to another site opens in the browser, away from the page's bridge
        // shouldOverrideUrlLoading returns true for an outside URL, so the web view does not load
        // it itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/"));

        app.back().click("tv_bargaining_action");   // back on 全部: the newest, 普洱茶饼
        assertEquals("编辑砍价活动", app.text("headtitle"));
        String form = page(app, R.id.web_bargaining);
        // The edit form is prefilled with the stored lowest price, 99.00.
        assertTrue(form.contains("value=\"99.00\""));
        String fields = "productName=普洱茶饼 357g&price=168&bargainCount=30&startDate=2030-01-01&endDate=2030-01-31";
        // A lowest price of 200 is above the retail price of 168 and is refused; 120 is saved and
        // stored with two decimals as 120.00.
        assertTrue(submit(form, fields + "&saleProce=200").contains("最低价须大于0且低于零售价"));
        assertTrue(submit(form, fields + "&saleProce=120").contains("已保存"));
        assertEquals("120.00", FansRoutes.stored("bargainings", "productName", "普洱茶饼 357g").get("saleProce"));

        app.back().click("rll_bargaining_addaction");
        assertEquals("添加砍价活动", app.text("headtitle"));
        // The web view posts the login to the add page; the stand-in answers that post with the form.
        UserInfo user = SessionUtils.getInstance(app.current()).getLoginUserInfo();
        // The post carries the session user's id, token and merchant id, which the add page needs
        // to answer with its form.
        form = Driver.post("/api/bargainingActivity/go/add-bargainingActivity", "merchantUserId=" + user.getId()
                + "&sysToken=" + user.getSysToken() + "&merchantId=" + user.getMerchantId() + "&userType=0");
        assertTrue(submit(form, "productName=正山小种 200g&price=88&saleProce=50&bargainCount=15&startDate=2030-02-01&endDate=2030-02-10")
                .contains("已保存"));
        // The activity just added shows under recommended.
        app.back().click("recommendGoods");
        assertTrue(texts(app, R.id.item_allName).contains("正山小种 200g"));
        // The three seeded activities, the one just added and these seven make the 11 that the
        // full list reaches after pulling for page 2.
        for (int i = 0; i < 7; i++) {
            submit(form, "productName=茶点" + i + "&price=20&saleProce=10&bargainCount=5&startDate=2030-02-01&endDate=2030-02-10");
        }
        app.back().click("line_bargain").pull("alllist", true);   // 11 activities: the oldest on page 2
        assertEquals(11, app.rows("android:list"));
    }

    @Test
    public void invitationLettersListOpenAdd() throws Exception {
        Driver app = fans().click("line_invited");
        // Newest first; the second row's sign-up count is 12.
        assertEquals(Arrays.asList("会员答谢茶话会", "春茶品鉴会"), texts(app, R.id.item_InvitationName));
        assertEquals("报名人数  12  人", texts(app, R.id.item_InvitationPersion).get(1));
        app.item("android:list", 1);
        assertTrue(app.current() instanceof InvitationDetailsActivity);
        assertEquals("邀请函详情", app.text("headtitle"));
        assertTrue(page(app, R.id.web_page).contains("邀您品尝今年第一批明前龙井。"));

        app.back().click("add_action");
        assertEquals("添加邀请函", app.text("headtitle"));
        String form = page(app, R.id.web_page);
        // An empty place returns the place prompt; the full form returns the added message, and
        // the new letter then heads the list.
        assertTrue(submit(form, "name=中秋茶会&place=&time=9月15日&content=赏月品茶").contains("请输入地点"));
        assertTrue(submit(form, "name=中秋茶会&place=本店茶室&time=9月15日&content=赏月品茶").contains("已添加"));
        app.back().back().click("line_invited");
        assertEquals("中秋茶会", texts(app, R.id.item_InvitationName).get(0));
    }

    /** The shown texts of the views of that id. */
    static List<String> texts(Driver app, int id) {
        // Collects that id's text from each laid-out row, hidden views included, unlike
        // memberRows; rows without the id are skipped.
        List<String> texts = new ArrayList<>();
        ListView list = (ListView) app.view("android:list");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
