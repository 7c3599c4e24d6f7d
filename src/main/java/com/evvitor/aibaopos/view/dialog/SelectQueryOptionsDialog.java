/*
 * Filter form for purchase orders. initOptions fills in the start and end dates, the order number
 * and the status from a QueryOptions, and each date opens a system date picker. Confirm writes the
 * fields back into that same QueryOptions object, closes the dialog and passes it to the listener.
 * The cancel button and back report onCancel.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.QueryOptions;
import com.evvitor.aibaopos.utils.DateUtils;

import java.util.Calendar;

/**
 * 进货单筛选：起止日期、单号、状态。确定时把选项写回并回调，然后关闭。
 */
public class SelectQueryOptionsDialog extends Dialog {

    private final TextView tvStart, tvEnd;
    private final EditText etOrderNo;
    private final Spinner spStatus;
    /**
     * After initOptions this is the caller's object, and confirm overwrites its fields in place
     * instead of building a new one.
     */
    private QueryOptions options = new QueryOptions();
    private OnOptionsSelectListener listener;

    /** 日期用系统日期选择框，fm 不需要 */
    public SelectQueryOptionsDialog(Context context, FragmentManager fm) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_query_options);
        tvStart = findViewById(R.id.tv_time_start);
        tvEnd = findViewById(R.id.tv_time_end);
        etOrderNo = findViewById(R.id.et_order_no);
        spStatus = findViewById(R.id.sp_status);
        tvStart.setOnClickListener(v -> pickDate(tvStart));
        tvEnd.setOnClickListener(v -> pickDate(tvEnd));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> cancel());
        // This fires only through cancel(), so the dismiss after OK never also reports onCancel.
        setOnCancelListener(d -> {
            if (listener != null) listener.onCancel();
        });
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            // The date fields are copied as displayed text, so an empty field gives an empty
            // string, not null.
            options.timeStart = tvStart.getText().toString();
            options.timeEnd = tvEnd.getText().toString();
            options.orderNo = etOrderNo.getText().toString().trim();
            // The status is stored as a spinner position, which is an index into the array given
            // to initOptions.
            options.statusPosition = spStatus.getSelectedItemPosition();
            // The dialog closes before the listener runs.
            dismiss();
            if (listener != null) listener.onSubmit(options);
        });
    }

    private void pickDate(TextView target) {
        // The picker always opens on today's date, whatever date the field already shows.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(getContext(), (view, y, m, d) -> {
            // The picker's zero-based month goes straight into Calendar.set, which uses the same
            // convention.
            c.set(y, m, d);
            target.setText(DateUtils.date2String(c.getTime(), DateUtils.yyyyMMdd.get()));
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Call this before showing, because the status spinner gets its rows only here.
     */
    public void initOptions(QueryOptions options, String[] statusArr) {
        this.options = options;
        tvStart.setText(options.timeStart);
        tvEnd.setText(options.timeEnd);
        etOrderNo.setText(options.orderNo);
        spStatus.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, statusArr));
        // statusPosition must be a valid index into statusArr.
        spStatus.setSelection(options.statusPosition);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public interface OnOptionsSelectListener {
        void onSubmit(QueryOptions q);

        void onCancel();
    }
}
