/*
 * Unit picker built on PickListFragment. It lists the units that POS_UnitRead.validate() returns,
 * labelled by unit name.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UnitRead;

import java.util.ArrayList;

/**
 * 选商品单位
 */
public abstract class BaseUnitFragment extends PickListFragment<POS_Unit> {

    public static UnitFragment newInstance() {
        return new UnitFragment();
    }

    @Override
    protected String title() {
        return "选择单位";
    }

    @Override
    protected ArrayList<POS_Unit> items() {
        return new ArrayList<>(new POS_UnitRead().validate());
    }

    @Override
    protected String label(POS_Unit item) {
        return item.getUnitName();
    }
}
