/*
 * Runs the till's multi-table writes (sales, stock in and out, items, charge accounts) as tasks on
 * ProxyHandler.databasePool. Each task runs inside one SQLite transaction, so a failed step rolls
 * back the whole document. run passes a task's return value or exception message to the caller's
 * Handler. sales and outIn both change stock through moveStock, which keeps POS_Stock and a ledger
 * row in step, and check turns a -1 save result into an exception that abandons the transaction.
 */
package com.evvitor.aibaopos.storage.sql.dao.write.proxy;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Message;

import com.evvitor.aibaopos.http.bean.ChargeAccount;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.ProxyHandler;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.bean.PosCustchargeledger;
import com.evvitor.aibaopos.storage.sql.bean.SalesParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustPointBalanceRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemCommealRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.print.PrintUtils;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 前台业务写入：在 ProxyHandler.databasePool 上依次执行，结果发给调用方的 Handler：
 * what 200 带结果，-1 带错误文字。
 */
public class FrontProxy {

    private static final FrontProxy INSTANCE = new FrontProxy();

    public static FrontProxy instance() {
        return INSTANCE;
    }

    /** Runs the work on the database thread and answers the handler. */
    private void run(Handler handler, Callable<Object> work) {
        ProxyHandler.databasePool.execute(() -> {
            Message msg;
            try {
                msg = handler.obtainMessage(200, work.call());
            } catch (Exception e) {
                // Some exceptions carry no message, so toString keeps at least the class name for
                // the caller to show.
                msg = handler.obtainMessage(-1, e.getMessage() == null ? e.toString() : e.getMessage());
            }
            handler.sendMessage(msg);
        });
    }

