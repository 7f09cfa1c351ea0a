package com.jallazo.android.concretecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The subscription screen, the free limit that leads to it, and the home row that follows it. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Before
    public void unpaidStore() {
        BillingClient.resetForTesting();
    }

    static SubscriptionActivity openSubscription() {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        Screens.idle();
        return activity;
    }

    static boolean shown(SubscriptionActivity activity, int sectionId) {
        return activity.findViewById(sectionId).getVisibility() == View.VISIBLE;
    }

    @Test
    public void unpaidShowsPriceAndTapEndsWithoutSubscription() {
        SubscriptionActivity activity = openSubscription();
        assertTrue(shown(activity, R.id.purchase_subscription_section));
        assertEquals("Monthly Subscription - $2.99", Screens.text(activity, R.id.subscribe_monthly_button));

        Screens.tap(activity, "Monthly Subscription");

        assertTrue(shown(activity, R.id.purchase_subscription_section));
        assertFalse(shown(activity, R.id.subscription_info_section));
    }

    @Test
    public void completedPurchaseIsShownAcknowledgedAndUnlocksHome() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.idle();
        assertEquals("Unlock All Calculators", MainActivityTest.rowTitle(home.get(), 1));
        home.pause();

        BillingClient.setCompletePurchasesForTesting(true);
        SubscriptionActivity activity = openSubscription();
        Screens.tap(activity, "Monthly Subscription");

        assertTrue(shown(activity, R.id.subscription_info_section));
        assertFalse(shown(activity, R.id.purchase_subscription_section));
        assertEquals("Monthly", Screens.text(activity, R.id.text_active_subscription_type));
        assertEquals("Renews automatically", Screens.text(activity, R.id.text_subscription_renew_status));
        assertTrue(heldPurchases(activity).get(0).isAcknowledged());

        home.resume();
        Screens.idle();
        assertEquals("Subscription", MainActivityTest.rowTitle(home.get(), 1));

        // Subscribed, calculations go past the free three.
        for (int i = 0; i < 4; i++) {
            assertEquals("0", CalculatorsTest.result(CalculatorsTest.calculate(SlabCalc.class)));
        }
    }

    static List<Purchase> heldPurchases(SubscriptionActivity activity) {
        List<Purchase> held = new ArrayList<>();
        BillingClient.newBuilder(activity).build().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (result, purchases) -> held.addAll(purchases));
        Screens.idle();
        return held;
    }

    @Test
    public void setupErrorShowsDialogWhoseOkCloses() {
        BillingClient.setSetupResponseCodeForTesting(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        SubscriptionActivity activity = openSubscription();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void fourthCalculationShowsUpgradeDialog() {
        SlabCalc activity = null;
        for (int i = 0; i < 3; i++) {
            activity = CalculatorsTest.calculate(SlabCalc.class, R.id.length_field, "1");
            CalculatorsTest.result(activity);
        }
        assertEquals(null, ShadowDialog.getLatestDialog());

        activity = CalculatorsTest.calculate(SlabCalc.class, R.id.length_field, "1");

        assertEquals(View.GONE, activity.findViewById(R.id.result_view).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Screens.assertStarted(activity, SubscriptionActivity.class);
    }
}
