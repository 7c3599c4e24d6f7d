/*
 * Builds a two-tab settings screen. The first page binds each switch and drop-down to a stored
 * preference and writes the new value back as soon as it changes; the second page hosts
 * FlexCashSettingFragment. Some values go through Sp's typed accessors and the rest through
 * SPUtils under plain string keys that other screens read. The tabs only toggle the visibility of
 * two views already in the layout, and the launch extra can open the second one.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.FlexCashSettingFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.util.SPUtils;

import java.util.Arrays;

/**
 * 系统设置: the settings the other screens read (upload and download, the cart and the item list,
 * tickets of hung orders, scan type) on the first page, the flex cash settings
 * (FlexCashSettingFragment) on the second. Every change is saved at once.
 */
public class ParamActivity extends MyActivity {
    private TabLayout mTab;
    private View mParamPage;
    private View mFlexCashPage;

    /** page 1 opens the flex cash page; any other value (callers pass -1) the first page. */
    public static void LauncherActivity(Context context, int page) {
        context.startActivity(new Intent(context, ParamActivity.class).putExtra("page", page));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_param;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        mTab = findViewById(R.id.tab_param);
        mParamPage = findViewById(R.id.sv_param);
        mFlexCashPage = findViewById(R.id.fl_flex_cash);
    }

    @Override
    protected void initView() {
        // These four flags go through Sp's own getters and setters; the switches below use raw
        // SPUtils keys read with a false default.
        bindSwitch(R.id.sw_uploadNow, Sp.getUploadNow(), (v, b) -> Sp.setUploadNow(b));
        bindSwitch(R.id.sw_mergeItem, Sp.getMergeItem(), (v, b) -> Sp.setMergeItem(b));
        bindSwitch(R.id.sw_showItemImage, Sp.getShowItemImage(), (v, b) -> Sp.setShowItemImage(b));
        bindSwitch(R.id.sw_unitWayGuestShow, Sp.isUnitWayGuestShow(), (v, b) -> Sp.setUnitWayGuestShow(b));
        bindSwitch(R.id.sw_autoDownload, "autoDownload");
        bindSwitch(R.id.sw_showBigPic, "showBigPic");
        bindSwitch(R.id.sw_showSupplier, "showSupplier");
        bindSwitch(R.id.sw_showCode, "showCode");
        bindSwitch(R.id.sw_showBrand, "showBrand");
        bindSwitch(R.id.sw_showSelfNum, "showSelfNum");
        bindSwitch(R.id.sw_openPrintHangingOrder, "openPrintHangingOrder");
        bindSwitch(R.id.sw_openPrintTakeOrder, "openPrintTakeOrder");
        bindShowType(R.id.dd_salesperson, "SalespersonShowType");
        bindShowType(R.id.dd_remark, "RemarkShowType");

        // The scanner choice is stored as its list position, 0 for camera and 1 for scan gun, so
        // reordering the list changes what a saved value means.
        XCDropDownListView scanType = findViewById(R.id.dd_scanType);
        scanType.setItemsData(Arrays.asList("摄像头", "扫码枪"));
        scanType.selectItem(Sp.getScanType());
        scanType.setOnItemClickListener(Sp::setScanType);

        // The fragment is added into the second page's container once, here, and stays there while
        // that page is hidden.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_flex_cash, new FlexCashSettingFragment()).commit();
        mTab.addTab(mTab.newTab().setText("常规设置"));
        mTab.addTab(mTab.newTab().setText("灵活收银"));
        // The listener is attached after both tabs are added, so the automatic selection of the
        // first tab does not pass through it, and the pages start with the visibility the layout
        // gives them.
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mParamPage.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                mFlexCashPage.setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Selecting the second tab fires the listener above, which hides the first page and shows
        // the flex cash page; getTabAt(1) exists because two tabs were just added.
        if (getIntent().getIntExtra("page", -1) == 1) {
            mTab.getTabAt(1).select();
        }
    }

    private void bindSwitch(int id, boolean checked, CompoundButton.OnCheckedChangeListener save) {
        Switch view = findViewById(id);
        // The state is set before the listener goes on, so showing the stored value does not save
        // it again.
        view.setChecked(checked);
        view.setOnCheckedChangeListener(save);
    }

    /** A flag the readers take as false when unset. */
    private void bindSwitch(int id, String key) {
        bindSwitch(id, SPUtils.getBooleanTag(key, false), (v, b) -> SPUtils.setBooleanTag(key, b));
    }

    /** "0" always shown (无 when empty), "1" hidden, "2" shown when set; unset reads as "2". */
    private void bindShowType(int id, String key) {
        XCDropDownListView view = findViewById(id);
        view.setItemsData(Arrays.asList("始终显示", "不显示", "有则显示"));
        String type = SPUtils.getStringTag(key);
        // The chosen position is saved as its decimal string, so the list order must match the
        // codes 0, 1 and 2; a stored value that is not a number makes parseInt throw.
        view.selectItem(type == null ? 2 : Integer.parseInt(type));
        view.setOnItemClickListener(position -> SPUtils.setStringTag(key, String.valueOf(position)));
    }
}
