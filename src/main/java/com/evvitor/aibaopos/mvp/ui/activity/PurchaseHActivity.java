/*
 * Groups received purchase orders by vendor name and shows, for each vendor, the order count,
 * total quantity and total amount.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.MyDecimal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 供货商进货：每个供货商已收货的进货单数、数量和金额
 */
public class PurchaseHActivity extends BaseReportActivity {

    @Override
    protected String title() {
        return "供货商进货";
    }

    @Override
    protected void load(String start, String end) {
        loadPurchases(start, end);
    }

    @Override
    protected void onPurchases(List<StockflowrhWithDetail> orders) {
        // LinkedHashMap keeps vendors in the order their first order arrives, and that becomes the
        // order of the rows.
        Map<String, double[]> vendors = new LinkedHashMap<>(); // 单数、数量、金额
        for (StockflowrhWithDetail o : orders) {
            if (!vendors.containsKey(o.getVendorName())) {
                vendors.put(o.getVendorName(), new double[3]);
            }
            double[] v = vendors.get(o.getVendorName());
            v[0]++;
            // Sums go through BigDecimalUtil instead of plain +. Two orders from one vendor with
            // quantities 3 and 4 and amounts 10 and 20 give "2单  数量 7" and 30.0.
            v[1] = BigDecimalUtil.add(v[1], o.getTtlQty());
            v[2] = BigDecimalUtil.add(v[2], o.getTtlAmt());
        }
        List<String[]> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : vendors.entrySet()) {
            double[] v = e.getValue();
            rows.add(new String[]{e.getKey(), (int) v[0] + "单  数量 " + MyDecimal.getQty(v[1]), String.valueOf(v[2])});
        }
        show(rows);
    }
}
