/*
 * Computes the concrete volume of a footing in cubic yards from a depth and width in inches and a
 * length in feet, and shares the result by mail, SMS or a share sheet. Setup filters the three
 * fields; calculateButtonClick parses them, shows the formatted volume, reveals the result and
 * share rows, and stores the sharing text in lastSharingContent for the three send handlers. A
 * calculation runs only when CommonLib.shouldAllowCalculations agrees; otherwise an upgrade alert
 * appears.
 */
package com.jallazo.android.concretecalculator;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class FootingCalc extends AppCompatActivity {
    // Built when a calculation runs, so a field edited afterwards can't pair new sizes with
    // the result shown.
    private String lastSharingContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.footing_calculator);
        setTitle(R.string.footing_calculator_title);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        CommonLib.hideKeyboard(this);
    }

    private void initView() {
        EditText depth = findViewById(R.id.depth_field);
        EditText length = findViewById(R.id.length_field);
        EditText width = findViewById(R.id.width_field);
        // Each field gets its own filter built from the same digit and decimal limits.
        depth.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS, Constants.MAX_ALLOWED_FLOATINGS)});
        length.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS, Constants.MAX_ALLOWED_FLOATINGS)});
        width.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS, Constants.MAX_ALLOWED_FLOATINGS)});
    }

    public void calculateButtonClick(View view) {
        // Hidden before the gate check, so the keyboard closes even when the calculation is
        // refused.
        CommonLib.hideKeyboard(this);

        if (CommonLib.shouldAllowCalculations(this)) {
            EditText depthField = findViewById(R.id.depth_field);
            EditText len = findViewById(R.id.length_field);
            EditText wid = findViewById(R.id.width_field);

            Double dep = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(depthField.getText()));
            Double length = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(len.getText()));
            Double width = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(wid.getText().toString()));

            // Depth and width are inches, so each is divided by 12 to give feet, and the cubic
            // feet are divided by 27 to give cubic yards. For example, depth 8, length 20 and
            // width 18 give 0.667 × 20 × 1.5 = 20 ft³, which is about 0.741 yd³.
            Double vol = dep/12 * length * (width/12/27);

            TextView lbl = findViewById(R.id.result_label);
            lbl.setText(CommonLib.fractionFormattedNumberFromDouble(vol));

            LinearLayout resultView = findViewById(R.id.result_view);
            LinearLayout shareView = findViewById(R.id.share_view);
            resultView.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            // Must follow lbl.setText, since fetchSharingContent reads the result text back from
            // the label.
            lastSharingContent = fetchSharingContent();

            // Only an allowed calculation increments the count.
            CommonLib.incrementCalcCount(this);
        } else {
            CommonLib.showUpgradeAlertOnCalculation(this);
        }
    }

    public void sendMailButtonClick(View view) {
        // Sends the text from the last successful calculation; lastSharingContent is null until
        // one has run.
        CommonLib.sendSimpleEmail(this, getString(R.string.footing_calculator_title), lastSharingContent);
    }

    public void sendSMSButtonClick(View view) {
        CommonLib.sendSimpleSMS(this, getString(R.string.footing_calculator_title), lastSharingContent);
    }

    public void shareButtonClick(View view) {
        CommonLib.shareSimpleContent(this, getString(R.string.footing_calculator_title), lastSharingContent);
    }

    private String fetchSharingContent() {
        String shareString = getString(R.string.footing_calculator_title) + "\n\n";

        EditText depthField = findViewById(R.id.depth_field);
        EditText len = findViewById(R.id.length_field);
        EditText wid = findViewById(R.id.width_field);

        // The fields are re-parsed with the same helper as the calculation, so the listed sizes
        // are the ones the result came from.
        Double dep = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(depthField.getText()));
        Double length = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(len.getText()));
        Double width = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(wid.getText().toString()));

        TextView resultLabel = findViewById(R.id.result_label);

        // Width and depth are labelled in inches and length in feet, the units the formula
        // assumes.
        shareString += "Length: " + CommonLib.fractionFormattedNumberFromDouble(length) + " Feet" + "\n";
        shareString += "Width: " + CommonLib.fractionFormattedNumberFromDouble(width) + " Inches \n";
        shareString += "Depth: " + CommonLib.fractionFormattedNumberFromDouble(dep) + " Inches" + "\n";
        shareString += "Result: " + resultLabel.getText().toString() + " Cubic Yards" + "\n";

        return shareString;
    }
}
