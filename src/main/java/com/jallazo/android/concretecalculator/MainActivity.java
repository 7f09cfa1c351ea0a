/*
 * Shows the list of calculators and keeps the subscription row in step with Play Billing. onCreate
 * starts the billing connection, fills the adapter from a stored subscription flag, the calculator
 * names and two section headers, and wires item clicks to the calculator activities by list
 * position. Once billing is ready, fetchCurrentPurchases queries subscriptions, passes the result
 * to CommonLib.shouldActivateSubscription and updates the list; after that first answer, each
 * onResume repeats the query. Back must be pressed twice within two seconds to leave.
 */
package com.jallazo.android.concretecalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.jallazo.android.concretecalculator.adapters.CalcListAdapter;

import java.util.List;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, PurchasesUpdatedListener {
    private CalcListAdapter mAdapter;

    private BillingClient mBillingClient;

    /**
     * Set by the first answered purchase query; until then onResume does not query, leaving the
     * first query to onBillingSetupFinished.
     */
    private boolean requestedPurchaseOnce = false;

    /**
     * True during the two seconds after a first back press; a second press in that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String[] calcs;

        calcs = getResources().getStringArray(R.array.all_calculators);

        mAdapter = new CalcListAdapter(this);

        // The list order matters to onItemClick: header at position 0, subscription row at 1,
        // header at 2, then the calculators from 3 onward.
        mAdapter.addSectionHeaderItem("");

        initIAP();
        // The stored state only chooses the first text of the subscription row; the purchase query
        // later corrects the list through updateListForSubscription.
        SharedPreferences sharedPref = this.getApplicationContext().getSharedPreferences(Constants.SHARED_PREF_SCHEME, Context.MODE_PRIVATE);
        int subscriptionState = sharedPref.getInt(Constants.KEY_SUBSCRIPTION_STATE, Constants.VAL_SUBSCRIPTION_NOT_ACTIVE);
        if (subscriptionState == Constants.VAL_SUBSCRIPTION_ACTIVE) {
            mAdapter.addItem("Subscription");
            mAdapter.addSubtitle("View subscription information");
        } else {
            mAdapter.addItem("Unlock All Calculators");
            mAdapter.addSubtitle("Subscribe to unlock all calculators");
        }

        mAdapter.addSectionHeaderItem("");
        for (String s : calcs) {
            mAdapter.addItem(s);
            mAdapter.addSubtitle("");
        }

        ListView listView = findViewById(R.id.calc_list_view);
        // The footer is inflated with the list as parent but not attached, then added before
        // setAdapter, which older Android versions need for footer views; passing false makes it
        // unselectable.
        ViewGroup footer = (ViewGroup)getLayoutInflater().inflate(R.layout.calc_list_footer, listView, false);
        listView.addFooterView(footer, null, false);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (requestedPurchaseOnce) {
            fetchCurrentPurchases();
        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        // The flag is set before the toast and cleared by the delayed runnable 2000 ms later, so
        // only a second press inside that window reaches super.onBackPressed.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_info) {
            startActivity(new Intent(this, Info.class));
        }

        // Returns true for every item, so the selection is reported as handled even when it is not
        // the info action.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(Constants.LOG_TAG, "Item : " + position);
        Log.d(Constants.LOG_TAG, "List : " + id);
        // Only rows of type TYPE_ITEM open anything, so taps on the headers are ignored.
        int type = mAdapter.getItemViewType(position);

        switch(type) {
            case Constants.TYPE_ITEM:
                // Positions follow the order of rows added in onCreate: 1 is the subscription row
                // and 3 to 11 are the calculators, in the order of the all_calculators array.
                // Adding a row above them or reordering that array changes which activity opens.
                switch (position) {
                    case 3:
                        startActivity(new Intent(this, SlabCalc.class));
                        break;
                    case 4:
                        startActivity(new Intent(this, FootingCalc.class));
                        break;
                    case 5:
                        startActivity(new Intent(this, ColumnCalc.class));
                        break;
                    case 6:
                        startActivity(new Intent(this, WallCalc.class));
                        break;
                    case 7:
                        startActivity(new Intent(this, StepsCalc.class));
                        break;
                    case 8:
                        startActivity(new Intent(this, CurbCalc.class));
                        break;
                    case 9:
                        startActivity(new Intent(this, StoneCalc.class));
                        break;
                    case 10:
                        startActivity(new Intent(this, BlockFillCalc.class));
                        break;
                    case 11:
                        startActivity(new Intent(this, BlockCalc.class));
                        break;
                    case 1:
                        startActivity(new Intent(this, SubscriptionActivity.class));
                        break;
                }
                break;
        }
    }

    private void initIAP() {
        // The client reports to this activity as its PurchasesUpdatedListener, and startConnection
        // answers asynchronously through the listener below.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    Log.d(Constants.LOG_TAG, "Billing is ready now");
                    // The first subscription query runs here, since fetchCurrentPurchases returns
                    // at once while the client is not ready.
                    fetchCurrentPurchases();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Replace the disconnected client with a fresh, unconnected one.
                mBillingClient = BillingClient.newBuilder(MainActivity.this).setListener(MainActivity.this).build();
            }
        });
    }


    private void fetchCurrentPurchases() {
        // Both guards return without touching the list, so the subscription row keeps its current
        // text until a later query succeeds.
        if (mBillingClient ==  null) {
            return;
        }
        if (!mBillingClient.isReady()) {
            return;
        }

        // A one-element array lets the anonymous listener set the flag, since a captured local
        // must be effectively final.
        final boolean[] subscriptionActive = {false};

        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                            // Any purchase whose products include the monthly subscription sets
                            // the flag to true, so the loop's order does not affect the result.
                            for(int i=list.size()-1;i>=0;i--){
                                Purchase purch = list.get(i);
                                if (purch != null) {
                                    purch.getProducts();
                                    if (purch.getProducts().contains(Constants.SKU_MONTHLY_SUBSCRIPTION)) {
                                        subscriptionActive[0] = true;
                                    }
                                }
                            }
                        }

                        // When the response code isn't OK the list is not read and false is passed
                        // on. requestedPurchaseOnce is set here so later onResume calls re-run the
                        // query.
                        CommonLib.shouldActivateSubscription(MainActivity.this, subscriptionActive[0]);
                        mAdapter.updateListForSubscription(subscriptionActive[0]);
                        mAdapter.notifyDataSetChanged();
                        requestedPurchaseOnce = true;
                    }
                }
        );
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
    }
}
