package com.jallazo.android.concretecalculator;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/***
 **** This Activity Class will manage the Block Fill calculations. Will finally compute and display the answer accordingly.
 ****/

public class BlockFillCalc extends AppCompatActivity {
    // Built when a calculation runs, so a field edited afterwards can't pair new sizes with
    // the result shown.
    private String lastSharingContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.block_fill_calculator);

        setTitle(R.string.block_fill_calculator_title);

        initView();
    }
    @Override
    protected void onPause() {
        super.onPause();
        CommonLib.hideKeyboard(this);
    }

    // Initializing the edittext object with digit filters
    private void initView(){
        final EditText lengthField = findViewById(R.id.length_field);
        final EditText heightField = findViewById(R.id.height_field);
        lengthField.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS,Constants.MAX_ALLOWED_FLOATINGS) });
        heightField.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS,Constants.MAX_ALLOWED_FLOATINGS) });
    }

    public void calculateButtonClick(View view){
        // The keyboard is hidden before either the result or the upgrade dialog is shown.
        CommonLib.hideKeyboard(this);
        if(CommonLib.shouldAllowCalculations(this)) {

            EditText l_view = findViewById(R.id.length_field);
            EditText h_view = findViewById(R.id.height_field);

            Spinner bsView = findViewById(R.id.block_size_spinner);

            // Blank fields become "0", so a missing dimension gives a result of 0.
            String lineLengthStr = CommonLib.fetchFilteredNumericStringFromObject(l_view.getText());
            Double lineLength = Double.parseDouble(lineLengthStr);
            String heightStr = CommonLib.fetchFilteredNumericStringFromObject(h_view.getText().toString());
            Double lineHeight = Double.parseDouble(heightStr);
            int selectedBlockSize = bsView.getSelectedItemPosition();

            // Fill factor depends on the selected block size
            Double fillFactor;
            // Only position 0 selects the 0.32 factor. Every other spinner position, including any
            // added later, uses 0.51.
            if (selectedBlockSize == 0) {
                fillFactor = 0.32;
            } else {
                fillFactor = 0.51;
            }

            // Example: 20 * 8 * 0.32 = 51.2 cubic feet, and dividing by 27 cubic feet per cubic
            // yard gives ≈ 1.896, displayed as "1.9".
            double cubicFeet = lineHeight * lineLength * fillFactor;
            double cubicYards = cubicFeet / 27.0;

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
    public void sendMailButtonClick(View view){
        CommonLib.sendSimpleEmail(this, getString(R.string.block_fill_calculator_title), lastSharingContent);
    }

    public void sendSMSButtonClick(View view){
        CommonLib.sendSimpleSMS(this, getString(R.string.block_fill_calculator_title), lastSharingContent);
    }

    public void shareButtonClick(View view){
        CommonLib.shareSimpleContent(this, getString(R.string.block_fill_calculator_title), lastSharingContent);
    }

    /**
     * Reads the current fields and spinner selection, plus the result label as the last
     * calculation left it.
     */
    private String fetchSharingContent(){
        String shareText = "";
        String separator = "\n";

        shareText+= getString(R.string.block_fill_calculator_title)+separator;
        shareText+=separator;
        Spinner bsView = findViewById(R.id.block_size_spinner);

        EditText l_view = findViewById(R.id.length_field);
        EditText h_view = findViewById(R.id.height_field);

        Double lineLength = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(l_view.getText()));
        Double lineHeight = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(h_view.getText().toString()));

        TextView resultView = findViewById(R.id.result_label);

        shareText+="Length: "+CommonLib.fractionFormattedNumberFromDouble(lineLength)+" Feet"+separator;
        shareText+="Height: "+CommonLib.fractionFormattedNumberFromDouble(lineHeight)+" Feet "+separator;
        shareText+="Block Size: "+bsView.getSelectedItem().toString()+separator;
        shareText+="Result: "+resultView.getText().toString()+" Cubic Yards"+separator;

        return shareText;
    }
}
