/*
 * Mirrors the watched field into each follower after every edit, replacing their whole text.
 */
package com.evvitor.baselibrary.callback;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Copies the text typed in the watched field into the follower fields.
 */
public class FollowTextWatcher implements TextWatcher {
    private final EditText[] followers;

    public FollowTextWatcher(EditText... followers) {
        this.followers = followers;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (EditText follower : followers) {
            // A follower that copied back into the watched field would make each setText trigger
            // the other without end.
            follower.setText(s.toString());
        }
    }
}
