package android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;

/**
 * Holds configuration values for our custom view widgets.
 * 
 * This class allows for tuning of the following configuration variables:
 * 
 * FLING_ACCELERATION_INTERVAL_TIME:Time interval between two fringes
 * considered as accelerating for fling scroll.
 * FLING_VELOCITY_COEFFICIENT: Coefficient of fling velocity (estimated value is 
 * finally obtained dividing original value by this coefficient).
 * SCROLL_FRICTION: The initial friction of scrolling or flinging.
 * MAXIMUM_SCROLL_FRICTION: The maximum friction of scrolling or flinging.
 * SCROLL_FRICTION_COEFFICIENT: The coefficient of scrolling or flinging.
 */
public class CustomViewConfiguration {
    /**
     * The tag information, which is used for debugging.
     */
    
    private static final String TAG = "SmoothScroll";
    
    /**
     * Whether it needs consider as debug mode.
     */
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    
    /**
     * Check the system defined property "ro.debuggable" to determine that the current debug mode is available.
     * On debuggable builds the values below can be overridden by system properties.
     */
    private static final boolean IS_DEBUGGABLE = 
            SystemProperties.getInt("ro.debuggable", 0) == 1;
    /**
     * The minimum fling velocity.
     */
    private static int MINIMUM_FLING_VELOCITY = 100;
    
    /**
     * The maximum fling velocity.
     */
    private static int MAXIMUM_FLING_VELOCITY = 3000;
    /**
     * Another maximum velocity, which will overwrite the original velocity of fling slightly when
     * the velocity is larger than this additional maximum velocity.
     */
    private static int ADDITIONAL_MAXIMUM_FLING_VELOCITY = 3000;
    /**
     * The absolute maximum velocity, which cannot be larger than it.
     */
    private static int ABSOLUTE_MAXIMUM_FLING_VELOCITY = 10000;
    /**
     * The coefficient of fling.
     */
    private static int FLING_VELOCITY_COEFFICIENT = 5;
    /**
     * The initial friction.
     */
    private static float SCROLL_FRICTION = 0.005f;
    /**
     * The maximum friction.
     */
    private static float MAXIMUM_SCROLL_FRICTION = 0.02f;
    /**
     * The friction coefficient.
     */
    private static float SCROLL_FRICTION_COEFFICIENT = 0.01f;
    /**
     * The time interval of a fling, which is considered as an acceleration.
     */
    private static int FLING_ACCELERATION_INTERVAL_TIME = 200;
    
    
    static {
        
        // Overrides apply only on debuggable builds and are read once at class initialisation, so
        // a changed property takes effect only in a new process. This block must stay below the
        // field declarations. Otherwise the initialisers would run after it and overwrite the
        // loaded values with the defaults.
        if (IS_DEBUGGABLE) {
            MINIMUM_FLING_VELOCITY = getIntSystemProperty("persist.sys.min_fring_vel", MINIMUM_FLING_VELOCITY);
            MAXIMUM_FLING_VELOCITY = getIntSystemProperty("persist.sys.max_fring_vel", MAXIMUM_FLING_VELOCITY);
            ADDITIONAL_MAXIMUM_FLING_VELOCITY = getIntSystemProperty("persist.sys.add_max_fring_vel", ADDITIONAL_MAXIMUM_FLING_VELOCITY);
            ABSOLUTE_MAXIMUM_FLING_VELOCITY = getIntSystemProperty("persist.sys.abs_max_fring_vel", ABSOLUTE_MAXIMUM_FLING_VELOCITY);
            FLING_VELOCITY_COEFFICIENT = getIntSystemProperty("persist.sys.fring_vel_coef", FLING_VELOCITY_COEFFICIENT);
            SCROLL_FRICTION = getFloatSystemProperty("persist.sys.scroll_fric", SCROLL_FRICTION);
            MAXIMUM_SCROLL_FRICTION = getFloatSystemProperty("persist.sys.max_scroll_fric", MAXIMUM_SCROLL_FRICTION);
            SCROLL_FRICTION_COEFFICIENT = getFloatSystemProperty("persist.sys.scroll_fric_coef", SCROLL_FRICTION_COEFFICIENT);
            FLING_ACCELERATION_INTERVAL_TIME = getIntSystemProperty("persist.sys.fring_accel_time", FLING_ACCELERATION_INTERVAL_TIME);
        }
    }
    private final int mMinimumFlingVelocity;
    private final int mMaximumFlingVelocity;
    /**
     * Another maximum velocity, which will overwrite the original velocity of fling slightly when
     * the velocity is larger than this additional maximum velocity.
     */
    private final int mAdditionalMaximumFlingVelocity;
    /**
     * The absolute maximum velocity, which cannot be larger than it.
     */
    private final int mAbsoluteMaximumFlingVelocity;
    
    
    private final int mOverscrollDistance;
    private final int mOverflingDistance;
    private ViewConfiguration mBase;
    /**
     * Instances are cached per density, keyed by density times 100. For example, density 1.5 maps
     * to key 150.
     */
    static final SparseArray<CustomViewConfiguration> sConfigurations = new SparseArray<CustomViewConfiguration>(2);
    
