/*
 * Base for report screens. It binds the shared layout, puts title() on the toolbar, sets the start
 * date from defaultStart() and the end date to today, then calls refresh(). Tapping either date
 * opens BaseReportActivity's date picker on that label, and refresh runs after a date is picked.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.activity.BaseReportActivity;
import com.evvitor.aibaopos.utils.DateUtils;

/**
 * BaseReportActivity 的画面放在片段里：标题、起止日期（默认 30 天前到今天）、行列表和合计。
 * 日期一改就 refresh。
 */
public abstract class BaseReportFragment extends MyFragment {
    protected TextView tv_start_time;
    protected TextView tv_end_time;
    protected TextView tv_total;
    protected ListView lv_report;

    protected abstract String title();

    protected abstract void refresh();

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_report;
    }

    @Override
    protected void bindViews() {
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_total = findViewById(R.id.tv_total);
        lv_report = findViewById(R.id.lv_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title());
        // The back arrow closes the whole host activity.
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
    }

    @Override
    protected void initView() {
        tv_start_time.setText(defaultStart());
        tv_end_time.setText(DateUtils.getCurrentDate("yyyy-MM-dd"));
        setViewClick(tv_start_time, tv_end_time);
        refresh();
    }

    protected String defaultStart() {
        // Subclasses can override this to start from another date.
        return DateUtils.nDaysBeforeToday(30, false);
    }

    @Override
    public void onMultiClick(View v) {
        // Only the two date labels are registered for clicks, so the cast to TextView holds.
        BaseReportActivity.pickDate(getContext(), (TextView) v, this::refresh);
    }
}
