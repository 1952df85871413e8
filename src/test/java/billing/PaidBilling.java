package billing;

/**
 * Test-only switch of the billing stand-in: marks a product purchased (or not) and reports the
 * purchase state as the store would.
 */
public final class PaidBilling {

    private PaidBilling() {
    }

    public static void setPurchased(String productId, boolean purchased) {
        BillingManager.getInstance().getProductInfo(productId).purchased = purchased;
        BillingManager.getInstance().queryPurchases();
    }
}
