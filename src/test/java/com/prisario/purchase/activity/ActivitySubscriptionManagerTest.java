/*
 * Builds the subscription manager with no VIP state and expects its flipper on page 1. Tapping
 * subscribe must start the purchase activity, checked through the intent Robolectric records. The
 * toolbar must then show the subscription title and a navigation icon whose button finishes the
 * screen.
 */
package com.prisario.purchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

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
        // Compared by class name because the recorded intent is never launched.
        assertEquals(ActivityBillingPurchase.class.getName(), next.getComponent().getClassName());

        // The toolbar shows the title and the back arrow, which closes the screen.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.subscription_title), toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        // The navigation button is not looked up by id; instead every ImageButton child of the
        // toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // isFinishing turns true once finish has been called, which is how the back click is
        // detected.
        assertTrue(activity.isFinishing());
    }
}
