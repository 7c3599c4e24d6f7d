/*
 * Once login succeeds, opens MainTabActivity and closes the login screen.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Intent;

public class LoginActivity extends BaseLoginActivity {

    @Override
    protected void enter() {
        startActivity(new Intent(this, MainTabActivity.class));
        finish();
    }
}
