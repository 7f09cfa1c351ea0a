package com.jallazo.android.concretecalculator;

/*
 **** App-wide constant values
 */

public class Constants {

    public static String SHARED_PREF_SCHEME             = "concrete_pref";
    /**
     * These strings are the stored preference keys. Renaming them loses existing counts and
     * subscription states.
     */
    public static String KEY_SUBSCRIPTION_STATE         = "cdkefnsfk";
    public static String KEY_TOTAL_CALC_PERFORMED       = "fegtgwhx";

    public static String SUPPORT_EMAIL                  = "support@calcapps.example";
    public static String LOG_TAG           				= "CalcLog";
    public static int VAL_SUBSCRIPTION_ACTIVE           = 12845981;
    public static int VAL_SUBSCRIPTION_NOT_ACTIVE       = 15864951;

    /**
     * Passed to every numeric field's input filter.
     */
    public static int MAX_ALLOWED_DIGITS                = 11;
    public static int MAX_ALLOWED_FLOATINGS             = 2;

    public static String SKU_MONTHLY_SUBSCRIPTION       = "com.jallazo.android.concretecalc.threemonths";
    /**
     * Compared with <=, so one more calculation is allowed than this value.
     */
    public static int FREE_CALC_ALLOWED                 = 2;



    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SEPARATOR = 1;

}
