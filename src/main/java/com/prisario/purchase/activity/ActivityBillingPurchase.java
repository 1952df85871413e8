/*
 * Runs the VIP purchase screen for three products: a lifetime item, a yearly and a monthly
 * subscription. bindView wires the views, sizes the product cards evenly and tags each card with
 * its product id. It then feeds each product's cached info from BillingManager through
 * mOnProductInfoListener before asking for purchases and registering that listener for later
 * updates, which onDestroy removes. Detail updates fill in each card's price texts; purchase-state
 * updates switch the ViewFlipper between the buying page and the VIP page. The purchase button
 * buys the product at the selected card's index.
 */
package com.prisario.purchase.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.view.select.SelectGroupHelper;
import com.prisario.view.select.CustomSelector;
import com.prisario.view.select.OnItemSelectListener;
import com.lb.library.ViewUtil;
import com.lb.library.BitUtil;
import com.lb.library.AndroidUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.DensityUtils;
import com.lb.library.DebugConfig;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import adapter.BannerAdapter;
import billing.BillingManager;
import billing.ProductInfo;
import billing.ProductInfoListener;
import resources.R;
import textstyle.TextPaintUtil;
import vip.PurchaseHelper;

public class ActivityBillingPurchase extends BaseActivity {
    public static final String TAG = "ActivityBillingPurchase";
    /**
     * Order matches the item ids handed to bindItems (lifetime, year, month); the selection index
     * is used both to tag the cards and to pick the id to buy, so both lists must keep the same
     * order.
     */
    private static final String[] PRODUCTS = new String[]{"collagemakerart_lifetime_vip", "collagemakerart_subs_year", "collagemakerart_subs_month"};
    private ViewFlipper mViewFlipper;
    private ImageView mTitleIconView;
    private TextView mTitleTextView, mPurchaseButton, mVipTitleTextView;
    private View mSubscriptionTipView;
    private SelectGroupHelper mSelectGroupHelper;
    /**
     * A card is marked as chosen by setting the view's selected state.
     */
    private final CustomSelector mCustomSelector = ViewUtil::setSelected;

