package com.jallazo.android.concretecalculator;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** This ClassActivity object will manipulate the Column operation and calculate Cubic Yards accordingly **/

public class ColumnCalc extends AppCompatActivity {
    // Built when a calculation runs, so a field edited afterwards can't pair new sizes with
    // the result shown.
    private String lastSharingContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.column_calculator);

        setTitle(R.string.column_calculator_title);

        initView();
    }
    @Override
    protected void onPause() {

        super.onPause();
        CommonLib.hideKeyboard(this);
    }

    //To set digit filters on the edittext fields
    private void initView(){
        final EditText dv = findViewById(R.id.diameter_field);
        final EditText hv = findViewById(R.id.height_field);
        // The count field uses the same decimal filter, so fractional counts are accepted and
        // parsed as a Double.
        final EditText cv = findViewById(R.id.no_of_columns_field);
        dv.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS,Constants.MAX_ALLOWED_FLOATINGS) });
        hv.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS,Constants.MAX_ALLOWED_FLOATINGS) });
        cv.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS,Constants.MAX_ALLOWED_FLOATINGS) });
    }

    public void calculateButtonClick(View view){
        CommonLib.hideKeyboard(this);
        if(CommonLib.shouldAllowCalculations(this)) {
            EditText d_view = findViewById(R.id.diameter_field);
            EditText h_view = findViewById(R.id.height_field);
            EditText c_view = findViewById(R.id.no_of_columns_field);

            String diameterStr = CommonLib.fetchFilteredNumericStringFromObject(d_view.getText());
            Double diameter = Double.parseDouble(diameterStr);
            // Blank fields become "0", so any missing input gives a result of 0.
            String heightString = CommonLib.fetchFilteredNumericStringFromObject(h_view.getText());
            Double height = Double.parseDouble(heightString);
            String noOfColumnsString = CommonLib.fetchFilteredNumericStringFromObject(c_view.getText().toString());
            Double noOfColumns = Double.parseDouble(noOfColumnsString);

            // Halved in place, so from here on diameter holds the radius.
            diameter = diameter / 2;//Radius
            // height * 12 gives inches, and radius squared times PI gives the cross-section. 46656
            // is 36 * 36 * 36, the cubic inches in a cubic yard, so result is cubic yards for one
            // column.
            double result = height * 12 * (diameter * diameter) * Math.PI / 46656;
            // Example: diameter 12 and height 10 give 120 * 36 * PI / 46656 ≈ 0.291 per column,
            // ≈ 0.58 for two.
            double cubicYards = result * noOfColumns;

            TextView resultView = findViewById(R.id.result_label);
            resultView.setText(CommonLib.fractionFormattedNumberFromDouble(cubicYards));

            LinearLayout rView = findViewById(R.id.result_view);
            LinearLayout shareView = findViewById(R.id.share_view);

            rView.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            lastSharingContent = fetchSharingContent();
            // Counted only after the result is displayed.
            CommonLib.incrementCalcCount(this);
        }else{
            CommonLib.showUpgradeAlertOnCalculation(this);
        }
    }

    public void sendMailButtonClick(View view) {
        CommonLib.sendSimpleEmail(this, getString(R.string.column_calculator_title),lastSharingContent);
    }

    public void sendSMSButtonClick(View view){
        CommonLib.sendSimpleSMS(this, getString(R.string.column_calculator_title), lastSharingContent);
    }

    public void shareButtonClick(View view){
        CommonLib.shareSimpleContent(this, getString(R.string.column_calculator_title), lastSharingContent);
    }
    /**
     * Reads the current fields and the result label as the last calculation left it.
     */
    private String fetchSharingContent(){
        String shareText = "";
        String separator = "\n";

        shareText+= getString(R.string.column_calculator_title)+separator;
        shareText+=separator;

        EditText d_view = findViewById(R.id.diameter_field);
        EditText h_view = findViewById(R.id.height_field);
        EditText c_view = findViewById(R.id.no_of_columns_field);

        Double diameter = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(d_view.getText()));
        Double height = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(h_view.getText()));
        Double noOfColumns = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(c_view.getText().toString()));

        TextView resultView = findViewById(R.id.result_label);

        shareText+="Diameter: "+CommonLib.fractionFormattedNumberFromDouble(diameter)+" Inches"+separator;
        shareText+="Height: "+CommonLib.fractionFormattedNumberFromDouble(height)+" Feet "+separator;
        shareText+="No. of Columns: "+CommonLib.fractionFormattedNumberFromDouble(noOfColumns)+separator;

        shareText+="Result: "+resultView.getText().toString()+" Cubic Yards"+separator;

        return shareText;

    }

}
