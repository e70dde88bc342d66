/*
 * Bound service whose binder kills the given process, deletes each given path recursively, then
 * stops itself and ends its own process.
 */
package com.obvalia.log.safe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import java.util.List;

public class DeleteDataService extends Service {
  private final DeleteDataInterface.Stub binder = new DeleteDataInterface.Stub() {
    @Override
    public void deleteData(int pid, List paths) {
      // The given process is ended before any deletion starts, so it is gone before its files are
      // removed.
      Process.killProcess(pid);
      for (String path : (List<String>) paths) {
        SafeUtil.deletePath(path);
      }
      stopSelf();
      Process.killProcess(Process.myPid());
    }
  };

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }
}