    private CustomViewConfiguration(Context context) {
        mBase = ViewConfiguration.get(context);
        final Resources res = context.getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        final Configuration config = res.getConfiguration();
        float density = metrics.density;
        
        // Extra-large screens scale every velocity by a further 1.5, so density 2.0 becomes 3.0
        // before the values below are computed.
        if (config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            density *= 1.5f;
        }
        
        
        // A value of -1 selects the platform ViewConfiguration value instead. Otherwise the
        // constant is scaled and rounded to nearest. At density 2.625, 100 becomes (int)(262.5 +
        // 0.5) = 263.
        mMinimumFlingVelocity = (MINIMUM_FLING_VELOCITY != -1) 
                ? (int)(density * MINIMUM_FLING_VELOCITY + 0.5f)
                : mBase.getScaledMinimumFlingVelocity();
        mMaximumFlingVelocity = (MAXIMUM_FLING_VELOCITY != -1) 
                ? (int)(density * MAXIMUM_FLING_VELOCITY + 0.5f)
                : mBase.getScaledMaximumFlingVelocity();
        // With -1 the additional maximum is 0 rather than a platform value.
        mAdditionalMaximumFlingVelocity = (ADDITIONAL_MAXIMUM_FLING_VELOCITY != -1) 
                ? (int)(density * ADDITIONAL_MAXIMUM_FLING_VELOCITY + 0.5f)
                : 0;
        // With -1 the absolute ceiling falls back to the scaled maximum computed just above, so
        // that assignment must come first.
        mAbsoluteMaximumFlingVelocity = (ABSOLUTE_MAXIMUM_FLING_VELOCITY != -1) 
                ? (int)(density * ABSOLUTE_MAXIMUM_FLING_VELOCITY + 0.5f)
                : mMaximumFlingVelocity;
        mOverscrollDistance = mBase.getScaledOverscrollDistance();
        mOverflingDistance = mBase.getScaledOverflingDistance();
    }
    
    /**
     * SystemProperties.getInt returns defaultValue when the property is unset or not an integer.
     */
    private static int getIntSystemProperty(String key, int defaultValue) {
        int value = SystemProperties.getInt(key, defaultValue);
        
        if (DEBUG) {
            Log.d(TAG, "load " + key + ":" + value);
        }
        
        return value;
    }
    
    /**
     * An unset property (empty string) or an unparsable number keeps the default. Only
     * NumberFormatException is caught.
     */
    private static float getFloatSystemProperty(String key, float defaultValue) {
        float value = defaultValue;
        try {
            String valueStr = SystemProperties.get(key);
            if (!valueStr.isEmpty()) {
                value = Float.parseFloat(valueStr);
            }
        } catch (NumberFormatException e) {
            if (DEBUG) {
                Log.d(TAG, "load " + key + " failed:" + e.toString());
            }
        }
        
        if (DEBUG) {
            Log.d(TAG, "load " + key + ":" + value);
        }
        
        return value;
    }
    
    /**
     * Returns a configuration for the given context and screen density.
     */
    public static CustomViewConfiguration get(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cache key uses the raw density, without the extra-large adjustment applied in the
        // constructor.
        final int density = (int)(100.0f * metrics.density);
        CustomViewConfiguration configuration = sConfigurations.get(density);
        // A missing entry is built from this context and then reused for every later context of
        // the same density.
        if (configuration == null) {
            configuration = new CustomViewConfiguration(context);
            sConfigurations.put(density, configuration);
        }
        return configuration;
    }
    
    /**
     * @return the unscaled minimum fling velocity.
     * 
     * @deprecated Use {@link #getScaledMinimumFlingVelocity()} instead.
     */
    @Deprecated
    public int getMinimumFlingVelocity() {
        // This returns the unscaled static, which can be -1 when a debug property selects the
        // platform fallback.
        return MINIMUM_FLING_VELOCITY;
    }
    
    /**
     * @return Minimum velocity to initiate a fling, as measured in pixels per second.
     */
    public int getScaledMinimumFlingVelocity() {
        return mMinimumFlingVelocity;
    }
    
    /**
     * 
     * @deprecated Use {@link #getScaledMaximumFlingVelocity()} instead.
     */
    @Deprecated
    public int getMaximumFlingVelocity() {
        return MAXIMUM_FLING_VELOCITY;
    }
    
