/*
 * Lists held orders and lets the cashier take one back. bindViews loads the held list from Sp once
 * into orders, and that same list backs both the adapter and the click handler, so a row position
 * is also an index into orders. Each entry is a map with a single key whose underscore-separated
 * parts give the hold time, sales type, sales mode and member id. Rows decode the key for display,
 * and a click decodes it again for the callback. The static customer helper rebuilds the member
 * from local tables in both places.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustGradeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustPointBalanceRead;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.callback.MyOnClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 取单：列出挂起的单（Sp.getEntryOrders，键为 毫秒_销售类型_销售模式_会员Id），
 * 点一单即取出：从挂单里移除，回调 (明细, 销售类型, 销售模式, 会员或 null, 键)。
 */
public class EntryOrdersFragment extends MyDialogFragment {

    private MyOnClickListener fetchListener;
    /**
     * Each map holds one entry; only its first key is ever read, and its value is that order's
     * detail lines.
     */
    private List<Map<String, List<POS_SalesDetail>>> orders;

    public void setFetchListener(MyOnClickListener listener) {
        fetchListener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_entry_orders;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        orders = Sp.getEntryOrders();
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter<Map<String, List<POS_SalesDetail>>, BaseViewHolder> adapter =
                new BaseQuickAdapter<Map<String, List<POS_SalesDetail>>, BaseViewHolder>(R.layout.item_entry_order, orders) {
                    @Override
                    protected void convert(BaseViewHolder helper, Map<String, List<POS_SalesDetail>> item) {
                        String key = item.keySet().iterator().next();
                        // The limit of 4 keeps any further underscores inside the member id part;
                        // for example 123_R_W_42 gives time 123, type R, mode W and member 42.
                        String[] parts = key.split("_", 4);
                        double amt = 0;
                        for (POS_SalesDetail d : item.get(key)) {
                            // Summed through BigDecimalUtil rather than plain double addition, so
                            // the total does not build up binary rounding.
                            amt = BigDecimalUtil.add(amt, d.getSalesAmt());
                        }
                        // Queries the member each time the row is bound; a blank id shows no
                        // member.
                        POS_Customer customer = customer(parts[3]);
                        helper.setText(R.id.tv_time, new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(Long.parseLong(parts[0]))));
                        // For the key 123_R_W_42 with three lines this reads wholesale, return,
                        // three kinds of goods, followed by the member's name.
                        helper.setText(R.id.tv_info, ("W".equals(parts[2]) ? "批发" : "零售") + ("R".equals(parts[1]) ? "退货" : "")
                                + "  " + item.get(key).size() + "种商品" + (customer == null ? "" : "  会员：" + customer.getCustName()));
                        helper.setText(R.id.tv_amount, C.currency + MyDecimal.getMoney(amt));
                    }
                };
        adapter.setOnItemClickListener((a, view, position) -> {
            // Removing and saving happen before dismiss and the callback, so the order leaves the
            // held list even when no listener is set.
            Map<String, List<POS_SalesDetail>> order = orders.remove(position);
            Sp.setEntryOrders(orders);
            String key = order.keySet().iterator().next();
            String[] parts = key.split("_", 4);
            dismiss();
            if (fetchListener != null) {
                // The details are copied into a new list, so the receiver can change it without
                // touching the removed map.
                fetchListener.onClick(new ArrayList<>(order.get(key)), parts[1], parts[2], customer(parts[3]), key);
            }
        });
        list.setAdapter(adapter);
    }

    /** 挂单时的会员（本地表），带等级和积分储值；无会员为 null */
    private static POS_Customer customer(String id) {
        // A blank or all-space id means no member, and no query runs.
        POS_Customer customer = id.trim().isEmpty() ? null : SqlUtils.one(POS_Customer.class, "Id = ?", id);
        if (customer != null) {
            // Grade and point balance are attached so the receiver gets the same two objects
            // VIPDialogFragment reads for level, balance and points.
            customer.setPOS_CustGrade(new POS_CustGradeRead().id(customer.getCustGradeId()));
            customer.setPos_custPointBalance(new POS_CustPointBalanceRead().custId(id));
        }
        return customer;
    }
}
