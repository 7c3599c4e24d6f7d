/*
 * Category picker in three columns. Depending on its argument, it lists either the level 0
 * categories from POS_CategoryRead or every category.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;

import java.util.ArrayList;

/**
 * 选商品类别
 */
public class CategoryFragment extends PickListFragment<POS_Category> {

    /**
     * @param onlyLevel0 只列一级类别（否则一、二级都列，按类别编码排）
     */
    public static CategoryFragment newInstance(boolean onlyLevel0) {
        Bundle b = new Bundle();
        b.putBoolean("onlyLevel0", onlyLevel0);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }

    @Override
    protected String title() {
        return "选择类别";
    }

    @Override
    protected ArrayList<POS_Category> items() {
        // The condition 1 matches every row, so the second branch returns all categories ordered
        // by CateCode.
        return new ArrayList<>(getArguments().getBoolean("onlyLevel0") ? new POS_CategoryRead().getLevel0()
                : SqlUtils.query(POS_Category.class, "1 ORDER BY CateCode"));
    }

    @Override
    protected String label(POS_Category item) {
        return item.getCateName();
    }
}
