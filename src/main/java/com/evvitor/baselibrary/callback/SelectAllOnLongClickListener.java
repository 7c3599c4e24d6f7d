/*
 * Long-click handler meant for text fields; other views get no selection.
 */
package com.evvitor.baselibrary.callback;

import android.view.View;
import android.widget.EditText;

/**
 * A long click on an EditText selects all its text.
 */
public class SelectAllOnLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
        if (v instanceof EditText) {
            ((EditText) v).selectAll();
        }
        // Returns true for any view, so the long press is always consumed and no default
        // long-press handling follows.
        return true;
    }
}
