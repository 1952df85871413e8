package billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the store's billing service, which can't be had here. It answers unpaid, always:
 * no product details arrive (every product stays unavailable) and no product is purchased.
 */
public class BillingManager {

    private static final BillingManager INSTANCE = new BillingManager();

    private final Map<String, ProductInfo> products = new HashMap<>();
    private final ListenerHolder listenerHolder = new ListenerHolder();

    BillingManager() {
    }

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    /**
     * The same instance for the same id, created on first request.
     */
    public synchronized ProductInfo getProductInfo(String productId) {
        ProductInfo info = products.get(productId);
        if (info == null) {
            info = new ProductInfo(productId);
            products.put(productId, info);
        }
        return info;
    }

    public ListenerHolder getListenerHolder() {
        return listenerHolder;
    }

    /**
     * Reports the purchase state (flag 2) of every product asked for so far, as the store's answer
     * would; here that state is always unpaid.
     */
    public void queryPurchases() {
        List<ProductInfo> infos;
        synchronized (this) {
            infos = new ArrayList<>(products.values());
        }
        for (ProductInfo info : infos) {
            listenerHolder.notifyChanged(2, info);
        }
    }

    /**
     * The listeners told of product changes; flags: 1 = details changed, 2 = purchase state changed.
     */
    public static class ListenerHolder {
        private final List<ProductInfoListener> listeners = new ArrayList<>();

        public void addListener(ProductInfoListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(ProductInfoListener listener) {
            listeners.remove(listener);
        }

        void notifyChanged(int flags, ProductInfo info) {
            for (ProductInfoListener listener : new ArrayList<>(listeners)) {
                listener.onProductInfoChanged(flags, info);
            }
        }
    }
}
