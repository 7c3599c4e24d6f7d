/*
 * Vendor picker built on PickListFragment. It lists the vendors from POS_VendorRead.getAll0() by
 * name.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;

import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_VendorRead;

import java.util.ArrayList;

/**
 * 选供应商
 */
public abstract class BaseVendorFragment extends PickListFragment<POS_Vendor> {

    /**
     * @param withNone 是否在最前加一项“无供应商”（Id 为空）
     */
    public static VendorFragment newInstance(boolean withNone) {
        Bundle b = new Bundle();
        b.putBoolean("withNone", withNone);
        VendorFragment fragment = new VendorFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected String title() {
        return "选择供应商";
    }

    @Override
    protected ArrayList<POS_Vendor> items() {
        ArrayList<POS_Vendor> list = new ArrayList<>();
        // When requested, the none entry always comes first. Only its name is set, with no id, so
        // a listener can tell it apart from real vendors.
        if (getArguments().getBoolean("withNone")) {
            POS_Vendor none = new POS_Vendor();
            none.setVendorName("无供应商");
            list.add(none);
        }
        list.addAll(new POS_VendorRead().getAll0());
        return list;
    }

    @Override
    protected String label(POS_Vendor item) {
        return item.getVendorName();
    }
}
