package vip;

import android.app.Activity;

import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.privacy.PrivacyPolicyParams;

import billing.BillingManager;

/**
 * Stands in for the store's purchase flow, which can't be had here: a purchase ends unpaid, and
 * the purchase state is reported again as it is (unpaid). The policy pages open as in the app.
 */
public final class PurchaseHelper {

    private PurchaseHelper() {
    }

    public static void purchase(Activity activity, String productId) {
        BillingManager.getInstance().queryPurchases();
    }

    public static void openPolicy(Activity activity, int titleId, String assetName, String assetNameCn, String url, String urlCn) {
        PrivacyPolicyActivity.open(activity, new PrivacyPolicyParams()
                .setAssetName(assetName).setAssetNameCn(assetNameCn)
                .setUrl(url).setUrlCn(urlCn)
                .setTitle(activity.getString(titleId)));
    }
}
