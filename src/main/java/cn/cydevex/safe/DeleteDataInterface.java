/*
 * Binder IPC contract with one call, deleteData, which carries a process id and a list of path
 * strings to the process hosting the implementation. Callers get an instance through
 * Stub.asInterface. A binder in the same process is returned directly, and any other binder is
 * wrapped in Proxy. Proxy writes the arguments into a Parcel and transacts code 1. Stub.onTransact
 * reads them back in the same order and calls the concrete deleteData. Default is an
 * implementation that does nothing.
 */
package cn.cydevex.safe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface DeleteDataInterface extends IInterface {
    void deleteData(int pid, List<String> paths) throws RemoteException;

    abstract class Stub extends Binder implements DeleteDataInterface {
        private static final String DESCRIPTOR = "cn.cydevex.safe.DeleteDataInterface";
        static final int TRANSACTION_deleteData = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DeleteDataInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
                // For a binder in this process, queryLocalInterface yields the Stub itself, so
                // calls skip marshalling entirely.
                return (localInterface != null && localInterface instanceof DeleteDataInterface)
                        ? (DeleteDataInterface) localInterface : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returning true marks the code as handled, and unknown codes go to Binder's default
         * handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                    int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_deleteData:
                    // Reads must match the order Proxy.deleteData writes: the interface token, the
                    // int pid, then the string list.
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();
                    List<String> paths =  data.createStringArrayList();
                    this.deleteData(pid, paths);
                    // This is reached only after deleteData returns normally, so the caller's
                    // readException finds no error.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements DeleteDataInterface {
            public static DeleteDataInterface sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder obj) {
                this.remote = obj;
            }

            public void deleteData(int pid, List<String> paths) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeStringList(paths);
                    // False means the remote side did not handle the code, and the call then goes
                    // to the default implementation if one is set.
                    boolean handled = this.remote.transact(TRANSACTION_deleteData, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().deleteData(pid, paths);
                        return;
                    }

                    // Rethrows on the calling side any exception the remote side recorded in the
                    // reply.
                    reply.readException();
                } finally {
                    // Both pooled parcels are returned even when the transaction throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            public IBinder asBinder() {
                return this.remote;
            }
        }

        public static DeleteDataInterface getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Does nothing on deleteData, and its asBinder returns null.
     */
    class Default implements DeleteDataInterface {
        public Default() {
        }

        public void deleteData(int pid, List<String> paths) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
