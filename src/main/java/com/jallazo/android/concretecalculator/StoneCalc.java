/*
 * Estimates volume and weight for material of a given thickness in inches spread over a width and
 * height in feet, with a spinner position choosing the material's density. calculateButtonClick,
 * gated like the other calculators, converts the inputs to cubic feet, cubic yards and tons, fills
 * four result labels, reveals the result and share views and stores the share text.
 * fetchSharingContent builds that text from the inputs and from the four labels, so it depends on
 * them having been filled first. The mail, SMS and share handlers send the stored text.
 */
package com.jallazo.android.concretecalculator;

import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class StoneCalc extends AppCompatActivity {
    // Built when a calculation runs, so a field edited afterwards can't pair new sizes with
    // the result shown.
    private String lastSharingContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stone_calculator);
        setTitle(R.string.stone_calculator_title);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonLib.hideKeyboard(this);
    }

    private void initView() {
        EditText thicknessField = findViewById(R.id.thickness_field);
        EditText widthField = findViewById(R.id.width_field);
        EditText heightField = findViewById(R.id.height_field);

        // One decimal filter on each of the three inputs; setFilters replaces any filters declared
        // for them in the layout.
        thicknessField.setFilters(
                new InputFilter[]{ new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS,Constants.MAX_ALLOWED_FLOATINGS) });
        widthField.setFilters(
                new InputFilter[]{ new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS,Constants.MAX_ALLOWED_FLOATINGS) });
        heightField.setFilters(
                new InputFilter[]{ new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS,Constants.MAX_ALLOWED_FLOATINGS) });
    }

    /**
     * android:onClick-style handler; on a refused gate only the upgrade alert is shown and the
     * counter is not incremented.
     */
    public void calculateButtonClick(View view) {
        CommonLib.hideKeyboard(this);
        if (CommonLib.shouldAllowCalculations(this)) {
            EditText thicknessField = findViewById(R.id.thickness_field);
            EditText widthField = findViewById(R.id.width_field);
            EditText heightField = findViewById(R.id.height_field);
            Spinner materialSpinner =findViewById(R.id.material_spinner);

            // Get the input from the edit texts
            // 1. Thickness in inches
            Double thicknessInInches = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(thicknessField.getText()));
            // 2. Width in feet
            Double widthInFeet = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(widthField.getText()));
            // 3. Height in feet
            Double heightInFeet = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(heightField.getText().toString()));

            // Material
            // take in the density (per cubic foot) of the selected item
            double[] densities = new double[]{106.5 , 96.4 , 102.3, 101.7, 104.2, 104.4, 96.2, 98.3, 93.9, 117.4, 55.0};
            // Densities are indexed by spinner position, so the spinner must list exactly these
            // eleven materials in this order; an extra entry would index past the array, and
            // reordering either side pairs a name with another material's density.
            int materialSelection = materialSpinner.getSelectedItemPosition();
            Double materialDensity = densities[materialSelection];

            // Cubic ft
            Double cubicFeet = (thicknessInInches/12.0) * heightInFeet * widthInFeet;
            // Dividing the thickness by 12 puts all three dimensions in feet; 27 cubic feet make
            // one cubic yard.
            Double cubicYard = cubicFeet/27.000;
            // Division by 2000 turns pounds into short tons, so the densities are read as pounds
            // per cubic foot. Example: 4 in thick, 10 ft wide, 12 ft high with the first material
            // gives 4/12 x 12 x 10 = 40 cubic feet, 40/27 ≈ 1.48 cubic yards and 40 x 106.5 / 2000
            // = 2.13 tons.
            Double tonnage = (cubicFeet * materialDensity)/2000.0;

            Log.d(Constants.LOG_TAG, "Per Cubic Foot : " + materialDensity);
            Log.d(Constants.LOG_TAG, "Cubic Feet : " + cubicFeet);

            Log.d(Constants.LOG_TAG, "Tonnage : " + tonnage);

            TextView resultPerCubicFootTextView = findViewById(R.id.result_per_cubic_foot);
            TextView resultCubicFeetTextView = findViewById(R.id.result_cubic_feet);
            TextView resultCubicYardTextView = findViewById(R.id.result_cubic_yard);
            TextView resultTonnageTextView = findViewById(R.id.result_tonnage);

            // The density is displayed too, so the share text can copy it from its label along
            // with the other three figures.
            resultPerCubicFootTextView.setText(CommonLib.fractionFormattedNumberFromDouble(materialDensity));
            resultCubicFeetTextView.setText(CommonLib.fractionFormattedNumberFromDouble(cubicFeet));
            resultCubicYardTextView.setText(CommonLib.fractionFormattedNumberFromDouble(cubicYard));
            resultTonnageTextView.setText(CommonLib.fractionFormattedNumberFromDouble(tonnage));

            // Show Result View
            LinearLayout resultLayoutView = findViewById(R.id.result_view);
            LinearLayout sharingLayoutView = findViewById(R.id.share_view);
            resultLayoutView.setVisibility(View.VISIBLE);
            sharingLayoutView.setVisibility(View.VISIBLE);
            // Runs after all four labels are set, since fetchSharingContent reads them back rather
            // than recomputing.
            lastSharingContent = fetchSharingContent();

            CommonLib.incrementCalcCount(this);
        } else {
            CommonLib.showUpgradeAlertOnCalculation(this);
        }
    }

    public void sendMailButtonClick(View view) {
        CommonLib.sendSimpleEmail(this, getString(R.string.stone_calculator_title), lastSharingContent);
    }


    public void sendSMSButtonClick(View view) {
        CommonLib.sendSimpleSMS(this, getString(R.string.stone_calculator_title), lastSharingContent);
    }

    public void shareButtonClick(View view) {
        CommonLib.shareSimpleContent(this, getString(R.string.stone_calculator_title), lastSharingContent);
    }

    /**
     * Re-parses the three inputs only for display and takes every computed figure from the result
     * labels and the material name from the spinner, so the shared values match the screen; width
     * and height are listed before thickness.
     */
    private String fetchSharingContent(){
        String sharingContent = "";

        sharingContent += getString(R.string.stone_calculator_title) + "\n\n";

        EditText thicknessField = findViewById(R.id.thickness_field);
        EditText widthField = findViewById(R.id.width_field);
        EditText heightField = findViewById(R.id.height_field);
        Spinner materialSpinner =findViewById(R.id.material_spinner);

        TextView resultPerCubicFootTextView = findViewById(R.id.result_per_cubic_foot);
        TextView resultCubicFeetTextView = findViewById(R.id.result_cubic_feet);
        TextView resultCubicYardTextView = findViewById(R.id.result_cubic_yard);
        TextView resultTonnageTextView = findViewById(R.id.result_tonnage);

        // Get the input from the edit texts
        // 1. Thickness in inches
        Double thicknessInInches = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(thicknessField.getText()));
        // 2. Width in feet
        Double widthInFeet = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(widthField.getText()));
        // 3. Height in feet
        Double heightInFeet = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(heightField.getText().toString()));

        // The text of the selected spinner entry, the same entry whose position chose the density.
        String materialName =  materialSpinner.getSelectedItem().toString();

        TextView resultTextView = findViewById(R.id.result_label);

        sharingContent += "Width: " + CommonLib.fractionFormattedNumberFromDouble(widthInFeet)+ " Feet\n";
        sharingContent += "Height: " + CommonLib.fractionFormattedNumberFromDouble(heightInFeet)+ " Feet \n";
        sharingContent += "Thickness: " + CommonLib.fractionFormattedNumberFromDouble(thicknessInInches)+ " Inches\n";
        sharingContent += "Material: "+materialName+"\n";
        sharingContent += "Per Cubic Foot: " + resultPerCubicFootTextView.getText().toString() + "\n";
        sharingContent += "Cubic Feet: " + resultCubicFeetTextView.getText().toString() + "\n";
        sharingContent += "Cubic Yard: " + resultCubicYardTextView.getText().toString() + "\n";
        sharingContent += "Tonnage: " + resultTonnageTextView.getText().toString() + "\n";

        return sharingContent;
    }
}
