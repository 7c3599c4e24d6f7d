/*
 * Adds or edits a member and saves it to the cloud before anything local. bindViews reads the
 * customer and mode from the arguments and fills the grade drop-down from the local grade table.
 * When editing, it also preselects the member's grade and locks the code. onMultiClick builds the
 * member to send: a new one with a fresh id and defaults, or a JSON copy of the passed one. It
 * fills that member from the form and calls VersionRequest.saveVip; only onSuccess writes locally,
 * and only for a new member.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustGradeRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustomerWrite;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新增或编辑会员：编号、姓名、手机、级别、密码。先保存到云端；新增的会员随后存入本地，
 * 编辑的由调用方写本地。成功回调 (保存后的会员)。
 */
public class VIPAddDialogFragment extends MyDialogFragment {

    private POS_Customer customer;
    private boolean isAdd;
    private MyOnClickListener listener;
    private EditText custCode, custName, custMobile, password;
    /**
     * grades and the drop-down names are filled in the same order, so a drop-down position indexes
     * grades directly.
     */
    private final List<POS_CustGrade> grades = new ArrayList<>();
    /**
     * Index into grades; stays 0 unless the member's grade is found or the user picks one.
     */
    private int gradeIndex;

    public static VIPAddDialogFragment newInstance(POS_Customer customer, boolean isAdd) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer", customer);
        bundle.putBoolean("isAdd", isAdd);
        VIPAddDialogFragment fragment = new VIPAddDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_fragment_vip_add;
    }

    @Override
    protected void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        customer = (POS_Customer) getArguments().getSerializable("customer");
        isAdd = getArguments().getBoolean("isAdd");
        toolbar.setTitle(isAdd ? "新增会员" : "编辑会员");
        custCode = findViewById(R.id.CustCode);
        custName = findViewById(R.id.CustName);
        custMobile = findViewById(R.id.CustMobile);
        password = findViewById(R.id.Password);
        password.setHint(isAdd ? "密码（默认123456）" : "密码（不填不修改）");
        XCDropDownListView gradeView = findViewById(R.id.CustGrade);
        List<String> names = new ArrayList<>();
        for (POS_CustGrade g : new POS_CustGradeRead().all()) {
            // Checked before the grade is added, so grades.size() is the index the matching grade
            // is about to take.
            if (!isAdd && g.getId().equals(customer.getCustGradeId())) gradeIndex = grades.size();
            grades.add(g);
            names.add(g.getGradeName());
        }
        gradeView.setItemsData(names);
        gradeView.setOnItemClickListener(position -> gradeIndex = position);
        // Skipped when there are no grades, because index 0 would not exist.
        if (!grades.isEmpty()) gradeView.selectItem(gradeIndex);
        if (!isAdd) {
            custCode.setText(customer.getCustCode());
            // The member code cannot be changed when editing.
            custCode.setEnabled(false);
            custName.setText(customer.getCustName());
            custMobile.setText(customer.getCustMobile());
        }
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onMultiClick(View v) {
        String code = custCode.getText().toString().trim();
        String name = custName.getText().toString().trim();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(name)) {
            T.showShort("请输入会员编号和姓名");
            return;
        }
        POS_Customer c;
        if (isAdd) {
            c = new POS_Customer();
            c.setId(SqlUtils.getUUID());
            c.setJoinDate(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd"));
            c.setChargeAccount("0");
            // A new member gets a default password hash unless a password is typed below.
            c.setPassword(MD5Utils.encode("123456"));
        } else {
            // The JSON round trip builds a separate object, so a failed save leaves the passed
            // customer unchanged.
            c = JSON.parseObject(JSON.toJSONString(customer), POS_Customer.class);
        }
        c.setCustCode(code);
        c.setCustName(name);
        c.setCustMobile(custMobile.getText().toString().trim());
        // With no grades, the grade id is left as it was.
        if (!grades.isEmpty()) c.setCustGradeId(grades.get(gradeIndex).getId());
        // Only a typed password replaces the stored hash; when editing, a blank field keeps the
        // old one.
        if (password.length() > 0) c.setPassword(MD5Utils.encode(password.getText().toString()));
        VersionRequest.saveVip(getContext(), c, new DisposeDataListener<POS_Customer>() {
            @Override
            public void onSuccess(POS_Customer saved) {
                if (isAdd) {
                    // Only new members are written locally, together with the point balance the
                    // server returned; for edits the caller receives the saved object below and
                    // does its own write.
                    new POS_CustomerWrite().insert(saved);
                    new POS_CustPointBalanceWrite().insert(saved.getPos_custPointBalance());
                }
                T.showShort("保存成功");
                if (listener != null) listener.onClick(saved);
                dismiss();
            }

            @Override
            public void onFailure(OkHttpException e) {
                // On failure the dialog stays open with the form intact, so the user can try
                // again.
                T.showShort("保存会员失败：" + e.getEmsg());
            }
        });
    }
}
