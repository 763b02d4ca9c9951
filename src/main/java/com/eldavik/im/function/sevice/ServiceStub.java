/*
 * A hand-written binder interface with the single call getState. The app-process side extends
 * StubCallback and attaches itself under DESCRIPTOR. asInterface gives a caller in the same
 * process that object directly and wraps a remote binder in Proxy. Proxy marshals the call into a
 * transaction, which onTransact unpacks and answers with one int.
 */
package com.eldavik.im.function.sevice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the persistent process asks the app process over a binder: the state of AppStateService.
 */
public interface ServiceStub extends IInterface {

    int getState() throws RemoteException;

    /**
     * The binder side in the app process; asInterface gives the caller's side.
     */
    abstract class StubCallback extends Binder implements ServiceStub {
        private static final String DESCRIPTOR = "com.eldavik.im.function.sevice.ServiceStub";
        /**
         * This is the only transaction code handled; Proxy and onTransact must use the same value,
         * or the call falls through to Binder's default handling.
         */
        private static final int TRANSACTION_GET_STATE = IBinder.FIRST_CALL_TRANSACTION;

        protected StubCallback() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ServiceStub asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns the object attached in the constructor only when the
            // binder lives in this process; otherwise a Proxy is built around it.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ServiceStub ? (ServiceStub) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_GET_STATE) {
                // Checks the interface token that Proxy writes first, so a parcel meant for
                // another interface is rejected before any reply is written.
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeInt(getState());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ServiceStub {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_GET_STATE, data, reply, 0);
                    // Rethrows an exception the remote side wrote; onTransact writes the
                    // no-exception marker before the int, so this read order matches that write
                    // order.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
