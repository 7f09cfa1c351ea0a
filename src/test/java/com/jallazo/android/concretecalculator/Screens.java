package com.jallazo.android.concretecalculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

/** What a person does on a screen: type, tap a labelled button, wait for posted answers. */
final class Screens {

    private Screens() {
    }

    /** Types one character at a time, so the field's input filters see each keystroke. */
    static void type(Activity activity, int fieldId, String text) {
        EditText field = activity.findViewById(fieldId);
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    static void tap(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    static void assertStarted(Activity activity, Class<?> screen) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }
}
