package com.lb.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickGuardTest {

    @Test
    public void refusesASecondClickInsideTheInterval() {
        passInterval();
        assertTrue(ClickGuard.canClick());
        SystemClock.sleep(ClickGuard.INTERVAL - 1);
        assertFalse(ClickGuard.canClick());
        SystemClock.sleep(1);
        assertTrue(ClickGuard.canClick());
    }

    /**
     * Lets the next click through: ClickGuard's last accepted click stays from the test before,
     * whose clock ran on, while each test's clock starts anew.
     */
    public static void passInterval() {
        while (!ClickGuard.canClick()) {
            SystemClock.sleep(ClickGuard.INTERVAL);
        }
        SystemClock.sleep(ClickGuard.INTERVAL);
    }
}
