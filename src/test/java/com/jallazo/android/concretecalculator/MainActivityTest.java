package com.jallazo.android.concretecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.jallazo.android.concretecalculator.adapters.CalcListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void unpaidStore() {
        BillingClient.resetForTesting();
    }

    static String rowTitle(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.calc_list_view);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.list_calc_item_title)).getText().toString();
    }

    @Test
    public void launcherStartsHomeList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends MainActivity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Screens.idle();

        ListView list = activity.findViewById(R.id.calc_list_view);
        ListAdapter adapter = list.getAdapter();
        // Two headers, the subscription row, nine calculators, then the footer.
        assertEquals(13, adapter.getCount());
        assertEquals(1, list.getFooterViewsCount());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            rows.append(adapter.getItem(i)).append('|');
        }
        System.out.println("Home list of " + activity.getTitle() + ": " + rows);
        assertEquals("|Unlock All Calculators||Slab|Footing|Column|Wall|Steps|Curb|Stone|Block Fill|Block|", rows.toString());
        assertEquals("Unlock All Calculators", rowTitle(activity, 1));

        list.performItemClick(null, 3, 3);
        Screens.assertStarted(activity, SlabCalc.class);
        list.performItemClick(null, 11, 11);
        Screens.assertStarted(activity, BlockCalc.class);
        list.performItemClick(null, 1, 1);
        Screens.assertStarted(activity, SubscriptionActivity.class);
    }

    @Test
    public void sectionHeaderShowsItsLabel() {
        CalcListAdapter adapter = new CalcListAdapter(RuntimeEnvironment.getApplication());
        adapter.addSectionHeaderItem("Calculators");

        View header = adapter.getView(0, null, null);
        assertEquals("Calculators", ((TextView) header.findViewById(R.id.list_calc_item_title)).getText().toString());
    }

    @Test
    public void infoMenuItemOpensInfo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);

        activity.onOptionsItemSelected(menu.findItem(R.id.action_info));

        Intent started = shadowOf(activity).getNextStartedActivity();
        Info info = Robolectric.buildActivity(Info.class, started).setup().get();
        assertEquals("Info", info.getTitle().toString());
        assertTrue(Screens.text(info, R.id.info_version).contains("1.3"));
        assertTrue(Screens.text(info, R.id.info_support_email).contains(Constants.SUPPORT_EMAIL));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());

        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subscriptionRowFollowsBillingOverStoredState() {
        CommonLib.shouldActivateSubscription(RuntimeEnvironment.getApplication(), true);

        // A failed setup leaves the row as stored.
        BillingClient.setSetupResponseCodeForTesting(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        assertEquals("Subscription", rowTitle(Robolectric.buildActivity(MainActivity.class).setup().get(), 1));

        // The stand-in store holds no purchase, so billing reports no subscription.
        BillingClient.setSetupResponseCodeForTesting(BillingClient.BillingResponseCode.OK);
        assertEquals("Unlock All Calculators", rowTitle(Robolectric.buildActivity(MainActivity.class).setup().get(), 1));
    }
}
