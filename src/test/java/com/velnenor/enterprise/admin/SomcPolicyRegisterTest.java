/*
 * Checks SomcPolicyRegister and UserRestriction against their own public constants. appendPolicies
 * must produce one entry for each USES_POLICY_ field, with no duplicates and with non-empty label
 * and description strings. getUserRestrictions must return exactly the somc_-prefixed keys of
 * UserRestriction's list, in list order. The second test also checks lookups by key and by tag,
 * including the IllegalArgumentException raised for unknown ones.
 */
package com.velnenor.enterprise.admin;

import static org.junit.Assert.*;

import android.app.admin.DeviceAdminInfo.PolicyInfo;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SomcPolicyRegisterTest {
    @Test
    public void appendPoliciesAddsEachPolicyOnceWithItsStrings() throws Exception {
        List<Integer> idents = new ArrayList<Integer>();
        // Reflection collects every public field whose name starts with USES_POLICY_, so a
        // constant added to the register is covered without editing this test. getInt(null) reads
        // the static value.
        for (Field field : SomcPolicyRegister.class.getFields()) {
            if (field.getName().startsWith("USES_POLICY_")) {
                idents.add(field.getInt(null));
            }
        }
        ArrayList<PolicyInfo> list = new ArrayList<PolicyInfo>();
        SomcPolicyRegister.appendPolicies(list);

        Context context = RuntimeEnvironment.getApplication();
        Map<Integer, PolicyInfo> byIdent = new HashMap<Integer, PolicyInfo>();
        for (PolicyInfo policy : list) {
            // put returns the previous mapping for the key, so a non-null result means two entries
            // share an ident.
            assertNull(byIdent.put(policy.ident, policy));
            assertFalse(context.getString(policy.label).isEmpty());
            assertFalse(context.getString(policy.description).isEmpty());
        }
        // Equal sizes, the containment check below and the duplicate check above together mean the
        // idents are exactly the reflected constants, with none missing and none extra.
        assertEquals(idents.size(), list.size());
        assertTrue(byIdent.keySet().containsAll(idents));

        PolicyInfo wifi = byIdent.get(SomcPolicyRegister.USES_POLICY_ALLOWED_WIFI_SSID);
        assertEquals("restrict-wifi-networks", wifi.tag);
        assertEquals(context.getString(com.android.internal.R.string.policylab_allowedWifiSsid),
                context.getString(wifi.label));
        // Order matters here: the encrypted-sdcard policy must be the last entry appended.
        assertEquals("encrypted-sdcard", list.get(list.size() - 1).tag);
    }

    @Test
    public void userRestrictions() {
        List<String> somcKeys = new ArrayList<String>();
        // The expected array comes from filtering the full restriction list by prefix. This keeps
        // its order, which matters because assertArrayEquals compares element by element.
        for (UserRestriction restriction : UserRestriction.getUserRestrictionsList()) {
            if (restriction.getKey().startsWith(UserRestriction.SOMC_PREFIX)) {
                somcKeys.add(restriction.getKey());
            }
        }
        String[] keys = SomcPolicyRegister.getUserRestrictions();
        assertArrayEquals(somcKeys.toArray(), keys);
        assertEquals("somc_no_tethering", keys[0]);
        // no_safe_boot is a restriction without the prefix, so it must stay out of the somc keys
        // even though it is looked up by tag below.
        assertFalse(somcKeys.contains("no_safe_boot"));
        assertEquals(UserRestriction.getUserRestrictionsList().size(),
                UserRestriction.getKeysList().size());

        UserRestriction wifi = UserRestriction.getUserRestriction(
                SomcDevicePolicyManager.DISALLOW_WIFI);
        assertEquals("disable-wifi", wifi.getTag());
        assertEquals(SomcPolicyRegister.USES_POLICY_DISABLE_WIFI, wifi.getUsesPolicyNumber());
        assertTrue(wifi.isMultiUser());
        assertTrue(wifi.hasTag());
        // A somc key can exist without a tag, and hasTag reports false for it.
        assertFalse(UserRestriction.getUserRestriction("somc_lock-top-activity").hasTag());

        UserRestriction safeMode = UserRestriction.getUserRestrictionByTag("disable-safe-mode");
        assertEquals("no_safe_boot", safeMode.getKey());
        assertFalse(safeMode.isSomcUserRestriction());
        assertFalse(safeMode.isMultiUser());

        assertTrue(UserRestriction.isValidKey("no_add_user"));
        assertFalse(UserRestriction.isValidKey("somc_unknown"));
        // isValidKey answers false for null and unknown keys. The two getters throw
        // IllegalArgumentException for unknown input instead of returning null.
        assertFalse(UserRestriction.isValidKey(null));
        assertThrows(IllegalArgumentException.class,
                () -> UserRestriction.getUserRestriction("somc_unknown"));
        assertThrows(IllegalArgumentException.class,
                () -> UserRestriction.getUserRestrictionByTag("unknown-tag"));
    }
}
