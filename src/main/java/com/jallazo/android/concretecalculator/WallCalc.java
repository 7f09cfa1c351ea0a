/*
 * Computes a wall's concrete volume in cubic yards from thickness in inches and length and height
 * in feet, then offers the result for mail, SMS or sharing. Each calculate tap first asks
 * CommonLib.shouldAllowCalculations. When allowed, it parses the three fields, shows the formatted
 * result, reveals the result and share views, then builds and stores the share text that the three
 * share handlers send. When not allowed, it shows an upgrade alert and leaves the previous result
 * and share text untouched.
 */
package com.jallazo.android.concretecalculator;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity for wall calculator.
 */
public class WallCalc extends AppCompatActivity {
    // Built when a calculation runs, so a field edited afterwards can't pair new sizes with
    // the result shown.
    private String lastSharingContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wall_calculator);
        setTitle(R.string.wall_calculator_title);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonLib.hideKeyboard(this);
    }

    /**
     * Initialization of the view and input field constraints.
     */
    private void initView() {
        // The same three fields are looked up again on each calculation, since no references
        // are kept between calls.
        EditText edittextThickness = findViewById(R.id.thickness_field);
        EditText edittextLength = findViewById(R.id.length_field);
        EditText edittextHeight = findViewById(R.id.height_field);
        // Each field gets the same DecimalDigitsInputFilter limits from Constants, and setFilters
        // replaces any filters declared in the layout rather than adding to them.
        edittextThickness.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS, Constants.MAX_ALLOWED_FLOATINGS)});
        edittextLength.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS, Constants.MAX_ALLOWED_FLOATINGS)});
        edittextHeight.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS, Constants.MAX_ALLOWED_FLOATINGS)});
    }

    /**
     * Calculation of results based on user inputs.
     * @param view the clicked button
     */
    public void calculateButtonClick(View view) {
        // The keyboard is dismissed before the check, so it closes whether the calculation runs or
        // the upgrade alert appears.
        CommonLib.hideKeyboard(this);
        if(CommonLib.shouldAllowCalculations(this)) {
            EditText edittextThickness = findViewById(R.id.thickness_field);
            EditText edittextLength = findViewById(R.id.length_field);
            EditText edittextHeight = findViewById(R.id.height_field);

            Double thickness = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(edittextThickness.getText()));
            Double length = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(edittextLength.getText()));
            Double height = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(edittextHeight.getText().toString()));

            // Dividing inches by 12 gives feet, and dividing cubic feet by 27 gives cubic yards.
            // For example, thickness 8, height 9 and length 27 give (8/12)*9 = 6, times 27/27 = 1,
            // so 6 cubic yards.
            Double result = ((thickness/12) * height) * (length/27);
            TextView textviewResult = findViewById(R.id.result_label);
            textviewResult.setText(CommonLib.fractionFormattedNumberFromDouble(result));

            LinearLayout resultView = findViewById(R.id.result_view);
            LinearLayout shareView = findViewById(R.id.share_view);
            resultView.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            // This must run after the label is set above, because fetchSharingContent reads the
            // shown result from that label instead of recomputing it.
            lastSharingContent = fetchSharingContent();
            // The count is raised only on the allowed branch, after the result is shown.
            CommonLib.incrementCalcCount(this);
        }
        else
        {
            CommonLib.showUpgradeAlertOnCalculation(this);
        }
    }

    public void sendMailButtonClick(View view) {
        // Sends the text stored at the last calculation, not the current field values, and it is
        // null if no calculation has run yet.
        CommonLib.sendSimpleEmail(this, getString(R.string.wall_calculator_title), lastSharingContent);
    }

    public void sendSMSButtonClick(View view) {
        CommonLib.sendSimpleSMS(this, getString(R.string.wall_calculator_title), lastSharingContent);
    }

    public void shareButtonClick(View view) {
        CommonLib.shareSimpleContent(this, getString(R.string.wall_calculator_title), lastSharingContent);
    }

    private String fetchSharingContent() {
        // The text is the title, a blank line, then one line per size and one for the result. The
        // sizes are parsed again and formatted with the same function used for the displayed
        // result.
        String sharingContent = getString(R.string.wall_calculator_title) + "\n\n";

        EditText edittextThickness = findViewById(R.id.thickness_field);
        EditText edittextLength = findViewById(R.id.length_field);
        EditText edittextHeight = findViewById(R.id.height_field);

        Double thickness = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(edittextThickness.getText()));
        Double length = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(edittextLength.getText()));
        Double height = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(edittextHeight.getText().toString()));


        TextView textviewResult = findViewById(R.id.result_label);
        sharingContent += "Length: " + CommonLib.fractionFormattedNumberFromDouble(length) + " Feet\n";
        sharingContent += "Height: " + CommonLib.fractionFormattedNumberFromDouble(height) + " Feet \n";
        sharingContent += "Thickness: " + CommonLib.fractionFormattedNumberFromDouble(thickness) + " Inches\n";
        // Taken from the label as displayed, so it carries exactly the on-screen fraction
        // formatting.
        sharingContent += "Result: " + textviewResult.getText().toString() + " Cubic Yards\n";

        return sharingContent;
    }
}
