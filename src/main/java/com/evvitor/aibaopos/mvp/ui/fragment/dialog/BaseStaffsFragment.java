/*
 * Staff picker built on PickListFragment. It lists every POS_Staff row with name and phone, and
 * marks the one whose id was passed to newInstance.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;

import java.util.ArrayList;

/**
 * 选员工（如外卖配送员）：本店员工的网格，点一个交给监听者（value[0] 为 POS_Staff）后关闭
 */
public abstract class BaseStaffsFragment extends PickListFragment<POS_Staff> {

    /**
     * @param selected 已选的员工，可为 null
     */
    public static StaffsFragment newInstance(POS_Staff selected) {
        Bundle b = new Bundle();
        // Only the id is kept; with null, no item matches in isSelected.
        b.putString("selectedId", selected == null ? null : selected.getId());
        StaffsFragment fragment = new StaffsFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected String title() {
        return "选择员工";
    }

    @Override
    protected ArrayList<POS_Staff> items() {
        return new ArrayList<>(SqlUtils.query(POS_Staff.class, null));
    }

    @Override
    protected String label(POS_Staff item) {
        // A missing phone leaves an empty second line instead of the text null.
        return item.getStaffName() + "\n" + (item.getTelNo() == null ? "" : item.getTelNo());
    }

    @Override
    protected boolean isSelected(POS_Staff item) {
        return item.getId().equals(getArguments().getString("selectedId"));
    }
}
