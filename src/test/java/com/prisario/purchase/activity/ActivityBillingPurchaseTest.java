/*
 * Drives the purchase screen under Robolectric. setUp turns on debug pricing before building the
 * activity. tearDown resets the debug flag and the yearly paid state, since both are static and
 * would leak into later tests. One test checks the product rows and that tapping buy leaves the
 * yearly product unpaid with the flipper on its first page. The other marks the yearly product
 * paid and expects the flipper to move to its second page with no further call.
 */
package com.prisario.purchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lb.library.AppContextHolder;
import com.lb.library.DebugConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import billing.BillingManager;
import billing.PaidBilling;
import resources.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityBillingPurchaseTest {

    /**
     * Product id of the yearly subscription; the second test marks it paid through PaidBilling and
     * tearDown clears it.
     */
    private static final String YEARLY = "collagemakerart_subs_year";

    private ActivityController<ActivityBillingPurchase> controller;
    private ActivityBillingPurchase activity;

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // Debug builds show the fallback price while the store has not answered.
        DebugConfig.DEBUG = true;
        // The debug flag is set before the activity is built, so the first price display already
        // sees it.
        controller = Robolectric.buildActivity(ActivityBillingPurchase.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        DebugConfig.DEBUG = false;
        // Cleared so a paid state set in one test cannot start the next test on the owned page.
        PaidBilling.setPurchased(YEARLY, false);
        controller.destroy();
    }

    @Test
    public void showsThreeProductsAndBuyingTheYearlyOneLeavesItUnpaid() {
        ViewGroup products = activity.findViewById(R.id.layout_products);
        assertEquals(3, products.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Every row shows the same fallback price because the store gives no answer during the
            // test.
            assertEquals("HK$128", ((TextView) products.getChildAt(i).findViewById(R.id.tv_price)).getText().toString());
        }
        assertEquals(activity.getString(R.string.vip_yearly),
                ((TextView) activity.findViewById(R.id.item_year).findViewById(R.id.tv_product_title)).getText().toString());

        // The year row is picked first so the purchase button acts on that product.
        activity.findViewById(R.id.item_year).performClick();
        activity.findViewById(R.id.tv_purchase).performClick();

        // The purchase click completes no store flow here, so the product stays unpaid and the
        // flipper stays on page 0.
        assertFalse(BillingManager.getInstance().getProductInfo(YEARLY).isPurchased());
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.view_flipper)).getDisplayedChild());
    }

    @Test
    public void aPaidYearlySubscriptionSwitchesToTheOwnedView() {
        ViewFlipper flipper = activity.findViewById(R.id.view_flipper);
        assertEquals(0, flipper.getDisplayedChild());

        // Only the paid state is changed, yet the flipper moves to index 1, so the screen follows
        // that state on its own.
        PaidBilling.setPurchased(YEARLY, true);

        assertEquals(1, flipper.getDisplayedChild());
    }
}
