package com.jallazo.android.concretecalculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** Each calculator on one set of sizes, its result read from the screen. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    /** Opens the screen, types each value into the field before it, and taps Calculate. */
    static <T extends Activity> T calculate(Class<T> screen, Object... fieldsAndValues) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            Screens.type(activity, (Integer) fieldsAndValues[i], (String) fieldsAndValues[i + 1]);
        }
        Screens.tap(activity, "Calculate");
        return activity;
    }

    static String result(Activity activity) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_view).getVisibility());
        return Screens.text(activity, R.id.result_label);
    }

    @Test
    public void slab() {
        assertEquals("3.33", result(calculate(SlabCalc.class,
                R.id.thickness_field, "4", R.id.length_field, "27", R.id.width_field, "10")));
    }

    @Test
    public void footing() {
        assertEquals("2", result(calculate(FootingCalc.class,
                R.id.depth_field, "12", R.id.length_field, "27", R.id.width_field, "24")));
    }

    @Test
    public void column() {
        assertEquals("0.58", result(calculate(ColumnCalc.class,
                R.id.diameter_field, "12", R.id.height_field, "10", R.id.no_of_columns_field, "2")));
    }

    @Test
    public void wall() {
        assertEquals("1.48", result(calculate(WallCalc.class,
                R.id.thickness_field, "6", R.id.length_field, "10", R.id.height_field, "8")));
    }

    @Test
    public void steps() {
        // (36 x 48 x 3 x 7) + (11 x 7 x 48) x 3 = 47376 cubic inches.
        assertEquals("1.02", result(calculate(StepsCalc.class,
                R.id.platform_depth_field, "36", R.id.run_field, "11", R.id.rise_field, "7",
                R.id.width_field, "48", R.id.no_of_steps_field, "3")));
    }

    @Test
    public void curb() {
        assertEquals("0.56", result(calculate(CurbCalc.class,
                R.id.curb_depth_field, "6", R.id.curb_height_field, "6", R.id.gutter_width_field, "24",
                R.id.flag_thickness_field, "6", R.id.length_field, "10")));
    }

    @Test
    public void stoneForChosenMaterial() {
        StoneCalc activity = Robolectric.buildActivity(StoneCalc.class).setup().get();
        Spinner materials = activity.findViewById(R.id.material_spinner);
        assertEquals(11, materials.getCount());
        materials.setSelection(9);
        Screens.type(activity, R.id.thickness_field, "6");
        Screens.type(activity, R.id.width_field, "10");
        Screens.type(activity, R.id.height_field, "9");
        Screens.tap(activity, "Calculate");

        assertEquals("117.4", Screens.text(activity, R.id.result_per_cubic_foot));
        assertEquals("45", Screens.text(activity, R.id.result_cubic_feet));
        assertEquals("1.67", Screens.text(activity, R.id.result_cubic_yard));
        assertEquals("2.64", Screens.text(activity, R.id.result_tonnage));
    }

    @Test
    public void blockFillForChosenBlockSize() {
        BlockFillCalc activity = Robolectric.buildActivity(BlockFillCalc.class).setup().get();
        Spinner sizes = activity.findViewById(R.id.block_size_spinner);
        assertEquals(2, sizes.getCount());
        sizes.setSelection(1);
        Screens.type(activity, R.id.length_field, "20");
        Screens.type(activity, R.id.height_field, "8");
        Screens.tap(activity, "Calculate");

        // 20 x 8 x 0.51 = 81.6 cubic feet.
        assertEquals("3.02", result(activity));
    }

    @Test
    public void blockRoundsEachFigureUp() {
        BlockCalc activity = calculate(BlockCalc.class, R.id.length_field, "20", R.id.height_field, "8");

        // 179.9 blocks, 5.45 bags and 0.78 ton each round up.
        assertEquals("180", Screens.text(activity, R.id.result_concrete_blocks));
        assertEquals("6", Screens.text(activity, R.id.result_masonry_lb_cement));
        assertEquals("18", Screens.text(activity, R.id.result_masonry_sand_feet));
        assertEquals("1", Screens.text(activity, R.id.result_masonry_ton));
    }

    @Test
    public void resultIsSharedByMailSmsAndChooser() throws Exception {
        SlabCalc activity = calculate(SlabCalc.class,
                R.id.thickness_field, "4", R.id.length_field, "27", R.id.width_field, "10");
        String text = "Slab\n\nLength: 27 Feet\nWidth: 10 Feet \nThickness: 4 Inches\nResult: 3.33 Cubic Yards\n";

        Screens.tap(activity, "Mail");
        Intent mail = sharedIntent(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:?subject=Slab+-+Concrete+Calculator&body=" + URLEncoder.encode(text, "UTF-8"),
                mail.getData().toString());
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));

        Screens.tap(activity, "SMS");
        Intent sms = sharedIntent(activity);
        assertEquals("smsto:?&body=" + URLEncoder.encode(text, "UTF-8"), sms.getData().toString());
        assertEquals(text, sms.getStringExtra(Intent.EXTRA_TEXT));

        Screens.tap(activity, "Share");
        Intent share = sharedIntent(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Slab - Concrete Calculator", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareKeepsTheSizesOfTheLastCalculation() {
        WallCalc activity = calculate(WallCalc.class,
                R.id.thickness_field, "6", R.id.length_field, "10", R.id.height_field, "8");
        Screens.type(activity, R.id.length_field, "0");

        Screens.tap(activity, "Share");
        assertEquals("Wall\n\nLength: 10 Feet\nHeight: 8 Feet \nThickness: 6 Inches\nResult: 1.48 Cubic Yards\n",
                sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT));
    }

    static Intent sharedIntent(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
