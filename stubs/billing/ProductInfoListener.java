package billing;

/**
 * Stands in for the billing service's product listener. flags: 1 = product details changed,
 * 2 = purchase state changed.
 */
public interface ProductInfoListener {
    void onProductInfoChanged(int flags, ProductInfo productInfo);
}
