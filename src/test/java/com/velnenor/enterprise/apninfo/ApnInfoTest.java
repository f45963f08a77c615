/*
 * Round-trips ApnInfo through an Android Parcel and compares the original and the copy by
 * toString, which lists every field. The apn helper gives each field a distinct value built from a
 * prefix. A field written or read in the wrong position therefore shows up as a swapped value in
 * the copy.
 */
package com.velnenor.enterprise.apninfo;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApnInfoTest {
    private static ApnInfo apn(int id, String tag) {
        ApnInfo info = new ApnInfo();
        info.setId(id);
        info.setName(tag + "name");
        info.setApn(tag + "apn");
        info.setProxy(tag + "proxy");
        info.setPort(tag + "port");
        info.setUser(tag + "user");
        info.setServer(tag + "server");
        info.setPassword(tag + "password");
        info.setMmsc(tag + "mmsc");
        info.setMcc(tag + "mcc");
        info.setMnc(tag + "mnc");
        info.setNumeric(tag + "numeric");
        info.setMmsproxy(tag + "mmsproxy");
        info.setMmsport(tag + "mmsport");
        info.setAuthType(tag + "auth");
        info.setType(tag + "type");
        info.setProtocol(tag + "protocol");
        // carrierEnabled is the only int besides the id. Scaling by 10 keeps it distinct from the
        // id, so id 2 gives 20.
        info.setCarrierEnabled(id * 10);
        info.setBearer(tag + "bearer");
        info.setRoamingProtocol(tag + "roaming");
        info.setMvnoType(tag + "mvnotype");
        info.setMvnoMatchData(tag + "mvnodata");
        return info;
    }

    @Test
    public void everyFieldSurvivesTheParcelInOrder() {
        ApnInfo first = apn(1, "a-");
        ApnInfo second = apn(2, "b-");
        // A null proxy checks that a null string comes back from the parcel as null.
        second.setProxy(null);
        Parcel parcel = Parcel.obtain();
        first.writeToParcel(parcel, 0);
        second.writeToParcel(parcel, 0);
        // The two objects are written back to back and read back in the same order from position
        // 0. If a field writes and reads an unequal number of values, the second object shifts and
        // fails its checks.
        parcel.setDataPosition(0);
        ApnInfo firstCopy = ApnInfo.CREATOR.createFromParcel(parcel);
        ApnInfo secondCopy = ApnInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // toString lists every field.
        assertEquals(first.toString(), firstCopy.toString());
        assertEquals(second.toString(), secondCopy.toString());
        assertEquals(20, secondCopy.getCarrierEnabled());
        assertNull(secondCopy.getProxy());
        assertEquals("b-mvnodata", secondCopy.getMvnoMatchData());
        String text = firstCopy.toString();
        assertTrue(text.startsWith("Apn detail info (id:1)\n"));
        assertTrue(text.contains("\tcarrier_enabled = 10\n"));
        assertTrue(text.contains("\tmvno_match_data = a-mvnodata\n"));
        // A new ApnInfo reports id -1 until setId is called.
        assertEquals(-1, new ApnInfo().getId());
    }
}
