/*
 * Writes two PacketFilterRuleBase objects into one Parcel and reads them back in order. It checks
 * that package name and URL survive and that the one-argument constructor leaves the URL null.
 * toString prints the pair as (package,url), with null for a missing URL.
 */
package com.velnenor.packetfilter;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketFilterRuleBaseTest {
    @Test
    public void fieldsSurviveTheParcel() {
        Parcel parcel = Parcel.obtain();
        new PacketFilterRuleBase("com.example.browser", "ads.example.com")
                .writeToParcel(parcel, 0);
        // The second object is read from where the first ended, so a field-count mismatch between
        // write and read would corrupt it.
        new PacketFilterRuleBase("com.example.mail").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PacketFilterRuleBase both = PacketFilterRuleBase.CREATOR.createFromParcel(parcel);
        PacketFilterRuleBase packageOnly = PacketFilterRuleBase.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("com.example.browser", both.mPackageName);
        assertEquals("ads.example.com", both.mURL);
        assertEquals("com.example.mail", packageOnly.mPackageName);
        assertNull(packageOnly.mURL);
        assertEquals("(com.example.browser,ads.example.com)", both.toString());
        assertEquals("(com.example.mail,null)", packageOnly.toString());
    }
}
