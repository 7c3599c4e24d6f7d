/*
 * Copies lists through Java serialisation, and restarts the app by relaunching its launcher
 * activity and then killing the current process.
 */
package com.evvitor.aibaopos.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.evvitor.baselibrary.base.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * App-wide helpers.
 */
public class U {

    /** A deep copy through serialisation; the elements must be Serializable. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopyList(List<T> src) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The list object itself is written as well, so its class must be Serializable, as
            // ArrayList is.
            out.writeObject(src);
            out.close();
            return (List<T>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A non-serializable element raises NotSerializableException, an IOException, which
            // surfaces here as an unchecked exception.
            throw new IllegalStateException("list cannot be copied", e);
        }
    }

    /** Starts the launcher screen in a fresh task and ends this process. */
    public static void restartApp() {
        Context context = BaseApplication.mC;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK is required to start an activity from the application context; CLEAR_TASK
            // removes the screens already open.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        // Runs even when there is no launch intent, so in that case the app simply closes.
        Process.killProcess(Process.myPid());
    }
}
