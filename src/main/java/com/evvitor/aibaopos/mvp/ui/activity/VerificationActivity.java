/*
 * Asks for a staff account and password, and on success returns RESULT_OK and sets Sp's
 * load-data-show flag before closing. Credentials matching the logged-in C.posStaff (MD5 of the
 * password compared case-insensitively) pass at once. Otherwise login checks the account against
 * the local staff table on a background thread, and only account "1001" or the current staff code
 * is accepted there. Lifting a finger above the content panel closes the screen with no result.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;

public class VerificationActivity extends MyActivity {


    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private TextView tv_tips;
    private View view;

    /**
     * The caller gets the outcome in onActivityResult under requestCode, and the tips text is
     * shown in tv_tips.
     */
    public static void launch(Activity activity, int requestCode, String tips) {
        Intent intent = new Intent(activity, VerificationActivity.class);
        intent.putExtra("tips", tips);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }


    @Override
    protected void bindViews(Bundle savedInstanceState) {
        hideSystemBar();


        tv_tips = findViewById(R.id.tv_tips);
        mEmailView = findViewById(R.id.email);
        mPasswordView = (EditText) findViewById(R.id.password);


        // This local shadows the field, which is only set in initView.
        View view = findViewById(R.id.email_sign_in_button);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verification();

            }
        });

        tv_tips.setText(getIntent().getStringExtra("tips"));
    }

    @Override
    protected void initView() {

        view = findViewById(R.id.root);
        // Only an ACTION_UP whose y lies above the top of ll_content finishes. For example, y 100
        // against a panel top of 300 closes the screen. Returning true consumes every touch on the
        // root.
        view.setOnTouchListener((view, motionEvent) -> {

            int[] location = new int[2];
            this.view.findViewById(R.id.ll_content).getLocationInWindow(location);
            int y = (int) motionEvent.getY();

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {//判断按下手指抬起的动作
                if (y < location[1]) {
                    finish();
                }
            }

            return true;
        });

    }

    private void verification() {

        String email = mEmailView.getText().toString().trim();
        // An empty value after trimming shows a toast and moves focus to the empty field.
        if (TextUtils.isEmpty(email)) {
            T.showShort("请输入账号");
            mEmailView.requestFocus();
            return;
        }
        String password = mPasswordView.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            T.showShort("请输入密码");
            mPasswordView.requestFocus();
            return;
        }

        // Fast path: matches the logged-in staff in memory without a database read.
        if (email.equals(C.posStaff.getStaffCode()) && MD5Utils.encode(password).equalsIgnoreCase(C.posStaff.getPassword())) {
            setResult(RESULT_OK);
            Sp.setIsLoadDataShow(true);
            finish();
        } else {
            login(mEmailView.getText().toString().trim(), mPasswordView.getText().toString().trim());
        }

    }

    public void login(final String account, String password) {


        // Any account other than the literal "1001" or the current staff code stops here with a
        // toast, before the database is touched.
        if (!account.equals("1001") && !account.equals(C.posStaff.getStaffCode())) {
            T.showShort("只能验证管理员账号与当前登录账号！");
            return;
        }


        // Account and password travel as execute arguments, read back as strings[0] and
        // strings[1]. The progress dialog is shown before the lookup and dismissed after it.
        new AsyncTask<String, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected Void doInBackground(String... strings) {

                String email = strings[0];
                String password = strings[1];


                POS_StaffRead dao = new POS_StaffRead();
                POS_Staff staff = dao.login(email);
                // A null staff means no such account, so focus returns to the account field.
                if (staff != null) {

                    String pwd = staff.getPassword();

                    if (MD5Utils.encode(password).equalsIgnoreCase(pwd)) {//登录成功
                        setResult(RESULT_OK);
                        Sp.setIsLoadDataShow(true);
                        finish();
                    } else {
                        sendMessageToast("密码错误,请重新输入");
                        // Focus changes are posted through mHandler because doInBackground runs
                        // off the UI thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPasswordView.requestFocus();
                            }
                        });
                    }
                } else {
                    sendMessageToast("没有查询到该账号");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mEmailView.requestFocus();
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dismissProgressDialog();
            }
        }.execute(account, password);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_verification;
    }
}
