/*
 * Checks that the project's EventLogTags writes the power-manager wakelock event with all nine
 * values in argument order. The class is loaded from the compiled output by a one-class loader and
 * called by reflection, and the event is read back through EventLog filtered by its tag.
 */
package android.os;

import static org.junit.Assert.*;

import android.util.EventLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventLogTagsTest {
    /**
     * The sandbox loads android-all's own android.os.EventLogTags first, so the project's class is
     * defined from target/classes by a loader of its own.
     */
    private static Class<?> projectEventLogTags() throws Exception {
        // The path is relative to the working directory, so the test needs the module root as that
        // directory and the main classes already compiled.
        byte[] bytes = Files.readAllBytes(Paths.get("target/classes/android/os/EventLogTags.class"));
        ClassLoader loader = new ClassLoader(EventLogTagsTest.class.getClassLoader()) {
            private Class<?> mDefined;

            @Override
            protected synchronized Class<?> loadClass(String name, boolean resolve)
                    throws ClassNotFoundException {
                // Every other name goes to the parent loader, so the defined class links to the
                // same EventLog that the test reads from.
                if (!name.equals("android.os.EventLogTags")) {
                    return super.loadClass(name, resolve);
                }
                // defineClass may run only once per name in a loader, so the result is cached for
                // repeat requests.
                if (mDefined == null) {
                    mDefined = defineClass(name, bytes, 0, bytes.length);
                }
                return mDefined;
            }
        };
        return loader.loadClass("android.os.EventLogTags");
    }

    @Test
    public void wakelockEventCarriesItsValuesInOrder() throws Exception {
        Class<?> tags = projectEventLogTags();
        // Reflection is needed because a direct call would bind to the sandbox's class of the same
        // name.
        tags.getMethod("writePowerManagerWakelock", String.class, String.class, String.class,
                String.class, String.class, int.class, int.class, int.class, String.class)
                .invoke(null, "sync", "acquire", "run", "SyncManager", "SyncManager.java", 42,
                        1234, 1000, "com.example");

        List<EventLog.Event> events = new ArrayList<EventLog.Event>();
        EventLog.readEvents(new int[] { 1003001 }, events);
        assertEquals(1, events.size());
        assertEquals(1003001, tags.getField("POWER_MANAGER_WAKELOCK").getInt(null));
        assertEquals(Arrays.asList("sync", "acquire", "run", "SyncManager", "SyncManager.java",
                42, 1234, 1000, "com.example"),
                Arrays.asList((Object[]) events.get(0).getData()));
    }
}
