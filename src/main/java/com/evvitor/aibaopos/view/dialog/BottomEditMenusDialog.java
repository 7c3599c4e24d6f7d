/*
 * Shows a full-width list of action labels pinned to the bottom of the screen. Tapping a row
 * closes the dialog and then reports that row's index. The cancel button and the back key go
 * through cancel(), so only those paths reach onCancel. The labels are held in one list that the
 * adapter reads directly.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvitor.aibaopos.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部操作菜单：每行一个操作，点击后关闭并回调其位置；取消或返回时回调 onCancel
 */
public class BottomEditMenusDialog extends Dialog {

    /**
     * This same list instance backs the adapter, so it must be edited in place and never
     * reassigned.
     */
    private final List<String> menus = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private OnListItemClickListener listener;

    public BottomEditMenusDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, menus);
        ListView list = findViewById(R.id.lv_items);
        list.setAdapter(adapter);
        list.setOnItemClickListener((p, v, position, id) -> {
            // The dialog is dismissed before the callback runs, so the listener can open another
            // dialog without this one staying on screen. dismiss() does not fire the cancel
            // listener, so a picked item never also reports onCancel.
            dismiss();
            if (listener != null) listener.onItemClick(position);
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> cancel());
        // This runs for the cancel button, the back key and outside touches, which all come
        // through cancel(). It does not run for an item tap.
        setOnCancelListener(d -> {
            if (listener != null) listener.onCancel();
        });
    }

    /**
     * Replaces the labels in place and then notifies the adapter. An empty array leaves an empty
     * menu.
     */
    public void initDialogUi(String[] items) {
        menus.clear();
        menus.addAll(Arrays.asList(items));
        adapter.notifyDataSetChanged();
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnListItemClickListener {
        void onItemClick(int position);

        void onCancel();
    }
}
