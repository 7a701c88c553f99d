package com.belrinex.jTransCm12;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import java.io.File;

/**
 * Robolectric keeps static fields between tests: puts MainActivity's settings back to the values
 * that the app starts with. Also empties the device folders that the app writes, and waits for
 * the background copies that the screens start.
 */
final class AppState {

    /**
     * This is the SD output folder that the screens write to and that the tests inspect and
     * delete.
     */
    static final File SD = new File("/mnt/sdcard/jTransmogrifier");
    static final File DATA = new File("/data/data/com.belrinex.jTransCm12");

    private AppState() {
    }

    static void reset() {
        MainActivity.pThemeSd = "Original";
        MainActivity.pThemeName = "MyTheme";
        MainActivity.pThemeColor = "FD0000";
        // Empty palette strings mean no colour has been chosen. MainActivityTest shows the buttons
        // locked in that state.
        MainActivity.aColor1 = "";
        MainActivity.pColor2 = "";
        MainActivity.pColor3 = "";
        MainActivity.pColor4 = "";
        MainActivity.pColor5 = "";
        MainActivity.pColor6 = "";
        MainActivity.pColor7 = "";
        MainActivity.poColor1 = "6477A1";
        MainActivity.poColor2 = "040615";
        MainActivity.poColor3 = "1B1E25";
        MainActivity.poColor4 = "3A4151";
        MainActivity.poColor5 = "AEB9D1";
        MainActivity.poColor6 = "3C4762";
        MainActivity.poColor7 = "2A3144";
        MainActivity.tColor1 = "6477A1";
        MainActivity.tColor2 = "AEB9D1";
        // ARGB with alpha A8 over black.
        MainActivity.sColor = "A8000000";
        MainActivity.pSignal = "j";
        MainActivity.pNavigation = "j";
        MainActivity.jSat = "2.5";
    }

    /** A chosen theme colour with its palette, as the icon screen leaves it. */
    static void choosePalette() {
        MainActivity.pThemeColor = "00C000";
        MainActivity.aColor1 = "11AA11";
        MainActivity.pColor2 = "021502";
        MainActivity.pColor3 = "1C251C";
        MainActivity.pColor4 = "3A513A";
        MainActivity.pColor5 = "AED1AE";
        MainActivity.pColor6 = "3C623C";
        MainActivity.pColor7 = "2A442A";
        MainActivity.tColor1 = "22BB22";
        MainActivity.tColor2 = "33CC33";
    }

    static void emptyDeviceFolders() {
        delete(SD);
        delete(DATA);
    }

    private static void delete(File file) {
        // listFiles() gives null for a plain file or a missing path, which ends the recursion. A
        // failed delete is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Runs the main looper until the background work closes its progress dialog. */
    static void waitUntilClosed(ProgressDialog dialog) throws InterruptedException {
        // A one-minute limit makes a stuck background job fail the test instead of looping
        // forever.
        long end = System.currentTimeMillis() + 60_000;
        while (dialog.isShowing()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the background work did not end");
            }
            // The sleep lets the background thread progress. idle() then runs what it posted to
            // the main thread, such as closing the dialog.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
