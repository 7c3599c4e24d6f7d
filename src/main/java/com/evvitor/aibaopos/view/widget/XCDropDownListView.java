/*
 * Shows the chosen option's text with a down arrow and opens a list of the stored strings when
 * tapped. Picking a row, or calling selectItem, puts that row's text in the view and reports its
 * position. The items are copied into the view's own list, so later changes to the caller's list
 * are not seen.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框：显示当前选项，点击弹出列表
 */
public class XCDropDownListView extends LinearLayout {

    private final TextView mTextView;
    private final List<String> mItems = new ArrayList<>();
    private OnItemClickListener mListener;
    private ListPopupWindow mPopup;

    public XCDropDownListView(Context context) {
        this(context, null);
    }

    public XCDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        mTextView = new TextView(context);
        // These paddings are raw pixels, not dp.
        mTextView.setPadding(16, 16, 16, 16);
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> showPopup());
    }

    public void setItemsData(List<String> items) {
        mItems.clear();
        // Replacing the items does not change the text already shown.
        mItems.addAll(items);
    }

    public String getItem(int position) {
        return mItems.get(position);
    }

    /** 选中一项：显示其文字，并通知监听者 */
    public void selectItem(int position) {
        // position must index the stored items, or ArrayList.get throws.
        mTextView.setText(mItems.get(position));
        if (mListener != null) {
            mListener.onItemClick(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private void showPopup() {
        if (mItems.isEmpty()) return;
        // A fresh popup is built over the current items on every tap; an empty list opens nothing.
        mPopup = new ListPopupWindow(getContext());
        mPopup.setAnchorView(this);
        mPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        mPopup.setModal(true);
        mPopup.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissed first, so the listener runs with the popup already closed.
            mPopup.dismiss();
            selectItem(position);
        });
        mPopup.show();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
