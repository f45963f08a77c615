/*
 * Binder glue for a one-way push of an event. Stub is the receiving side: it unmarshals each call
 * and forwards it to its own push. Proxy is the sending side: it marshals the event into a Parcel.
 * asInterface chooses between the local object and a Proxy, so callers use the same push either
 * way.
 */
package com.velnenor.ga;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGAService extends IInterface {

    public static abstract class Stub extends Binder implements IGAService {

        private static final String DESCRIPTOR = "com.velnenor.ga.IGAService";

        static final int TRANSACTION_push = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder; when the binder lives in this process, the Stub
         * registered by attachInterface is returned directly and no Parcel is used.
         */
        public static IGAService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof IGAService) {
                return (IGAService) iface;
            }
            return new Proxy(binder);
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
                case TRANSACTION_push:
                    data.enforceInterface(DESCRIPTOR);
                    GAEvent _arg0 = null;
                    // The leading int marks presence: Proxy writes 1 before a non-null event and 0
                    // for null, so the service's push can receive null.
                    if (0 != data.readInt()) {
                        _arg0 = GAEvent.CREATOR.createFromParcel(data);
                    }
                    this.push(_arg0);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGAService {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void push(GAEvent data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the service and
                    // without a reply Parcel, so exceptions on the service side never reach the
                    // caller; the Parcel is recycled in finally even when transact throws.
                    mRemote.transact(TRANSACTION_push, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    public void push(GAEvent data) throws RemoteException;
}