    /**
     * 保存销售单：单头、明细、付款在一个事务里写入（未上传），扣库存（退货加回），
     * 更新会员积分和储值；要求打印时打印小票。结果为单头。
     */
    public void sales(Handler handler, SalesParam param) {
        run(handler, () -> {
            // The caller's own header object is filled in (its id, the customer balance) and
            // returned, so the caller sees the saved id.
            POS_SalesH h = param.pos_salesH;
            // 退货的数量和付款为负（收银台按负数记退货行），库存、积分、储值随之反向
            SQLiteDatabase db = PosHelper.instance().getWritableDatabase();
            db.beginTransaction();
            try {
                // A header that already has an id keeps it, so replace overwrites that sale
                // instead of adding another.
                if (h.getId() == null) {
                    h.setId(SqlUtils.getUUID());
                }
                check(SqlUtils.replace(h));
                double points = 0;
                for (POS_SalesDetail d : param.salesDetails) {
                    // Each detail gets a fresh id and is linked to the header only through
                    // SalesHId.
                    d.setId(SqlUtils.getUUID());
                    d.setSalesHId(h.getId());
                    check(SqlUtils.replace(d));
                    double qty = d.getSalesQty();
                    // Combination items (G) take stock from each component, so selling 2 of a set
                    // that holds 3 of A moves A by -6. Items of type S move no stock, and every
                    // other type moves its own stock.
                    if (d.getItemType() == ItemType.G) {
                        for (POS_ItemCommeal c : new POS_ItemCommealRead().PItemId(d.getItemId())) {
                            moveStock(h.getSalesType(), h.getSalesNo(), h.getCreatedTime(), c.getItemId(), -BigDecimalUtil.mul(qty, c.getItemQty()));
                        }
                    } else if (d.getItemType() != ItemType.S) {
                        moveStock(h.getSalesType(), h.getSalesNo(), h.getCreatedTime(), d.getItemId(), -qty);
                    }
                    // Points come only from items flagged IsPoint, as qty × PointValue: 3 × 1.5
                    // adds 4.5, and a negative return line subtracts.
                    if (d.getPOS_Item() != null && d.getPOS_Item().getIsPoint()) {
                        points = BigDecimalUtil.add(points, BigDecimalUtil.mul(qty, d.getPOS_Item().getPointValue()));
                    }
                }
                // 储值卡付款（已在云端扣过、带交易号的除外）从会员储值里扣
                double stored = 0;
                for (POS_SalesPay pay : param.salesPayMap.values()) {
                    pay.setId(SqlUtils.getUUID());
                    pay.setSalesHId(h.getId());
                    check(SqlUtils.replace(pay));
                    // Change lines (ChangeFlag not 0) are skipped; for example, card lines of 30
                    // and 20 lower TTLRecharge from 100 to 50.
                    if ("AD".equals(pay.getPayCode()) && pay.getChangeFlag() == 0 && pay.getPayTransId() == null) {
                        stored = BigDecimalUtil.add(stored, pay.getPayAmt());
                    }
                }
                if (h.getCustId() != null) {
                    POS_CustPointBalance b = new POS_CustPointBalanceRead().custId(h.getCustId());
                    // A customer with no balance row gets a new one here, built on the zero
                    // fallback from POS_CustPointBalanceRead.
                    if (b.getId() == null) {
                        b.setId(SqlUtils.getUUID());
                    }
                    // Points are truncated to an int before they are added: 4.5 adds 4, and -4.5
                    // subtracts 4.
                    b.setTTLPoints(b.getTTLPoints() + (int) points);
                    b.setTTLRecharge(BigDecimalUtil.sub(b.getTTLRecharge(), stored));
                    b.setIsUpload(0);
                    check(SqlUtils.replace(b));
                    // Puts the new balance on the caller's customer object, so holders of the
                    // returned header see it without reading the table again.
                    if (h.getPos_Customer() != null) {
                        h.getPos_Customer().setPos_custPointBalance(b);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Printing runs after the commit and outside the transaction, so the sale stays saved
            // whatever the printer does; a print exception still reaches the handler as -1.
            if (param.isReceiptPrinter) {
                PrintUtils.printSales(param);
            }
            return h;
        });
    }

    /**
     * 记下云端已收的一张赊账单（本机副本，带说明 remark），会员的赊账总额加上这笔。不回结果。
     */
    public void charge(ChargeAccount ledger, String remark) {
        // Runs on the pool with no Handler, so the caller learns of neither success nor failure.
        ProxyHandler.databasePool.execute(() -> {
            PosCustchargeledger row = new PosCustchargeledger();
            row.setId(ledger.getId());
            row.setTransId(ledger.getTransId());
            row.setTransNo(ledger.getTransNo());
            row.setTransDate(ledger.getTransDate());
            row.setCustId(ledger.getCustId());
            row.setCustCode(ledger.getCustCode());
            row.setTransAmt(ledger.getTransAmt());
            row.setRemark(remark);
            SQLiteDatabase db = PosHelper.instance().getWritableDatabase();
            db.beginTransaction();
            try {
                SqlUtils.replace(row);
                // The amount is added in SQL, in the same transaction as the ledger row, so both
                // are saved or neither is.
                db.execSQL("UPDATE POS_Customer SET TtlchargeAccount = TtlchargeAccount + ? WHERE Id = ?",
                        new Object[]{ledger.getTransAmt(), ledger.getCustId()});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        });
    }

    /**
     * 保存出入库单：单头和明细（未上传）在一个事务里写入，入库加、出库减库存并记库存流水。
     * 没有商品的单子不保存。结果为单头。
     */
    public void outIn(Handler handler, POS_STKOutInH h, List<POS_STKOutInDetail> details) {
        run(handler, () -> {
            // Checked before any transaction starts, so an empty document writes nothing and the
            // handler gets -1 with this message.
            if (details == null || details.isEmpty()) {
                throw new IllegalArgumentException("请先添加商品");
            }
            // Every type other than OUT counts as stock coming in: qty 5 moves -5 for OUT and +5
            // for any other type.
            int sign = h.getOutInType() == SalesType.OUT ? -1 : 1;
            SQLiteDatabase db = PosHelper.instance().getWritableDatabase();
            db.beginTransaction();
            try {
                if (h.getId() == null) {
                    h.setId(SqlUtils.getUUID());
                }
                // Reset on every save, so an edited document is sent again.
                h.setIsUpload(0);
                check(SqlUtils.replace(h));
                for (POS_STKOutInDetail d : details) {
                    if (d.getId() == null) {
                        d.setId(SqlUtils.getUUID());
                    }
                    d.setOutInHId(h.getId());
                    d.setIsUpload(0);
                    check(SqlUtils.replace(d));
                    moveStock(h.getOutInType(), h.getOutInCode(), h.getCreatedTime(), d.getItemId(), sign * d.getQty());
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return h;
        });
    }

    /**
     * 库存加 qty（负数为减；商品还没有库存行就建一行），并记一条库存流水（单据类型、单号、时间、结存）。
     */
    private static void moveStock(SalesType type, String no, String time, String itemId, double qty) {
        // Compiled on every call. The update runs first, and only when no row changed is a stock
        // row created holding qty itself, so a first sale of 2 creates Qty -2.
        SQLiteStatement up = PosHelper.instance().getWritableDatabase()
                .compileStatement("UPDATE POS_Stock SET Qty = Qty + ? WHERE ItemId = ?");
        up.bindDouble(1, qty);
        up.bindString(2, itemId);
        // Read once to fill both the new stock row's ItemCode and the ledger's code and name; an
        // unknown item leaves them null.
        POS_Item item = new POS_ItemRead().getId(itemId);
        if (up.executeUpdateDelete() == 0) {
            POS_Stock stock = new POS_Stock();
            stock.setId(SqlUtils.getUUID());
            stock.setItemId(itemId);
            stock.setItemCode(item == null ? null : item.getItemCode());
            stock.setStoreId(C.StoreId);
            stock.setQty(qty);
            check(SqlUtils.replace(stock));
        }
        POS_StockLedger row = new POS_StockLedger();
        row.setId(SqlUtils.getUUID());
        row.setItemId(itemId);
        if (item != null) {
            row.setItemCode(item.getItemCode());
            row.setItemName(item.getItemName());
        }
        row.setTransType(type);
        row.setTransNo(no);
        row.setTransTime(time);
        row.setQty(qty);
        // Read after the change, so StockQty is the balance including this movement: stock 10 with
        // qty -3 records 7.
        row.setStockQty(new POS_StockRead().getQty(itemId));
        check(SqlUtils.replace(row));
    }

    /**
     * 保存商品：商品（新增插入，修改按 Id 更新）、库存（有则写入）、组合商品的子商品（换成这一份）
     * 在一个事务里写入。结果为商品。
     */
    public void item(POS_Item item, POS_Stock stock, List<POS_ItemCommeal> commeals, boolean isAdd, Handler handler) {
        run(handler, () -> {
            SQLiteDatabase db = PosHelper.instance().getWritableDatabase();
            db.beginTransaction();
            try {
                // New items use replace and edits use update, so editing an id that has no row
                // fails with this message rather than inserting it; both 0 and -1 count as
                // failure.
                if ((isAdd ? SqlUtils.replace(item) : SqlUtils.update(item)) <= 0) {
                    throw new IllegalStateException("保存商品失败");
                }
                if (stock != null) {
                    check(SqlUtils.replace(stock));
                }
                // A null list leaves the components as they are, while an empty list deletes them
                // all; deleting first makes the saved set match the list exactly.
                if (commeals != null) {
                    db.delete("POS_ItemCommeal", "PItemId = ?", new String[]{item.getId()});
                    for (POS_ItemCommeal c : commeals) {
                        c.setPItemId(item.getId());
                        check(SqlUtils.replace(c));
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return item;
        });
    }

    /**
     * Only -1 counts as failure, so a 0 from an update that matched no row passes. The exception
     * makes the caller's finally end the transaction without success, which rolls it back.
     */
    private static void check(long row) {
        if (row == -1) {
            throw new IllegalStateException("保存单据失败");
        }
    }
}
