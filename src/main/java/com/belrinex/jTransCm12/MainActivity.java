/*
 * Shows the app's main screen and loads the saved theme settings from the "MyPrefs" preferences
 * file into public static fields that other screens read and change. onCreate restores each stored
 * key and keeps the field's default when a key is absent. It then wires four buttons that start
 * EditIcons, Adjust, Signals and GenTheme. The last three stay disabled while pColor2 is still its
 * initial empty literal, and onResume re-enables them once it changes. The options menu opens
 * Advanced, with the same pColor2 gate plus a check for a folder, or shows an about dialog with
 * the package version name.
 */
package com.belrinex.jTransCm12;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

public class MainActivity extends Activity {

    /**
     * Static, so every activity in the process reads and writes the same values; onCreate
     * overwrites them only for keys found in preferences.
     */
    public static String pThemeSd = "Original";
    public static String pThemeName = "MyTheme";
    public static String pThemeColor = "FD0000";
    /**
     * Starts empty, but onCreate sets it to "6477A1" when no saved key exists, so it only stays
     * empty if an empty string was saved.
     */
    public static String aColor1 = "";
    /**
     * pColor2 doubles as a gate: while it is still this empty literal, the Adjust, Signals and
     * GenTheme buttons and the Advanced menu are blocked.
     */
    public static String pColor2 = "";
    public static String pColor3 = "";
    public static String pColor4 = "";
    public static String pColor5 = "";
    public static String pColor6 = "";
    public static String pColor7 = "";

    /**
     * Original colours of the chosen theme, replaced by the palette. onCreate reads saved values
     * back.
     */
    public static String poColor1 = "6477A1";
    public static String poColor2 = "040615";
    public static String poColor3 = "1B1E25";
    public static String poColor4 = "3A4151";
    public static String poColor5 = "AEB9D1";
    public static String poColor6 = "3C4762";
    public static String poColor7 = "2A3144";

    /**
     * Restored from preferences in onCreate like the other colour fields; sColor has eight hex
     * digits where the rest have six.
     */
    public static String tColor1 = "6477A1";
    public static String tColor2 = "AEB9D1";
    public static String sColor = "A8000000";

    /**
     * Hold the short codes that Signals writes: "j", "cm" or "t" for pSignal, and "j", "a" or "b"
     * for pNavigation; jSat is kept as text.
     */
    public static String pSignal = "j";
    public static String pNavigation = "j";
    public static String jSat = "2.5";

    /**
     * Kept as fields so onResume can re-enable them; this relies on onCreate, which Android calls
     * first, having assigned them.
     */
    Button button1;
    Button button2;
    Button button3;
    Button button4;
    Button buttonGen;
    SharedPreferences sharedpreferences;
    /**
     * Same file name as in Signals, so choices saved there are read back here on the next
     * onCreate.
     */
    String MyPREFERENCES = "MyPrefs";


