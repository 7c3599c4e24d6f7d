/*
 * Opens ParamActivity through its LauncherActivity entry and checks that each control saves its
 * setting at once. The general page (-1) is checked through ShopCarAdapter's remark row and the
 * stored preferences. The flex cash page (1) is checked through its SPUtils keys and the
 * store-param table. open builds the screen from the intent the launcher started and runs pending
 * looper work. cartRemark builds a fresh cart row, so each call reflects the current settings.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.adapter.ShopCarAdapter;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.util.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * tearDown closes the shared database after each test, so the next test opens it afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class ParamActivityTest {

    @After
    public void tearDown() {
        PosHelper.instance().close();
    }

    private ParamActivity open(int page) {
        // A plain activity launches the screen through LauncherActivity, and the started intent
        // carries the page.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ParamActivity.LauncherActivity(caller, page);
        ParamActivity activity = Robolectric.buildActivity(ParamActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The cart row of the cash screen with a remark, as ShopCarAdapter shows it. */
    @SuppressWarnings("unchecked")
    private static View cartRemark() {
        // A piece-measured item whose sale line holds its remark in Define4. Only the visibility
        // of the remark view is read.
        POS_Item item = new POS_Item();
        item.setItemCode("6901234567002");
        item.setItemName("可乐330ml");
        item.setMeasureFlag(MeasureFlag.P);
        POS_SalesDetail line = new POS_SalesDetail();
        line.setPOS_Item(item);
        line.setDefine4("少冰");
        ShopCarAdapter shopCar = new ShopCarAdapter();
        shopCar.setData(Collections.singletonList(line));
        RecyclerView.Adapter adapter = shopCar;
        // Creates a holder of view type 0 under a throwaway parent and binds position 0, the only
        // line.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        return holder.itemView.findViewById(R.id.tv_remake);
    }

    /** The cash screen's cart reads the remark setting. */
    @Test
    public void savedSettingsChangeWhatTheCashScreenShows() {
        // The remark shows by default, before any setting is changed.
        assertEquals(View.VISIBLE, cartRemark().getVisibility());
        ParamActivity activity = open(-1);
        ((XCDropDownListView) activity.findViewById(R.id.dd_remark)).selectItem(1); // 不显示
        ((Switch) activity.findViewById(R.id.sw_mergeItem)).setChecked(false);
        ((Switch) activity.findViewById(R.id.sw_openPrintHangingOrder)).setChecked(true);
        // A new row already hides the remark, so the dropdown saved its choice without any
        // separate save step.
        assertEquals(View.GONE, cartRemark().getVisibility());
        assertFalse(Sp.getMergeItem());
        assertTrue(SPUtils.getBooleanTag("openPrintHangingOrder", false));
    }

    @Test
    public void flexCashPageSavesItsKeys() {
        ParamActivity activity = open(1);
        // Page 1 shows the flex cash panel in place of the general settings.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_flex_cash).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sv_param).getVisibility());
        ((Switch) activity.findViewById(R.id.open_fixed_cash)).setChecked(true);
        // Turning fixed cash on with no value saved stores "0".
        assertEquals("0", SPUtils.getStringTag("FixedCashValue"));
        ((EditText) activity.findViewById(R.id.fixed_cash_value)).setText("12.345");
        ((Switch) activity.findViewById(R.id.Switch_CloseDialog_FlexCash)).setChecked(false);
        ((XCDropDownListView) activity.findViewById(R.id.nfc_ic_position)).selectItem(2);
        ((XCDropDownListView) activity.findViewById(R.id.downlist_pay_type_flex_cash)).selectItem(0);

        assertTrue(SPUtils.getBooleanTag("openFixedCash", false));
        // The typed "12.345" is kept to two decimals, giving "12.34".
        assertEquals("12.34", SPUtils.getStringTag("FixedCashValue"));
        assertFalse(SPUtils.getBooleanTag("CloseFlexCashDialog", true));
        // The card-reader position is saved in the store-param table as "2", not among the SPUtils
        // preferences.
        assertEquals("2", new POS_StoreParamRead().getBaseICReadType().getParamValue());
        assertEquals("NONE", SPUtils.getStringTag("FlexCashPaymentDefaultNew")); // no payments yet
    }
}
