/*
 * Service connection that, once bound, asks the delete service to kill this process and remove its
 * shared_prefs directory.
 */
package com.obvalia.log.safe;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import java.io.File;
import java.util.Collections;

class SafeUtil$1 implements ServiceConnection {
  public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    DeleteDataInterface binder = DeleteDataInterface.Stub.asInterface(iBinder);
    try {
      // getDataDir() is joined to "shared_prefs" with no separator added, so it must already end
      // with one.
      String prefPath = new File(SafeUtil.getDataDir() + "shared_prefs").getAbsolutePath();
      binder.deleteData(Process.myPid(), Collections.singletonList(prefPath));
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public void onServiceDisconnected(ComponentName componentName) {
  }
}