    /**
     * Runs at startup and on return from every screen started here; it only enables, never
     * disables, so a pColor2 set elsewhere unlocks the buttons without recreating the activity.
     */
    @Override
    public void onResume()
    {  // After a pause OR at startup
        super.onResume();
        if (pColor2 != "") {
            button2.setEnabled(true);
            button3.setEnabled(true);
            buttonGen.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Because each read is guarded by contains, the default passed to getString is never used;
        // the field's own initial value is the real fallback.
        if (sharedpreferences.contains("pThemeSd")) {pThemeSd = sharedpreferences.getString("pThemeSd", "");}
        if (sharedpreferences.contains("pThemeName")) {pThemeName = sharedpreferences.getString("pThemeName", "");}
        if (sharedpreferences.contains("pThemeColor")) {pThemeColor = sharedpreferences.getString("pThemeColor", "FD0000");}

        // aColor1 needs an explicit fallback because its declared value is empty.
        if (sharedpreferences.contains("aColor1")) {aColor1 = sharedpreferences.getString("aColor1", "");}
        else {aColor1 ="6477A1";}
        if (sharedpreferences.contains("pColor2")) {pColor2 = sharedpreferences.getString("pColor2", "");}
        if (sharedpreferences.contains("pColor3")) {pColor3 = sharedpreferences.getString("pColor3", "");}
        if (sharedpreferences.contains("pColor4")) {pColor4 = sharedpreferences.getString("pColor4", "");}
        if (sharedpreferences.contains("pColor5")) {pColor5 = sharedpreferences.getString("pColor5", "");}
        if (sharedpreferences.contains("pColor6")) {pColor6 = sharedpreferences.getString("pColor6", "");}
        if (sharedpreferences.contains("pColor7")) {pColor7 = sharedpreferences.getString("pColor7", "");}
        if (sharedpreferences.contains("poColor1")) {poColor1 = sharedpreferences.getString("poColor1", "");}
        if (sharedpreferences.contains("poColor2")) {poColor2 = sharedpreferences.getString("poColor2", "");}
        if (sharedpreferences.contains("poColor3")) {poColor3 = sharedpreferences.getString("poColor3", "");}
        if (sharedpreferences.contains("poColor4")) {poColor4 = sharedpreferences.getString("poColor4", "");}
        if (sharedpreferences.contains("poColor5")) {poColor5 = sharedpreferences.getString("poColor5", "");}
        if (sharedpreferences.contains("poColor6")) {poColor6 = sharedpreferences.getString("poColor6", "");}
        if (sharedpreferences.contains("poColor7")) {poColor7 = sharedpreferences.getString("poColor7", "");}

        if (sharedpreferences.contains("tColor1")) {tColor1 = sharedpreferences.getString("tColor1", "");}
        if (sharedpreferences.contains("tColor2")) {tColor2 = sharedpreferences.getString("tColor2", "");}
        if (sharedpreferences.contains("sColor")) {sColor = sharedpreferences.getString("sColor", "");}


        // Unlike most fields, an absent key resets these to "j" rather than keeping what an
        // earlier run in the same process left in the static field.
        if (sharedpreferences.contains("pSignal")) {pSignal = sharedpreferences.getString("pSignal", "j");}
        else {pSignal ="j";}
        if (sharedpreferences.contains("pNavigation")) {pNavigation = sharedpreferences.getString("pNavigation", "j");}
        else {pNavigation ="j";}
        // No else branch, so jSat keeps its current value, "2.5" on a fresh process, when the key
        // is missing.
        if (sharedpreferences.contains("jSat")) {jSat = sharedpreferences.getString("jSat", "2.5");}

        // Always enabled, since editing icons needs no prior colour choice.
        button1= (Button)findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent editIcons = new Intent(MainActivity.this, EditIcons.class);
                startActivity(editIcons);
            }
        });
        button2= (Button)findViewById(R.id.button2);
        // Checked once here; onResume handles enabling later.
        if (pColor2 == "") {button2.setEnabled(false);}
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent adjust = new Intent(MainActivity.this, Adjust.class);
                startActivity(adjust);
            }
        });
        button3= (Button)findViewById(R.id.button3);
        if (pColor2 == "") {button3.setEnabled(false);}
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signals = new Intent(MainActivity.this, Signals.class);
                startActivity(signals);
            }
        });
        buttonGen= (Button)findViewById(R.id.buttonGen);
        if (pColor2 == "") {buttonGen.setEnabled(false);}
        buttonGen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent genTheme = new Intent(MainActivity.this, GenTheme.class);
                startActivity(genTheme);
            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The Advanced item has three outcomes: a notice if no colour is chosen yet, a direct
        // start if the folder exists, or a confirmation dialog otherwise.
        if (id == R.id.action_advanced) {
            if (pColor2 == "") {
                String aboutString = getString(R.string.please_choose_text);
                AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
                aboutDialog.setTitle(getString(R.string.advanced_text)).setMessage(aboutString).setNegativeButton("OK", null);
                AlertDialog alert = aboutDialog.create();
                alert.show();
                // The message view is looked up after show(), once the dialog's content has been
                // built, so its text size can be set to 14.
                TextView textView = (TextView) alert.findViewById(android.R.id.message);
                textView.setTextSize(14);
                return false;
            }
            // Only existence is tested; if the folder is missing, the dialog's positive button
            // still starts Advanced, and nothing in this method creates the folder.
            File jAssetsDir = new File("/mnt/sdcard/jTransmogrifier/jAssets");
            if (jAssetsDir.exists()) {
                Intent advanced = new Intent(MainActivity.this, Advanced.class);
                startActivity(advanced);
            } else {
                String aboutString = getString(R.string.please_read);
                AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
                aboutDialog.setTitle(R.string.advanced_text).setMessage(aboutString).setPositiveButton(R.string.create_text,new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent advanced = new Intent(MainActivity.this, Advanced.class);
                        startActivity(advanced);
                    }
                }).setNegativeButton("No", null);
                AlertDialog alert = aboutDialog.create();
                alert.show();
                TextView textView = (TextView) alert.findViewById(android.R.id.message);
                textView.setTextSize(14);
            }
            // Every Advanced branch returns false rather than true.
            return false;
        } else if (id == R.id.action_about) {
            // Stays empty if the package lookup fails, so the text then reads about1 + " " +
            // about2; with versionName "1.2" it reads about1 + "1.2 " + about2.
            String version = "";
            try {
                PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String aboutString = getString(R.string.about1_text);
            aboutString += version;
            aboutString += " ";
            aboutString += getString(R.string.about2_text);
            AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
            // The positive button opens a store page through ACTION_VIEW; "OK" just closes the
            // dialog.
            aboutDialog.setTitle(getString(R.string.about_text)).setMessage(aboutString).setPositiveButton(getString(R.string.get_text) + " J Blue Ice", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.jBlueIceCm12Theme"));
                    startActivity(intent);
                }
            }).setNegativeButton("OK", null);
            AlertDialog alert = aboutDialog.create();
            alert.show();
            TextView textView = (TextView) alert.findViewById(android.R.id.message);
            textView.setTextSize(14);
            return false;
        }

        // Items not matched above go to the default handling.
        return super.onOptionsItemSelected(item);
    }




}
