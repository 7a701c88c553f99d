/*
 * Tests the main screen's gating and menu. After AppState.reset no colour is chosen, so only the
 * first button is enabled and Advanced is refused with a notice. Choosing a colour on EditIcons
 * and returning unlocks the other buttons. The About dialog shows the version, and its positive
 * button opens an https link.
 */
package com.belrinex.jTransCm12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppState.reset();
    }

    @Test
    public void buttonsUnlockOnceAColourIsChosenOnTheIconScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        assertTrue(activity.button1.isEnabled());
        assertFalse(activity.button2.isEnabled());
        assertFalse(activity.button3.isEnabled());
        assertFalse(activity.buttonGen.isEnabled());

        activity.button1.performClick();
        Intent icons = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditIcons.class.getName(), icons.getComponent().getClassName());
        // Pausing here and resuming below mirror the trip to EditIcons and back; the buttons are
        // checked only after the resume.
        main.pause();
        // EditIcons is built from the intent that main started, as the system would build it.
        EditIcons editIcons = Robolectric.buildActivity(EditIcons.class, icons).setup().get();
        EditText field = editIcons.findViewById(R.id.jdm_Color1);
        field.performClick();
        field.setText("3366CC");
        editIcons.findViewById(R.id.icon_OK_btn).performClick();
        // Runs the work posted by the OK press before main resumes.
        shadowOf(Looper.getMainLooper()).idle();
        main.resume();

        assertTrue(activity.button2.isEnabled());
        assertTrue(activity.button3.isEnabled());
        assertTrue(activity.buttonGen.isEnabled());
    }

    @Test
    public void advancedIsRefusedWhileNoColourIsChosen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_advanced);

        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.please_choose_text), shadowOf(notice).getMessage().toString());
        // No activity is started while the notice is shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheStoreLink() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_about);

        AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The trailing space means 1.0 must be the whole version, so a longer version such as
        // 1.0.1 would fail.
        assertTrue(shadowOf(about).getMessage().toString().contains("version 1.0 "));
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The link opens as a view intent; only its https scheme is checked.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https", store.getData().getScheme());
    }
}
