/*
 * Drives the Adjust screen under Robolectric. The first text colour's bar shifts all three
 * channels, the second text field saves once it holds six hex digits, and the status alpha bar
 * tints its swatch. Back stores every value in both the prefs and MainActivity's statics. Non-hex
 * input reaches neither.
 */
package com.belrinex.jTransCm12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdjustTest {

    private Adjust screen;
    private EditText text1;
    private EditText text2;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppState.reset();
        // Set before buildActivity, because setup() runs onCreate, which reads MainActivity's
        // statics.
        MainActivity.pColor7 = "2A3144";
        screen = Robolectric.buildActivity(Adjust.class).setup().get();
        // Runs the work the screen posted to the main thread before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        text1 = screen.findViewById(R.id.adjText1);
        text2 = screen.findViewById(R.id.adjText2);
        prefs = screen.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void barsShadeTypingSavesAndBackKeepsAll() {
        assertEquals("6477A1", text1.getText().toString());
        ((SeekBar) screen.findViewById(R.id.adjSeek1)).setProgress(127 + 30);
        // Progress 127 is the neutral point, so +30 adds 30 to each channel: 64 77 A1 become 82 95
        // BF.
        assertEquals("8295BF", text1.getText().toString());
        // red falls 10 below zero and half of that darkens each other channel further
        ((SeekBar) screen.findViewById(R.id.adjSeek1)).setProgress(127 - 110);
        assertEquals("00042E", text1.getText().toString());

        text2.setText("12");
        text2.setText("123456");
        // The two-digit text set just before is not stored; only the full six-digit code reaches
        // the prefs.
        assertEquals("123456", prefs.getString("tColor2", null));

        ((SeekBar) screen.findViewById(R.id.adjSeekS)).setProgress(128);
        // Progress 128 becomes alpha 0x80 over black.
        assertEquals(0x80000000, ((ColorDrawable) screen.findViewById(R.id.adjStatS).getBackground()).getColor());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals("00042E", prefs.getString("tColor1", null));
        assertEquals("00042E", MainActivity.tColor1);
        assertEquals("80000000", prefs.getString("sColor", null));
    }

    @Test
    public void fieldLeftShortShowsTheHexNotice() {
        text1.setText("12");
        text1.getOnFocusChangeListener().onFocusChange(text1, false);
        assertEquals(screen.getString(R.string.hex_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blueOverflowAndUnderflowPassToRedAndGreen() {
        SeekBar bar = screen.findViewById(R.id.adjSeek1);
        MainActivity.tColor1 = "0010F0";
        bar.setProgress(127 + 30);
        // Blue 0xF0 + 30 = 270 overflows by 15. Half of that, 7, is added to red (0 + 30 + 7 =
        // 0x25) and to green (0x10 + 30 + 7 = 0x35).
        assertEquals("2535FF", text1.getText().toString());
        MainActivity.tColor1 = "A0A005";
        bar.setProgress(127 - 20);
        // Blue 5 − 20 = −15 is clamped to 0, and 7 more comes off the others: 0xA0 − 20 − 7 =
        // 0x85.
        assertEquals("858500", text1.getText().toString());
    }

    @Test
    public void nonHexTextIsNotSavedWhileTypingNorOnBack() {
        text1.setText("ZZZZZZ");
        text2.setText("12");
        text2.setText("GHIJKL");
        assertFalse(prefs.contains("tColor2"));

        screen.onBackPressed();
        assertFalse(prefs.contains("tColor1"));
        assertFalse(prefs.contains("tColor2"));
        // The statics keep the values from AppState.reset.
        assertEquals("6477A1", MainActivity.tColor1);
        assertEquals("AEB9D1", MainActivity.tColor2);
    }
}
