/*
 * Shows the single stored shop record in editable fields and manages the local cloud-account
 * state. initView loads the store row and the user row, fills the fields and decides which account
 * buttons appear, and every button click goes through onMultiClick. Saving validates the fields,
 * pushes them to the server first when C.isYun is set, and only then writes the local row through
 * updateStoreDb. Exiting the account checks the stored password and renames the local database
 * file. Activating a disabled account requests a token and then clears the disabled flag.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UserWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.DateUtils;
import com.evvitor.aibaopos.utils.U;
import com.evvitor.aibaopos.utils.UrlUtil;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.CommonEditTextDialog;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.Regex;
import com.evvitor.baselibrary.util.T;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 店铺详细信息
 */

public class StoreFragment extends MyFragment {

    private EditText mMobileNo;
    private EditText mAddres;
    private Button mButton;
    private Button mExit;
    private Button mActivate;//激活
    /**
     * Store row loaded in initView. updateStoreDb edits and writes back this same object, so it
     * must be loaded before any save.
     */
    private POS_Store mData;
    private EditText mContractman;//联系人
    private EditText mStoreName;//店铺名称
    private EditText mEt_StoreUserCode;

    @Override
    protected void bindViews() {
        mAddres = (EditText) findViewById(R.id.Addres);
        mMobileNo = (EditText) findViewById(R.id.MobileNo);
        mContractman = (EditText) findViewById(R.id.Contractman);
        mStoreName = (EditText) findViewById(R.id.StoreName);
        mEt_StoreUserCode = (EditText) findViewById(R.id.et_StoreUserCode);
        mButton = (Button) findViewById(R.id.button);
        mExit = (Button) findViewById(R.id.exit);
        mActivate = (Button) findViewById(R.id.activate);


    }

    @Override
    protected boolean isAddScrollView() {
        return true;
    }

