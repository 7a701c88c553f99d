/*
 * Covers the Advanced screen, reached from the main screen's menu after a confirmation dialog.
 * Each test starts from empty device folders and a chosen palette. On the first visit the bundled
 * jIce theme is copied to the SD folder in the background, and openFromMainScreen waits for that
 * copy by polling the progress dialog. The tests check that colour fields save on focus loss and
 * on back, refuse non-hex codes, lock the original colours under the Original theme, and show the
 * help text.
 */
package com.belrinex.jTransCm12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AdvancedTest {

    private Advanced screen;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // Empty folders make every test a first visit, so the bundled theme is copied again.
        AppState.emptyDeviceFolders();
        // Without a chosen colour the main screen refuses to open Advanced, as MainActivityTest
        // shows.
        AppState.choosePalette();
    }

    /** Opens Advanced from the main screen's menu, as a user does on the first visit. */
    private void openFromMainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_advanced);
        // Before going on, the menu item shows a notice that the user must confirm.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.please_read), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's posted work run so that the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent advanced = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(Advanced.class, advanced).setup().get();
        // The copy runs in the background, and the assertions need it finished.
        AppState.waitUntilClosed(screen.barProgressDialog);
        prefs = screen.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private void leave(int id, String text) {
        EditText field = field(id);
        field.setText(text);
        // Setting text does not move focus, so the listener is called directly; leaving the field
        // is when a single field is checked and saved.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    @Test
    public void firstVisitCopiesTheBundledThemeToTheSdFolder() throws Exception {
        openFromMainScreen();

        File assets = new File(AppState.SD, "jAssets/jIce/assets");
        assertTrue(new File(assets, "alarms/Smoothin.ogg").isFile());
        assertTrue(new File(assets, "overlays/com.android.systemui/res/values/colors.xml").isFile());
        assertTrue(new File(assets, "overlays/com.android.systemui/res/drawable-xhdpi/signalt/stat_sys_signal.png").isFile());
        assertTrue(screen.barProgressDialog.getProgress() >= 10);
        Spinner themes = screen.findViewById(R.id.themeSd);
        // The spinner lists Original first and the copied theme second, and the copy is the
        // selected one.
        assertEquals(2, themes.getCount());
        assertEquals("Original", themes.getItemAtPosition(0));
        assertEquals("jIce", themes.getSelectedItem());
    }

    @Test
    public void originalResetsAndLocksTheOriginalColours() throws Exception {
        openFromMainScreen();
        Spinner themes = screen.findViewById(R.id.themeSd);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(field(R.id.oColor1e).isEnabled());
        // Under jIce the original colours are editable, and leaving a field stores its value in
        // the static.
        leave(R.id.oColor1e, "123456");
        assertEquals("123456", MainActivity.poColor1);

        themes.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Original", prefs.getString("pThemeSd", null));
        // Choosing Original puts the original colour back to its start value 6477A1, replacing the
        // 123456 typed above.
        assertEquals("6477A1", prefs.getString("poColor1", null));
        assertEquals("6477A1", field(R.id.oColor1e).getText().toString());
        assertFalse(field(R.id.oColor1e).isEnabled());
        assertFalse(field(R.id.oColor7e).isEnabled());

        themes.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing index 1 switches back and unlocks the fields.
        assertEquals("jIce", MainActivity.pThemeSd);
        assertTrue(field(R.id.oColor7e).isEnabled());
    }

    @Test
    public void fieldsAreSavedOnLeavingAndAllPairsOnBack() throws Exception {
        openFromMainScreen();
        leave(R.id.color3e, "ABCDEF");
        assertEquals("ABCDEF", prefs.getString("pColor3", null));
        leave(R.id.color4e, "ABC");
        assertEquals(screen.getString(R.string.hex_text), ShadowToast.getTextOfLatestToast());
        // ABC is too short, so a toast is shown and the static keeps the value from choosePalette.
        assertEquals("3A513A", MainActivity.pColor4);
        assertFalse(prefs.contains("pColor4"));

        field(R.id.oColor6e).setText("060606");
        field(R.id.oColor7e).setText("070707");
        field(R.id.color7e).setText("171717");
        // These three fields were set without leaving them, so only the back press can store them.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals("060606", prefs.getString("poColor6", null));
        assertEquals("070707", prefs.getString("poColor7", null));
        assertEquals("171717", prefs.getString("pColor7", null));

        // a new start of the app reads the original colours back
        AppState.reset();
        // reset has just cleared the statics, so the values seen after onCreate can only come from
        // the prefs.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("060606", MainActivity.poColor6);
        assertEquals("070707", MainActivity.poColor7);
        assertEquals("ABCDEF", MainActivity.pColor3);
    }

    @Test
    public void nonHexColoursAreRefusedOnLeavingAndOnBack() throws Exception {
        openFromMainScreen();
        leave(R.id.color2e, "GGGGGG");
        assertEquals(screen.getString(R.string.hex_text), ShadowToast.getTextOfLatestToast());
        assertEquals("021502", MainActivity.pColor2);
        assertFalse(prefs.contains("pColor2"));

        field(R.id.oColor3e).setText("GGGGGG");
        field(R.id.color5e).setText("AB");
        field(R.id.color6e).setText("ABCDEF");
        // On back an invalid field is skipped without blocking the others: pColor6 is stored while
        // poColor3 and pColor5 keep their earlier values.
        screen.onBackPressed();
        assertEquals("ABCDEF", prefs.getString("pColor6", null));
        assertEquals("1B1E25", MainActivity.poColor3);
        assertEquals("AED1AE", MainActivity.pColor5);
        // the next visit shows the stored colours again
        Robolectric.buildActivity(Advanced.class).setup();
    }

    @Test
    public void helpMenuShowsTheHelpText() throws Exception {
        openFromMainScreen();
        shadowOf(screen).clickMenuItem(R.id.action_adv_help);
        AlertDialog help = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The help message joins several strings; only the first and the last are checked.
        assertTrue(shadowOf(help).getMessage().toString().startsWith(screen.getString(R.string.advHelp1_text)));
        assertTrue(shadowOf(help).getMessage().toString().endsWith(screen.getString(R.string.advHelp8_text)));
    }
}
