package com.jallazo.android.concretecalculator;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/****
 *  This Class manages Certain Sharing Calculation and Data Filtering options
 *  ShowUpgradeAlertOnCalculation is shown when a calculation is attempted after the free calculations are used up
 *  The fetchFiltered...FromObject functions return the trimmed string value of the given object
 *  In the SendSimpleSMS function the information is sent in the form of an SMS with the Send Value
 *  Based on the choice selected, the Send email activity is executed
 *  The Share content option comes up in a chooser from which various choices can be selected for sharing
 *****/

public class CommonLib {


    //this will be called to check weather the trial expired or not
    public static boolean shouldAllowCalculations(Context context){
        // The application context is used so every activity reads and writes the same preferences
        // file.
        Context appContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(Constants.SHARED_PREF_SCHEME, Context.MODE_PRIVATE);

        // A missing key defaults to not active, and only the exact active value skips the free
        // limit.
        int subscriptionState = sharedPreferences.getInt(Constants.KEY_SUBSCRIPTION_STATE, Constants.VAL_SUBSCRIPTION_NOT_ACTIVE);

        if(subscriptionState == Constants.VAL_SUBSCRIPTION_ACTIVE){
            return true;
        }

        int totalExecutions = sharedPreferences.getInt(Constants.KEY_TOTAL_CALC_PERFORMED, 0);

        // <= lets counts 0 through FREE_CALC_ALLOWED pass. With 2, that allows three calculations
        // before the alert.
        if(totalExecutions<=Constants.FREE_CALC_ALLOWED){
            return true;
        }

        return false;
    }

    //Increment the number of times, a calculation has been performed
    public static void incrementCalcCount(Context context){
        Context appContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(Constants.SHARED_PREF_SCHEME, Context.MODE_PRIVATE);
        // A missing count starts at 0.
        int totalExecutions = sharedPreferences.getInt(Constants.KEY_TOTAL_CALC_PERFORMED, 0);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(Constants.KEY_TOTAL_CALC_PERFORMED, totalExecutions+1);
        // apply writes to disk asynchronously, but the in-memory value is updated at once for the
        // next read.
        editor.apply();
    }

    //Shows the dialog offering to open the subscription screen
    public static void showUpgradeAlertOnCalculation(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.subscribe_now_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The context must be able to start an activity. Every shown caller passes its
                // Activity.
                Intent mainIntent = new Intent(context,SubscriptionActivity.class);
                context.startActivity(mainIntent);
            }
        });
        // Even with an empty listener, pressing the button still dismisses the dialog.
        builder.setNegativeButton(R.string.cancel_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Nothing to do here
            }
        });



        final AlertDialog dialog = builder.create();

        dialog.setTitle(context.getString(R.string.unlock_calculator_title));
        dialog.setMessage(context.getString(R.string.subscribe_now_message));
        // The buttons exist only once the dialog is shown, so their colours are set in onShow
        // rather than right after create.
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.DKGRAY);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
            }
        });
        dialog.show();
    }
    //Formats a number with grouping and at most two decimal places
    public static String fractionFormattedNumberFromDouble(Double number){
        // Groups by three and keeps at most two decimals without trailing zeros: 1234.5 gives
        // "1,234.5", 1.896 gives "1.9", 0.004 gives "0". Separators follow the default locale.
        DecimalFormat formatter = new DecimalFormat("#,###,###.##");
        return formatter.format(number);
    }
    //Formats an integer with the default locale's number format
    public static String fractionFormattedNumberFromInt(int number){
        // Example: 1234 gives "1,234" in an English locale.
        return NumberFormat.getInstance().format(number);
    }
    //Returns the trimmed string value of the object, or "" if the object is null
    public static String fetchFilteredStringFromObject(Object obj){
        String str = "";

        if(obj != null){
            str = obj.toString();
            return filterInputString(str);
        }else{
            return "";
        }
    }
    //The filtered value is determined and 0 is given if there is no value to compute
    public static String fetchFilteredNumericStringFromObject(Object obj){
        // The "0" default covers null, whitespace-only input and a lone decimal point, so callers
        // always get a number.
        String numericStr = "0";

        if(obj != null && obj.toString()!=null){

            // Every raw value passed in is logged at debug level.
            Log.d(Constants.LOG_TAG,"To Str: "+obj.toString());

            String str = filterInputString(obj.toString());


            if (str.length() != 0 && !str.equals(".")) {
                numericStr = str;
            }
        }
        return numericStr;
    }

    // trim is used to filter and delete the excess space present within the edittext field
    private static String filterInputString(String str){
        String filterString = "";
        if (str != null){
            // Only leading and trailing whitespace is removed.
            filterString = str.trim();
        }
        return filterString;
    }
    //The content is shared through an app picked from a chooser
    public static void shareSimpleContent(Context context, String title, String content){
        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title+" - "+context.getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        // A chooser is always shown, even when only one app matches.
        context.startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    //The content choosen is sent as an SMS through the options available
    public static void sendSimpleSMS(Context context, String title, String content){

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);

        sendIntent.setType("text/plain");

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title+" - "+context.getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);


        // setData must come last. It clears the type set above, whereas calling setType afterwards
        // would clear this URI.
        sendIntent.setData(Uri.parse("smsto:?&body=" + URLEncoder.encode(content)));

        context.startActivity(Intent.createChooser(sendIntent, "Send SMS"));
    }
    //The content choosen is sent as an email through the options available
    public static void sendSimpleEmail(Context context, String title, String content){

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);

        sendIntent.setType("text/plain");

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title+" - "+context.getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);


        // Subject and body travel both as extras and, URL-encoded, in the mailto query.
        Uri uriWithData = Uri.parse("mailto:?subject=" + URLEncoder.encode(title+" - "+context.getString(R.string.app_name)) +
                "&body=" + URLEncoder.encode(content));

        // Same order rule as for SMS: the type set above is cleared here.
        sendIntent.setData(uriWithData);

        context.startActivity(Intent.createChooser(sendIntent, "Send Email"));
    }
    //Hides the soft keyboard for the currently focused view
    public static void hideKeyboard(Activity activity){
        // With no focused view there is no window token, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null){
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    //Stores the subscription state as active or not active
	public static void shouldActivateSubscription(Context context, boolean shouldActivate){

        Context appContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(Constants.SHARED_PREF_SCHEME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();


        // Only the active value unlocks calculations. shouldAllowCalculations treats any other
        // stored value as not active.
        if(shouldActivate){
            editor.putInt(Constants.KEY_SUBSCRIPTION_STATE, Constants.VAL_SUBSCRIPTION_ACTIVE);
        }else{
            editor.putInt(Constants.KEY_SUBSCRIPTION_STATE, Constants.VAL_SUBSCRIPTION_NOT_ACTIVE);
        }

        editor.apply();
    }
}
