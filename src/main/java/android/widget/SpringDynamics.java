/*
 * Integrates a unit-mass spring in small semi-implicit Euler steps. setSpring fixes the forces,
 * setState or setLastTime seeds position, velocity and clock, and setMinMaxPosition moves the rest
 * point. Each update then advances the state by the time since the previous update, and isAtRest
 * tells the caller when to stop calling it.
 */
package android.widget;

/**
 * A damped spring of unit mass that pulls a position toward a target. MagnifierView moves its
 * offset and alpha with it. Velocities are in position units per second, times in milliseconds.
 */
public final class SpringDynamics {
    // Longest integration step in seconds; longer intervals are split so the spring stays stable.
    private static final float MAX_STEP = 0.004f;

    private float mStiffness;
    private float mDamping;
    private float mPosition;
    private float mVelocity;
    private float mTarget;
    private long mLastTime;

    /**
     * @param stiffness Spring constant
     * @param dampingRatio 1 for critical damping, below 1 for an overshooting spring
     */
    public void setSpring(float stiffness, float dampingRatio) {
        mStiffness = stiffness;
        // Stored as a damping coefficient: 2 × ratio × √stiffness is the critical value for unit
        // mass, so stiffness 150 with ratio 0.6 gives about 14.7.
        mDamping = 2.0f * dampingRatio * (float) Math.sqrt(stiffness);
    }

    public void setState(float position, float velocity, long timeMillis) {
        mPosition = position;
        mVelocity = velocity;
        mLastTime = timeMillis;
    }

    /**
     * Sets the position the spring comes to rest at.
     */
    public void setMinMaxPosition(float target) {
        mTarget = target;
    }

    public void setLastTime(long timeMillis) {
        mLastTime = timeMillis;
    }

    /**
     * Moves the spring over the time passed since the last update.
     */
    public void update(long nowMillis) {
        float remaining = (nowMillis - mLastTime) / 1000.0f;
        // A clock that has not moved gives zero or less, so nothing integrates, but the stored
        // time still advances.
        mLastTime = nowMillis;
        while (remaining > 0.0f) {
            float dt = Math.min(remaining, MAX_STEP);
            float acceleration = -mStiffness * (mPosition - mTarget) - mDamping * mVelocity;
            // Velocity changes first and the new velocity then moves the position; a 50 ms
            // interval runs as twelve 4 ms steps and a short remainder.
            mVelocity += acceleration * dt;
            mPosition += mVelocity * dt;
            remaining -= dt;
        }
    }

    public float getPosition() {
        return mPosition;
    }

    public boolean isAtRest(float velocityTolerance, float positionTolerance) {
        return Math.abs(mVelocity) < velocityTolerance
                && Math.abs(mPosition - mTarget) < positionTolerance;
    }
}
