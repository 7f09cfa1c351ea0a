package com.jallazo.android.concretecalculator;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Computes concrete block, cement bag and sand quantities for a wall from its length and height.
 */
public class BlockCalc extends AppCompatActivity {
    // Built when a calculation runs, so a field edited afterwards can't pair new sizes with
    // the result shown.
    private String lastSharingContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.block_calculator);

        setTitle(R.string.block_calculator_title);

        initView();

    }
    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever this activity pauses.
        CommonLib.hideKeyboard(this);
    }

    private void initView(){
        final EditText lengthField = findViewById(R.id.length_field);
        final EditText heightField = findViewById(R.id.height_field);
        // Both dimension fields share the digit and decimal limits from Constants, so changing
        // those limits affects every calculator.
        lengthField.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS,Constants.MAX_ALLOWED_FLOATINGS) });
        heightField.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(Constants.MAX_ALLOWED_DIGITS,Constants.MAX_ALLOWED_FLOATINGS) });
    }

    public void calculateButtonClick(View view){
        CommonLib.hideKeyboard(this);
        // Results are shown and the counter rises only when this check passes; otherwise only the
        // upgrade dialog appears.
        if(CommonLib.shouldAllowCalculations(this)) {
            Double l;
            Double h;

            EditText l_view = findViewById(R.id.length_field);
            EditText h_view = findViewById(R.id.height_field);

            // A blank or whitespace-only field comes back as "0", so an empty length or height
            // gives zero blocks.
            String lineLengthStr = CommonLib.fetchFilteredNumericStringFromObject(l_view.getText());
            l = Double.parseDouble(lineLengthStr);
            String heightStr = CommonLib.fetchFilteredNumericStringFromObject(h_view.getText().toString());
            h = Double.parseDouble(heightStr);


            // Worked example: length 20 and height 8 give 20 / .667 ≈ 29.99, 8 * .75 = 6, and 6 *
            // 29.99 ≈ 179.9.
            Double blocksForLength = l / .667;
            Double scaledHeight = h * .75;
            Double blockCount = scaledHeight * blocksForLength;

            // Rounded up so that a partial block counts as a whole one, so 179.9 becomes 180.
            int noOfBlocks = (int) Math.ceil(blockCount);
            // Cement bags are based on the rounded-up block count
            int cementBags = (int) Math.ceil(noOfBlocks / 33.0);
            // With 180 blocks the line above gives ceil(5.45) = 6 bags, and the .0 keeps that
            // division from truncating. Sand is then 6 * 3 = 18.
            int sandCubicFeet = cementBags * 3;

            // 18 * 87 / 2000.0 ≈ 0.78, which rounds up to 1. Any nonzero sand amount therefore
            // reports at least one ton.
            int sandTons = (int) (Math.ceil(sandCubicFeet* 87.0 / 2000.0));

            TextView concreteBlocksView = findViewById(R.id.result_concrete_blocks);
            TextView cementView = findViewById(R.id.result_masonry_lb_cement);
            TextView masonrySandView = findViewById(R.id.result_masonry_sand_feet);
            TextView tonView = findViewById(R.id.result_masonry_ton);

            // Counts are shown with locale grouping, e.g. 1234 as "1,234".
            concreteBlocksView.setText(CommonLib.fractionFormattedNumberFromInt(noOfBlocks));
            cementView.setText(CommonLib.fractionFormattedNumberFromInt(cementBags));
            masonrySandView.setText(CommonLib.fractionFormattedNumberFromInt(sandCubicFeet));
            tonView.setText(CommonLib.fractionFormattedNumberFromInt(sandTons));

            LinearLayout resultView = findViewById(R.id.result_view);
            LinearLayout shareView = findViewById(R.id.share_view);

            resultView.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            lastSharingContent = fetchSharingContent();

            // Counted only after results are displayed, so a denied attempt never uses up a free
            // calculation.
            CommonLib.incrementCalcCount(this);
        }else{
            CommonLib.showUpgradeAlertOnCalculation(this);
        }
    }

    public void sendMailButtonClick(View view){
        CommonLib.sendSimpleEmail(this, getString(R.string.block_calculator_title), lastSharingContent);
    }

    public void sendSMSButtonClick(View view){
        CommonLib.sendSimpleSMS(this, getString(R.string.block_calculator_title), lastSharingContent);
    }

    public void shareButtonClick(View view){
        CommonLib.shareSimpleContent(this, getString(R.string.block_calculator_title), lastSharingContent);
    }

    /**
     * Builds the shared text from the field values and the result views, right after a
     * calculation fills them. Nothing is recomputed here.
     */
    private String fetchSharingContent(){
        String shareText = "";
        String separator = "\n";

        shareText+= getString(R.string.block_calculator_title)+separator;
        shareText+=separator;

        EditText lengthView = findViewById(R.id.length_field);
        EditText heightView = findViewById(R.id.height_field);

        // Parsed again only to reformat them. Blank fields read as 0.
        Double sLength = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(lengthView.getText()));
        Double sHeight = Double.parseDouble(CommonLib.fetchFilteredNumericStringFromObject(heightView.getText().toString()));

        TextView concreteBlocksView = findViewById(R.id.result_concrete_blocks);
        TextView cementView = findViewById(R.id.result_masonry_lb_cement);
        TextView masonrySandView = findViewById(R.id.result_masonry_sand_feet);
        TextView tonView = findViewById(R.id.result_masonry_ton);

        shareText+="Length: "+CommonLib.fractionFormattedNumberFromDouble(sLength)+" Feet"+separator;
        shareText+="Height: "+CommonLib.fractionFormattedNumberFromDouble(sHeight)+" Feet "+separator;
        shareText+="Concrete Blocks Required: "+concreteBlocksView.getText().toString()+separator;
        shareText+="75 lb. of Masonry cement bags: "+cementView.getText().toString()+separator;
        shareText+="Masonry sand: "+masonrySandView.getText().toString()+" cubic feet "+separator;
        shareText+="Masonry sand: "+tonView.getText().toString()+" ton"+separator;

        return shareText;
    }
}