    /**
     * @return Maximum velocity to initiate a fling, as measured in pixels per second.
     */
    public int getScaledMaximumFlingVelocity() {
        return mMaximumFlingVelocity;
    }
    
    /**
     * Get the additional maximum fling velocity.
     * @return Additional maximum fling velocity to overwrite the velocity slightly,
     *         if the original velocity is large than the additional value.
     */
    public int getScaledAdditionalMaximumFlingVelocity() {
        return mAdditionalMaximumFlingVelocity;
    }
    
    /**
     * Get the absolute maximum fling velocity, which cannot be large than it.
     * @return Maximum velocity to initiate a fling, as measured in pixels per second,
     *         which cannot be larger than this value.
     */
    public int getScaledAbsoluteMaximumFlingVelocity() {
        return mAbsoluteMaximumFlingVelocity;
    }
    
    /**
     * The coefficient of fling velocity.
     * @return Coefficient of fling velocity.
     */
    public int getFlingVelocityCoefficient() {
        // This value and the friction and interval getters below return the unscaled statics,
        // which are shared by all instances regardless of density.
        return FLING_VELOCITY_COEFFICIENT;
    }
    
    /**
     * The initial friction of scrolling or flinging.
     * @return Initial scroll friction.
     */
    public float getScrollFriction() {
        return SCROLL_FRICTION;
    }
    
    /**
     * The max friction of scrolling or flinging.
     * @return Maximum scroll friction.
     */
    public float getMaximumScrollFriction() {
        return MAXIMUM_SCROLL_FRICTION;
    }
    
    /**
     * The coefficient of the friction increasing for scrolling or flinging.
     * @return Scroll friction coefficient.
     */
    public float getScrollFrictionCoefficient() {
        return SCROLL_FRICTION_COEFFICIENT;
    }
    
    public int getScaledOverscrollDistance() {
        return mOverscrollDistance;
    }
    
    public int getScaledOverflingDistance() {
        return mOverflingDistance;
    }

    
    /**
     * Time interval between two frings that considered as an acceleration.
     * @return Time interval.
     */
    public int getFringAccelerationIntervalTime() {
        return FLING_ACCELERATION_INTERVAL_TIME;
    }
    
    /**
     * @return the default scroll bar size.
     */
    public int getScaledScrollBarSize() {
        // The remaining getters delegate to the platform ViewConfiguration for the same context
        // captured at construction.
        return mBase.getScaledScrollBarSize();
    }
    
    /**
     * @return the length of the fading edges
     */
    public int getScaledFadingEdgeLength() {
        return mBase.getScaledFadingEdgeLength();
    }
    
    /**
     * @return the default edge size for detecting edges
     */
    public int getScaledEdgeSlop() {
        return mBase.getScaledEdgeSlop();
    }
    
    /**
     * @return the default distance a touch can wander before we think
     *         the user is scrolling in pixels
     */
    public int getScaledTouchSlop() {
        return mBase.getScaledTouchSlop();
    }
    
    /**
     * @return the default distance the touch can wander before we think the user
     *         is scrolling a double tap
     */
    public int getScaledDoubleTapTouchSlop() {
        return mBase.getScaledDoubleTapTouchSlop();
    }
    
    /**
     * The distance a touch can wander before we think the user is 
     * scrolling a full page in pixels.
     */
    public int getScaledPagingTouchSlop() {
        return mBase.getScaledPagingTouchSlop();
    }
    
    /**
     * @return the default distance the touch can be displaced before we no
     *         longer detect a double-tap gesture between a down/up pair.
     */
    public int getScaledDoubleTapSlop() {
        return mBase.getScaledDoubleTapSlop();
    }
    
    /**
     * @return the default distance a touch can wander before we think
     *         the user is scrolling a window in pixels
     */
    public int getScaledWindowTouchSlop() {
        return mBase.getScaledWindowTouchSlop();
    }
    
    
    /**
     * @return The maximum size of View's drawing cache, expressed in bytes
     */
    public int getScaledMaximumDrawingCacheSize() {
        return mBase.getScaledMaximumDrawingCacheSize();
    }
    
    /**
     * @return The amount of time that the long press must be held to trigger global actions.
     */
    public long getDeviceGlobalActionKeyTimeout() {
        return mBase.getDeviceGlobalActionKeyTimeout();
    }
    
    /**
     * Report if the device has a permanent menu key available to the user.
     * 
     * @return true if a permanent menu key is present, false otherwise.
     */
    public boolean hasPermanentMenuKey() {
        return mBase.hasPermanentMenuKey();
    }
    
    /**
     * Should the display scroll text having very light edges.
     * @return true if scrolling text should be fading
     */
    public boolean isFadingMarqueeEnabled() {
        return mBase.isFadingMarqueeEnabled();
    }
}
