/*
 * Confirms that the IConnectionServiceAdapterExtend stub and proxy carry setExtraParams across a
 * binder. An anonymous stub records each call's id and array. A plain Binder that forwards
 * onTransact to the stub makes asInterface build a proxy, so the arguments travel through a
 * Parcel.
 */
package com.velnenor.internal.telecom;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IConnectionServiceAdapterExtendTest {
    @Test
    public void extraParamsCrossABinder() throws RemoteException {
        List<Object[]> received = new ArrayList<Object[]>();
        IConnectionServiceAdapterExtend.Stub telecom = new IConnectionServiceAdapterExtend.Stub() {
            @Override
            public void setExtraParams(String cid, String[] extraParam) {
                received.add(new Object[] { cid, extraParam });
            }
        };
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                return telecom.transact(code, data, reply, flags);
            }
        };
        IConnectionServiceAdapterExtend proxy =
                IConnectionServiceAdapterExtend.Stub.asInterface(remote);
        assertNotSame(telecom, proxy);
        // Given the stub itself, asInterface returns that same object, since the stub holds the
        // local interface.
        assertSame(telecom, IConnectionServiceAdapterExtend.Stub.asInterface(telecom));

        proxy.setExtraParams("call-1", new String[] { "hd=1", "wifi=0" });
        // A null array reaches the stub as null, not as an empty array.
        proxy.setExtraParams("call-2", null);
        assertEquals("call-1", received.get(0)[0]);
        assertArrayEquals(new String[] { "hd=1", "wifi=0" }, (String[]) received.get(0)[1]);
        assertEquals("call-2", received.get(1)[0]);
        assertNull(received.get(1)[1]);
    }
}
