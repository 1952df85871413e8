/*
 * Drives two Robolectric activities through their lifecycles and checks how the ActivityStack
 * singleton follows them. It tracks the top activity, reports foreground and background changes to
 * its listeners, and drops destroyed activities. The listener appends each event's state in order,
 * so each assertion compares the exact sequence of reports so far.
 */
package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityStackTest {

    @Test
    public void reportsForegroundAndBackground() {
        ActivityStack stack = ActivityStack.getInstance();
        // The stack gets the application before any activity is built, so it sees both activities'
        // lifecycles from their creation on.
        stack.init(RuntimeEnvironment.getApplication());
        List<Integer> states = new ArrayList<>();
        stack.addListener(event -> states.add(event.getState()));

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Going from one activity to the next keeps the app in the foreground.
        first.pause().stop();
        assertSame(second.get(), stack.getTopActivity());
        // Only one FOREGROUND so far: second was started before first stopped, so the app never
        // left the foreground.
        assertEquals(Arrays.asList(ActivityStack.STATE_FOREGROUND), states);

        second.pause().stop();
        // With second stopped too, no activity is started any more, which gives the single
        // BACKGROUND event.
        assertEquals(Arrays.asList(ActivityStack.STATE_FOREGROUND, ActivityStack.STATE_BACKGROUND), states);

        first.start().resume();
        // Restarting first makes it the top again and adds a second FOREGROUND.
        assertSame(first.get(), stack.getTopActivity());
        assertEquals(Arrays.asList(ActivityStack.STATE_FOREGROUND, ActivityStack.STATE_BACKGROUND,
                ActivityStack.STATE_FOREGROUND), states);

        second.destroy();
        // Only first remains after second is destroyed, so the count is 1.
        assertEquals(1, stack.getActivities().size());
    }
}
