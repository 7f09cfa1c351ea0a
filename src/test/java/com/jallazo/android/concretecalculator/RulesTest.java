package com.jallazo.android.concretecalculator;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the calculators rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void blankWhitespaceAndLonePointFieldsReadAsZero() {
        BlockCalc activity = CalculatorsTest.calculate(BlockCalc.class, R.id.length_field, ".", R.id.height_field, "   ");

        assertEquals("0", Screens.text(activity, R.id.result_concrete_blocks));
        assertEquals("0", Screens.text(activity, R.id.result_masonry_lb_cement));
        assertEquals("0", Screens.text(activity, R.id.result_masonry_sand_feet));
        assertEquals("0", Screens.text(activity, R.id.result_masonry_ton));
        assertEquals("0", CommonLib.fetchFilteredNumericStringFromObject(null));
        assertEquals("12.5", CommonLib.fetchFilteredNumericStringFromObject(" 12.5 "));
    }

    @Test
    public void fieldsKeepElevenDigitsAndTwoDecimals() {
        SlabCalc activity = Robolectric.buildActivity(SlabCalc.class).setup().get();
        EditText length = activity.findViewById(R.id.length_field);
        EditText width = activity.findViewById(R.id.width_field);

        Screens.type(activity, R.id.length_field, "123456789012");
        assertEquals("12345678901", length.getText().toString());
        Screens.type(activity, R.id.width_field, "1.234");
        assertEquals("1.23", width.getText().toString());

        // An edit that would break a limit leaves the old text whole, even where it replaces some.
        Editable lengthText = length.getText();
        lengthText.replace(0, 2, "999");
        assertEquals("12345678901", lengthText.toString());
        width.getText().insert(2, "4");
        assertEquals("1.23", width.getText().toString());

        // Edits within the limits pass unchanged.
        lengthText.replace(0, 11, "7.5");
        assertEquals("7.5", lengthText.toString());
    }

    @Test
    public void numbersAreGroupedWithAtMostTwoDecimals() {
        assertEquals("1,234.5", CommonLib.fractionFormattedNumberFromDouble(1234.5));
        assertEquals("1.9", CommonLib.fractionFormattedNumberFromDouble(1.896));
        assertEquals("0", CommonLib.fractionFormattedNumberFromDouble(0.004));
        assertEquals("1,234,567", CommonLib.fractionFormattedNumberFromInt(1234567));
    }
}
