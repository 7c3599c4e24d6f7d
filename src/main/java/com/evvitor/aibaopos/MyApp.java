/*
 * Sets up app-wide services when the process starts: the C utility, crash reporting, the GpPrinter
 * singleton and, if a preference allows it, a bound printer service whose binder is kept in the
 * static myBinder. addPosItemField2Reflex writes a fixed set of POS_Item field mappings to the
 * reflex table in one call. exit shuts down and drains the shared thread pool and the database
 * pool before closing the database helper, so queued work can still reach an open database, and
 * only then calls the base exit.
 */
package com.evvitor.aibaopos;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.aibao.printer.printer.GpPrinter;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.ProxyHandler;
import com.evvitor.aibaopos.storage.sql.bean.LOC_POS_TableReflex;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.write.LOC_POS_TableReflexWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.base.BaseApplication;
import com.evvitor.baselibrary.util.SPUtils;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.service.PosprinterService;

public class MyApp extends BaseApplication {
    /**
     * The binder handed over on connect is cast to IMyBinder and kept in the static myBinder field
     * so printing code can reach it through the class.
     */
    public ServiceConnection mSerconnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (IMyBinder) service;
            Log.e("myBinder", "connect");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("myBinder", "disconnect");
        }
    };
    /**
     * Stays null until onServiceConnected runs, and stays null when useXinYe is false, because
     * initXinYePrint then binds nothing.
     */
    public static IMyBinder myBinder = null;

    @Override
    public void onCreate() {
        super.onCreate();
        C.init(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        GpPrinter.getInstance(this);
        // bindService is asynchronous, so myBinder is not yet set when onCreate returns; it is
        // filled in later by onServiceConnected.
        initXinYePrint();

    }
    /**
     * Registers five POS_Item fields in the reflex table. Each key is the full class name plus "."
     * plus the field, e.g. "com.evvitor.aibaopos.storage.sql.bean.POS_Item" + "." + "ItemName".
     */
    public void addPosItemField2Reflex() {
        List<LOC_POS_TableReflex> list = new ArrayList<>();
        String sheetName = POS_Item.class.getSimpleName();
        String packageName = POS_Item.class.getPackage().getName();
        String parentTag = POS_Item.class.getName() + ".";
        list.add(new LOC_POS_TableReflex(
                parentTag + "ItemName",
                sheetName, packageName,
                "ItemName", "getItemName",
                "商品资料", "商品名称"));
        list.add(new LOC_POS_TableReflex(
                parentTag + "ItemCode",
                sheetName, packageName,
                "ItemCode", "getItemCode",
                "商品资料", "商品条码"));
        list.add(new LOC_POS_TableReflex(
                parentTag + "SelfNum",
                sheetName, packageName,
                "SelfNum", "getSelfNum",
                "商品资料", "货号"));
        list.add(new LOC_POS_TableReflex(
                parentTag + "VipPrice1",
                sheetName, packageName,
                "VipPrice1", "getVipPrice1",
                "商品资料", "会员价"));
        list.add(new LOC_POS_TableReflex(
                parentTag + "RetailPrice",
                sheetName, packageName,
                "RetailPrice", "getRetailPrice",
                "商品资料", "零售价"));
        // All five rows go to replaceIsUpload in a single call, not one call per field.
        new LOC_POS_TableReflexWrite().replaceIsUpload(list);
    }
    public void initXinYePrint(){
        // The flag defaults to false, so the printer service is bound only when the stored
        // preference is true.
        if (SPUtils.getBooleanTag("useXinYe",false)){
            Intent intent = new Intent(MyApp.this, PosprinterService.class);
            //绑定服务
            bindService(intent,
                mSerconnection, //这个类用来监听服务状态
                BIND_AUTO_CREATE //自动创建服务
            );


        }

    }

    /**
     * @return 全局上下文
     */
    public static MyApp getContext() {
        return (MyApp) mC;
    }

    @Override
    public void exit() {
        // shutdown stops new tasks, and the empty loop spins until the queued ones finish; the
        // database pool is drained next, and the connection is closed only after both pools have
        // stopped.
        C.threadPool.shutdown();
        while (!C.threadPool.isTerminated()) {//等待所有任务执行完毕
        }

        ProxyHandler.databasePool.shutdown();
        while (!ProxyHandler.databasePool.isTerminated()) {
        }
        //关闭所有数据库连接
        PosHelper.instance().close();
        super.exit();
    }

    @Override
    public void onTerminate() {
        // Logs the low-memory message, then runs the same drain-and-close sequence as exit before
        // the framework's own onTerminate.
        Logger.e("系统内存不足");
        this.exit();
        super.onTerminate();
    }
}
