// Stand-in for the network/USB POS printer SDK's service (net.posprinter), which no registry
// serves: a bound service with no device behind it, whose binder is an IMyBinder.
package net.posprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import net.posprinter.posprinterface.IMyBinder;

public class PosprinterService extends Service {

    private final IBinder mBinder = new PrinterBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    static class PrinterBinder extends Binder implements IMyBinder {
    }
}
