/*
 * Checks that the POS database helper stores rows, recreates a missing database file and numbers
 * new documents. setUp points BaseApplication and C at the test application and sets the POS id to
 * 01, which becomes part of every generated number. Each test closes the helper so the next opens
 * a fresh database. The row test writes a sale, a line, a payment, stock and a point balance
 * through SqlUtils.replace and reads each back. The numbering test fixes the day and checks how
 * saved numbers move the next one.
 */
package com.evvitor.aibaopos.storage.sql.base;

import com.evvitor.baselibrary.base.BaseApplication;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PosHelperTest {

    @Before
    public void setUp() {
        BaseApplication.mC = RuntimeEnvironment.getApplication();
        C.init(BaseApplication.mC);
        // POSId 01 appears after the type letters, as in S01202405010001: S, 01, yyyyMMdd, then a
        // four-digit sequence.
        C.POSId = "01";
    }

    @After
    public void tearDown() {
        PosHelper.instance().close();
    }

    @Test
    public void rowsOfASaleStockAndBalanceComeBackAsSaved() {
        POS_SalesH h = new POS_SalesH(SalesType.R);
        // A return with a negative amount checks that the R type and the sign survive storage.
        h.setSalesNo("R01202405010001");
        h.setSalesAmt(-12.5);
        SqlUtils.replace(h);
        POS_Item item = new POS_Item();
        item.setId("i1");
        item.setItemType(ItemType.G);
        item.setMeasureFlag(MeasureFlag.Z);
        POS_SalesDetail d = new POS_SalesDetail();
        d.setId("d1");
        d.setPOS_Item(item);
        d.setFree(true);
        // A null LyRate must come back as null rather than a default number.
        d.setLyRate(null);
        SqlUtils.replace(d);
        POS_Payment cash = new POS_Payment();
        cash.setId("p1");
        cash.setPayCode("RB");
        POS_SalesPay pay = new POS_SalesPay();
        pay.setId("sp1");
        pay.setPOS_Payment(cash);
        pay.setChangeFlag(1);
        SqlUtils.replace(pay);
        // The stock row is replaced twice under id i1; only one row, holding the last quantity,
        // may remain.
        POS_Stock stock = new POS_Stock();
        stock.setId("i1");
        stock.setQty(3);
        SqlUtils.replace(stock);
        stock.setQty(-1.5);
        SqlUtils.replace(stock);
        POS_CustPointBalance balance = new POS_CustPointBalance();
        balance.setId("b1");
        balance.setTTLPoints(120);
        balance.setTTLRecharge(88.8);
        balance.setIsUpload(0);
        SqlUtils.replace(balance);

        // The created time is compared exactly, so it must be stored and read back unchanged.
        POS_SalesH h2 = SqlUtils.query(POS_SalesH.class, "Id = ?", h.getId()).get(0);
        assertEquals(SalesType.R, h2.getSalesType());
        assertEquals(h.getCreatedTime(), h2.getCreatedTime());
        assertEquals(-12.5, h2.getSalesAmt(), 0);
        POS_SalesDetail d2 = SqlUtils.query(POS_SalesDetail.class, null).get(0);
        // Item id, type and flag are asserted on the line, so setPOS_Item must copy them onto the
        // line's columns.
        assertEquals("i1", d2.getItemId());
        assertEquals(ItemType.G, d2.getItemType());
        assertEquals(MeasureFlag.Z, d2.getMeasureFlag());
        assertTrue(d2.isFree());
        assertNull(d2.getLyRate());
        POS_SalesPay pay2 = SqlUtils.query(POS_SalesPay.class, null).get(0);
        // The pay code comes from the attached payment, read back from the saved line.
        assertEquals("RB", pay2.getPayCode());
        assertEquals(1, pay2.getChangeFlag());
        List<POS_Stock> stocks = SqlUtils.query(POS_Stock.class, null);
        assertEquals(1, stocks.size());
        assertEquals(-1.5, stocks.get(0).getQty(), 0);
        // The IsUpload = 0 filter is a raw where clause and must match the balance saved with 0.
        POS_CustPointBalance b2 = SqlUtils.query(POS_CustPointBalance.class, "IsUpload = 0").get(0);
        assertEquals(120, b2.getTTLPoints());
        assertEquals(88.8, b2.getTTLRecharge(), 0);
    }

    @Test
    public void aRenamedDatabaseIsMadeAnewAndEmpty() {
        POS_Stock stock = new POS_Stock();
        stock.setId("i1");
        SqlUtils.replace(stock);
        // POS.db lives under C.ROOT_DRC/databases, which C.init set up in setUp.
        File db = new File(C.ROOT_DRC, "databases/POS.db");
        assertTrue(db.exists());
        // The helper is closed before the rename so the file is not held open.
        PosHelper.instance().close();
        assertTrue(db.renameTo(new File(C.ROOT_DRC, "databases/POS240501120000.db")));
        // The next query reopens the helper, which creates a new POS.db with no rows.
        assertTrue(SqlUtils.query(POS_Stock.class, null).isEmpty());
        assertTrue(db.exists());
    }

    @Test
    public void numbersFollowTheHighestSavedOfTheirKindAndDay() {
        // Month 4 is May because Calendar months count from 0, so the day is 20240501.
        Date day = new GregorianCalendar(2024, 4, 1).getTime();
        String first = SqlUtils.salesNo(SalesType.S, day);
        assertEquals("S01202405010001", first);
        POS_SalesH h = new POS_SalesH(SalesType.S);
        // Saving sequence 0009 makes the next S number that day 0010; numbers follow the highest
        // saved, not a counter.
        h.setSalesNo("S01202405010009");
        SqlUtils.replace(h);
        assertEquals("S01202405010010", SqlUtils.salesNo(SalesType.S, day));
        // A W sale and an S sale on another day each start again at 0001.
        assertEquals("W01202405010001", SqlUtils.salesNo(SalesType.W, day));
        assertEquals("S01202405020001", SqlUtils.salesNo(SalesType.S, new GregorianCalendar(2024, 4, 2).getTime()));
        POS_STKOutInH in = new POS_STKOutInH();
        in.setId("o1");
        // IN numbers are read from POS_STKOutInH.OutInCode, not the sales header, and count up the
        // same way.
        in.setOutInCode(SqlUtils.salesNo(SalesType.IN, day));
        SqlUtils.replace(in);
        assertEquals("IN01202405010002", SqlUtils.salesNo(SalesType.IN, day));

        // With no items saved, generated item codes start at 20000001.
        assertEquals("20000001", SqlUtils.itemCode());
        POS_Item deleted = new POS_Item();
        deleted.setId("i9");
        deleted.setItemCode("20000041");
        // A deleted item still counts: after 20000041 the next code is 20000042.
        deleted.setIsDelete(true);
        SqlUtils.replace(deleted);
        assertEquals("20000042", SqlUtils.itemCode());
        assertFalse(SqlUtils.getUUID().equals(SqlUtils.getUUID()));
    }
}
