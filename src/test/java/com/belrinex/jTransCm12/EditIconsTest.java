/*
 * Tests EditIcons. A colour code, typed or picked on the ColorPicker, tints the preview icons once
 * OK is pressed and saves the theme colour with a palette of the same hue. A bad code shows a
 * notice and saves nothing, and the saturation bar retints the icons when released. The helpers
 * read hues from hex codes and from the centre pixel of an icon's bitmap.
 */
package com.belrinex.jTransCm12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditIconsTest {

    private EditIcons screen;
    private EditText field;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppState.reset();
        screen = Robolectric.buildActivity(EditIcons.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        field = screen.findViewById(R.id.jdm_Color1);
        prefs = screen.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    private void pressOk() {
        screen.findViewById(R.id.icon_OK_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float hue(String hex) {
        float[] hsv = new float[3];
        // Color.parseColor needs the leading #.
        Color.colorToHSV(Color.parseColor("#" + hex), hsv);
        return hsv[0];
    }

    private int centrePixel(int id) {
        Bitmap icon = ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    private float iconHue(int id) {
        float[] hsv = new float[3];
        Color.colorToHSV(centrePixel(id), hsv);
        return hsv[0];
    }

    @Test
    public void typedColourTintsTheIconsAndSavesThePalette() {
        field.performClick();
        field.setText("00FF00");
        pressOk();

        // 00FF00 has hue 120, so the centre of each tinted icon should too.
        assertEquals(120f, iconHue(R.id.icon1), 1f);
        assertEquals(120f, iconHue(R.id.icon6), 1f);
        assertEquals("00FF00", prefs.getString("pThemeColor", null));
        assertEquals("00FF00", prefs.getString("tColor1", null));
        // The saturation is saved at its reset value 2.5 even though the bar was not touched.
        assertEquals("2.5", prefs.getString("jSat", null));
        for (String key : new String[] {"aColor1", "tColor2", "pColor2", "pColor3", "pColor4", "pColor5", "pColor6", "pColor7"}) {
            // Every palette entry keeps the chosen hue; only the shade differs.
            assertEquals(key, 120f, hue(prefs.getString(key, null)), 1f);
        }
        assertEquals(MainActivity.pColor2, prefs.getString("pColor2", null));
        // pColor2 and pColor3 must be distinct shades, not one copied value.
        assertNotEquals(prefs.getString("pColor2", null), prefs.getString("pColor3", null));
    }

    @Test
    public void shortOrNonHexColourCodeShowsTheNoticeAndSavesNothing() {
        field.performClick();
        field.setText("0F0");
        pressOk();
        field.performClick();
        field.setText("GGGGGG");
        pressOk();

        // Each OK press with a bad code shows one toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Must be a 6 digit Hex Color Code", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("pColor2"));
        assertFalse(prefs.contains("pThemeColor"));
    }

    @Test
    public void colourPickedOnThePickerIsUsed() {
        ColorPicker picker = screen.findViewById(R.id.colorPicker);
        long now = SystemClock.uptimeMillis();
        // x at a third of the width gives hue 360 / 3 = 120. y at a tenth of the height lies
        // inside the field and gives brightness 1 − 0.1 / 0.8 = 0.875.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                picker.getWidth() / 3f, picker.getHeight() / 10f, 0));
        // The mask drops alpha, leaving a six-digit code.
        String picked = String.format("%06X", 0xFFFFFF & picker.getColor());
        assertEquals(120f, hue(picked), 2f);
        pressOk();

        // OK also writes the picked code into the text field.
        assertEquals(picked, field.getText().toString());
        assertEquals(picked, prefs.getString("pThemeColor", null));
        assertEquals(120f, hue(prefs.getString("pColor2", null)), 2f);
    }

    @Test
    public void releasingTheSaturationBarRetintsAndSavesIt() {
        SeekBar saturation = screen.findViewById(R.id.adjSeekSat);
        int pixelBefore = centrePixel(R.id.icon5);
        saturation.setProgress(0);
        // setProgress does not report a touch release, so the release is called directly; that
        // call saves the value and retints the icons.
        screen.onStopTrackingTouch(saturation);

        // Progress 0 is stored as 1.0.
        assertEquals("1.0", prefs.getString("jSat", null));
        assertNotEquals(pixelBefore, centrePixel(R.id.icon5));
    }
}
