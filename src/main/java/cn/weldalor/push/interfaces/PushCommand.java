/*
 * Defines the binder interface a client uses to control the push service across processes, with
 * the usual Default, Stub and Proxy classes. A caller wraps the service's IBinder with
 * Stub.asInterface. That returns the service object itself when it lives in the same process, and
 * a Proxy otherwise. Proxy methods write the interface token and arguments into a Parcel and call
 * transact with a numeric code. The service-side Stub.onTransact checks the token, dispatches on
 * that code to the concrete implementation and writes the reply. _Parcel reads nullable parcelable
 * arguments, where a leading zero int means null.
 */
package cn.weldalor.push.interfaces;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Every method maps to one TRANSACTION_ code in Stub, and Proxy and onTransact must agree on those
 * numbers.
 */
public interface PushCommand extends IInterface {
    void start() throws RemoteException;

    void stop();

    boolean deliverData(PushData data);

    boolean isActive() throws RemoteException;

    void requestHeartbeat() throws RemoteException;

    void showForeground(int notificationId, Notification notification);

    void stopForegroundMode(boolean removeNotification);

    /**
     * Implementation in which every method does nothing and returns false or null, usable wherever
     * a PushCommand is required but nothing should happen.
     */
    public static class Default implements PushCommand {
        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public boolean deliverData(PushData data) {
            return false;
        }

        @Override
        public boolean isActive() {
            return false;
        }

        @Override
        public void requestHeartbeat() {
        }

        @Override
        public void showForeground(int notificationId, Notification notification) {
        }

        @Override
        public void stopForegroundMode(boolean removeNotification) {
        }

        @Override
        public IBinder asBinder() {
            // Returning null means no binder stands behind this object.
            return null;
        }
    }

    /**
     * Service-side base class: the concrete service subclass supplies the behavior and is returned
     * from onBind, and incoming transactions are routed to its abstract methods.
     */
    public static abstract class Stub extends Binder implements PushCommand {
        /**
         * Every Proxy call writes this token first, and onTransact checks it, so both sides must
         * use the same string or enforceInterface throws a SecurityException.
         */
        private static final String DESCRIPTOR = "cn.weldalor.push.interfaces.PushCommand";
        /**
         * Codes start at 1, which equals IBinder.FIRST_CALL_TRANSACTION; each value must be unique
         * and the same on the caller and service sides.
         */
        private static final int TRANSACTION_start = 1;
        private static final int TRANSACTION_stop = 2;
        private static final int TRANSACTION_deliverData = 3;
        private static final int TRANSACTION_isActive = 4;
        private static final int TRANSACTION_requestHeartbeat = 5;
        private static final int TRANSACTION_showForeground = 6;
        private static final int TRANSACTION_stopForegroundMode = 7;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder is local, or a new
         * Proxy that marshals calls to the remote process.
         */
        public static PushCommand asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && localInterface instanceof PushCommand) {
                return (PushCommand) localInterface;
            }
            return new PushCommand.Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 through 0xFFFFFF form the user call range, so only those must carry the
            // token; system codes such as INTERFACE_TRANSACTION are answered without it.
            if (code >= 1 && code <= 0xFFFFFF) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_start:
                    this.start();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stop:
                    this.stop();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_deliverData: {
                    // The argument is read through _Parcel, so a leading zero int yields null, and
                    // that null is passed straight to deliverData.
                    PushData arg0 = _Parcel.readParcelable(data, PushData.CREATOR);
                    boolean result = this.deliverData(arg0);
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, and the Proxy reads any
                    // non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isActive: {
                    boolean result = this.isActive();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_requestHeartbeat:
                    this.requestHeartbeat();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_showForeground:
                    int notificationId = data.readInt();
                    Notification arg1 = _Parcel.readParcelable(data, Notification.CREATOR);
                    this.showForeground(notificationId, arg1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopForegroundMode: {
                    // Any non-zero int means the notification should be removed.
                    boolean removeNotification = data.readInt() != 0;
                    this.stopForegroundMode(removeNotification);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Remaining codes get Binder's default handling, which covers other system
                    // transactions and reports false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller-side implementation holding the remote binder; methods declared with
         * RemoteException send their call through mRemote.transact.
         */
        private static class Proxy implements PushCommand {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void start() throws RemoteException {
                // Both parcels come from the system pool and are recycled in finally, so they
                // return to the pool even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_start, data, reply, 0);
                    // Rethrows on this side any exception the service reported in the reply; a
                    // normal reply carries only the no-exception marker written by
                    // writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop() {
            }

            @Override
            public boolean deliverData(PushData data) {
                return false;
            }

            @Override
            public boolean isActive() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isActive, parcel, reply, 0);
                    reply.readException();
                    // Must come after readException, matching the order onTransact writes the
                    // reply: the exception marker first, then the int result.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void requestHeartbeat() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_requestHeartbeat, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void showForeground(int notificationId, Notification notification) {
            }

            @Override
            public void stopForegroundMode(boolean removeNotification) {
            }
        }
    }

    /**
     * Reads parcelables that may be null: the Parcel holds an int marker, zero for null, and the
     * object's own data follows only when the marker is non-zero.
     */
    public static class _Parcel {
        private static <T> T readParcelable(Parcel src, Parcelable.Creator<T> c) {
            return readParcelableOrNull(src, c);
        }

        private static <T> T readParcelableOrNull(Parcel src, Parcelable.Creator<T> c) {
            int type = src.readInt();
            if (type != 0) {
                return (T) c.createFromParcel(src);
            }
            return null;
        }
    }
}
