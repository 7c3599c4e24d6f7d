/*
 * Shows a bottom-anchored single-choice list built from CheckItemBean titles, with the bean
 * flagged isCheck shown ticked. A tap moves the isCheck flag in the caller's own beans to the
 * tapped row, closes the dialog, then reports the position and the bean. initData must be called
 * before showing, because the list gets its adapter only there.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.CheckItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部单选列表：选中项打勾；点选后把勾移到该项，关闭并回调
 */
public class BottomListCheckDialog extends Dialog {

    private final ListView listView;
    /**
     * After initData this is the caller's list itself, not a copy, so the flag changes in the
     * click handler are visible to the caller.
     */
    private List<CheckItemBean> data = new ArrayList<>();
    private OnDialogListener listener;

    public BottomListCheckDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView = findViewById(R.id.lv_items);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener((p, v, position, id) -> {
            // Clearing every flag first keeps exactly one bean flagged. For example, with the
            // flags [true,false,false] and a tap on row 2, they become [false,false,true].
            for (CheckItemBean b : data) b.isCheck = false;
            data.get(position).isCheck = true;
            // The dialog closes before onSubmit, and dismiss() does not trigger the cancel
            // listener, so onCancel is not also called.
            dismiss();
            if (listener != null) listener.onSubmit(position, data.get(position));
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> cancel());
        setOnCancelListener(d -> {
            if (listener != null) listener.onCancel();
        });
    }

    public void setDialogTitle(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    /**
     * The adapter gets its own list of titles, while data keeps the beans, so positions line up
     * one to one between the two.
     */
    public void initData(List<CheckItemBean> items) {
        data = items;
        List<String> titles = new ArrayList<>();
        for (CheckItemBean b : items) titles.add(b.title);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, titles));
        // Copies each bean's isCheck flag into the list's single-choice state, so the row flagged
        // in the data starts out ticked.
        for (int i = 0; i < items.size(); i++) listView.setItemChecked(i, items.get(i).isCheck);
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }

    public interface OnDialogListener {
        void onSubmit(int position, CheckItemBean item);

        void onCancel();
    }
}
