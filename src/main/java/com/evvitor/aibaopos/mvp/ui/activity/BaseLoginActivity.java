/*
 * Two-stage login screen for subclasses that supply enter(). While no POS_User row exists, the
 * fields take a cloud account: a token is fetched, the store data is downloaded, and only then is
 * the account saved, after which the screen redraws itself for staff login. Once an account is
 * saved, the staff number and password are checked against the local staff table, and then the
 * saved account is re-verified with the cloud. Only a successful reply fills the global state in C
 * and calls enter.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UserWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.DataDownloadUtil;
import com.evvitor.aibaopos.utils.UrlUtil;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

/**
 * 登录：第一次用云端账号登录（取 token、下载店铺资料、保存账号），之后员工登录（本地员工表）。
 * 员工登录时再向云端确认账号，只凭云端的应答进入；店铺过期或连不上云端都拒绝。
 */
public abstract class BaseLoginActivity extends MyActivity {
    /** 终端号 */
    private static final String KEY_POS_ID = "POSId";

    private TextView tv_title;
    private EditText et_account;
    private EditText et_password;
    /**
     * Null means no cloud account is saved yet. This field decides which login path onMultiClick
     * takes, and initView reloads it.
     */
    private POS_User mUser;

    /** 登录成功后进入主界面 */
    protected abstract void enter();

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        tv_title = findViewById(R.id.tv_title);
        et_account = findViewById(R.id.et_account);
        et_password = findViewById(R.id.et_password);
        setViewClick(findViewById(R.id.btn_login));
    }

    @Override
    protected void initView() {
        // Re-read every time initView runs, so calling initView after the first download switches
        // the screen to staff mode.
        mUser = new POS_UserRead().getItem();
        if (mUser == null) {
            tv_title.setText("云端账号登录");
            et_account.setHint("云端账号");
        } else {
            POS_Store store = new POS_StoreRead().getItem();
            tv_title.setText((store == null ? "" : store.getStoreName()) + " 员工登录");
            et_account.setHint("员工编号");
        }
        // Both fields are cleared, so the cloud credentials do not stay in the boxes when the
        // screen turns into staff login.
        et_account.setText("");
        et_password.setText("");
        et_account.requestFocus();
    }

    @Override
    public void onMultiClick(View v) {
        if (v.getId() != R.id.btn_login) {
            super.onMultiClick(v);
            return;
        }
        String account = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            T.showShort("请输入账号");
            et_account.requestFocus();
            return;
        }
        // Both inputs are trimmed, so a password made only of spaces counts as empty.
        String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            T.showShort("请输入密码");
            et_password.requestFocus();
            return;
        }
        if (mUser == null) {
            yunLogin(account, password);
        } else {
            staffLogin(account, password);
        }
    }

    /** 云端账号登录，成功后下载店铺资料，再保存账号 */
    private void yunLogin(String account, String password) {
        // The cloud receives the MD5 of the typed password.
        VersionRequest.getToken(this, account, MD5Utils.encode(password), true, new DisposeDataListener<TokenBean>() {
            @Override
            public void onSuccess(TokenBean bean) {
                // saveToken runs before DataDownloadUtil is created, so the token and URLs are
                // already set when the download begins.
                saveToken(bean.getData());
                new DataDownloadUtil(BaseLoginActivity.this, true, false).setOnDownloadListener(new DataDownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess() {
                        // The account is saved only after a complete download. If the download
                        // fails, no POS_User exists, so the next attempt is again a cloud login.
                        POS_User user = new POS_User();
                        user.setId(SqlUtils.getUUID());
                        user.setUserName(account);
                        // Stored as typed; staffLogin runs MD5Utils.encode on it before each cloud
                        // check, matching what yunLogin sent.
                        user.setPassword(password);
                        SqlUtils.replace(user);
                        T.showShort("店铺资料下载完成，请员工登录");
                        // Running initView again finds the new user and turns the screen into
                        // staff login.
                        initView();
                    }

                    @Override
                    public void onDownloadFail(String errInfo) {
                        T.showShort("店铺资料下载失败：" + errInfo);
                    }

                    @Override
                    public void onDownloadImageFail() {
                    }
                }).doExecuteDownload();
            }

            @Override
            public void onFailure(OkHttpException e) {
                showLoginFail(e);
            }
        });
    }

    /** 员工登录：本地员工表核对密码，再向云端确认账号未过期 */
    private void staffLogin(String account, String password) {
        // The local check comes first, so an unknown staff number or a wrong password causes no
        // network call.
        POS_Staff staff = new POS_StaffRead().login(account);
        if (staff == null) {
            T.showShort("没有查询到该账号");
            et_account.requestFocus();
            return;
        }
        // The stored staff password is compared with the MD5 of the input, ignoring case, so
        // upper- and lower-case hex both match.
        if (!MD5Utils.encode(password).equalsIgnoreCase(staff.getPassword())) {
            T.showShort("密码错误,请重新输入");
            et_password.requestFocus();
            return;
        }
        // Uses the saved cloud account, not the staff credentials, so a staff login also fails
        // whenever the cloud rejects the store's account.
        VersionRequest.getToken(this, mUser.getUserName(), MD5Utils.encode(mUser.getPassword()), true, new DisposeDataListener<TokenBean>() {
            @Override
            public void onSuccess(TokenBean bean) {
                saveToken(bean.getData());
                // Clears the disabled flag after a successful check, so a renewed store is
                // recorded as active again.
                setDisabled(0);
                signIn(staff, bean.getData());
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Error 27027, which showLoginFail reports as 店铺过期, marks the saved account
                // disabled. Other failures, including no connection, leave the flag unchanged but
                // still block entry.
                if (e.getErrorCode() == 27027) {
                    setDisabled(1);
                }
                showLoginFail(e);
            }
        });
    }

    private void setDisabled(int disabled) {
        // Writes only when the value changes, so a normal login does not update the database.
        if (mUser.getDisabled() != disabled) {
            mUser.setDisabled(disabled);
            new POS_UserWrite().update(mUser);
        }
    }

    private void showLoginFail(OkHttpException e) {
        // Known cloud error codes map to fixed messages; otherwise the server's message is shown,
        // or a generic one when that message is empty.
        if (e.getErrorCode() == 27013) {//密码错误
            T.showShort("密码错误");
        } else if (e.getErrorCode() == 27027) {
            T.showShort("店铺过期");
        } else if (!TextUtils.isEmpty(e.getEmsg())) {
            T.showShort("登录失败:" + e.getEmsg());
        } else {
            T.showLong("登录失败");
        }
    }

    /** token 和云端地址 */
    private static void saveToken(TokenBean.DataBean data) {
        // The data is wrapped in a new TokenBean because UrlUtil.initAibaoUrl takes a whole bean.
        TokenBean bean = new TokenBean();
        bean.setData(data);
        UrlUtil.initAibaoUrl(bean);
    }

    /** 登录成功：填好全局状态后进入 */
    private void signIn(POS_Staff staff, TokenBean.DataBean data) {
        // Every field in C is set before enter() runs, so the next screen sees the complete login
        // state.
        C.posStaff = staff;
        C.isYun = true;
        C.StoreId = data.getStoreId();
        C.StoreName = data.getStoreName();
        // When the local store row exists, its name and user code override the store name from the
        // token.
        POS_Store store = new POS_StoreRead().id(C.StoreId);
        if (store != null) {
            C.StoreName = store.getStoreName();
            C.StoreUserCode = store.getStoreUserCode();
        }
        String posId = SPUtils.getStringTag(KEY_POS_ID);
        // The terminal number comes from shared preferences and falls back to "01" when it was
        // never set.
        C.POSId = TextUtils.isEmpty(posId) ? "01" : posId;
        C.storeVersionType = data.getStoreVersionType();
        C.expiretionTime = data.getExpireTime();
        C.areaCode = data.getAreaCode();
        C.StoreSysCode = data.getStoreSysCode();
        C.isCustCzFreeMgr = data.getIsCustCzFreeMgr();
        C.AposEnv = data.getApos_env();
        // Loads the barcode prefix saved on the settings screen into C.bs; a missing or empty
        // value leaves the current one.
        POS_StoreParam prefix = SqlUtils.one(POS_StoreParam.class, "ParamCode = ?", "LinkElecPrefixItem");
        if (prefix != null && !TextUtils.isEmpty(prefix.getParamValue())) {
            C.bs.LinkElecPrefixItem = prefix.getParamValue();
        }
        // Reached only from a successful cloud reply.
        enter();
    }
}