    public static void open(Context context) {
        AndroidUtil.start(context, new Intent(context, ActivityBillingPurchase.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_billing_purchase;
    }

    @Override
    public boolean isBlackNavigationIcon() {
        return true;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        mViewFlipper = findViewById(R.id.view_flipper);
        mTitleIconView = findViewById(R.id.iv_title_icon);
        mTitleTextView = findViewById(R.id.tv_title);
        mPurchaseButton = findViewById(R.id.tv_purchase);
        mPurchaseButton.setOnClickListener(mOnClickListener);

        mVipTitleTextView = findViewById(R.id.tv_vip_title);

        Banner banner = findViewById(R.id.banner);
        CircleIndicator circleIndicator = findViewById(R.id.indicator);
        List<Integer> resourceList = new ArrayList<>();
        resourceList.add(R.drawable.vip_banner_1);
        resourceList.add(R.drawable.vip_banner_2);
        resourceList.add(R.drawable.vip_banner_3);
        resourceList.add(R.drawable.vip_banner_4);
        resourceList.add(R.drawable.vip_banner_5);

        banner.setAdapter(new BannerAdapter(this, resourceList))
                .setIndicator(circleIndicator, false)
                .setIndicatorNormalColorRes(R.color.indicator_normal)
                .setIndicatorSelectedColorRes(R.color.indicator_selected)
                .addBannerLifecycleObserver(this);

        mSubscriptionTipView = findViewById(R.id.tv_subscription_tip);

        LinearLayout priceContainer = findViewById(R.id.layout_products);
        int childCount = priceContainer.getChildCount();
        int parentHPadding = DensityUtils.dp2px(this, 16);
        int childHMargin = DensityUtils.dp2px(this, 4);
        // Splits the screen width evenly after the container's side padding and each card's two
        // side margins; on a 1080 px screen at density 3 with three cards, (1080 − 2×48 − 3×2×12)
        // / 3 = 304 px per card.
        int childWidth = (ScreenUtil.getScreenWidth(this) - 2 * parentHPadding - childCount * 2 * childHMargin) / childCount;
        priceContainer.setPadding(parentHPadding, 0, parentHPadding, 0);
        for (int childPosition = 0; childPosition < childCount; childPosition++) {
            View childView = priceContainer.getChildAt(childPosition);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childView.getLayoutParams();
            layoutParams.width = childWidth;
            layoutParams.leftMargin = childHMargin;
            layoutParams.rightMargin = childHMargin;
            childView.setLayoutParams(layoutParams);
        }
        mSelectGroupHelper = new SelectGroupHelper(mCustomSelector);
        // Uses the same container as the loop above; the three ids fix the index order that
        // PRODUCTS follows.
        mSelectGroupHelper.bindItems(findViewById(R.id.layout_products), R.id.item_lifetime, R.id.item_year, R.id.item_month);
        // Each item view carries its product id as tag
        for (int i = 0; i < mSelectGroupHelper.getItemViews().size(); i++) {
            View childView = mSelectGroupHelper.getItemViews().get(i);
            childView.setTag(PRODUCTS[i]);
        }
        mSelectGroupHelper.setOnItemSelectListener(mOnItemSelectListener);
        findViewById(R.id.iv_back).setOnClickListener(mOnClickListener);
        TextView tvGooglePolicy = findViewById(R.id.tv_terms);
        TextPaintUtil.setUnderline(tvGooglePolicy, true);
        tvGooglePolicy.setOnClickListener(mOnClickListener);
        TextView privacy = findViewById(R.id.tv_privacy);
        TextPaintUtil.setUnderline(privacy, true);
        privacy.setOnClickListener(mOnClickListener);

        // The subscription tip starts hidden and appears once a subscription card is selected, or
        // when details arrive for a selected subscription card.
        ViewUtil.setInvisible(mSubscriptionTipView, true);
        for (String productId : PRODUCTS) {
            // Flags 3 set both bits, so each card gets its details and the purchase state from
            // whatever BillingManager already holds, before the purchase query answers.
            mOnProductInfoListener.onProductInfoChanged(3, BillingManager.getInstance().getProductInfo(productId));
        }
        BillingManager.getInstance().queryPurchases();
        // Registered after the seeding calls above, which invoke the listener directly; onDestroy
        // removes it.
        BillingManager.getInstance().getListenerHolder().addListener(mOnProductInfoListener);
    }

    // flags: 1 = product details changed, 2 = purchase state changed
    private final ProductInfoListener mOnProductInfoListener = (flags, productInfo) -> {
        // Both bits can be set in one call; details are applied before purchase state.
        if (BitUtil.hasFlag(flags, 1)) {
            setProductDetails(productInfo);
        }
        if (BitUtil.hasFlag(flags, 2)) {
            setProductPurchaseState(productInfo);
        }
    };

    private final OnItemSelectListener mOnItemSelectListener = new OnItemSelectListener() {
        @Override
        public boolean onItemSelected(View view, int position) {
            // Position 0 is the lifetime card, so the tip is hidden for it and shown for the two
            // subscriptions.
            ViewUtil.setInvisible(mSubscriptionTipView, position == 0);
            return true;
        }
    };

    private final View.OnClickListener mOnClickListener = v -> {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_terms) {
            PurchaseHelper.openPolicy(ActivityBillingPurchase.this, R.string.terms_of_service, "Terms.html", "Terms_cn.html",
                    "https://policy.example/app/Terms.html", "https://policy.example/app/Terms_cn.html");
        } else if (id == R.id.tv_privacy) {
            PurchaseHelper.openPolicy(ActivityBillingPurchase.this, R.string.privacy_policy, "AppPrivacy.html", "AppPrivacy_cn.html",
                    "https://policy.example/app/AppPrivacy.html", "https://policy.example/app/AppPrivacy_cn.html");
        } else if (id == R.id.tv_purchase) {
            int checkedPosition = mSelectGroupHelper.getSelectedIndex();
            // -1 means no card is selected, so the tap does nothing.
            if (checkedPosition == -1) {
                return;
            }
            PurchaseHelper.purchase(ActivityBillingPurchase.this, PRODUCTS[checkedPosition]);
        }
    };

    private void setProductDetails(ProductInfo productInfo) {
        // Cards are looked up by the tag set in bindView; an id with no matching card is ignored.
        View childView = findItemViewByProductId(productInfo.getProductId());
        if (childView == null) return;
        boolean isAvailable = productInfo.isAvailable();
        ViewUtil.setEnabled(childView, isAvailable);
        TextView titleTextView = childView.findViewById(R.id.tv_product_title);
        TextView originalDiscount = childView.findViewById(R.id.tv_discount);
        if ("collagemakerart_subs_month".equals(productInfo.getProductId())) {
            titleTextView.setText(R.string.vip_monthly);
        } else if ("collagemakerart_subs_year".equals(productInfo.getProductId())) {
            titleTextView.setText(R.string.vip_yearly);
        } else if ("collagemakerart_lifetime_vip".equals(productInfo.getProductId())) {
            titleTextView.setText(R.string.vip_lifetime);
        }
        TextView priceTextView = childView.findViewById(R.id.tv_price);
        TextView originalPrice = childView.findViewById(R.id.tv_original_price);
        ProgressBar progressBar = childView.findViewById(R.id.pb_loading);
        if (isAvailable) {
            progressBar.setVisibility(View.GONE);
            titleTextView.setVisibility(View.VISIBLE);
            priceTextView.setText(productInfo.getPrice());
            // The lifetime card always shows a fixed -50% label and a struck-through price from
            // getFormattedPrice with factor 2.0.
            if ("collagemakerart_lifetime_vip".equals(productInfo.getProductId())) {
                originalDiscount.setVisibility(View.VISIBLE);
                originalDiscount.setText("-50%");
                originalPrice.setVisibility(View.VISIBLE);
                originalPrice.setText(productInfo.getFormattedPrice(2.0));
                TextPaintUtil.setStrikeThrough(originalPrice, true);
            } else {
                // Subscriptions show a discount only for a percent strictly between 0 and 100; for
                // 30 the label reads -30% beside the struck-through getDiscountedPrice text, while
                // 0 or 100 hides both.
                if (productInfo.getDiscountPercent() > 0 && productInfo.getDiscountPercent() < 100) {
                    originalDiscount.setVisibility(View.VISIBLE);
                    originalDiscount.setText("-" + productInfo.getDiscountPercent() + "%");
                    originalPrice.setVisibility(View.VISIBLE);
                    originalPrice.setText(productInfo.getDiscountedPrice());
                    TextPaintUtil.setStrikeThrough(originalPrice, true);
                } else {
                    originalDiscount.setVisibility(View.INVISIBLE);
                    originalPrice.setVisibility(View.INVISIBLE);
                }
            }
            // Re-shows the tip when the selected card is a subscription, since the tip may still
            // be hidden from bindView when the details arrive.
            if (childView.isSelected() && mSelectGroupHelper.getSelectedIndex() != 0) {
                ViewUtil.setInvisible(mSubscriptionTipView, false);
            }
        } else {
            // Without details the card shows its progress bar; debug builds still fill in fixed
            // price texts so the layout can be seen, and other builds hide the texts.
            progressBar.setVisibility(View.VISIBLE);
            if (DebugConfig.DEBUG) {
                titleTextView.setVisibility(View.VISIBLE);
                priceTextView.setText("HK$128");
                originalDiscount.setVisibility(View.VISIBLE);
                originalPrice.setVisibility(View.VISIBLE);
                originalPrice.setText("HK$128");
                TextPaintUtil.setStrikeThrough(originalPrice, true);
            } else {
                titleTextView.setVisibility(View.INVISIBLE);
                priceTextView.setText("");
                originalPrice.setVisibility(View.INVISIBLE);
                originalDiscount.setVisibility(View.INVISIBLE);
            }
        }
    }

    private View findItemViewByProductId(String productId) {
        for (View itemView : mSelectGroupHelper.getItemViews()) {
            // Compares with equals against the tag, so a card without a tag never matches; returns
            // the first match or null.
            if (productId.equals(itemView.getTag())) {
                return itemView;
            }
        }
        return null;
    }


    /**
     * The passed info is not read; all three products are fetched again so the page reflects their
     * combined state.
     */
    private void setProductPurchaseState(ProductInfo productInfo) {
        View monthView = findItemViewByProductId("collagemakerart_subs_month");
        View yearView = findItemViewByProductId("collagemakerart_subs_year");
        View lifetimeView = findItemViewByProductId("collagemakerart_lifetime_vip");
        // Does nothing until all three cards exist and are tagged.
        if (monthView == null || yearView == null || lifetimeView == null) {
            return;
        }
        ProductInfo monthlySubs = BillingManager.getInstance().getProductInfo("collagemakerart_subs_month");
        ProductInfo yearlySubs = BillingManager.getInstance().getProductInfo("collagemakerart_subs_year");
        ProductInfo lifetimeProduct = BillingManager.getInstance().getProductInfo("collagemakerart_lifetime_vip");
        boolean monthGoogleVip = monthlySubs.isPurchased();
        boolean yearGoogleVip = yearlySubs.isPurchased();
        boolean lifetimeGoogleVip = lifetimeProduct.isPurchased();
        // A yearly or lifetime purchase shows the VIP page instead of the product cards.
        if (yearGoogleVip || lifetimeGoogleVip) {
            mViewFlipper.setDisplayedChild(1);
            // Posted so the gradient is built after layout, when the title has its real width;
            // before layout getWidth returns 0.
            mVipTitleTextView.post(new Runnable() {
                @Override
                public void run() {
                    mVipTitleTextView.getPaint().setShader(new LinearGradient(0F, 0F, mVipTitleTextView.getWidth(), 0F,
                            new int[]{0xFFFF961D, 0xFFFF1E35}, null, Shader.TileMode.CLAMP));
                    mVipTitleTextView.invalidate();
                }
            });
        } else {
            // With only a monthly subscription, the page offers an upgrade: the monthly and
            // lifetime cards are hidden, leaving the yearly one.
            if (monthGoogleVip) {
                mTitleTextView.setText(R.string.vip_upgrade_title);
                mPurchaseButton.setText(R.string.vip_upgrade);
                monthView.setVisibility(View.GONE);
                lifetimeView.setVisibility(View.GONE);
            }
            mViewFlipper.setDisplayedChild(0);
            // Index 1 is the yearly card, which is selected again on every non-VIP update.
            mSelectGroupHelper.setSelectedIndex(1);
        }
    }

    @Override
    public void onDestroy() {
        // Removed before the base call so later billing updates no longer reach this screen's
        // views.
        BillingManager.getInstance().getListenerHolder().removeListener(mOnProductInfoListener);
        super.onDestroy();
    }

}
