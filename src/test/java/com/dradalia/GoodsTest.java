/*
 * Drives the shopping-mall screens under Robolectric on a 2000dp-tall screen, so lists lay out
 * more rows at once. Every test starts from a fresh StubServer and enters through the dashboard's
 * mall tile. Tests switch between the goods tabs (on sale, recommended, hot, off shelf) by id and
 * act on one row's views with ids suffixed by @ and a row index. List order is checked with
 * before. The add-goods test feeds the gallery a small PNG written to the app's files dir and then
 * checks the record GoodsRoutes saved.
 */
package com.dradalia;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;

import android.support.design.widget.TabLayout;

import com.dradalia.activity.myshopingmall.MyShoppingMallActivity;
import com.dradalia.activity.myshopingmall.goods.AddGoodsSuccessActivity;
import com.dradalia.activity.myshopingmall.goods.AddNewGoodsActivity;
import com.dradalia.activity.myshopingmall.goods.GoodsActivity;
import com.dradalia.activity.myshopingmall.goods.GoodsDetail2Activity;
import com.dradalia.activity.myshopingmall.goods.GoosTypesActivity;
import com.dradalia.activity.myshopingmall.ordermanager.OrderListActivity;
import com.dradalia.activity.myshopingmall.shopmanager.ShopManagerActivity;
import com.dradalia.activity.store.purchase.StockUpOrderInfoCheckActivity;
import com.dradalia.stub.GoodsRoutes;
import com.dradalia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My shopping mall, goods on sale / recommended / hot / off shelf, adding goods, detail, categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GoodsTest {
    @Before
    public void freshServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /** The dashboard's 我的商城 tile. */
    static Driver mall() throws Exception {
        // Index 3 of the dashboard grid.
        return LoginTest.login("demo", "123456").item("gridview", 3);
    }

    static Driver goods() throws Exception {
        // The goods screen opens on the on-sale tab.
        return mall().click("line_goods_manager");
    }

    /** The shown texts in the order they appear. */
    static boolean before(List<String> texts, String first, String second) {
        // True only when first is present and its first index is below second's; a missing second
        // gives -1, so the result is false. For [A, B], before(A, B) is 0 < 1, true.
        return texts.indexOf(first) >= 0 && texts.indexOf(first) < texts.indexOf(second);
    }

    @Test
    public void mallMenuOpensShopGoodsAndOrders() throws Exception {
        Driver app = mall();
        assertTrue(app.current() instanceof MyShoppingMallActivity);
        app.click("line_goods_manager");
        assertTrue(app.current() instanceof GoodsActivity);
        app.back().click("line_shop_manager");
        assertTrue(app.current() instanceof ShopManagerActivity);
        app.back().click("line_order_manager");
        assertTrue(app.current() instanceof OrderListActivity);
    }

    @Test
    public void onSaleListSortsSearchesRecommendsAndTakesOff() throws Exception {
        Driver app = goods();
        // The default order puts 橙汁 first, and off-shelf goods are not listed.
        List<String> texts = app.texts();
        assertTrue(before(texts, "橙汁", "乌龙茶"));
        assertFalse(texts.contains("每日坚果"));
        // Sorting by total sales, and then by retail price, puts 乌龙茶 ahead of 橙汁.
        app.click("totalsale");
        assertTrue(before(app.texts(), "乌龙茶", "橙汁"));
        app.click("retailprice");
        assertTrue(before(app.texts(), "乌龙茶", "橙汁"));

        // recommend_line on row 0 offers the choices; picking the hot ranking puts that goods, and
        // not 橙汁, on the hot tab.
        app.click("recommend_line@0");
        app.clickText("热销排行");
        assertEquals("热销排行设置成功", app.lastToast());
        app.click("hotGoods");
        assertTrue(app.texts().contains("乌龙茶"));
        assertFalse(app.texts().contains("橙汁"));

        // Searching with an empty field only toasts.
        app.click("salingGoods").click("search_button");
        assertEquals("请输入商品名称", app.lastToast());
        app.type("searchcontent", "橙").click("search_button");
        assertTrue(app.texts().contains("橙汁"));
        assertFalse(app.texts().contains("乌龙茶"));
        // share_line opens row 0's actions and off_line takes it off shelf, so it leaves on-sale
        // and shows under off shelf.
        app.click("share_line@0").click("off_line@0");
        assertTrue(app.toasts().contains("商品下架成功"));
        assertFalse(app.texts().contains("橙汁"));
        app.click("offGoods");
        assertTrue(app.texts().contains("橙汁"));

        // Checks row 0 and deletes it; the deleted goods also leaves the hot tab.
        app.click("salingGoods").click("checkimage@0").click("cancel_goods");
        assertTrue(app.toasts() + " " + app.texts(), app.toasts().contains("删除成功"));
        assertFalse(app.texts().contains("乌龙茶"));
        app.click("hotGoods");
        assertFalse(app.texts().contains("乌龙茶"));
    }

    @Test
    public void recommendedListRemovesTakesOffAndFollowsWeight() throws Exception {
        Driver app = goods();
        // Checking every row and using cancelrecom offers the recommendation choices; picking 店长推荐
        // recommends them all.
        app.click("checkall").click("cancelrecom");
        app.clickText("店长推荐");
        assertEquals("店长推荐成功", app.lastToast());
        app.click("recommendGoods");
        assertTrue(before(app.texts(), "橙汁", "乌龙茶"));

        // An empty weight is refused. Weight 5 on row 1, 乌龙茶, moves it ahead of 橙汁, so a higher
        // weight sorts first.
        app.click("weight_line@1").click("confirm_weight");
        assertEquals("请输入权值", app.lastToast());
        app.type("weight_edit", "5").click("confirm_weight");
        assertEquals("编辑权值成功", app.lastToast());
        app.click("recommendGoods");
        assertTrue(app.texts().contains("权值:5"));
        assertTrue(before(app.texts(), "乌龙茶", "橙汁"));

        // recommend_line on this tab takes row 0 off the recommended list; off then takes the
        // remaining checked row off shelf.
        app.click("recommend_line@0");
        assertTrue(app.toasts().contains("取消推荐成功"));
        assertFalse(app.texts().contains("乌龙茶"));
        app.click("checkimage@0").click("off");
        assertTrue(app.toasts().contains("商品下架成功"));
        assertFalse(app.texts().contains("橙汁"));
        app.click("offGoods");
        assertTrue(app.texts().contains("橙汁"));
    }

    @Test
    public void offShelfGoodsGoBackOnSaleOrAreDeleted() throws Exception {
        Driver app = goods().click("offGoods");
        assertTrue(app.texts().contains("每日坚果"));
        // With nothing checked, the one-key put-on-sale only toasts.
        app.click("onekey_on");
        assertEquals("请先选择商品", app.lastToast());
        // putonsale_line and the dialog's check_btn return row 0 to sale.
        app.click("putonsale_line@0");
        app.click("check_btn");
        assertTrue(app.toasts().contains("商品上架成功"));
        assertFalse(app.texts().contains("每日坚果"));
        app.click("salingGoods");
        assertTrue(app.texts().contains("每日坚果"));

        // off_line@1 takes the goods off again from on-sale row 1; deleting it then removes it
        // from both tabs.
        app.click("off_line@1").click("offGoods");
        assertTrue(app.texts().contains("每日坚果"));
        app.click("delete_line@0").click("check_btn");
        assertTrue(app.toasts().contains("删除成功"));
        assertFalse(app.texts().contains("每日坚果"));
        app.click("salingGoods");
        assertFalse(app.texts().contains("每日坚果"));
    }

    @Test
    public void categoryTreeBrowses() throws Exception {
        // The category screen lists the first level with its sublevels; picking index 1 shows only
        // that branch.
        Driver app = goods().click("moreImage");
        assertTrue(app.current() instanceof GoosTypesActivity);
        List<String> texts = app.texts();
        assertTrue(texts.containsAll(java.util.Arrays.asList("食品", "日用品", "饮品", "茶饮", "果汁", "零食", "坚果")));
        app.item("list_fistType", 1);
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("清洁", "洗衣液")));
        assertFalse(app.texts().contains("饮品"));
        app.click("line_backe_image");
        assertTrue(app.current() instanceof GoodsActivity);
    }

    @Test
    public void detailShowsTabsSharesStocksUpAndShelves() throws Exception {
        // goodsImage@1 opens the detail of the second on-sale row.
        Driver app = goods().click("goodsImage@1");
        assertTrue(app.current() instanceof GoodsDetail2Activity);
        List<String> texts = app.texts();
        assertTrue(texts.contains("商品名称乌龙茶"));
        assertTrue(texts.contains("￥35.0"));
        assertTrue(texts.contains("闽南茶厂"));
        ((TabLayout) app.view("tablayout_goodsDetail")).getTabAt(2).select();
        app.idle();
        assertTrue(app.texts().contains("茶香很浓"));

        // Both stock-up buttons confirm through check_btn and toast; stocking up directly also
        // opens the order check screen with that goods and a total of 20.0.
        app.click("add_action").click("btn_addToStockUpList").click("check_btn");
        assertEquals("已加入进货单", app.lastToast());
        app.click("btn_StockUp").click("check_btn");
        assertEquals("已加入进货单", app.lastToast());
        assertTrue(app.current() instanceof StockUpOrderInfoCheckActivity);
        assertTrue(app.texts().contains("乌龙茶"));
        assertTrue(app.texts().contains("商品总额：￥20.0"));
        // Shelving confirms and returns to the goods list.
        app.back().click("btn_shelf_on").click("check_btn");
        assertEquals("商品上架成功", app.lastToast());
        assertTrue(app.current() instanceof GoodsActivity);
    }

    @Test
    public void addGoodsSavesWithPhotosAndAddsAnother() throws Exception {
        // Saving checks the fields in order (name, category, thumbnail, details, ship-from
        // address), and each missing one stops it with its own toast.
        Driver app = goods().click("addgoods");
        assertTrue(app.current() instanceof AddNewGoodsActivity);
        app.click("tv_add_recommend");
        assertEquals("请填写商品名称", app.lastToast());
        app.type("edit_goods_name", "蜂蜜柚子茶").click("tv_add_recommend");
        assertEquals("请选择商品类别", app.lastToast());
        // Three picks in the same list walk the three category levels, at indexes 0, 0 and 1.
        app.click("line_choose_goods_type").item("listvie_goods_type", 0).item("listvie_goods_type", 0)
                .item("listvie_goods_type", 1);
        assertEquals("食品", app.text("tv_goods_type"));
        assertEquals("饮品", app.text("tv_goods_type2"));
        assertEquals("果汁", app.text("tv_goods_type3"));
        app.click("tv_add_recommend");
        assertEquals("请上传商品缩略图", app.lastToast());

        // The phone's gallery and crop screens answer with a picture file the media store doesn't know.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new RoboCursor());
        // A 40x40 PNG in the app's files dir is the picture that pickPhoto returns.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tea.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first pick sets the thumbnail; two more picks through the grid add photos, after
        // which the grid counts 3 items and the saved picList holds 2.
        app.click("image_goods_photo").clickText("从相册选择").pickPhoto(picture);
        for (int n = 0; n < 2; n++) {
            app.item("gridview_image", n).clickText("从相册选择").pickPhoto(picture);
        }
        assertEquals(3, ((GridView) app.view("gridview_image")).getCount());
        // Both date dialogs are accepted with their defaults.
        app.type("edit_factory_price", "6").type("edit_sale_price", "9.5").type("edit_stander", "500ml")
                .type("edit_store", "80").click("edit_product_time").click("android:button1")
                .click("edit_shelf_life").click("android:button1");

        app.click("relay_goods_detail").click("tv_save_action");
        assertEquals("请输入商品详情", app.lastToast());
        // The detail editor turns each typed line into a paragraph, so two lines become two p
        // elements.
        app.type("edit_goods_detail", "好喝\n新鲜").click("tv_save_action");
        assertEquals("商品详情是<p>好喝</p><p>新鲜</p>", app.lastToast());
        app.click("tv_add_recommend");
        assertEquals("请填在更多设置中填写发货地址", app.lastToast());
        // Picks index 0 for province, city and area; the address text must then be non-empty.
        app.click("relay_more_setting").type("edit_brand", "果园").click("line_choose_address")
                .item("list_province", 0).item("list_city", 0).item("list_area", 0);
        String address = app.text("tv_address");
        assertFalse(address.isEmpty());
        // The first save tap once everything is filled stays on the form; only the second opens
        // the success screen.
        app.click("tv_add_recommend");
        assertTrue(app.current() instanceof AddNewGoodsActivity);
        app.click("tv_add_recommend");
        assertTrue(app.current() instanceof AddGoodsSuccessActivity);

        // The record is found by name: sale price 9.5, the brand, the paragraph HTML, 2 pictures
        // and a thumbnail name ending in _output_image.jpg.
        Map<String, Object> saved = GoodsRoutes.goods("蜂蜜柚子茶");
        assertEquals(9.5, ((Number) saved.get("salePrice")).doubleValue(), 0.001);
        assertEquals("果园", saved.get("brand"));
        assertEquals("<p>好喝</p><p>新鲜</p>", saved.get("content"));
        assertEquals(2, ((List<?>) saved.get("picList")).size());
        assertTrue(String.valueOf(saved.get("thumbnailStr")).endsWith("_output_image.jpg"));

        // Adding another resets the form to an empty name; the new goods then lists ahead of 橙汁 on
        // sale.
        app.click("btn_add_goods");
        assertTrue(app.current() instanceof AddNewGoodsActivity);
        assertEquals("", app.text("edit_goods_name"));
        app.back().click("salingGoods");
        assertTrue(app.current() instanceof GoodsActivity);
        assertTrue(before(app.texts(), "蜂蜜柚子茶", "橙汁"));
    }
}
