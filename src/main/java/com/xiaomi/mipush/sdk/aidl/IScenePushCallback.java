/*
 * AIDL-style binder contract for reporting a result code and optional Bundle back to a caller.
 * Stub receives transaction 1, unpacks the code and Bundle, calls onResult, and writes the Bundle
 * back into the reply. Proxy packs the same layout, sends it, and reads that returned Bundle into
 * the caller's object. Default is a no-op implementation.
 */
package com.xiaomi.mipush.sdk.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IScenePushCallback extends IInterface {
    void onResult(int i2, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IScenePushCallback {
        public Stub() {
            attachInterface(this, "com.xiaomi.mipush.sdk.aidl.IScenePushCallback");
        }

        /**
         * Returns the object itself when the binder lives in this process and implements the
         * interface, a Proxy otherwise, and null for a null binder.
         */
        public static IScenePushCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.xiaomi.mipush.sdk.aidl.IScenePushCallback");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IScenePushCallback)) ? new Proxy(iBinder) : (IScenePushCallback) queryLocalInterface;
        }

        public static IScenePushCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i2, Parcel parcel, Parcel parcel2, int i3) throws RemoteException {
            if (i2 == 1) {
                parcel.enforceInterface("com.xiaomi.mipush.sdk.aidl.IScenePushCallback");
                int readInt = parcel.readInt();
                // The layout is an int code, then an int flag (0 for null, nonzero for present)
                // and, only when flagged, the Bundle; Proxy.onResult writes in this same order.
                Bundle createFromParcel = parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
                onResult(readInt, createFromParcel);
                parcel2.writeNoException();
                // The Bundle is written back after onResult returns, so changes the callee made to
                // it travel back to the caller.
                if (createFromParcel != null) {
                    parcel2.writeInt(1);
                    createFromParcel.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            }
            // INTERFACE_TRANSACTION is answered with the descriptor string; any other unknown code
            // goes to Binder's default handling.
            if (i2 != INTERFACE_TRANSACTION) {
                return super.onTransact(i2, parcel, parcel2, i3);
            }
            parcel2.writeString("com.xiaomi.mipush.sdk.aidl.IScenePushCallback");
            return true;
        }

        private static class Proxy implements IScenePushCallback {
            public static IScenePushCallback sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onResult(int i2, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.mipush.sdk.aidl.IScenePushCallback");
                    obtain.writeInt(i2);
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // When the remote reports the code unhandled and a default implementation is
                    // set, the call runs locally on it instead; otherwise the reply's exception
                    // and returned Bundle are read.
                    if (this.remote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        if (obtain2.readInt() != 0) {
                            bundle.readFromParcel(obtain2);
                        }
                    } else {
                        Stub.getDefaultImpl().onResult(i2, bundle);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    class Default implements IScenePushCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(int i2, Bundle bundle) {
        }
    }
}
