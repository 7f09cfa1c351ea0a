/*
 * Computes the concrete volume of a curb with gutter flag, in cubic yards, from four sizes in
 * inches and a length in feet, and lets the result be sent by mail, SMS or a share sheet. Setup
 * gives every field the same decimal input filter. calculateButtonClick parses the fields, writes
 * the formatted volume to the result label, shows the result and share rows, then builds the
 * sharing text into lastSharingContent, which the three send handlers read. A calculation runs
 * only when CommonLib.shouldAllowCalculations agrees; otherwise an upgrade alert appears instead.
 */
package com.jallazo.android.concretecalculator;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CurbCalc extends AppCompatActivity {
    // Built when a calculation runs, so a field edited afterwards can't pair new sizes with
    // the result shown.
    private String lastSharingContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.curb_calculator);
        setTitle(R.string.curb_calculator_title);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the keyboard as the activity leaves the foreground, so it does not stay open over
        // the next screen.
        CommonLib.hideKeyboard(this);
    }

    private void initView() {
        EditText curbDepth = findViewById(R.id.curb_depth_field);
        EditText curbHeight = findViewById(R.id.curb_height_field);
        EditText gutterWidth = findViewById(R.id.gutter_width_field);
        EditText flagThickness = findViewById(R.id.flag_thickness_field);
        EditText length = findViewById(R.id.length_field);
        // Each field gets its own filter built from the same two limits, so all five accept
        // numbers of the same shape.
        curbDepth.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS, Constants.MAX_ALLOWED_FLOATINGS)});
        curbHeight.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS, Constants.MAX_ALLOWED_FLOATINGS)});
        gutterWidth.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS, Constants.MAX_ALLOWED_FLOATINGS)});
        flagThickness.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS, Constants.MAX_ALLOWED_FLOATINGS)});
        length.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS, Constants.MAX_ALLOWED_FLOATINGS)});
    }

    public void calculateButtonClick(View view) {
        // The keyboard is hidden before the gate check, so it closes whether or not the
        // calculation is allowed.
        CommonLib.hideKeyboard(this);

        if (CommonLib.shouldAllowCalculations(this)) {
            EditText curbDepth = findViewById(R.id.curb_depth_field);
            EditText curbHeight = findViewById(R.id.curb_height_field);
            EditText gutterWidth = findViewById(R.id.gutter_width_field);
            EditText flagThickness = findViewById(R.id.flag_thickness_field);
            EditText length = findViewById(R.id.length_field);

            // Depth and height pass the Editable itself while the other three pass its string; all
            // five go through the same filtering helper before parseDouble.
            Double curbD = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(curbDepth.getText()));
            Double curbH = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(curbHeight.getText()));
            Double gutterW = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(gutterWidth.getText().toString()));
            Double flagT = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(flagThickness.getText().toString()));
            Double len = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(length.getText().toString()));

            // Inch sizes are divided by 12 to give feet, and cubic feet are divided by 27 to give
            // cubic yards. The flag spans gutter width plus curb depth at flag thickness, and the
            // curb adds height times depth. For example, len 10, flagT 6, gutterW 24, curbD 6 and
            // curbH 6 give 10*0.5*2.5 + 10*0.5*0.5 = 15 ft³, which is about 0.556 yd³.
            Double vol = ((len * ((flagT / 12) * ((gutterW / 12) + (curbD / 12)))) + (len * ((curbH / 12) * (curbD / 12)))) / 27;

            TextView lbl = findViewById(R.id.result_label);
            // The label holds the formatted text, not the raw double, and fetchSharingContent
            // copies this text, so the shared result matches what is on screen.
            lbl.setText(CommonLib.fractionFormattedNumberFromDouble(vol));

            LinearLayout resultView = findViewById(R.id.result_view);
            LinearLayout shareView = findViewById(R.id.share_view);
            resultView.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            // Must come after lbl.setText, because fetchSharingContent reads the result back from
            // the label; run earlier, it would pick up the previous result.
            lastSharingContent = fetchSharingContent();

            // Only the allowed branch increments the count; a denied attempt is not counted.
            CommonLib.incrementCalcCount(this);
        } else {
            // Nothing is parsed or shown on this branch, so the label and lastSharingContent keep
            // their earlier values.
            CommonLib.showUpgradeAlertOnCalculation(this);
        }
    }

    public void sendMailButtonClick(View view) {
        // Sends the text stored by the last successful calculation; lastSharingContent stays null
        // until one has run.
        CommonLib.sendSimpleEmail(this, getString(R.string.curb_calculator_title), lastSharingContent);
    }

    public void sendSMSButtonClick(View view) {
        CommonLib.sendSimpleSMS(this, getString(R.string.curb_calculator_title), lastSharingContent);
    }

    public void shareButtonClick(View view) {
        CommonLib.shareSimpleContent(this, getString(R.string.curb_calculator_title), lastSharingContent);
    }

    /**
     * Builds the text used by mail, SMS and share. It runs right after a calculation, so the
     * inputs re-read from the fields agree with the Result label.
     */
    private String fetchSharingContent() {
        String shareString = getString(R.string.curb_calculator_title) + "\n\n";

        EditText curbDepth = findViewById(R.id.curb_depth_field);
        EditText curbHeight = findViewById(R.id.curb_height_field);
        EditText gutterWidth = findViewById(R.id.gutter_width_field);
        EditText flagThickness = findViewById(R.id.flag_thickness_field);
        EditText length = findViewById(R.id.length_field);

        // The sizes are parsed with the same helper as in calculateButtonClick, so the numbers
        // listed are the ones the volume was computed from.
        Double curbD = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(curbDepth.getText()));
        Double curbH = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(curbHeight.getText()));
        Double gutterW = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(gutterWidth.getText()));
        Double flagT = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(flagThickness.getText()));
        Double len = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(length.getText().toString()));

        TextView resultLabel = findViewById(R.id.result_label);

        // The units here match the formula: depth, height, gutter width and flag thickness in
        // inches, length in feet, and the result in cubic yards.
        shareString += "Curb Depth: " + CommonLib.fractionFormattedNumberFromDouble(curbD) + " Inches" + "\n";
        shareString += "Curb Height: " + CommonLib.fractionFormattedNumberFromDouble(curbH) + " Inches \n";
        shareString += "Gutter Width: " + CommonLib.fractionFormattedNumberFromDouble(gutterW) + " Inches \n";
        shareString += "Flag Thickness: " + CommonLib.fractionFormattedNumberFromDouble(flagT) + " Inches \n";
        shareString += "Length: " + CommonLib.fractionFormattedNumberFromDouble(len) + " Feet \n";
        shareString += "Result: " + resultLabel.getText().toString() + " Cubic Yards" + "\n";

        return shareString;
    }
}
