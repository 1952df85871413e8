package billing;

/**
 * Stands in for a store product as the billing service reports it. No store answers here, so the
 * product has no price and is not available, and it is not purchased.
 */
public class ProductInfo {

    private final String productId;
    /**
     * Never set by the app: the stand-in answers unpaid.
     */
    boolean purchased;

    ProductInfo(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isAvailable() {
        return false;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public String getPrice() {
        return "";
    }

    /**
     * The price multiplied by the given factor, formatted; empty without a price.
     */
    public String getFormattedPrice(double multiple) {
        return "";
    }

    public String getDiscountedPrice() {
        return "";
    }

    public int getDiscountPercent() {
        return 0;
    }
}
