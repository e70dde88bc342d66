/*
 * Bound service whose binder, on a deleteData call, kills the given process, deletes each listed
 * path, then stops itself and kills its own process.
 */
package cn.cydevex.safe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import java.util.List;

public class DeleteDataService extends Service {

    private DeleteDataInterface.Stub dataStub = new DeleteDataInterface.Stub() {
        @Override
        public void deleteData(int pid, List<String> paths) throws RemoteException{
            Process.killProcess(pid);

            // A null path list would throw here, after the target process is already killed.
            for (String path : paths) {
                SafeUtil.deletePath(path);
            }

            DeleteDataService.this.stopSelf();
            Process.killProcess(Process.myPid());
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return dataStub;
    }
}
