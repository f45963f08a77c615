/*
 * Checks CustomViewConfiguration under two screen qualifiers: get returns one cached instance per
 * context, scaled fling velocities are the base values times the density rounded to the nearest,
 * the raw getters ignore density, and the other scaled sizes equal the platform
 * ViewConfiguration's.
 */
package android.view;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CustomViewConfigurationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The cache outlives a test, and the tests change the density.
        CustomViewConfiguration.sConfigurations.clear();
    }

    @Test
    @Config(qualifiers = "tvdpi")
    public void velocitiesScaleWithDensity() {
        CustomViewConfiguration configuration = CustomViewConfiguration.get(context);
        assertSame(configuration, CustomViewConfiguration.get(context));
        // Density 1.33125, rounded to the nearest.
        assertEquals(133, configuration.getScaledMinimumFlingVelocity());
        // 3000 × 1.33125 = 3993.75, rounded up to 3994; the additional maximum matches the maximum
        // here.
        assertEquals(3994, configuration.getScaledMaximumFlingVelocity());
        assertEquals(3994, configuration.getScaledAdditionalMaximumFlingVelocity());
        // 10000 × 1.33125 = 13312.5, and the half rounds up to 13313.
        assertEquals(13313, configuration.getScaledAbsoluteMaximumFlingVelocity());

        // The unscaled getters return the base values whatever the density.
        assertEquals(100, configuration.getMinimumFlingVelocity());
        assertEquals(3000, configuration.getMaximumFlingVelocity());
        assertEquals(5, configuration.getFlingVelocityCoefficient());
        assertEquals(0.005f, configuration.getScrollFriction(), 0f);
        assertEquals(0.02f, configuration.getMaximumScrollFriction(), 0f);
        assertEquals(0.01f, configuration.getScrollFrictionCoefficient(), 0f);
        assertEquals(200, configuration.getFringAccelerationIntervalTime());

        // These sizes must agree with the platform's own configuration for the same context.
        ViewConfiguration platform = ViewConfiguration.get(context);
        assertEquals(platform.getScaledTouchSlop(), configuration.getScaledTouchSlop());
        assertEquals(platform.getScaledOverscrollDistance(),
                configuration.getScaledOverscrollDistance());
        assertEquals(platform.getScaledOverflingDistance(),
                configuration.getScaledOverflingDistance());
        assertEquals(platform.getScaledScrollBarSize(), configuration.getScaledScrollBarSize());
        assertEquals(platform.hasPermanentMenuKey(), configuration.hasPermanentMenuKey());
    }

    @Test
    @Config(qualifiers = "xlarge-xhdpi")
    public void extraLargeScreensScaleByOneAndAHalfMore() {
        CustomViewConfiguration configuration = CustomViewConfiguration.get(context);
        // xhdpi density 2 times the extra factor 1.5 scales by 3: 100 becomes 300, 3000 becomes
        // 9000, 10000 becomes 30000.
        assertEquals(300, configuration.getScaledMinimumFlingVelocity());
        assertEquals(9000, configuration.getScaledMaximumFlingVelocity());
        assertEquals(30000, configuration.getScaledAbsoluteMaximumFlingVelocity());
    }
}
