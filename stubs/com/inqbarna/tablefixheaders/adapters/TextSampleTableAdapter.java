// Stand-in for the TableFixHeaders library's text table adapter (com.inqbarna.tablefixheaders, a
// fork no registry serves): rows of data items under a header row of column-panel titles.
package com.inqbarna.tablefixheaders.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row -1 is the header row (the panel titles), rows 0..n-1 the data items; column 0 is the fixed
 * column. Cell types: 0 header, 1 fixed column, 2 even row, 3 odd row.
 */
public abstract class TextSampleTableAdapter<E> {
    private static final int DEFAULT_WIDTH_DP = 80;
    private static final int ROW_HEIGHT_DP = 40;

    private final Context mContext;
    private final List<E> mData;
    private final List<String> mTitles = new ArrayList<>();
    private final List<Integer> mWidths = new ArrayList<>();
    private final DataSetObservable mObservable = new DataSetObservable();

    public TextSampleTableAdapter(Context context, List<E> data) {
        mContext = context;
        mData = data;
    }

    public Context getContext() {
        return mContext;
    }

    public List<E> getData() {
        return mData;
    }

    public void addColumnPanel(String title) {
        addColumnPanel(title, DEFAULT_WIDTH_DP);
    }

    /** Adds a column with this title and width in dp. */
    public void addColumnPanel(String title, int width) {
        mTitles.add(title);
        mWidths.add(width);
    }

    public abstract String getCellString(int row, int column, E item);

    public int getRowCount() {
        return mData.size();
    }

    public int getColumnCount() {
        return mTitles.size();
    }

    public int getWidth(int column) {
        return dp(mWidths.get(column));
    }

    public int getHeight(int row) {
        return dp(ROW_HEIGHT_DP);
    }

    public View getView(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutResource(row, column), parent, false);
        }
        TextView text = convertView.findViewById(android.R.id.text1);
        text.setText(row < 0 ? mTitles.get(column) : getCellString(row, column, mData.get(row)));
        int type = getItemViewType(row, column);
        convertView.setBackgroundColor(type == 0 ? Color.LTGRAY : type == 3 ? 0xFFF2F2F2 : Color.WHITE);
        return convertView;
    }

    public int getLayoutResource(int row, int column) {
        return android.R.layout.simple_list_item_1;
    }

    public int getViewTypeCount() {
        return 4;
    }

    public int getItemViewType(int row, int column) {
        if (row < 0) return 0;
        if (column == 0) return 1;
        return row % 2 == 0 ? 2 : 3;
    }

    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
