/*
 * Exercises SpringDynamics with an underdamped spring of stiffness 150 and ratio 0.6 that starts
 * at rest on its target, checking that it settles on a new target and that update depends only on
 * elapsed time.
 */
package android.widget;

import static org.junit.Assert.*;

import org.junit.Test;

public class SpringDynamicsTest {
    private static SpringDynamics spring(float position) {
        SpringDynamics spring = new SpringDynamics();
        spring.setSpring(150.0f, 0.6f);
        spring.setState(position, 0.0f, 1000);
        spring.setMinMaxPosition(position);
        return spring;
    }

    @Test
    public void movesToANewTargetAndSettlesThere() {
        SpringDynamics spring = spring(-0.5f);
        assertTrue(spring.isAtRest(0.01f, 0.001f));

        spring.setMinMaxPosition(-1.2f);
        assertFalse(spring.isAtRest(0.01f, 0.001f));
        spring.update(1050);
        assertTrue(spring.getPosition() < -0.5f && spring.getPosition() > -1.2f);

        long now = 1050;
        // Steps of 10 ms until at rest, capped at 10 s of clock so a spring that never settles
        // fails instead of looping forever.
        while (!spring.isAtRest(0.01f, 0.001f) && now < 10_000) {
            now += 10;
            spring.update(now);
        }
        assertTrue(now < 3000);
        assertEquals(-1.2f, spring.getPosition(), 0.001f);
    }

    @Test
    public void updateCountsOnlyTheTimeSinceTheLastOne() {
        SpringDynamics stepped = spring(0.0f);
        SpringDynamics jumped = spring(0.0f);
        stepped.setMinMaxPosition(1.0f);
        jumped.setMinMaxPosition(1.0f);
        // Overrides the 1000 ms time from setState, so the first update covers only 10 ms.
        stepped.setLastTime(5000);
        jumped.setLastTime(5000);
        for (long t = 5010; t <= 5100; t += 10) {
            stepped.update(t);
        }
        jumped.update(5100);
        // Ten 10 ms updates split into 4, 4 and 2 ms steps while one 100 ms update takes
        // twenty-five 4 ms steps, so the results differ slightly and the tolerance absorbs it.
        assertEquals(jumped.getPosition(), stepped.getPosition(), 0.01f);
        assertTrue(jumped.getPosition() > 0.3f && jumped.getPosition() < 0.9f);
    }
}
