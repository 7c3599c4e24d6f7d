/*
 * Adds single-row selection to a text table adapter. The constructor selects row 0 when there is
 * data. getView paints the selected row's cells and tags each cell with its row and column.
 * onClick reads that tag back, lets the item-level hook veto the change, then moves the selection
 * and redraws.
 */
package com.inqbarna.tablefixheaders.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.R;

import java.util.List;

public abstract class RadioTextSampleTableAdapter<E> extends TextSampleTableAdapter<E> implements View.OnClickListener {

    /**
     * Stays the selection when the list is empty at construction.
     */
    public static int NO_SELECTED = -2;

    private int mSelected = NO_SELECTED;
    private final int selectedColor;

    public RadioTextSampleTableAdapter(Context context, List<E> data) {
        super(context, data);
        if (data.size() > 0) {
            mSelected = 0;
        }
        selectedColor = context.getResources().getColor(R.color.line_selected);
    }

    public int getSelected() {
        return mSelected;
    }

    /**
     * Returns its argument and does not redraw, so callers must refresh the views themselves.
     */
    public int setSelected(int selected) {
        mSelected = selected;
        return selected;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        View view = super.getView(row, column, convertView, parent);
        if(mSelected == row){
            view.setBackgroundColor(selectedColor);
        }
        // Cell position is read back in onClick(View)
        view.setTag(new int[]{row, column});
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int[] position = (int[]) v.getTag();
        int row = position[0];
        // Cells whose row falls outside the data list, such as negative rows, are ignored.
        if (row >= 0 && row < getData().size()) {
            final E item = getData().get(row);
            // With row 0 selected, a click on row 3 makes row 3 selected and redraws. A second
            // click on row 3 changes nothing.
            if (!onClick(item, row, position[1]) && mSelected != row) {
                mSelected = row;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Called when a cell is clicked. Return true to keep the current selection unchanged.
     */
    public boolean onClick(E item, int row, int column) {
        return false;
    }
}
