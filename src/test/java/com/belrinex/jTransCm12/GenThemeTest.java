/*
 * Tests GenTheme's steps. Color copies the theme sources into the app's build folder: the bundled
 * ones, or the SD copy after a warning. It then renames the alarm and package after the theme
 * name, writes the chosen colours into the SystemUI overlay, and tints or swaps its drawables.
 * Create packs and signs an apk into the SD folder, and Install hands that apk to the package
 * installer. Each test starts from empty folders and AppState's palette and waits on the screen's
 * progress dialog, which also shows that failures close it.
 */
package com.belrinex.jTransCm12;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.jar.JarFile;

@RunWith(RobolectricTestRunner.class)
public class GenThemeTest {

    private static final File SRC = new File(AppState.DATA, "apkbuild/jTheme_src");
    private static final File SYSTEMUI = new File(SRC, "assets/overlays/com.android.systemui/res");

    @Before
    public void setUp() {
        AppState.reset();
        AppState.emptyDeviceFolders();
        AppState.choosePalette();
        // A status colour with alpha, so that its full eight digits can be looked for in
        // colors.xml.
        MainActivity.sColor = "80000000";
    }

    private GenTheme open(String name) {
        GenTheme screen = Robolectric.buildActivity(GenTheme.class).setup().get();
        ((EditText) screen.findViewById(R.id.themeName)).setText(name);
        return screen;
    }

