/*
 * Abstract contract for three hooks: a power key event while the LCD is off, proximity while it is
 * on, and user activity.
 */
package com.velnenor.mirrorpowersave;

import android.view.KeyEvent;

/**
 * LcdPowerSave local system service interface.
 */
public abstract class LcdPowerSaveInternal {
    public abstract boolean interceptPowerKeyBeforeQueueingWhenLcdOff(
        KeyEvent event, int policyFlags);
    public abstract void interceptProximityWhenLcdOn();
    public abstract void userActivity(long when, int type);
}
