/*
 * Runs FrontProxy's sales and outIn calls end to end on the app database and checks the stock,
 * member balance, ledger and upload flags they leave behind. Each call is given a Handler on the
 * main looper and answers with a Message whose what is 200 on success and -1 on refusal. The two
 * helpers copy that reply and wait for it with TestHelper.await. Pools are opened before each test
 * and PosHelper is closed after it.
 */
package com.evvitor.aibaopos.storage.sql.dao.write.proxy;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.SalesParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustPointBalanceRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The sale's rules besides the checkout screen's: member points and stored value, and returns. */
@RunWith(RobolectricTestRunner.class)
public class FrontProxyTest {

    @Before
    public void openPools() {
        TestHelper.openPools();
    }

    @After
    public void closeDatabase() {
        PosHelper.instance().close();
    }

    /** Three of a point item (2 points each) for 6.00 paid by stored value; a return counts negative. */
    private static Message sell(SalesType type, POS_Customer member) throws InterruptedException {
        // sign turns every quantity and amount negative for a return, so one helper builds both
        // directions: 3 units and 6.00 become -3 and -6.00.
        int sign = type == SalesType.R ? -1 : 1;
        POS_Item item = new POS_Item();
        item.setId("I001");
        item.setIsPoint(true);
        item.setPointValue(2);
        POS_SalesDetail d = new POS_SalesDetail();
        d.setPOS_Item(item);
        d.setSalesQty(sign * 3);
        d.setSalesAmt(sign * 6);
        POS_SalesH h = new POS_SalesH(type);
        h.setSalesAmt(sign * 6);
        h.setPOS_Customer(member);
        // The pay line uses pay code AD and sits under key P040 in salesPayMap. The test relies on
        // it to draw the member's stored value.
        POS_Payment ad = new POS_Payment();
        ad.setId("P04");
        ad.setPayCode("AD");
        POS_SalesPay pay = new POS_SalesPay();
        pay.setPOS_Payment(ad);
        pay.setPayAmt(sign * 6);
        SalesParam param = new SalesParam();
        param.pos_salesH = h;
        param.salesDetails = Collections.singletonList(d);
        param.salesPayMap = new HashMap<>(Collections.singletonMap("P040", pay));
        // The one-slot array lets the anonymous Handler pass the reply back out of this method.
        Message[] reply = new Message[1];
        FrontProxy.instance().sales(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because the Looper recycles the original once
                // handleMessage returns.
                reply[0] = Message.obtain(msg);
            }
        }, param);
        TestHelper.await(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void saleAndReturnMoveStockPointsAndStoredValue() throws Exception {
        POS_Stock stock = new POS_Stock();
        stock.setId("I001");
        stock.setItemId("I001");
        stock.setQty(10);
        SqlUtils.replace(stock);
        POS_CustPointBalance balance = new POS_CustPointBalance();
        balance.setId("CB001");
        balance.setCustId("M001");
        balance.setTTLRecharge(20);
        balance.setTTLPoints(50);
        // IsUpload starts at 1 so the test can see the sale set it back to 0.
        balance.setIsUpload(1);
        SqlUtils.replace(balance);
        POS_Customer member = new POS_Customer();
        member.setId("M001");

        // After the sale, stock is 10 - 3 = 7 and points are 50 + 3 × 2 = 56. Stored value is 20 -
        // 6 = 14, and the balance returns to IsUpload 0.
        assertEquals(200, sell(SalesType.S, member).what);
        assertEquals(7, new POS_StockRead().getQty("I001"), 0);
        POS_CustPointBalance b = new POS_CustPointBalanceRead().custId("M001");
        assertEquals(56, b.getTTLPoints());
        assertEquals(14, b.getTTLRecharge(), 0.001);
        assertEquals(0, b.getIsUpload());

        // The return uses the negated amounts and restores 10 in stock, 50 points and 20.00 stored
        // value.
        assertEquals(200, sell(SalesType.R, member).what);
        assertEquals(10, new POS_StockRead().getQty("I001"), 0);
        b = new POS_CustPointBalanceRead().custId("M001");
        assertEquals(50, b.getTTLPoints());
        assertEquals(20, b.getTTLRecharge(), 0.001);
        // Both sales heads, the sale and the return, remain with IsUpload 0.
        assertEquals("2", SqlUtils.first("SELECT COUNT(*) FROM POS_SalesH WHERE IsUpload = 0"));
    }

    /** A stock order of the type dated 2024-05-01 with lines {item id, qty}. */
    private static Message outIn(SalesType type, String... lines) throws InterruptedException {
        POS_STKOutInH h = new POS_STKOutInH();
        h.setOutInType(type);
        h.setOutInCode(type + "0001");
        h.setCreatedTime("2024-05-01 09:00:00");
        List<POS_STKOutInDetail> details = new ArrayList<>();
        // The lines come in pairs of item id and quantity, so their count must be even. No lines
        // at all builds an order with no details.
        for (int i = 0; i < lines.length; i += 2) {
            POS_STKOutInDetail d = new POS_STKOutInDetail();
            d.setItemId(lines[i]);
            d.setQty(Double.parseDouble(lines[i + 1]));
            details.add(d);
        }
        Message[] reply = new Message[1];
        FrontProxy.instance().outIn(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        }, h, details);
        TestHelper.await(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void stockInAndOutMoveStockAndWriteTheLedger() throws Exception {
        for (String id : Arrays.asList("A", "B")) {
            POS_Item item = new POS_Item();
            item.setId(id);
            item.setItemCode("C" + id);
            item.setItemName("商品" + id);
            SqlUtils.replace(item);
        }
        POS_Stock stock = new POS_Stock();
        stock.setId("SA");
        stock.setItemId("A");
        stock.setQty(5);
        SqlUtils.replace(stock); // B has no stock row yet

        // Stock in gives A 5 + 3 = 8. B has no stock row, so one is created at 2. Both detail
        // lines and their head are saved with IsUpload 0.
        assertEquals(200, outIn(SalesType.IN, "A", "3", "B", "2").what);
        assertEquals(8, new POS_StockRead().getQty("A"), 0);
        assertEquals(2, new POS_StockRead().getQty("B"), 0);
        assertEquals("2", SqlUtils.first("SELECT COUNT(*) FROM POS_STKOutInDetail d JOIN POS_STKOutInH h"
                + " ON h.Id = d.OutInHId WHERE h.IsUpload = 0 AND d.IsUpload = 0"));
        // The IN ledger row for B records both the moved Qty and the resulting StockQty, 2 each,
        // and takes its name from POS_Item.
        assertEquals("商品B", SqlUtils.first("SELECT ItemName FROM POS_StockLedger WHERE TransType = 'IN' AND StockQty = 2 AND Qty = 2"));

        assertEquals(200, outIn(SalesType.OUT, "A", "1").what);
        assertEquals(7, new POS_StockRead().getQty("A"), 0);
        // An OUT line is booked with a negative Qty of -1.0 and the stock after it, 7.0. Its
        // TransNo OUT0001 comes from type + "0001".
        assertEquals("OUT0001 -1.0 7.0", SqlUtils.first("SELECT TransNo || ' ' || Qty || ' ' || StockQty"
                + " FROM POS_StockLedger WHERE TransType = 'OUT'"));

        // An order with no lines is refused with what -1 and the message in obj. No head is saved,
        // so only the IN and OUT heads remain.
        Message refused = outIn(SalesType.OUT);
        assertEquals(-1, refused.what);
        assertEquals("请先添加商品", refused.obj);
        assertEquals("2", SqlUtils.first("SELECT COUNT(*) FROM POS_STKOutInH"));
    }
}
