/*
 * Computes the concrete volume of a stair from five measurements in inches and shows it in cubic
 * yards, with the same text ready for email, SMS or a share sheet. onCreate inflates the layout
 * and initView fits every input with one decimal filter. calculateButtonClick is gated by
 * CommonLib.shouldAllowCalculations; it parses the fields, evaluates the formula, writes the
 * result label, reveals the result and share views, and then snapshots the share text through
 * fetchSharingContent. The three share handlers send only that snapshot.
 */
package com.jallazo.android.concretecalculator;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class StepsCalc extends AppCompatActivity {
    // Built when a calculation runs, so a field edited afterwards can't pair new sizes with
    // the result shown.
    private String lastSharingContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.steps_calculator);
        setTitle(R.string.steps_calculator_title);
        initView();
    }

    /**
     * Hides the soft keyboard whenever the activity is paused, just as each calculation does
     * before it starts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CommonLib.hideKeyboard(this);
    }

    private void initView() {
        EditText platformDepthField = findViewById(R.id.platform_depth_field);
        EditText runField = findViewById(R.id.run_field);
        EditText riseField = findViewById(R.id.rise_field);
        EditText widthField = findViewById(R.id.width_field);
        EditText noOfStepsField = findViewById(R.id.no_of_steps_field);

        // setFilters replaces the whole filter array, so any filter declared on these fields in
        // the layout is dropped in favour of this one; all five inputs, the step count included,
        // accept decimals.
        platformDepthField.setFilters(
                new InputFilter[]{ new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS,Constants.MAX_ALLOWED_FLOATINGS) });
        runField.setFilters(
                new InputFilter[]{ new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS,Constants.MAX_ALLOWED_FLOATINGS) });
        riseField.setFilters(
                new InputFilter[]{ new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS,Constants.MAX_ALLOWED_FLOATINGS) });
        widthField.setFilters(
                new InputFilter[]{ new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS,Constants.MAX_ALLOWED_FLOATINGS) });
        noOfStepsField.setFilters(
                new InputFilter[]{ new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS,Constants.MAX_ALLOWED_FLOATINGS) });
    }

    /**
     * Public with a single View parameter, the signature of a handler wired through
     * android:onClick. When the gate refuses, nothing is parsed or shown and the upgrade alert
     * appears instead; the count is incremented only after a result has been displayed.
     */
    public void calculateButtonClick(View view) {
        CommonLib.hideKeyboard(this);
        if (CommonLib.shouldAllowCalculations(this)) {
            EditText platformDepthField = findViewById(R.id.platform_depth_field);
            EditText runField = findViewById(R.id.run_field);
            EditText riseField = findViewById(R.id.rise_field);
            EditText widthField = findViewById(R.id.width_field);
            EditText noOfStepsField = findViewById(R.id.no_of_steps_field);

            // Get the input from the edit texts
            // 1. Platform Depth = W
            Double platformDepth = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(platformDepthField.getText()));
            // 2. Run = T
            Double run = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(runField.getText()));
            // 3. Rise = R
            Double rise = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(riseField.getText().toString()));
            // 4. Width of Stairs = G
            Double width = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(widthField.getText().toString()));
            // 5. No Of Steps = H
            Double noOfSteps = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(noOfStepsField.getText().toString()));

            // SDV = (W x G x H x R) + (T x R x G) x [H x (H-1)]/2
            Double firstPart = (platformDepth * width * noOfSteps * rise);
            // H x (H-1)/2 equals 0+1+...+(H-1), so the T x R x G block is added zero times for the
            // first step, once for the second, and so on; with H = 1 this part is 0 and only the
            // first part remains.
            Double secondPart = (run * rise * width) * ((noOfSteps * (noOfSteps-1.0))/2.0);

            // Example: W = 12, G = 36, H = 3, R = 7, T = 10 gives 12x36x3x7 = 9072 plus 10x7x36 x
            // 3 = 7560, so 16632 cubic inches, which divided by 46656 shows about 0.356 cubic
            // yards.
            Double totalValue = secondPart + firstPart;

            // Cubic Yards = SDV /46656.0 (cubic inches per cubic yard)
            Double sdvValue = totalValue / 46656.0;

            TextView resultTextView = findViewById(R.id.result_label);
            resultTextView.setText(CommonLib.fractionFormattedNumberFromDouble(sdvValue));

            // Show Result View
            LinearLayout resultLayoutView = findViewById(R.id.result_view);
            LinearLayout sharingLayoutView = findViewById(R.id.share_view);

            resultLayoutView.setVisibility(View.VISIBLE);
            sharingLayoutView.setVisibility(View.VISIBLE);
            // Must come after the result label is set, because fetchSharingContent copies that
            // label's text instead of recomputing the volume.
            lastSharingContent = fetchSharingContent();

            CommonLib.incrementCalcCount(this);
        } else {
            CommonLib.showUpgradeAlertOnCalculation(this);
        }
    }

    public void sendMailButtonClick(View view) {
        CommonLib.sendSimpleEmail(this, getString(R.string.steps_calculator_title), lastSharingContent);
    }


    public void sendSMSButtonClick(View view) {
        CommonLib.sendSimpleSMS(this, getString(R.string.steps_calculator_title), lastSharingContent);
    }

    public void shareButtonClick(View view) {
        CommonLib.shareSimpleContent(this, getString(R.string.steps_calculator_title), lastSharingContent);
    }

    /**
     * Re-reads and re-parses the five inputs and formats each with the same fraction formatter as
     * the result, so the shared sizes look like the displayed one; the units it prints assume inch
     * input, consistent with the 46656 divisor.
     */
    private String fetchSharingContent(){
        String sharingContent = "";

        sharingContent += getString(R.string.steps_calculator_title) + "\n\n";

        EditText platformDepthField = findViewById(R.id.platform_depth_field);
        EditText runField = findViewById(R.id.run_field);
        EditText riseField = findViewById(R.id.rise_field);
        EditText widthField = findViewById(R.id.width_field);
        EditText noOfStepsField = findViewById(R.id.no_of_steps_field);

        // Get the input from the edit texts
        // 1. Platform Depth = W
        Double platformDepth = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(platformDepthField.getText()));
        // 2. Run = T
        Double run = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(runField.getText()));
        // 3. Rise = R
        Double rise = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(riseField.getText()));
        // 4. Width of Stairs = G
        Double width = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(widthField.getText()));
        // 5. No Of Steps = H
        Double noOfSteps = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(noOfStepsField.getText().toString()));

        TextView resultTextView = findViewById(R.id.result_label);

        sharingContent += "Platform Depth: " + CommonLib.fractionFormattedNumberFromDouble(platformDepth)+ " Inches\n";
        sharingContent += "Run: " + CommonLib.fractionFormattedNumberFromDouble(run)+ " Inches \n";
        sharingContent += "Rise: " + CommonLib.fractionFormattedNumberFromDouble(rise)+ " Inches \n";
        sharingContent += "Width: " + CommonLib.fractionFormattedNumberFromDouble(width)+ " Inches \n";
        sharingContent += "No. of Steps: " + CommonLib.fractionFormattedNumberFromDouble(noOfSteps) +"\n";
        // Uses the displayed, already formatted result, so the shared figure is exactly what is on
        // screen.
        sharingContent += "Result: " + resultTextView.getText().toString() + " Cubic Yards\n";

        return sharingContent;
    }
}