    /** Types the theme name, presses Color and waits for the colouring to end. */
    private GenTheme colour(String name) throws Exception {
        GenTheme screen = open(name);
        screen.findViewById(R.id.colorBtn).performClick();
        AppState.waitUntilClosed(screen.barProgressDialog);
        return screen;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static int pixel(File png, int x, int y) {
        return BitmapFactory.decodeFile(png.getPath()).getPixel(x, y);
    }

    private static float[] hsvAt(File png, int x, int y) {
        float[] hsv = new float[3];
        Color.colorToHSV(pixel(png, x, y), hsv);
        return hsv;
    }

    /** The disc-shaped placeholder: clear at a corner, drawn just below the top edge. */
    private static boolean isDisc(File png) {
        // The square variants fail this check, because they are opaque at the corner.
        return Color.alpha(pixel(png, 5, 5)) == 0 && Color.alpha(pixel(png, 15, 6)) == 255;
    }

    @Test
    public void colorStepColoursTheBundledSources() throws Exception {
        MainActivity.pSignal = "t";
        MainActivity.pNavigation = "a";
        colour("Green");

        assertTrue(new File(SRC, "assets/alarms/Green.ogg").isFile());
        // The alarm is renamed after the theme rather than copied beside the old one.
        assertFalse(new File(SRC, "assets/alarms/Smoothin.ogg").exists());
        String manifest = read(new File(SRC, "AndroidManifest.xml"));
        assertTrue(manifest.contains("com.belrinex.Green.theme"));
        // The bundled theme's label is replaced.
        assertFalse(manifest.contains("J Blue Ice"));

        String colors = read(new File(SYSTEMUI, "values/colors.xml"));
        for (String colour : new String[] {"jdm_text1\">#22BB22", "jdm_text2\">#33CC33", "#80000000", "11AA11",
                "021502", "1C251C", "3A513A", "AED1AE", "3C623C", "2A442A"}) {
            assertTrue(colour, colors.contains(colour));
        }
        // No original colour 6477A1 is left, in either letter case.
        assertFalse(colors.toLowerCase().contains("6477a1"));
        // The bar drawable takes pThemeColor with an opaque ff alpha in front.
        assertTrue(read(new File(SYSTEMUI, "drawable/data_usage_bar.xml")).contains("#ff00C000"));

        File drawables = new File(SYSTEMUI, "drawable-xhdpi");
        assertEquals(120f, hsvAt(new File(drawables, "ic_qs_tile.png"), 15, 15)[0], 1f);
        // The logo is turned grey: its saturation is exactly 0.
        assertEquals(0f, hsvAt(new File(drawables, "ic_logo.png"), 15, 15)[1], 0f);
        // Signal t and navigation a give the disc shape, and the signal is tinted to the theme hue
        // 120.
        assertTrue(isDisc(new File(drawables, "stat_sys_signal.png")));
        assertEquals(120f, hsvAt(new File(drawables, "stat_sys_signal.png"), 15, 15)[0], 1f);
        assertTrue(isDisc(new File(drawables, "ic_sysbar_back.png")));
        // The variant folders do not stay in the sources.
        assertFalse(new File(drawables, "signalt/stat_sys_signal.png").exists());
        assertFalse(new File(drawables, "same/ic_logo.png").exists());

        GenTheme again = open("Green");
        // A later visit with the same name finds the coloured sources, enables Create and shows
        // the next-step text.
        assertTrue(again.createBtn.isEnabled());
        assertEquals(again.getString(R.string.dowhat3_text), ((TextView) again.findViewById(R.id.doWhat)).getText().toString());
    }

    @Test
    public void signalAndNavigationPicksDecideTheVariant() throws Exception {
        MainActivity.pSignal = "cm";
        MainActivity.pNavigation = "b";
        colour("Green");

        File drawables = new File(SYSTEMUI, "drawable-xhdpi");
        // cm and b are the square ones; cm is copied as it is, b is coloured
        assertEquals(255, Color.alpha(pixel(new File(drawables, "stat_sys_signal.png"), 5, 5)));
        assertEquals(221f, hsvAt(new File(drawables, "stat_sys_signal.png"), 15, 15)[0], 2f);
        assertEquals(255, Color.alpha(pixel(new File(drawables, "ic_sysbar_back.png"), 5, 5)));
        assertEquals(120f, hsvAt(new File(drawables, "ic_sysbar_back.png"), 15, 15)[0], 1f);
    }

    @Test
    public void sdThemeIsWarnedAboutAndItsFilesAreUsed() throws Exception {
        Advanced advanced = Robolectric.buildActivity(Advanced.class).setup().get();
        // Advanced copies jIce to the SD folder and selects it, which makes Color take its sources
        // from the SD copy.
        AppState.waitUntilClosed(advanced.barProgressDialog);
        assertEquals("jIce", MainActivity.pThemeSd);
        // A file that exists only in the SD copy shows which source was used.
        try (FileWriter out = new FileWriter(new File(AppState.SD, "jAssets/jIce/assets/sd_only.txt"))) {
            out.write("edited on the SD card");
        }

        GenTheme screen = open("Green");
        screen.findViewById(R.id.colorBtn).performClick();
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // When the theme comes from the SD folder, Color first asks for confirmation.
        assertEquals(screen.getString(R.string.warningA_text), shadowOf(warning).getTitle().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppState.waitUntilClosed(screen.barProgressDialog);

        assertEquals("edited on the SD card", read(new File(SRC, "assets/sd_only.txt")));
        assertTrue(new File(SRC, "assets/alarms/Green.ogg").isFile());
        assertTrue(read(new File(SRC, "AndroidManifest.xml")).contains("com.belrinex.Green.theme"));
    }

    @Test
    public void colorStepReportsAFailureAndClosesItsDialog() throws Exception {
        // a file stands where the SD output folder belongs
        AppState.SD.getParentFile().mkdirs();
        // An empty file now sits at the folder's path; its parent is made first so the write can
        // succeed.
        Files.write(AppState.SD.toPath(), new byte[0]);
        // colour returns only once the dialog is closed, so reaching the next line already shows
        // that the failure closed it.
        colour("Green");
        shadowOf(Looper.getMainLooper()).idle();

        // The failure is reported with the exception's class name in the toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("IOException"));
    }

    private static String run(String... command) throws Exception {
        // Errors are merged into the output, and the output is read fully before waitFor, so a
        // full pipe cannot stall the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), "UTF-8");
        process.waitFor();
        return output;
    }

    @Test
    public void createPacksAndSignsTheColouredTheme() throws Exception {
        // Create stays disabled until Color has made the sources.
        assertFalse(open("Green").createBtn.isEnabled());
        colour("Green");

        GenTheme screen = open("Green");
        assertTrue(screen.createBtn.isEnabled());
        screen.findViewById(R.id.createBtn).performClick();
        AppState.waitUntilClosed(screen.barProgressDialog);
        // Progress 100 marks the finished packing and signing.
        assertEquals(100, screen.barProgressDialog.getProgress());

        File apk = new File(AppState.SD, "Green_Cm13_12Theme.apk");
        // The apk is checked with jarsigner and aapt, so both tools must be on the path.
        assertTrue(run("jarsigner", "-verify", apk.getPath()).contains("jar verified."));
        String badging = run("aapt", "dump", "badging", apk.getPath());
        assertTrue(badging.contains("package: name='com.belrinex.Green.theme'"));
        assertTrue(badging.contains("application-label:'Green'"));
        String tile = "assets/overlays/com.android.systemui/res/drawable-xhdpi/ic_qs_tile.png";
        try (JarFile jar = new JarFile(apk)) {
            assertTrue(jar.getEntry("assets/alarms/Green.ogg") != null);
            // The coloured tile is packed byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(SRC, tile).toPath()),
                    jar.getInputStream(jar.getEntry(tile)).readAllBytes());
        }
        // A signed apk enables Install.
        assertTrue(screen.installBtn.isEnabled());
    }

    @Test
    public void createReportsAFailedSigningAndClosesItsDialog() throws Exception {
        // aapt refuses a package name with a space, so no unsigned apk is made
        colour("My Theme");
        GenTheme screen = open("My Theme");
        screen.findViewById(R.id.createBtn).performClick();
        AppState.waitUntilClosed(screen.barProgressDialog);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog signing = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The failed signing is reported in a dialog that stays open.
        assertEquals("Signing Message", shadowOf(signing).getTitle().toString());
        assertTrue(signing.isShowing());
        // No apk under that name is left in the SD folder.
        assertFalse(new File(AppState.SD, "My Theme_Cm13_12Theme.apk").exists());
    }

    private GenTheme openWithSignedApk() throws Exception {
        AppState.SD.mkdirs();
        // A file with the expected name is enough to enable Install, as the next assertion shows,
        // so no Create run is needed.
        Files.write(new File(AppState.SD, "Green_Cm13_12Theme.apk").toPath(), new byte[] {'P', 'K'});
        GenTheme screen = open("Green");
        assertTrue(screen.installBtn.isEnabled());
        // Install asks for confirmation before anything starts.
        screen.findViewById(R.id.installBtn).performClick();
        return screen;
    }

    @Test
    public void installHandsTheApkToTheInstaller() throws Exception {
        GenTheme screen = openWithSignedApk();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent carries a file URI that points to the apk in the SD folder.
        assertEquals("file:///mnt/sdcard/jTransmogrifier/Green_Cm13_12Theme.apk", install.getData().toString());
        // Accepting also finishes GenTheme.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void installAnsweredNoLeavesTheScreen() throws Exception {
        GenTheme screen = openWithSignedApk();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // No dismisses the dialog, starts nothing and keeps the screen open.
        assertFalse(ask.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
