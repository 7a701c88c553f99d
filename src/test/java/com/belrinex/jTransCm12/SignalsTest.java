/*
 * Checks that picks on the Signals screen reach both MainActivity's static fields and the
 * "MyPrefs" preferences, and that after AppState is reset and MainActivity is started again, a new
 * Signals screen opens with those picks checked. The first launch confirms radioJ is the default
 * pick.
 */
package com.belrinex.jTransCm12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignalsTest {

    @Before
    public void setUp() {
        // Resets AppState before each test so static picks from an earlier test cannot make the
        // default or restored checks pass.
        AppState.reset();
    }

    @Test
    public void picksAreSavedAndCheckedAgainAfterARestart() {
        Signals signals = Robolectric.buildActivity(Signals.class).setup().get();
        // Runs tasks queued on the main looper so the radio buttons reflect their final checked
        // state before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) signals.findViewById(R.id.radioJ)).isChecked());

        signals.findViewById(R.id.radioT).performClick();
        signals.findViewById(R.id.radioNavB).performClick();
        // Each click must update the static fields right away; the stored values are single
        // letters, not button ids.
        assertEquals("t", MainActivity.pSignal);
        assertEquals("b", MainActivity.pNavigation);
        SharedPreferences prefs = signals.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertEquals("t", prefs.getString("pSignal", null));
        assertEquals("b", prefs.getString("pNavigation", null));

        // a new start of the app reads the picks back, and the screen opens with them checked
        AppState.reset();
        // MainActivity is launched before Signals so the restart follows the app's real start
        // order; only the saved preferences can supply the picks here, because AppState was just
        // reset.
        Robolectric.buildActivity(MainActivity.class).setup();
        Signals again = Robolectric.buildActivity(Signals.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) again.findViewById(R.id.radioT)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radioNavB)).isChecked());
    }
}
