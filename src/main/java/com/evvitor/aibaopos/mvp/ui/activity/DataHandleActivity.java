/*
 * Gives the user two manual actions: sending local data up and bringing the shop's data down, each
 * done by a helper class. Upload runs an UploadDataUtils subclass whose isAutoUpload returns
 * false. It shows a modal progress dialog at start, logs a line per table as batches report, and
 * dismisses the dialog with a toast when it ends or login fails. Download shows only a toast for
 * success or failure.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.utils.DataDownloadUtil;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;

import java.util.List;

/**
 * 数据处理: 上传 sends the local rows not yet uploaded (UploadDataUtils), 下载 brings the shop's data
 * down (DataDownloadUtil).
 */
public class DataHandleActivity extends MyActivity {
    //进度条对话框
    private CustomProgress progressDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_data_handle;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        // Both buttons route to onMultiClick.
        setViewClick(findViewById(R.id.btn_upload), findViewById(R.id.btn_download));
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload:
                upload();
                break;
            case R.id.btn_download:
                download();
                break;
            default:
                super.onMultiClick(v);
        }
    }

    private void upload() {
        new UploadDataUtils(this) {
            // Returns false for this manual run.
            @Override
            public boolean isAutoUpload() {
                return false;
            }
        }.setOnUploadListener(new UploadDataUtils.OnUploadListener() {
            @Override
            public void onPreExecute() {
                // Created here and dismissed in onPostExecute and onLoginFail, so those callbacks
                // rely on onPreExecute having run first.
                progressDialog = CustomProgress.show(DataHandleActivity.this, "数据上传中，请稍等...", false, null);
            }

            @Override
            public void onProgressUpdate(int state, List<TableBean> list, String msg) {
                // State 1 is logged as success and any other value as failure, one line per table
                // with its row count.
                for (TableBean tableBean : list) {
                    L.d("状态：" + (state == 1 ? "成功" : "失败") + "; 同步数量：" + tableBean.getDataList().size() + "; 表：" + tableBean.getTableName() + "; " + msg);
                }
            }

            @Override
            public void onPostExecute(boolean isUpload) {
                progressDialog.dismiss();
                T.showShort(isUpload ? "数据上传成功" : "数据上传失败！");
            }

            @Override
            public void onLoginFail(OkHttpException e) {
                progressDialog.dismiss();
                T.showShort("登录失败:" + e.getEmsg());
            }
        }).executeUpdate();
    }

    private void download() {
        // The outcome is reported by toast only.
        new DataDownloadUtil(this, true, false).setOnDownloadListener(new DataDownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                T.showShort("店铺资料下载完成");
            }

            @Override
            public void onDownloadFail(String errInfo) {
                T.showShort("店铺资料下载失败：" + errInfo);
            }

            // Left empty, so image download failures give no message.
            @Override
            public void onDownloadImageFail() {
            }
        }).doExecuteDownload();
    }
}
