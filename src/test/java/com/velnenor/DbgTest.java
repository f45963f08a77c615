package com.velnenor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class DbgTest {
    @Test public void t() throws Exception {
        System.out.println("TARGET=" + RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion
          + " pkg=" + RuntimeEnvironment.getApplication().getPackageName()
          + " ver=" + RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),0).versionName);
    }
}
