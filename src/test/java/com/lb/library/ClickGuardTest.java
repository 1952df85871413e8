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
        SystemClock.sleep(ClickGuard.INTERVAL);
        assertTrue(ClickGuard.canClick());
        SystemClock.sleep(ClickGuard.INTERVAL - 1);
        assertFalse(ClickGuard.canClick());
        SystemClock.sleep(1);
        assertTrue(ClickGuard.canClick());
    }
}
