/*
 * Runs a repeating upload on the main looper. onCreate posts upload once, and each run plans the
 * next one INTERVAL later before it starts UploadDataUtils in auto mode. The uploading flag is set
 * when a run starts and cleared by onPostExecute or onLoginFail, so a tick that lands during a
 * slow upload skips its work. On Android O and later the service first creates its notification
 * channel and then goes foreground with a minimal notification.
 */
package com.evvitor.aibaopos.app.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.baselibrary.util.L;

import java.util.List;

/**
 * 自动上传服务：每隔一段时间把未上传的数据传到云端。Android O 起为前台服务。
 */
public class AutoUploadService extends Service {

    /** 上传间隔 (ms) */
    static final long INTERVAL = 5 * 60 * 1000;
    /**
     * The same id names the channel and the notification builder; they must match for the
     * foreground notification to post on O.
     */
    private static final String CHANNEL = "autoUpload";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so the removeCallbacks in onDestroy matches exactly what was posted.
     */
    private final Runnable upload = this::upload;
    private boolean uploading;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "数据上传", NotificationManager.IMPORTANCE_MIN));
            startForeground(1, new NotificationCompat.Builder(this, CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_sys_upload).setContentTitle("数据自动上传中").build());
        }
        handler.post(upload);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: if the system kills the service it is re-created, and onCreate starts the upload
        // cycle again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(upload);
        super.onDestroy();
    }

    /** Starts an upload unless the last one is still running, and plans the next. */
    private void upload() {
        // The next run is planned first, so the five-minute rhythm holds: an upload taking 7
        // minutes makes the 5-minute tick skip, and the next upload starts at 10 minutes.
        handler.postDelayed(upload, INTERVAL);
        if (uploading) {
            return;
        }
        uploading = true;
        new UploadDataUtils(this) {
            @Override
            public boolean isAutoUpload() {
                return true;
            }
        }.setOnUploadListener(new UploadDataUtils.OnUploadListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onProgressUpdate(int state, List<TableBean> tables, String msg) {
                L.d(tables.get(0).getTableName() + " " + tables.get(0).getDataList().size() + "行 " + msg);
            }

            @Override
            public void onPostExecute(boolean uploaded) {
                uploading = false;
            }

            @Override
            public void onLoginFail(OkHttpException e) {
                uploading = false;
                L.d("自动上传登录失败：" + e.getEmsg());
            }
        }).executeUpdate();
    }
}
