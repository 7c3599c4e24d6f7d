/*
 * Binds a single order at a time through TakeAwayAdapter's own create and bind calls, with no real
 * screen, and reads back which of six action buttons are visible plus the phone line. Each case
 * starts from one shared order and overrides a few fields, so the expected button set shows how
 * status, pay type, logistics status and refund status drive the row.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Which actions a takeaway row offers for the order's state. */
@RunWith(RobolectricTestRunner.class)
public class TakeAwayAdapterTest {

    /**
     * Shared defaults for every case; recipientPhone is a JSON array inside a string, and the
     * bound row must show only its single number.
     */
    private static final String BASE = "{orderId:'M1', waimaiType:'m', refundStatus:'', logisticsType:'1', payType:'1', "
            + "orderBusinessType:'0', userExtraInfo:'[]', recipientPhone:'[\"13500000001\"]', totalPrice:12, payName:'在线支付'}";

    private static WaimaiOrder.RecordsBean order(String fields) {
        JSONObject json = JSON.parseObject(BASE);
        // putAll lets the case's fields win; for example "status:'2', refundStatus:'applied'"
        // replaces the empty refundStatus.
        json.putAll(JSON.parseObject("{" + fields + "}"));
        return json.toJavaObject(WaimaiOrder.RecordsBean.class);
    }

    /** The ids of the visible action buttons of the row bound to this order. */
    private static String buttons(String fields) {
        TakeAwayAdapter adapter = new TakeAwayAdapter();
        // The single order is copied into an ArrayList because singletonList is immutable.
        adapter.setNewData(new ArrayList<>(java.util.Collections.singletonList(order(fields))));
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.bt_doConfirmRsvOrder, R.id.bt_doCancelRsvOrder, R.id.bt_doDeliveryRsvOrder, R.id.bt_doCashRsvOrder,
                R.id.bt_doDealRefundLite1, R.id.bt_print}) {
            // Only VISIBLE buttons are counted, so GONE and INVISIBLE ones both fall out.
            if (holder.getView(id).getVisibility() == View.VISIBLE) {
                shown.add(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
            }
        }
        // The result reads like "[bt_print] " followed by the phone text: the list's toString, a
        // space, then the phone label.
        return shown + " " + ((TextView) holder.getView(R.id.tv_recipientPhone)).getText();
    }

    @Test
    public void actionsFollowTheOrderState() {
        assertEquals("[bt_doConfirmRsvOrder, bt_doCancelRsvOrder] 手机号:13500000001", buttons("status:'0'"));
        assertEquals("[bt_doCancelRsvOrder, bt_doDeliveryRsvOrder, bt_print] 手机号:13500000001", buttons("status:'2'"));
        assertEquals("[bt_doCashRsvOrder, bt_print] 手机号:13500000001", buttons("status:'6', payType:'4', logisticsStatus:20"));
        // A pending refund leaves only the refund action, even at status 2, which otherwise offers
        // cancel, delivery and print.
        assertEquals("[bt_doDealRefundLite1] 手机号:13500000001", buttons("status:'2', refundStatus:'applied'"));
    }
}
