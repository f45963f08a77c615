/*
 * Checks that GAManager's push helpers turn their arguments into GAEvent key-value maps and
 * deliver them to the IGAService registered under SERVICE_NAME. It also checks that the AIDL stub
 * carries events across a binder. AnalyticsServiceStandIn records each pushed event in received,
 * which the tests compare with expected events. Calls that take a Context gain appId, appName and
 * appVersion, while push without a Context delivers the event as given.
 */
package com.velnenor.ga;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.velnenor.standin.AnalyticsServiceStandIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class GAManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registering inside each test gives that test a fresh service with an empty received list.
     */
    private AnalyticsServiceStandIn register() {
        AnalyticsServiceStandIn service = new AnalyticsServiceStandIn();
        ShadowServiceManager.addBinderService(GAManager.SERVICE_NAME, IGAService.class, service);
        return service;
    }

    /** event plus the calling application's id, name and version. */
    private GAEvent withApp(GAEvent event) throws Exception {
        // The package name fills both appId and appName. appVersion is the versionName the package
        // manager reports.
        String name = context.getPackageName();
        event.put("appId", name);
        event.put("appName", name);
        event.put("appVersion", context.getPackageManager().getPackageInfo(name, 0).versionName);
        return event;
    }

    @Test
    public void pushesReachTheServiceWithAppValues() throws Exception {
        AnalyticsServiceStandIn service = register();
        Throwable failure = new IllegalStateException();
        // A single fixed frame makes the exception description predictable: the class name, then
        // class.method:line in parentheses, without the file name.
        failure.setStackTrace(new StackTraceElement[] {
                new StackTraceElement("com.example.Foo", "bar", "Foo.java", 42) });
        // complete already holds tid and all three app values, so push without a context can send
        // it as it is.
        GAEvent complete = new GAEvent("tid", "UA-2", "appId", "x", "appName", "y",
                "appVersion", "1.0");

        GAManager.pushEvent(context, "UA-1", "ui", "click", "ok", 42);
        GAManager.pushTiming(context, "UA-1", "net", "load", "home", 1500);
        GAManager.pushAppView(context, "UA-1", "Home");
        GAManager.pushException(context, "UA-1", failure, true);
        // A null value is kept: the expected event for this call also maps custom to null.
        GAManager.push(context, new GAEvent("tid", "UA-1", "custom", null));
        GAManager.push(complete);

        // Expected events are listed in push order. Numbers such as 42 and 1500 arrive as strings,
        // and the fatal flag arrives as the string true.
        assertEquals(Arrays.asList(
                withApp(new GAEvent("tid", "UA-1", "event", "event", "eventCategory", "ui",
                        "eventAction", "click", "eventLabel", "ok", "eventValue", "42")),
                withApp(new GAEvent("tid", "UA-1", "event", "timing", "eventCategory", "net",
                        "eventName", "load", "eventLabel", "home", "eventTime", "1500")),
                withApp(new GAEvent("tid", "UA-1", "event", "appView", "screenName", "Home")),
                withApp(new GAEvent("tid", "UA-1", "event", "exception",
                        "exceptionDescription",
                        "java.lang.IllegalStateException(com.example.Foo.bar:42)",
                        "exceptionFatal", "true")),
                withApp(new GAEvent("tid", "UA-1", "custom", null)),
                complete), service.received);
    }

    @Test
    public void missingRequiredValueThrowsOnlyWithService() {
        // While the service is unavailable every push returns quietly, even for events that lack
        // required values.
        ShadowServiceManager.setServiceAvailability(GAManager.SERVICE_NAME, false);
        GAManager.push(new GAEvent());
        GAManager.push(context, new GAEvent());
        GAManager.pushAppView(context, "UA-1", "Home");

        ShadowServiceManager.setServiceAvailability(GAManager.SERVICE_NAME, true);
        AnalyticsServiceStandIn service = register();
        // Once the service exists, an event with tid but no app values throws
        // IllegalArgumentException. So does an empty event pushed with a context. Neither reaches
        // the service.
        assertThrows(IllegalArgumentException.class,
                () -> GAManager.push(new GAEvent("tid", "UA-1")));
        assertThrows(IllegalArgumentException.class,
                () -> GAManager.push(context, new GAEvent()));
        assertTrue(service.received.isEmpty());
    }

    @Test
    public void eventCrossesABinder() throws RemoteException {
        AnalyticsServiceStandIn service = new AnalyticsServiceStandIn();
        // A binder without the local interface, as another process holds it.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        // The binder lacks the local interface, so asInterface returns a proxy, and push is
        // parceled through onTransact into the service's stub.
        IGAService proxy = IGAService.Stub.asInterface(remote);
        assertNotSame(service, proxy);

        GAEvent event = new GAEvent("tid", "UA-1", "appVersion", null);
        proxy.push(event);
        // A null event arrives as null, and the null value inside event survives too, as the list
        // equality shows.
        proxy.push(null);
        assertEquals(Arrays.asList(event, null), service.received);
    }
}
