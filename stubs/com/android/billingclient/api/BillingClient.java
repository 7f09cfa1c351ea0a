/*
 * Stand-in for Google Play Billing's BillingClient, not the real library: a local store that
 * answers unpaid. It answers on the main thread after each call has returned, as the real client
 * does. Only a test's own call to the *ForTesting methods can make it complete purchases or fail
 * its setup.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }

    private static final List<Purchase> heldPurchases = new ArrayList<>();
    private static boolean completePurchases = false;
    private static int setupResponseCode = BillingResponseCode.OK;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: launched billing flows end in a purchase instead of a cancel. */
    public static void setCompletePurchasesForTesting(boolean complete) {
        completePurchases = complete;
    }

    /** For tests only: the response code that setup answers with. */
    public static void setSetupResponseCodeForTesting(int responseCode) {
        setupResponseCode = responseCode;
    }

    /** For tests only: back to an unpaid store with nothing held. */
    public static void resetForTesting() {
        heldPurchases.clear();
        completePurchases = false;
        setupResponseCode = BillingResponseCode.OK;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        final int responseCode = setupResponseCode;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = responseCode == BillingResponseCode.OK;
                stateListener.onBillingSetupFinished(new BillingResult(responseCode));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : heldPurchases) {
            if (purchase.getProductType().equals(params.getProductType())) {
                purchases.add(purchase);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId(), product.getProductType()));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : heldPurchases) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.acknowledge();
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result;
        final List<Purchase> purchases;
        if (completePurchases) {
            ProductDetails details = params.getProductDetailsParamsList().get(0).getProductDetails();
            Purchase purchase = new Purchase(details.getProductId(), details.getProductType(),
                    "token-" + details.getProductId() + "-" + heldPurchases.size());
            heldPurchases.add(purchase);
            result = new BillingResult(BillingResponseCode.OK);
            purchases = Collections.singletonList(purchase);
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED);
            purchases = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
