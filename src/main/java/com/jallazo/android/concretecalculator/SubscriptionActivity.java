/*
 * Runs the monthly subscription flow over the Play Billing library. onCreate shows the progress
 * bar and initIAP connects a BillingClient with this activity as purchase listener; after a
 * successful setup fetchCurrentPurchases asks for owned subscriptions and, on the UI thread,
 * either shows the subscription info section or shows the purchase section and calls
 * fetchProductPrices, which stores the product details and puts the price on the button. The
 * button launches the billing flow from those stored details, and the outcome reaches
 * onPurchasesUpdated, which passes each purchase to handlePurchase to record the subscription,
 * acknowledge it and re-run the query so the screen switches over. A failed setup shows a dialog
 * that closes the activity.
 */
package com.jallazo.android.concretecalculator;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class SubscriptionActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Replaced with a new instance when the service disconnects, so every method reads this field
     * at call time instead of holding its own reference.
     */
    private BillingClient mBillingClient;

    /**
     * Filled by fetchProductPrices; stays null until that query answers, and purchaseIAPWithSKU
     * does nothing while it is null.
     */
    private ProductDetails monthlySKUDetailsForPurchaseLaunch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription);
        setTitle(R.string.subscribe_now_button_text);
        // Content stays hidden behind the progress bar until a billing response has decided which
        // section to show; if setup fails, the bar stays up and the error dialog takes over.
        shouldHideProgressBar(false);
        initIAP();
    }

    /**
     * Taps that come before the product details have loaded are ignored by purchaseIAPWithSKU.
     */
    public void monthlySubscriptionButtonClick(View view) {
        purchaseIAPWithSKU(Constants.SKU_MONTHLY_SUBSCRIPTION);
    }


    private void initIAP(){
        // enablePendingPurchases lets the library report purchases still awaiting payment;
        // handlePurchase skips any purchase not in the PURCHASED state.
        mBillingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup goes on to the purchase query; every other response code
                // leads to the error dialog.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(Constants.LOG_TAG,"Billing is ready now");
                    fetchCurrentPurchases();
                } else {
                    handleBillingError();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(Constants.LOG_TAG,"Billing NOT Connected");
                mBillingClient = BillingClient.newBuilder(SubscriptionActivity.this)
                        .setListener(SubscriptionActivity.this)
                        .build();
            }
        });
    }

    private void handleBillingError(){
        // The single OK button finishes the activity, so the user cannot stay on a screen whose
        // billing client never connected.
        AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionActivity.this);

        // Setting the positive button
        builder.setPositiveButton(R.string.ok_button_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SubscriptionActivity.this.finish();
            }
        });



        final AlertDialog dialog = builder.create();

        dialog.setTitle(getString(R.string.error_title));
        dialog.setMessage(getString(R.string.billing_error_message));
        // The button colour is set in the show listener because AlertDialog creates its buttons
        // only when shown, so getButton would return null before that.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
            }
        });

        dialog.show();
    }

    private void fetchCurrentPurchases(){
        // Also reached from handlePurchase, so it checks that the client exists and is connected;
        // when it returns early the screen keeps whatever sections are visible.
        if (mBillingClient == null || !mBillingClient.isReady()){
            return;
        }

        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {

                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        Log.d(Constants.LOG_TAG, "Entered Response");
                        // One-element arrays because the anonymous Runnable below can capture only
                        // effectively final locals, while the loop has to change these values.
                        boolean[] subscriptionActive = {false};
                        boolean[] autoRenewing = {false};
                        String[] type = {""};

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null){
                            Log.d(Constants.LOG_TAG, "List: " + list.toString());
                            // Walks the list from last to first. subscriptionActive only ever
                            // turns on, so it is true if any purchased, auto-renewing monthly
                            // purchase exists, while autoRenewing ends with the flag of the
                            // matching purchase nearest the front. A purchased but non-renewing
                            // subscription counts as inactive.
                            int index = list.size() - 1;
                            while (index >= 0){
                                Purchase purchase_t = list.get(index);

                                if (purchase_t != null && purchase_t.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                    purchase_t.getProducts();
                                    if (purchase_t.getProducts().contains(Constants.SKU_MONTHLY_SUBSCRIPTION)){
                                        autoRenewing[0] = purchase_t.isAutoRenewing();
                                        if (autoRenewing[0]) {
                                            subscriptionActive[0] = true;
                                            type[0] = Constants.SKU_MONTHLY_SUBSCRIPTION;
                                        }
                                    }
                                }
                                index--;
                            }
                        }
                        // The response may arrive off the main thread, and views may be changed
                        // only on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView topTextView = findViewById(R.id.text_active_subscription_type);
                                TextView bottomTextView = findViewById(R.id.text_subscription_renew_status);
                                topTextView.setText(SubscriptionActivity.this.getString(R.string.title_monthly));
                                // With no matching purchase autoRenewing stays false, so the
                                // cancelled text is set even though the info section is then
                                // hidden.
                                bottomTextView.setText(
                                        autoRenewing[0] ?
                                                SubscriptionActivity.this.getString(R.string.subscription_renew_status_auto_renew) :
                                                SubscriptionActivity.this.getString(R.string.subscription_renew_status_cancelled)
                                );

                                LinearLayout purchaseSectionLayout = findViewById(R.id.purchase_subscription_section);
                                LinearLayout subscriptionInfoSectionLayout = findViewById(R.id.subscription_info_section);

                                // Only the inactive branch loads prices; the progress bar is
                                // hidden here in both branches, and again when the price response
                                // arrives.
                                if (subscriptionActive[0]){
                                    purchaseSectionLayout.setVisibility(View.GONE);
                                    subscriptionInfoSectionLayout.setVisibility(View.VISIBLE);
                                } else {
                                    SubscriptionActivity.this.fetchProductPrices();
                                    purchaseSectionLayout.setVisibility(View.VISIBLE);
                                    subscriptionInfoSectionLayout.setVisibility(View.GONE);
                                }

                                SubscriptionActivity.this.shouldHideProgressBar(true);
                            }
                        });

                    }

                });
    }
    /**
     * Receives the results of launchBillingFlow; cancellation and errors are only logged, so the
     * purchase section simply stays on screen.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                SubscriptionActivity.this.handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(Constants.LOG_TAG,"User Cancelled Purchase");
        } else {
            Log.d(Constants.LOG_TAG,"Error in Purchase");
        }
    }

    private void fetchProductPrices(){
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(Constants.SKU_MONTHLY_SUBSCRIPTION)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
        );

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                // Only the monthly product was requested, so one entry is expected; the price
                // shown is the formatted price of the first pricing phase of the first offer.
                int count = list.size();

                for (int i = 0; i < count; i++){
                    ProductDetails details = list.get(i);
                    String productId = details.getProductId();
                    String price = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();

                    if (productId.equals(Constants.SKU_MONTHLY_SUBSCRIPTION)){
                        // Kept so purchaseIAPWithSKU can launch the flow with these exact details
                        // and their offer.
                        monthlySKUDetailsForPurchaseLaunch = details;
                        Button monthlyButton = findViewById(R.id.subscribe_monthly_button);
                        monthlyButton.setText(SubscriptionActivity.this.getString(R.string.monthly_subscription_with_price_title) + " - " + price);
                    }
                }
                Log.d(Constants.LOG_TAG, list.toString());
                SubscriptionActivity.this.shouldHideProgressBar(true);
            }
        });
    }


    private void handlePurchase(Purchase purchase) {
        Log.d(Constants.LOG_TAG, "Purchased " + purchase.toString());
        // Pending or unspecified purchases are skipped, so only a completed purchase unlocks the
        // subscription.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        if (purchase.getProducts().contains(Constants.SKU_MONTHLY_SUBSCRIPTION)){
            CommonLib.shouldActivateSubscription(this, true);
            // Play Billing refunds purchases left unacknowledged for three days, so each newly
            // completed purchase is acknowledged here before the re-query refreshes the screen.
            acknowledgeIfNeeded(purchase);
            fetchCurrentPurchases();
        }
    }

    private void acknowledgeIfNeeded(Purchase purchase) {
        // Already-acknowledged purchases need no call; the response code is only logged, and a
        // failed acknowledgement is not retried.
        if (purchase.isAcknowledged() || mBillingClient == null) {
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                Log.d(Constants.LOG_TAG, "Acknowledge result: " + billingResult.getResponseCode());
            }
        });
    }


    private void purchaseIAPWithSKU(String SKU){
        // Product details may not have been loaded yet
        if (monthlySKUDetailsForPurchaseLaunch == null) {
            return;
        }
        // Takes the first subscription offer's token, since the flow needs a token for the chosen
        // offer alongside the product details.
        String offerToken = monthlySKUDetailsForPurchaseLaunch.getSubscriptionOfferDetails().get(0).getOfferToken();
        ImmutableList<BillingFlowParams.ProductDetailsParams> productList =  ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(monthlySKUDetailsForPurchaseLaunch)
                        // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                        // for a list of offers that are available to the user
                        .setOfferToken(offerToken)
                        .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productList)
                .build();

        // The outcome of this flow is delivered to onPurchasesUpdated rather than returned here.
        mBillingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Shows either the progress bar or the main scroll view, never both at once.
     */
    private void shouldHideProgressBar(boolean shouldHide){
        LinearLayout progressBarLayout = findViewById(R.id.subscription_progress_bar);
        ScrollView mainScrollView = findViewById(R.id.subscription_main_scrollview);

        if (shouldHide){
            progressBarLayout.setVisibility(View.GONE);
            mainScrollView.setVisibility(View.VISIBLE);
        } else {
            progressBarLayout.setVisibility(View.VISIBLE);
            mainScrollView.setVisibility(View.GONE);
        }


    }

}
