/*
 * Defines a one-method binder interface for asking another component to kill a process and delete
 * a list of paths, split into the usual Stub and Proxy. A caller turns an IBinder into the
 * interface through Stub.asInterface: in the same process it gets the local Stub object, otherwise
 * a Proxy that writes the call into a Parcel. The Stub's onTransact reads that Parcel back and
 * invokes the subclass's deleteData, so the write order in Proxy and the read order in onTransact
 * must stay identical.
 */
package com.obvalia.log.safe;

public interface DeleteDataInterface extends android.os.IInterface {
  /**
   * Local-side IPC implementation stub class.
   */
  public static abstract class Stub extends android.os.Binder implements DeleteDataInterface {
    /**
     * Interface token that the proxy writes and the receiving side checks; both ends must use the
     * same string or enforceInterface rejects the call.
     */
    private static final String DESCRIPTOR = "com.obvalia.log.safe.DeleteDataInterface";

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.obvalia.log.safe.DeleteDataInterface interface, generating a proxy if needed.
     */
    public static DeleteDataInterface asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // A non-null result means the binder lives in this process, so the object is returned
      // directly with no marshalling.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof DeleteDataInterface))) {
        return ((DeleteDataInterface) iin);
      }
      return new Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      // Only real method codes carry an interface token; system codes such as
      // INTERFACE_TRANSACTION arrive without one and must skip the check.
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_deleteData: {
          // Reads the pid and then the string list, mirroring the two writes in Proxy.deleteData.
          int arg0 = data.readInt();
          java.util.List<String> arg1 = data.createStringArrayList();
          this.deleteData(arg0, arg1);
          reply.writeNoException();
          return true;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    private static class Proxy implements DeleteDataInterface {
      private android.os.IBinder remote;

      Proxy(android.os.IBinder remote) {
        this.remote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return remote;
      }

      @Override
      public void deleteData(int pid, java.util.List paths) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(pid);
          _data.writeStringList(paths);
          remote.transact(Stub.TRANSACTION_deleteData, _data, _reply, 0);
          // Rethrows any exception the remote side recorded with writeException.
          _reply.readException();
        } finally {
          // Parcels come from a pool, so both are returned even when transact throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    /**
     * Code of the only method; the Stub switch and the Proxy must agree on it.
     */
    static final int TRANSACTION_deleteData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  public void deleteData(int pid, java.util.List paths) throws android.os.RemoteException;

  /**
   * Default implementation for DeleteDataInterface.
   */
  public static class Default implements DeleteDataInterface {
    @Override
    public void deleteData(int pid, java.util.List paths) {
    }

    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
}
