/*
 * Checks WifiWapiConfig in one flow: aliases are stored in the field map as quoted keystore URIs
 * with a per-kind prefix and returned without it, the copy constructor makes an independent
 * object, a parcel round trip keeps the fields and PSK data, and toString prints every field.
 */
package android.net.wifi;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiWapiConfigTest {
    @Test
    public void aliasesAreStoredWithTheirPrefixAndReadBackBare() {
        WifiWapiConfig config = new WifiWapiConfig();
        config.setWapiUserCertificateAlias("user");
        config.setWapiAsCertificateAlias("as");
        config.setWapiUserKeyAlias("");
        config.setWapiPsk("secret");
        config.setWapiPskType(WifiWapiConfig.PSK_KEY_HEX);

        assertEquals("\"keystore://WAPIUSRCERT_user\"", config.getFields().get("user_cert_uri"));
        assertEquals("\"keystore://WAPIASCERT_as\"", config.getFields().get("as_cert_uri"));
        // An empty alias is stored as EMPTY_VALUE rather than a prefixed URI and reads back as an
        // empty string, as does an alias never set.
        assertEquals(WifiWapiConfig.EMPTY_VALUE, config.getFields().get("user_key_uri"));
        assertEquals("user", config.getWapiUserCertificateAlias());
        assertEquals("as", config.getWapiAsCertificateAlias());
        assertEquals("", config.getWapiUserKeyAlias());
        assertEquals("", new WifiWapiConfig().getWapiUserCertificateAlias());

        WifiWapiConfig copy = new WifiWapiConfig(config);
        copy.setWapiAsCertificateAlias("other");
        // Changing the copy leaves the original's alias untouched.
        assertEquals("as", config.getWapiAsCertificateAlias());
        assertEquals("user", copy.getWapiUserCertificateAlias());
        assertEquals("secret", copy.getWapiPsk());
        assertEquals(WifiWapiConfig.PSK_KEY_HEX, copy.getWapiPskType());

        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the first written byte.
        parcel.setDataPosition(0);
        WifiWapiConfig unparceled = WifiWapiConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(config.getFields(), unparceled.getFields());
        assertEquals("secret", unparceled.getWapiPsk());
        assertEquals(WifiWapiConfig.PSK_KEY_HEX, unparceled.getWapiPskType());

        String text = config.toString();
        assertTrue(text.contains("user_cert_uri \"keystore://WAPIUSRCERT_user\"\n"));
        // Field lines are name, space and value; the PSK type and the PSK come last, each joined
        // to its value by a hyphen.
        assertTrue(text.endsWith("wapi_key_type-1\nwapi_psk-secret\n"));
    }
}
