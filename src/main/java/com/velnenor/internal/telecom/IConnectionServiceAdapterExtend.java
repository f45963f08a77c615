/*
 * Binder glue for a one-way call that delivers a connection id and an array of extra strings.
 * Proxy marshals the two arguments into a Parcel and sends them. Stub, on the receiving side,
 * reads them back in the same order and passes them to its own setExtraParams. asInterface returns
 * the in-process object when there is one and a Proxy otherwise.
 */
package com.velnenor.internal.telecom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Internal interface for passing extra parameters from ConnectionService to Telecomm.
 */
public interface IConnectionServiceAdapterExtend extends IInterface {

    public static abstract class Stub extends Binder implements IConnectionServiceAdapterExtend {

        private static final String DESCRIPTOR = "com.velnenor.internal.telecom.IConnectionServiceAdapterExtend";

        /**
         * Sender and receiver must use the same code.
         */
        static final int TRANSACTION_setExtraParams = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder whose local interface matches DESCRIPTOR is returned
         * directly, so in-process calls skip marshalling.
         */
        public static IConnectionServiceAdapterExtend asInterface(IBinder binder) {

            if (binder == null) {
                return null;
            }

            IInterface inter = binder.queryLocalInterface(DESCRIPTOR);

            if(inter != null && inter instanceof IConnectionServiceAdapterExtend) {
                return (IConnectionServiceAdapterExtend) inter;
            } else {
                return new Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setExtraParams:
                    // enforceInterface rejects a Parcel whose token differs from DESCRIPTOR. The
                    // string and then the array are read in exactly the order Proxy writes them,
                    // and a null array sent by the caller arrives as null.
                    data.enforceInterface(DESCRIPTOR);
                    String _cid = data.readString();
                    String[] _extraParam = data.createStringArray();
                    this.setExtraParams(_cid, _extraParam);
                    return true;
            }

            // Codes other than the two handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IConnectionServiceAdapterExtend {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setExtraParams(String cid, String[] extraParam) throws RemoteException {
                Parcel _params = Parcel.obtain();

                try {
                    _params.writeInterfaceToken(DESCRIPTOR);
                    _params.writeString(cid);
                    _params.writeStringArray(extraParam);
                    // The call is one-way, so it returns without waiting and no reply is read; the
                    // Parcel is recycled in finally whether or not transact throws.
                    mRemote.transact(TRANSACTION_setExtraParams, _params, null, FLAG_ONEWAY);
                } finally {
                    _params.recycle();
                }
            }
        }
    }

    /**
     * set extra params from ConnectionService to Telecomm
     *
     * @param cid connection id
     * @param extraParam extra parameters
     * @throws RemoteException
     */
    void setExtraParams(String cid, String[] extraParam) throws RemoteException;
}
