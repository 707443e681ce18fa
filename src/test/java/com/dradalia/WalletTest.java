/*
 * Drives the wallet screens end to end under Robolectric, checking both the screens and the stub
 * server's data. Each test logs in, opens the wallet tile through wallet(), and moves through
 * screens with the chained Driver calls. Those calls act on one current activity, so the order of
 * click, item and back decides which screen each assertion reads. A test may also post to the
 * server directly, or ask it for a value, to check the effect of an action on both sides.
 */
package com.dradalia;

import android.widget.ListView;

import com.dradalia.R;
import com.dradalia.activity.cashier.BalancePaymentActivity;
import com.dradalia.activity.cashier.MyBankCardActivity;
import com.dradalia.activity.cashier.MyWalletActivity;
import com.dradalia.activity.cashier.OrderIncomDetailActivity;
import com.dradalia.activity.cashier.RecommendBusinessActivity;
import com.dradalia.activity.cashier.StockupDetailActivity;
import com.dradalia.activity.cashier.WithdrowCashActivity;
import com.dradalia.activity.cashier.WithdrowCashDetalActivity;
import com.dradalia.activity.cashier.WithdrowCashRecordListActivity;
import com.dradalia.activity.cashier.epay.EPayHomeActivity;
import com.dradalia.activity.cashier.epay.EPayTodayOrderActivity;
import com.dradalia.stub.StubServer;
import com.dradalia.stub.WalletRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wallet (收银台 tile): balance, ledger, bank cards, withdrawals, e-pay. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Runs before every test, so each test's expected figures, such as the 1000.0 balance, rest on
     * the server state these two calls leave.
     */
    @Before
    public void freshServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    private static Driver wallet() throws Exception {
        // Index 4 is the fifth cell of the home grid. Every test starts from the MyWalletActivity
        // this returns.
        return LoginTest.login("demo", "123456").item("gridview", 4);
    }

    @Test
    public void walletShowsBalanceAndOpensEachRow() throws Exception {
        Driver app = wallet();
        assertTrue(app.current() instanceof MyWalletActivity);
        assertEquals("1000.0", app.text("wallet_balance"));
        assertTrue(app.item("mywallet_listview", 0).current() instanceof MyBankCardActivity);
        assertTrue(app.back().item("mywallet_listview", 1).current() instanceof BalancePaymentActivity);
        assertTrue(app.back().item("mywallet_listview", 2).current() instanceof WithdrowCashRecordListActivity);
        assertTrue(app.back().item("mywallet_listview", 3).current() instanceof EPayHomeActivity);
        // back() returns to the wallet before each row is opened, so every item call reads the
        // wallet list again.
        assertTrue(app.back().click("withdraw_cash_text").current() instanceof WithdrowCashActivity);
    }

    @Test
    public void ledgerFiltersShowsTotalsAndOpensEachEntry() throws Exception {
        Driver app = wallet().item("mywallet_listview", 1);
        assertEquals("2750.0", app.text("tab_title_num2"));
        assertEquals("150.0", app.text("tab_title_num3"));
        assertEquals("1000", app.text("tab_title_num4"));
        // getCount() also counts two rows that are not entries, so 12 rows mean 10 entries.
        assertEquals(10, ((ListView) app.view("android:list")).getCount() - 2);

        app.item("android:list", 0);
        assertTrue(app.current() instanceof RecommendBusinessActivity);
        assertEquals("￥50.0", app.text("cash"));
        app.back().item("android:list", 1);
        assertTrue(app.current() instanceof StockupDetailActivity);
        assertEquals("￥150.0", app.text("cash"));
        app.back().item("android:list", 2);
        // substring(1) drops the leading ￥, so "￥150.0" gives 150.0.
        double orderIncome = Double.parseDouble(app.text("cash").substring(1));
        String orderNumber = app.text("orderNum_text");
        app.click("find_detail_btn");
        assertTrue(app.current() instanceof OrderIncomDetailActivity);
        assertEquals(orderNumber, app.text("order_Num_text"));
        app.back().back();
        // The first total is this order income plus the 50 of the recommend entry. An income of
        // 200.0 would give "250.0".
        assertEquals(String.valueOf(orderIncome + 50), app.text("tab_title_num1"));

        // Spinner position 2 changes the ledger list, whose first row then opens a withdrawal
        // detail.
        app.select("spinner_headtitle", 2);
        assertEquals("-300.00", app.text("withdraw_cash_money_text"));
        app.item("android:list", 0);
        assertTrue(app.current() instanceof WithdrowCashDetalActivity);
        assertEquals("6222  ****  ****  4567", app.text("tv_bank_card_num"));
        assertEquals("提现成功", app.text("tv_stateStr"));
    }

    @Test
    public void bindSetDefaultAndDeleteCards() throws Exception {
        Driver app = wallet().item("mywallet_listview", 0);
        assertTrue(app.texts().contains("**** **** ****4567"));
        app.click("add_action").click("bind_bank_card_save_btn");
        // Saving the empty form fails on the first check reached, which is the branch name.
        assertEquals("银行支行名不能为空", app.lastToast());

        app.click("line_choose_bank").item("dialog_select_listview", 1);
        assertEquals("中国建设银行", app.text("choose_bank_edit"));
        app.click("line_choose").item("list_province", 0).item("list_city", 0).item("list_area", 0);
        assertEquals("北京市北京市东城区", app.text("tv_area"));
        app.type("edit_detail_bank", "北京西单支行").type("bank_card_num_edit", "6217000011112222")
                .type("bank_card_username_edit", "张三").click("bind_bank_card_save_btn");
        assertEquals("银行卡绑定成功！", app.lastToast());
        // The form opens a second card list; back on the first one, which reloads.
        app.back();
        assertTrue(app.current() instanceof MyBankCardActivity);
        assertTrue(app.texts().contains("中国建设银行"));

        // Index 2 is the card just bound, after the two that were there before.
        app.item("lv_bank_card", 2).click("check_btn");
        assertEquals("默认", app.text("bank_card_default_text"));
        app.back().item("mywallet_listview", 0);   // reopened, the list marks the saved default
        assertTrue(((ListView) app.view("lv_bank_card")).getChildAt(2).findViewById(R.id.bank_card_default_text).isShown());

        ListView cards = (ListView) app.view("lv_bank_card");
        // The long-click listener is called directly on row 0, the 4567 card, to reach the delete
        // confirmation that check_btn accepts.
        cards.getOnItemLongClickListener().onItemLongClick(cards, cards.getChildAt(0), 0, 0);
        app.click("check_btn");
        assertEquals("银行卡删除成功！", app.lastToast());
        assertFalse(app.texts().contains("**** **** ****4567"));
        // Three cards less the deleted one leaves 2, read through the list fetched at the earlier
        // step.
        assertEquals(2, cards.getAdapter().getCount());
    }

    @Test
    public void withdrawToACardLowersTheBalance() throws Exception {
        Driver app = wallet().click("withdraw_cash_text").click("line_choose_bank");
        assertTrue(app.current() instanceof MyBankCardActivity);
        // After a card is chosen and confirmed, the withdraw screen is opened again and shows that
        // card masked.
        app.item("lv_bank_card", 0).click("check_btn").back().click("withdraw_cash_text");
        assertEquals("6222***********4567", app.text("bank_card_num_text"));

        // The card row opens the card list, and picking index 1 returns with that card shown.
        app.click("relay_band_card_list_item").item("lv_bank_card", 1);
        assertEquals("6214***********8899", app.text("bank_card_num_text"));
        app.type("withdraw_cash_edit", "1000.5").click("withdraw_cash_check_btn");
        // 1000.5 is above the 1000.0 balance and is refused, while 100 is accepted and leaves
        // 900.0 on the server.
        assertEquals("提现金额不能高过可提现金额", app.lastToast());
        app.type("withdraw_cash_edit", "100").click("withdraw_cash_check_btn");
        assertEquals("申请提交成功", app.lastToast());
        assertEquals(900.0, WalletRoutes.balance("demo"), 0.001);

        app.item("mywallet_listview", 2);
        assertEquals("￥100.0", app.text("withdraw_cash_money_text"));
        assertEquals("处理中", app.text("withdraw_cash_state_text"));
        // The record names the bank of the card at index 1, the one used for this withdrawal.
        assertEquals("招商银行", app.text("withdraw_cash_bank_text"));
    }

    @Test
    public void withdrawalRecordsArePagedAndOpen() throws Exception {
        Driver app = wallet().item("mywallet_listview", 2);
        ListView list = (ListView) app.view("android:list");
        assertEquals(10, list.getCount() - 2);
        // Pulling with true loads one more record, so the count goes from 10 to 11 and index 10
        // exists only after the pull.
        app.pull("bulletin_list", true);
        assertEquals(11, list.getCount() - 2);

        app.item("android:list", 10);
        assertTrue(app.current() instanceof WithdrowCashDetalActivity);
        assertEquals("￥200.0", app.text("tv_cash"));
        assertEquals("示例小店", app.text("tv_applyer"));
    }

    @Test
    public void ePayCodeFixedAmountAndTodaysReceipts() throws Exception {
        Driver app = wallet().item("mywallet_listview", 3);
        app.click("btn_setMoney").type("txt_money", "25").click("btn_confirm");
        // The fixed amount is shown with two decimals, and the button changes to clearing it. A
        // second press clears it.
        assertEquals("25.00", app.text("todayMoney"));
        assertEquals("清除金额", app.text("btn_setMoney"));
        app.click("btn_setMoney");
        assertEquals("设置金额", app.text("btn_setMoney"));

        // Posts a 45 payment straight to the server for the demo merchant number. The receipts
        // screen then reads it back along with the two receipts that total 55.
        Driver.post("/api/unionepay/pay", "merNo=" + WalletRoutes.merNo("demo") + "&money=45");
        app.click("btn_incomingDetail");
        assertTrue(app.current() instanceof EPayTodayOrderActivity);
        assertEquals("100.00", app.text("txt_orderSum"));
        assertEquals("3", app.text("txt_orderCount"));
        assertEquals("45.00", app.text("epay_item_incoming"));

        app.back().click("btn_setMoney").type("txt_money", "12.5").click("btn_confirm");
        // 12.5 is refused with a message shown in a view on the screen, so texts() is checked
        // instead of the last toast.
        assertTrue(app.texts().contains("金额格式不正确"));
    }
}
