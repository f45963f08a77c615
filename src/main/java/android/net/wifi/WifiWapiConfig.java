/*
 * Holds WAPI security settings: a PSK string with an int type flag, and three certificate or key
 * aliases kept in a string map as quoted keystore URIs. Each alias setter adds a prefix and double
 * quotes, and the matching getter strips both, so setting "abc" and reading it back gives "abc".
 * The parcel code writes the entry count, then the key/value pairs, then psk, then pskType, and
 * CREATOR must read them back in that same order.
 */
package android.net.wifi;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Wapi configuration object for wapi network.
 */
public class WifiWapiConfig implements Parcelable {
    /**
     * Prepended to an alias to form the stored URI; getFieldValue removes the prefix again when
     * reading.
     */
    private static final String AS_CERT_PREFIX   = "keystore://WAPIASCERT_";
    private static final String USER_CERT_PREFIX = "keystore://WAPIUSRCERT_";
    private static final String USER_KEY_PREFIX  = "keystore://WAPIUSRPKEY_";

    /**
     * Intended values for pskType, but the setter stores any int without checking it against
     * these.
     */
    public static final int PSK_KEY_ASCII = 0;
    public static final int PSK_KEY_HEX   = 1;

    /** @hide **/
    private static final String AS_CERT_KEY = "as_cert_uri";
    /** @hide **/
    private static final String USER_CERT_KEY = "user_cert_uri";
    /** @hide **/
    private static final String USER_PRIV_KEY = "user_key_uri";

    public static final String PSK_KEY = "wapi_psk";
    public static final String PSK_TYPE_KEY = "wapi_key_type";

    /**
     * Stored in place of an empty or null alias; getFieldValue turns it back into "".
     */
    public static final String EMPTY_VALUE = "NULL";

    private int pskType;
    private String psk;
    /**
     * Keyed by the three supplicant keys; only the alias setters, the copy constructor and CREATOR
     * put entries here.
     */
    private HashMap<String,String> mFields = new HashMap<String,String>();

    public WifiWapiConfig() {
    }

    public WifiWapiConfig(WifiWapiConfig source) {
        // Entries are copied into this object's own map, so later changes to either map do not
        // affect the other.
        for (String key: source.mFields.keySet()) {
            mFields.put(key, source.mFields.get(key));
        }
        pskType = source.getWapiPskType();
        psk = source.getWapiPsk();
    }

    /** Implement the Parcelable interface */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first so createFromParcel knows how many key/value pairs to read before
        // psk.
        dest.writeInt(mFields.size());
        for(Map.Entry<String, String> entry: mFields.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeString(getWapiPsk());
        dest.writeInt(getWapiPskType());
    }

    /** Implement the Parcelable interface */
    public static final Creator<WifiWapiConfig> CREATOR =
        new Creator<WifiWapiConfig>() {
            public WifiWapiConfig createFromParcel(Parcel in) {
                WifiWapiConfig wapiConfig = new WifiWapiConfig();
                int count = in.readInt();
                for(int i = 0; i < count; i++) {
                    String key = in.readString();
                    String value = in.readString();
                    wapiConfig.mFields.put(key, value);
                }

                // Read in the same order as writeToParcel wrote them; swapping these lines would
                // misread the parcel.
                wapiConfig.psk     = in.readString();
                wapiConfig.pskType = in.readInt();

                return wapiConfig;
            }

            public WifiWapiConfig[] newArray(int size) {
                return new WifiWapiConfig[size];
            }
        };

    /**
     * Return an array of the supplicant keys of the WAPI certificate fields.
     */
    /** @hide **/
    public static String[] getSupplicantKeys() {
        // A new array is built on each call, so a caller can change it without affecting later
        // calls.
        String[] values = {
            AS_CERT_KEY, USER_CERT_KEY, USER_PRIV_KEY
        };
        return values;
    }

    /**
     * Get the hash map of fields/value pairs
     */
    /** @hide **/
    public HashMap<String,String> getFields() {
        // Returns the live map, so a caller's edits change this configuration directly.
        return mFields;
    }

    public void setWapiUserCertificateAlias(String alias) {
        setFieldValue(USER_CERT_KEY, alias, USER_CERT_PREFIX);
    }

    public String getWapiUserCertificateAlias() {
        return getFieldValue(USER_CERT_KEY, USER_CERT_PREFIX);
    }

    public void setWapiAsCertificateAlias(String alias) {
        setFieldValue(AS_CERT_KEY, alias, AS_CERT_PREFIX);
    }

    public String getWapiAsCertificateAlias() {
        return getFieldValue(AS_CERT_KEY, AS_CERT_PREFIX);
    }

    public void setWapiUserKeyAlias(String alias) {
        setFieldValue(USER_PRIV_KEY, alias, USER_KEY_PREFIX);
    }

    public String getWapiUserKeyAlias() {
        return getFieldValue(USER_PRIV_KEY, USER_KEY_PREFIX);
    }

    public void setWapiPskType(int wapiPskType) {
        this.pskType = wapiPskType;
    }

    public int getWapiPskType() {
        return pskType;
    }

    public void setWapiPsk(String wapiPsk) {
        this.psk = wapiPsk;
    }

    public String getWapiPsk() {
        return psk;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        String key;
        for (Iterator<String> iter = mFields.keySet().iterator(); iter.hasNext(); ) {
            key = iter.next();
            sb.append(key).append(" ").append(mFields.get(key)).append("\n");
        }

        sb.append(PSK_TYPE_KEY).append("-").append(Integer.toString(pskType)).append("\n");
        sb.append(PSK_KEY).append("-").append(psk).append("\n");

        return sb.toString();
    }

    /**
     * Remove the double quotes (if present) from a string
     * @param string to remove the double quotes from
     * @return a string without double quotes
     * @hide
     */
    private String removeDoubleQuotes(String string) {
        if (TextUtils.isEmpty(string)) return "";
        int length = string.length();
        // Requiring length > 1 keeps a lone quote character unchanged, while "\"x\"" becomes x.
        if ((length > 1) && (string.charAt(0) == '"') && (string.charAt(length - 1) == '"')) {
            return string.substring(1, length - 1);
        }
        return string;
    }

    /**
     * Add double quotes string values
     *
     * @param string value to have quotes added
     * @return string with quotes added to it
     * @hide
     */
    private String convertToQuotedString(String string) {
        return "\"" + string + "\"";
    }

    /** @hide */
    private void setFieldValue(String key, String value, String prefix) {
        // A null or "" alias is stored as the NULL marker instead of as a quoted bare prefix.
        if (TextUtils.isEmpty(value)) {
            mFields.put(key, EMPTY_VALUE);
        } else {
            mFields.put(key, convertToQuotedString(prefix + value));
        }
    }

    /** @hide */
    private String getFieldValue(String key, String prefix) {
        String value = mFields.get(key);
        // Uninitialized or known to be empty after reading from supplicant
        if (TextUtils.isEmpty(value) || EMPTY_VALUE.equals(value)) return "";
        // variable value
        value = removeDoubleQuotes(value);
        // A value without the expected prefix, such as one read back from the supplicant in
        // another form, is returned unquoted but otherwise unchanged.
        if (value.startsWith(prefix)) {
            return value.substring(prefix.length());
        } else {
            return value;
        }
    }
}
