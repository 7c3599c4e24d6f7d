/*
 * Edits a search filter received as a TimeBean in the "bean" extra: a start and end date, fuzzy
 * text and a cargo-code checkbox. The fields are filled from the bean in initView, and each date
 * field opens a picker seeded from its current text. The query button writes the fields back into
 * the same bean and returns it under "bean" with RESULT_OK.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.bean.TimeBean;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Calendar;

/**
 * 条件搜索
 */
public class SearchActivity extends MyActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private TextView tvBeginTime;
    private TextView tvEndTime;
    private Button btnQuery;
    private EditText edtfuzzySearch;
    private TimeBean timeBean;

    private CheckBox cbCargoCode;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        tvBeginTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        cbCargoCode = findViewById(R.id.cb_pickUpNumber);
        edtfuzzySearch = findViewById(R.id.et_fuzzySearch);
        btnQuery = findViewById(R.id.btn_query);
        toolbar = findViewById(R.id.toolbar);
        btnQuery.setOnClickListener(this);
        tvBeginTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // Without a bean there is nothing to edit, so the activity finishes at once. The return
        // keeps the code below from using the null bean.
        timeBean = (TimeBean) getIntent().getSerializableExtra("bean");
        if (timeBean == null) {
            finish();
            return;
        }

        tvBeginTime.setText(timeBean.getStartTime());
        tvEndTime.setText(timeBean.getEndTime());
        cbCargoCode.setChecked(timeBean.isCargoCode());
        edtfuzzySearch.setText(timeBean.getSearchContent());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_query){
           checkData();
        }else if (v.getId() == R.id.tv_end_time){
            dateDialog(tvEndTime);
        }else if (v.getId() == R.id.tv_start_time){
            dateDialog(tvBeginTime);
        }
    }


    /**
     * 选择时间
     */
    private void dateDialog(TextView et) {
        // The picker is seeded by parsing the field's current "yyyy-MM-dd" text. Calendar months
        // and DatePickerDialog months are both zero-based, so the values pass straight through,
        // and the chosen date goes back through DateUtil.parseDateToStr.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.parseStrToDate(et.getText().toString(),"yyyy-MM-dd"));
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                et.setText(DateUtil.parseDateToStr(year,month,dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }


    /**
     * Copies the trimmed text fields and the checkbox into the received bean, which keeps any
     * other state it carries, then returns it and finishes.
     */
    public void checkData() {
        timeBean.setSearchContent(edtfuzzySearch.getText().toString().trim());
        timeBean.setStartTime(tvBeginTime.getText().toString().trim());
        timeBean.setEndTime(tvEndTime.getText().toString().trim());
        timeBean.setCargoCode(cbCargoCode.isChecked());

        Intent intent = new Intent();
        intent.putExtra("bean", timeBean);
        setResult(RESULT_OK, intent);
        finish();
    }
}
