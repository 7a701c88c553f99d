/*
 * Lets the user pick a signal icon style and a navigation style through two radio groups. Each
 * pick is committed to the shared "MyPrefs" file and also copied into the matching static field of
 * MainActivity, so open screens see it at once and MainActivity.onCreate restores it later. The
 * starting selection comes from those static fields and is applied through a posted Runnable.
 */
package com.belrinex.jTransCm12;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class Signals extends Activity {

    private RadioGroup radioSignals;
    private RadioGroup radioNav;
    private RadioButton radioJ;
    private RadioButton radioCM;
    private RadioButton radioT;
    private RadioButton radioNavJ;
    private RadioButton radioNavA;
    private RadioButton radioNavB;

    /**
     * Created during construction on the main thread, so posted work runs on the main looper after
     * onCreate returns.
     */
    Handler mHandler = new Handler();
    SharedPreferences sharedpreferences;
    String MyPREFERENCES = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_signal);

        radioJ = (RadioButton) findViewById(R.id.radioJ);
        radioCM = (RadioButton) findViewById(R.id.radioCM);
        radioT = (RadioButton) findViewById(R.id.radioT);
        radioSignals = (RadioGroup) findViewById(R.id.radioSignals);

        radioNavJ = (RadioButton) findViewById(R.id.radioNavJ);
        radioNavA = (RadioButton) findViewById(R.id.radioNavA);
        radioNavB = (RadioButton) findViewById(R.id.radioNavB);
        radioNav = (RadioGroup) findViewById(R.id.radioNav);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // Each stored code checks one button; a code matching none leaves that group with nothing
        // checked.
        Runnable checkSavedPicks = new Runnable() {
            public void run() {
                if ("j".equals(MainActivity.pSignal)) {radioJ.setChecked(true);}
                 if ("cm".equals(MainActivity.pSignal)) {radioCM.setChecked(true);}
                 if ("t".equals(MainActivity.pSignal)) {radioT.setChecked(true);}
                 if ("j".equals(MainActivity.pNavigation)) {radioNavJ.setChecked(true);}
                 if ("a".equals(MainActivity.pNavigation)) {radioNavA.setChecked(true);}
                 if ("b".equals(MainActivity.pNavigation)) {radioNavB.setChecked(true);}

            }
         };
        // Runs after both listeners below are attached, so checking a button fires its listener
        // and writes the same code back to preferences and the static field.
        mHandler.post(checkSavedPicks);

        radioSignals.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // commit writes synchronously before the static field is set; for example, picking
                // radioCM stores "cm" under "pSignal".
                if(checkedId == R.id.radioJ) {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("pSignal", "j");
                    editor.commit();
                    MainActivity.pSignal = "j";
                }
                if(checkedId == R.id.radioCM) {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("pSignal", "cm");
                    editor.commit();
                    MainActivity.pSignal = "cm";
                }
                if(checkedId == R.id.radioT) {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("pSignal", "t");
                    editor.commit();
                    MainActivity.pSignal = "t";
                }
            }
        });
        radioNav.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same pattern as the signal group: radioNavJ, radioNavA and radioNavB map to "j",
                // "a" and "b" under "pNavigation".
                if(checkedId == R.id.radioNavJ) {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("pNavigation", "j");
                    editor.commit();
                    MainActivity.pNavigation = "j";
                }
                if(checkedId == R.id.radioNavA) {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("pNavigation", "a");
                    editor.commit();
                    MainActivity.pNavigation = "a";
                }
                if(checkedId == R.id.radioNavB) {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("pNavigation", "b");
                    editor.commit();
                    MainActivity.pNavigation = "b";
                }
            }
        });

    }
}
