/*
 * Tests for stock-in and stock-out orders. seed sets the current staff and stores a unit and three
 * items: two goods with stock 10 and 4, and a service. The main test opens the goods list, taps 入库
 * on row 0 and sets that line's quantity to 3. It adds items through the reply from CashActivity,
 * submits, and checks stock and ledger; it then submits an out order unchanged. The second test
 * uses GoodsStockOutInAdapter on its own and checks that a recycled row edits only the item it is
 * currently bound to.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.mvp.ui.adapter.GoodsStockOutInAdapter;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.utils.C;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** 商品库存 → 入库/出库单: items picked on the cash screen join the order, saving moves the stock. */
@RunWith(RobolectricTestRunner.class)
public class StockOutInActivityTest {

    @Before
    public void seed() {
        TestHelper.openPools();
        C.posStaff = new POS_Staff();
        C.posStaff.setId("S1");
        C.posStaff.setStaffName("店长");
        POS_Unit unit = new POS_Unit();
        unit.setId("U1");
        unit.setUnitName("瓶");
        SqlUtils.replace(unit);
        item("I1", "6901", ItemType.N, 10);
        item("I2", "6902", ItemType.N, 4);
        item("I3", "6903", ItemType.S, 0); // a service: no stock
    }

    @After
    public void closeDatabase() {
        PosHelper.instance().close();
    }

    /**
     * Stores an item in unit U1 with a purchase price of 2, plus a stock row that uses the same
     * id.
     */
    private static void item(String id, String code, ItemType type, double stock) {
        POS_Item i = new POS_Item();
        i.setId(id);
        i.setItemCode(code);
        i.setItemName("商品" + id);
        i.setUnitId("U1");
        i.setItemType(type);
        i.setPurchasePrice(2);
        SqlUtils.replace(i);
        POS_Stock s = new POS_Stock();
        s.setId(id);
        s.setItemId(id);
        s.setQty(stock);
        SqlUtils.replace(s);
    }

    /** Binds row 0 of the list as the screen shows it. */
    private static RecyclerView.ViewHolder row0(RecyclerView list) {
        // Creating and binding the holder directly gives row 0 without waiting for the list to be
        // laid out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        return holder;
    }

    /** Taps 入库 or 出库 on the goods list's first item and opens the order it starts. */
    private static StockOutInActivity order(GoodsStockActivity goods, int button) {
        // The button id chooses 入库 or 出库. The goods list starts StockOutInActivity, which is built
        // from the captured intent.
        row0(goods.findViewById(R.id.goods_stock_list)).itemView.findViewById(button).performClick();
        return Robolectric.buildActivity(StockOutInActivity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds a line in the form CashActivity returns, using the stored item read back by id.
     */
    private static POS_SalesDetail picked(String id, double qty) {
        POS_SalesDetail d = new POS_SalesDetail();
        d.setPOS_Item(new POS_ItemRead().getId(id));
        d.setSalesQty(qty);
        return d;
    }

    @Test
    public void stockInAndOutOrdersFromTheGoodsList() throws Exception {
        GoodsStockActivity goods = Robolectric.buildActivity(GoodsStockActivity.class).setup().get();
        // Gives the goods list time to load before its rows are counted.
        TestHelper.pause(300);
        RecyclerView list = goods.findViewById(R.id.goods_stock_list);
        assertEquals(2, list.getAdapter().getItemCount()); // the service is not listed

        StockOutInActivity in = order(goods, R.id.stock_in);
        ((EditText) row0(in.findViewById(R.id.goods_stock_out_in_list)).itemView.findViewById(R.id.out_in_number)).setText("3");
        // The first row, I1, now holds a quantity of 3 before more items are added.
        in.findViewById(R.id.btn_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(in).getNextStartedActivityForResult();
        assertEquals(CashActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("IN", pick.intent.getStringExtra("type"));
        ArrayList<POS_SalesDetail> rows = new ArrayList<>();
        rows.add(picked("I2", 2));
        rows.add(picked("I3", 1));
        // Result code 1000 with the goodsDataList extra is the picker's reply. I3 is a service, so
        // it is dropped and the toast says so.
        shadowOf(in).receiveResult(pick.intent, 1000, new Intent().putExtra("goodsDataList", rows));
        assertEquals("服务商品不能出入库，已被过滤！", ShadowToast.getTextOfLatestToast());
        // The total is 3 for I1 + 2 for I2 = 5.0; the filtered service adds nothing.
        assertEquals("入库总数量：5.0", ((TextView) in.findViewById(R.id.out_in_order_number)).getText().toString());

        in.findViewById(R.id.out_in_submit).performClick();
        TestHelper.pause(300);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(in.isFinishing());
        // Stock rises by the order quantities: 10 + 3 = 13 and 4 + 2 = 6. One IN ledger row is
        // written per stocked line, giving 2.
        assertEquals(13, new POS_StockRead().getQty("I1"), 0);
        assertEquals(6, new POS_StockRead().getQty("I2"), 0);
        assertEquals("2", SqlUtils.first("SELECT COUNT(*) FROM POS_StockLedger WHERE TransType = 'IN'"));

        // The out order starts from row 0 and is submitted unedited. I1 drops from 13 to 12, so
        // the quantity the order starts with is 1.
        StockOutInActivity out = order(goods, R.id.stock_out);
        out.findViewById(R.id.out_in_submit).performClick();
        TestHelper.pause(300);
        assertEquals(12, new POS_StockRead().getQty("I1"), 0);
        // Exactly one OUT header is stored, and it is not yet uploaded.
        assertEquals("1", SqlUtils.first("SELECT COUNT(*) FROM POS_STKOutInH WHERE OutInType = 'OUT' AND IsUpload = 0"));
    }

    @Test
    public void aRecycledRowShowsQuantityTimesPriceAndEditsOnlyItsNewItem() {
        ArrayList<POS_Item> items = new ArrayList<>();
        items.add(new POS_ItemRead().getId("I1"));
        items.add(new POS_ItemRead().getId("I2"));
        items.get(0).setNumber(3);
        items.get(1).setNumber(1);
        // The adapter is tested without a list; a bare FrameLayout serves as the parent for its
        // rows.
        RecyclerView.Adapter adapter = new GoodsStockOutInAdapter(RuntimeEnvironment.getApplication(), items);
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        // The amount is quantity × purchase price: 3 × 2 = 6.0 for I1.
        assertEquals("金额:6.0", ((TextView) row.itemView.findViewById(R.id.goods_order_money)).getText().toString());

        adapter.bindViewHolder(row, 1); // scrolled: the same row now shows I2
        ((EditText) row.itemView.findViewById(R.id.out_in_number)).setText("5");
        ((EditText) row.itemView.findViewById(R.id.goods_purchase_price)).setText("4");
        // After rebinding, the edits reach I2 only: I1 keeps quantity 3 and price 2, while I2
        // takes 5 and 4.
        assertEquals(3, items.get(0).getNumber(), 0);
        assertEquals(2, items.get(0).getPurchasePrice(), 0);
        assertEquals(5, items.get(1).getNumber(), 0);
        assertEquals(4, items.get(1).getPurchasePrice(), 0);
    }
}
