package com.prisario.purchase.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ViewFlipper;

import com.lb.library.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import resources.R;

@RunWith(RobolectricTestRunner.class)
public class ActivitySubscriptionManagerTest {

    @Test
    public void withoutVipOffersTheSubscriptionWhichOpensThePurchaseScreen() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        ActivitySubscriptionManager activity = Robolectric.buildActivity(ActivitySubscriptionManager.class).setup().get();
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.subscription_view_flipper)).getDisplayedChild());

        activity.findViewById(R.id.tv_subscribe).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityBillingPurchase.class.getName(), next.getComponent().getClassName());
    }
}
