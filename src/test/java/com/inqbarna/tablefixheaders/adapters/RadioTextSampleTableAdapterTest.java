/*
 * Puts a two-row, two-column RadioTextSampleTableAdapter into a TableFixHeaders and clicks its
 * cells: a data-row click must select that row and paint its cells with line_selected, while a
 * header click leaves the selection alone. Cells are found by their text with a depth-first search
 * rather than by id.
 */
package com.inqbarna.tablefixheaders.adapters;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.R;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RadioTextSampleTableAdapterTest {

    /**
     * Returns the first view in depth-first order whose text equals text, or null when none does;
     * cell texts are unique here because getCellString appends the column.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private RadioTextSampleTableAdapter<String> adapter(List<String> data) {
        RadioTextSampleTableAdapter<String> adapter = new RadioTextSampleTableAdapter<String>(RuntimeEnvironment.getApplication(), data) {
            @Override
            public String getCellString(int row, int column, String item) {
                // Row x gives x0 and x1, so each cell's text names both its row and its column.
                return item + column;
            }
        };
        adapter.addColumnPanel("名称", 240);
        adapter.addColumnPanel("数量");
        return adapter;
    }

    @Test
    public void aClickOnADataRowSelectsAndRedrawsItHeaderClicksDoNot() {
        RadioTextSampleTableAdapter<String> adapter = adapter(new ArrayList<>(Arrays.asList("x", "y")));
        TableFixHeaders table = new TableFixHeaders(RuntimeEnvironment.getApplication());
        table.setAdapter(adapter);
        // A fresh adapter with data starts with row 0 selected.
        assertEquals(0, adapter.getSelected());

        find(table, "y1").performClick();
        assertEquals(1, adapter.getSelected());
        int selected = table.getResources().getColor(R.color.line_selected);
        // Clicking y1 must also repaint y0, the other cell of row 1, while row 0's x0 no longer
        // has the selected colour.
        assertEquals(selected, ((ColorDrawable) find(table, "y0").getBackground()).getColor());
        assertEquals(false, selected == ((ColorDrawable) find(table, "x0").getBackground()).getColor());

        find(table, "数量").performClick();
        assertEquals(1, adapter.getSelected());
        assertEquals(RadioTextSampleTableAdapter.NO_SELECTED, adapter(new ArrayList<>()).getSelected());
    }
}
