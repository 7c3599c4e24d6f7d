/*
 * Robolectric shadow: while configured, calls to the three-argument CrashReport.initCrashReport
 * land here. It builds an offline UserStrategy and passes it to the four-argument overload. That
 * overload is not shadowed, so the real SDK runs without looping back into this method.
 */
package com.evvitor.aibaopos;

import android.content.Context;

import java.lang.management.ManagementFactory;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/**
 * Test setup (robolectric.properties): MyApp's crash-report init runs the real SDK offline, with
 * upload and the native/ANR monitors off, so no test sends anything. Its crash handler is taken off
 * again: on an uncaught exception it ends the process, which would end the whole test run.
 */
@Implements(CrashReport.class)
public class ShadowCrashReport {

    @Implementation
    protected static void initCrashReport(Context context, String appId, boolean isDebug) {
        // Gives the emulated process the JVM's own id, taken from the runtime name's part before
        // '@'.
        ShadowProcess.setPid(Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]));
        CrashReport.UserStrategy offline = new CrashReport.UserStrategy(context);
        offline.setUploadProcess(false);
        offline.setAppReportDelay(Long.MAX_VALUE / 2);
        offline.setEnableNativeCrashMonitor(false);
        offline.setEnableANRCrashMonitor(false);
        offline.setBuglyLogUpload(false);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        CrashReport.initCrashReport(context, appId, isDebug, offline);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
