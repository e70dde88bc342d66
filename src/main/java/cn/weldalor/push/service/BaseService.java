/*
 * Base Service that logs its create, start and destroy events with the concrete class name.
 */
package cn.weldalor.push.service;

import android.app.Service;
import android.content.Intent;

public abstract class BaseService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        L.info("service:%s, onCreate", getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.info("service:%s, onDestroy", getClass().getSimpleName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        L.info("service:%s, onStartCommand", getClass().getSimpleName());
        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again, possibly with a null Intent.
        return START_STICKY;
    }
}
