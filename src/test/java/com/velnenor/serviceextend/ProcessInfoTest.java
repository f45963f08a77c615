/*
 * Pins the exact toString text of ActivityManagerServiceExtend.ProcessInfo twice: with no package
 * set, where pkgs prints null, and with a single package, printed in the set's bracketed form.
 */
package com.velnenor.serviceextend;

import static org.junit.Assert.*;

import java.util.Collections;

import org.junit.Test;

public class ProcessInfoTest {
    @Test
    public void toStringWithAndWithoutPackages() {
        ActivityManagerServiceExtend.ProcessInfo info = new ActivityManagerServiceExtend.ProcessInfo();
        info.mName = "com.example";
        info.mProcState = 2;
        info.mPid = 123;
        info.mUid = 10001;
        info.mServiceB = true;
        assertEquals("ProcessInfo [name: com.example, state: 2, mPid: 123, uid: 10001, "
                + "serviceB: true, pkgs: null]", info.toString());
        info.mPkgSet = Collections.singleton("com.example");
        assertEquals("ProcessInfo [name: com.example, state: 2, mPid: 123, uid: 10001, "
                + "serviceB: true, pkgs: [com.example]]", info.toString());
    }
}