    @Override
    protected void initView() {
        POS_User posUser = new POS_UserRead().getItem();
        // With no user or no user name, the cloud account labels are made INVISIBLE and keep their
        // space. Otherwise the name is shown, with a suffix when Disabled is 1.
        if (posUser == null || TextUtils.isEmpty(posUser.getUserName())) {
            findViewById(R.id.text_yun).setVisibility(View.INVISIBLE);
            findViewById(R.id.text_yun_name).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) findViewById(R.id.text_yun_name)).setText(new StringBuilder().append(posUser.getUserName()).append(posUser.getDisabled() == 1 ? "（已过期）" : "").toString());
        }
        // Exit is offered only to a user with a name and password whose Disabled flag is not 1.
        // Activate appears only when a user row exists and Disabled is 1, so a missing or nameless
        // user gets neither button.
        if (posUser == null || TextUtils.isEmpty(posUser.getUserName()) || TextUtils.isEmpty(posUser.getPassword()) || posUser.getDisabled() == 1) {
            mExit.setVisibility(View.GONE);
            findViewById(R.id.text_exit).setVisibility(View.GONE);

            if (posUser != null && posUser.getDisabled() == 1) {
                mActivate.setVisibility(View.VISIBLE);
            } else {
                mActivate.setVisibility(View.GONE);
            }
        } else {
            mExit.setVisibility(View.VISIBLE);
            mActivate.setVisibility(View.GONE);

        }

        setViewClick(new View[]{mButton, mExit, mActivate});

        POS_StoreRead posStoreRead = new POS_StoreRead();
        // A null result here would throw on the next line, so a store row must already exist.
        mData = posStoreRead.getItem();//只有一条
        mStoreName.setText(mData.getStoreName());
        mEt_StoreUserCode.setText(mData.getStoreUserCode());
        mMobileNo.setText(mData.getMobileNo());
        mContractman.setText(mData.getContractman());
        mAddres.setText(mData.getAddres());

        // Runs on mHandler 300 ms after initView returns, once the fields have been filled.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Vu.setFocusable(true, mStoreName, mMobileNo, mContractman, mAddres);
            }
        }, 300);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Creates C.ROOT_DRC when it is missing but only returns the databases subfolder without
     * creating it. The result of mkdirs is not checked.
     */
    private File getRootdatabasesFile() {
        File rootpath = new File(C.ROOT_DRC);
        if (!rootpath.exists()) {
            rootpath.mkdirs();
        }
        return new File(rootpath, "databases");
    }

    @Override
    public void onMultiClick(View v) {
        if (v == mButton) {//保存
            submit();
        } else if (v == mExit) {//退出
            // The entered text is compared with the stored password ignoring case. If no user with
            // a name and password is stored, that branch is empty and the dialog simply closes.
            new CommonEditTextDialog(getContext(), "确定", "取消")
                    .setClickLisener(new CommonEditTextDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog, String content) {
                            POS_User posUser = new POS_UserRead().getItem();
                            if (posUser == null || TextUtils.isEmpty(posUser.getUserName()) || TextUtils.isEmpty(posUser.getPassword())) {
                            } else if (posUser.getPassword().equalsIgnoreCase(content)) {
                                // Only the first sentence, from index 0 to its length, is coloured
                                // red; the second line keeps the default colour.
                                SpannableString msp = new SpannableString("退出账号将删除所有本地数据，请谨慎操作！！！\n请确保已经上传本地数据到云端！！！");
                                msp.setSpan(new ForegroundColorSpan(Color.RED), 0, "退出账号将删除所有本地数据，请谨慎操作！！！".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                new CommonConfirmDialog(getContext(), msp, "是", "否")
                                        .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                            @Override
                                            public void doConfirm(DialogInterface dialog) {
                                                dialog.dismiss();
                                                File dbs = new File(getRootdatabasesFile(), "POS.db");
                                                // POS.db is renamed with a yyMMddHHmmss timestamp
                                                // appended, so each exit leaves a separately named
                                                // file. The app restarts only if the rename
                                                // succeeds; otherwise nothing further happens.
                                                if (dbs.renameTo(new File(getRootdatabasesFile(), "POS" + DateUtils.getCurrentDate("yyMMddHHmmss") + ".db"))) {
                                                    U.restartApp();
                                                }
                                            }
                                        })
                                        .show();

                            } else {
                                T.showShort("密码错误");
                            }
                            // Dismisses the password dialog in every outcome, including a wrong
                            // password or no stored account.
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (v == mActivate) {//激活
            new CommonEditTextDialog(getContext(), "确定", "取消")
                    .setClickLisener(new CommonEditTextDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog, String content) {
                            // Without a stored user that has a name and password, nothing is sent
                            // and the dialog just closes.
                            POS_User posUser = new POS_UserRead().getItem();
                            if (posUser == null || TextUtils.isEmpty(posUser.getUserName()) || TextUtils.isEmpty(posUser.getPassword())) {
                            } else {
                                SpannableString msp = new SpannableString("请确定账号是否已经续费，激活成功将关闭软件，请自行启动！");
                                new CommonConfirmDialog(getContext(), msp, "是", "否")
                                        .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                            @Override
                                            public void doConfirm(DialogInterface dialog) {
                                                dialog.dismiss();
                                                // The typed password is sent MD5-encoded along with
                                                // the stored user name, while the success path
                                                // stores the plain typed text as the password.
                                                VersionRequest.getToken(getContext(), posUser.getUserName(), MD5Utils.encode(content), true, new DisposeDataListener<TokenBean>() {
                                                    @Override
                                                    public void onSuccess(TokenBean bean) {
                                                        // On success the token data replaces the global
                                                        // area, store system code, fee flag and environment
                                                        // values. Disabled is reset to 0 and saved before
                                                        // exit, so the next start sees an active account.
                                                        UrlUtil.initAibaoUrl(bean);
                                                        C.areaCode = bean.getData().getAreaCode();
                                                        C.StoreSysCode = bean.getData().getStoreSysCode();
                                                        C.isCustCzFreeMgr = bean.getData().getIsCustCzFreeMgr();
                                                        C.AposEnv = bean.getData().getApos_env();
                                                        posUser.setPassword(content);
                                                        posUser.setDisabled(0);
                                                        new POS_UserWrite().update(posUser);
                                                        MyApp.getContext().exit();

                                                    }

                                                    @Override
                                                    public void onFailure(OkHttpException e) {
                                                        // An Ecode of -1 shows no message. Error codes 27013
                                                        // and 27027 get their own messages, and any other
                                                        // code shows the server message if present, else a
                                                        // generic failure.
                                                        if (e.getEcode() != -1) {
                                                            if (e.getErrorCode() == 27013)//密码错误
                                                            {
                                                                T.showShort("密码错误");

                                                            } else if (e.getErrorCode() == 27027) {
                                                                T.showShort("店铺过期");
                                                            } else {
                                                                if (!TextUtils.isEmpty(e.getEmsg())) {
                                                                    T.showShort("登录失败:" + e.getEmsg());
                                                                } else {
                                                                    T.showLong("登录失败");
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        })
                                        .show();

                            }
                            dialog.dismiss();
                        }
                    })
                    .show();

        } else {
            super.onMultiClick(v);
        }
    }


    /**
     * 提交数据
     */
    private void submit() {
        // 验证
        String StoreName = mStoreName.getText().toString();
        // The name is checked untrimmed, so a name of only spaces passes and is saved as typed.
        if (TextUtils.isEmpty(StoreName)) {
            T.showShort("请输入店铺名称");
            mStoreName.requestFocus();
            return;
        }
        String MobileNo = mMobileNo.getText().toString().trim();
        // The mobile number is optional, but when given it must pass Regex.checkPhone; focus moves
        // to the failing field.
        if (!TextUtils.isEmpty(MobileNo) && !Regex.checkPhone(MobileNo)) {
            T.showLong("请输入正确的手机号码");
            mMobileNo.requestFocus();
            return;
        }
        // In cloud mode the server is updated first and the local row is written only in
        // onSuccess. A failure leaves the local row untouched and shows the server message.
        if (C.isYun) {
            VersionRequest.updateStoreInfo(getContext(), mData.getId(), null, mEt_StoreUserCode.getText().toString().trim(), StoreName,
                    mContractman.getText().toString().trim(), MobileNo, mAddres.getText().toString().trim(), new DisposeDataListener<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean bean) {
                            updateStoreDb();
                        }

                        @Override
                        public void onFailure(OkHttpException e) {
                            T.showShort("保存失败：" + e.getEmsg());
                        }
                    });
        } else {
            // Without cloud mode only the local database is written.
            updateStoreDb();
        }
    }

    /**
     * 修改本地店铺数据
     */
    private void updateStoreDb() {
        // Copies the field values into the loaded row. Everything except the store name is
        // trimmed, matching what submit sent to the server.
        mData.setStoreName(mStoreName.getText().toString());
        mData.setStoreUserCode(mEt_StoreUserCode.getText().toString().trim());
        mData.setMobileNo(mMobileNo.getText().toString().trim());
        mData.setAddres(mAddres.getText().toString().trim());
        mData.setContractman(mContractman.getText().toString().trim());


        POS_StoreWrite posStoreWrite = new POS_StoreWrite();
        long l = posStoreWrite.update(mData);
        // A zero result means no row changed: the globals are kept, nothing is posted and no
        // message appears. Otherwise C.StoreName and C.StoreUserCode are refreshed and the row
        // itself is posted on EventBus for subscribers.
        if (l != 0) {
            C.StoreName = mData.getStoreName();
            C.StoreUserCode = mData.getStoreUserCode();
            EventBus.getDefault().post(mData);
            T.showShort(R.string.save_success);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_store;
    }
}
