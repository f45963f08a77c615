/*
 * Builds analytics events as key/value payloads and hands them to a system service that it looks
 * up by name through ServiceManager. Each typed push method first looks up the service and returns
 * silently when it is absent. It then fills in the tracking id, the event type and the
 * type-specific fields, adds the calling package's values from the Context, and passes the event
 * to the private push. That push checks the required keys before making the binder call. Only the
 * Context overload of the public push adds app values, so the other overload needs an event that
 * already carries them.
 */
package com.velnenor.ga;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

public class GAManager {

    /**
     * Name the service is registered under; when nothing is registered, getService finds nothing
     * and every push becomes a no-op.
     */
    public static final String SERVICE_NAME = "platform_analytics";

    public static final String APP_ID = "appId";
    public static final String APP_NAME = "appName";
    public static final String APP_VERSION = "appVersion";
    public static final String TRACKING_ID = "tid";
    /**
     * Keys validateData demands before any binder call; addAppValues fills the first three, and
     * each typed push method or the caller supplies the tracking id.
     */
    public static final String[] REQUIRED_VALUES = {
        APP_ID,
        APP_NAME,
        APP_VERSION,
        TRACKING_ID
    };

    private static final String EVENT_TYPE_EVENT = "event";
    private static final String EVENT_TYPE_TIMING = "timing";
    private static final String EVENT_TYPE_APP_VIEW = "appView";
    private static final String EVENT_TYPE_EXCEPTION = "exception";

    private static final String EVENT_TYPE = "event";

    private static final boolean DEBUG = false;
    private static final String TAG = "GAProxy";

    private static final String EVENT_ACTION = "eventAction";
    private static final String EVENT_CATEGORY = "eventCategory";
    private static final String EVENT_LABEL = "eventLabel";
    private static final String EVENT_VALUE = "eventValue";
    private static final String EVENT_TIME = "eventTime";
    private static final String EVENT_NAME = "eventName";
    private static final String EXCEPTION_DESCRIPTION = "exceptionDescription";
    private static final String EXCEPTION_FATAL = "exceptionFatal";
    private static final String SCREEN_NAME = "screenName";

    /**
     * Returns null when ServiceManager gives no binder, because asInterface maps a null binder to
     * null; in-process it returns the local object, otherwise a proxy.
     */
    private static IGAService getService() {
        return IGAService.Stub.asInterface(ServiceManager.getService(SERVICE_NAME));
    }

    public static void pushEvent(Context context, String tracking, String category, String action,
            String label, long value) {
        IGAService service = getService();
        if (service == null) {
            return;
        }

        // Numbers are sent as text, so a value of 5 goes in as "5".
        GAEvent data = new GAEvent(
                TRACKING_ID, tracking,
                EVENT_TYPE, EVENT_TYPE_EVENT,
                EVENT_CATEGORY, category,
                EVENT_ACTION, action,
                EVENT_LABEL, label,
                EVENT_VALUE, Long.toString(value));

        addAppValues(context, data);
        push(service, data);
    }

    public static void pushTiming(Context context, String tracking, String category, String name,
            String label, long time) {
        IGAService service = getService();
        if (service == null) {
            return;
        }

        GAEvent data = new GAEvent(
                TRACKING_ID, tracking,
                EVENT_TYPE, EVENT_TYPE_TIMING,
                EVENT_CATEGORY, category,
                EVENT_NAME, name,
                EVENT_LABEL, label,
                EVENT_TIME, Long.toString(time));

        addAppValues(context, data);
        push(service, data);
    }

    public static void pushAppView(Context context, String tracking, String screenName) {
        IGAService service = getService();
        if (service == null) {
            return;
        }

        GAEvent data = new GAEvent(
                TRACKING_ID, tracking,
                EVENT_TYPE, EVENT_TYPE_APP_VIEW,
                SCREEN_NAME, screenName);

        addAppValues(context, data);
        push(service, data);
    }

    public static void pushException(Context context, String tracking, Throwable throwable,
            boolean fatal) {
        IGAService service = getService();
        if (service == null) {
            return;
        }

        // The description comes from the top stack frame; the fatal flag goes in as "true" or
        // "false".
        GAEvent data = new GAEvent(
                TRACKING_ID, tracking,
                EVENT_TYPE, EVENT_TYPE_EXCEPTION,
                EXCEPTION_DESCRIPTION, generateExceptionDescription(throwable),
                EXCEPTION_FATAL, Boolean.toString(fatal));

        addAppValues(context, data);
        push(service, data);
    }

    public static void push(Context context, GAEvent data) {
        IGAService service = getService();
        if (service == null) {
            return;
        }

        addAppValues(context, data);

        push(service, data);
    }

    /**
     * Adds no app values, so data must already hold appId, appName, appVersion and tid, or
     * validateData throws IllegalArgumentException to the caller.
     */
    public static void push(GAEvent data) {
        IGAService service = getService();
        if (service == null) {
            return;
        }

        push(service, data);
    }

    private static void push(IGAService service, GAEvent data) {
        // Validation runs only after the service was found, so with no service an incomplete event
        // is dropped without an exception; IllegalArgumentException is not caught here, while a
        // RemoteException is only logged.
        validateData(data);
        try {
            service.push(data);
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to push to GAService", e);
        }

    }

    /**
     * App id and app name both receive the package name; if the package lookup fails, the version
     * falls back to "?.?.?" so the required key is still present.
     */
    private static void addAppValues(Context context, GAEvent data) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();

        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Unable to get package info for pkg=" + packageName);
        }

        data.put(APP_ID, packageName);
        data.put(APP_NAME, packageName);
        data.put(APP_VERSION, packageInfo != null ? packageInfo.versionName : "?.?.?");
    }

    private static void validateData(GAEvent data) {
        for (String s : REQUIRED_VALUES) {
            if (!data.containsKey(s)) {
                throw new IllegalArgumentException("Data need to contain " + s);
            }
        }
    }

    private static String generateExceptionDescription(Throwable throwable) {

        StackTraceElement[] st = throwable.getStackTrace();

        String exception = null;
        String className = null;
        String methodName = null;
        int lineNumber = -1;

        if (st.length > 0) {
            exception = throwable.getClass().getName();
            className = st[0].getClassName();
            methodName = st[0].getMethodName();
            lineNumber = st[0].getLineNumber();
        }

        return exception + "(" + className + "." + methodName + ":" + lineNumber + ")";
    }

}
