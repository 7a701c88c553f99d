/*
 * Lets the user choose a theme colour, from a colour picker or as six typed hex digits, and
 * previews it by recolouring drawable icons pixel by pixel. colorIcons turns the field's colour
 * into HSV. colorPic then gives each pixel that hue, scales its saturation by the seek bar's
 * factor and, unless noshade is set, darkens it by the theme's value. Pressing OK syncs the picker
 * and the field, resets saturation to 2.5 and, with chkBtn set, stores colours taken from several
 * recoloured icons in the MyPrefs preferences and in static fields imported from MainActivity. The
 * saturation bar records its value while dragging and redraws only when released.
 */
package com.belrinex.jTransCm12;

import static com.belrinex.jTransCm12.MainActivity.aColor1;
import static com.belrinex.jTransCm12.MainActivity.jSat;
import static com.belrinex.jTransCm12.MainActivity.pColor2;
import static com.belrinex.jTransCm12.MainActivity.pColor3;
import static com.belrinex.jTransCm12.MainActivity.pColor4;
import static com.belrinex.jTransCm12.MainActivity.pColor5;
import static com.belrinex.jTransCm12.MainActivity.pColor6;
import static com.belrinex.jTransCm12.MainActivity.pColor7;
import static com.belrinex.jTransCm12.MainActivity.pThemeColor;
import static com.belrinex.jTransCm12.MainActivity.tColor1;
import static com.belrinex.jTransCm12.MainActivity.tColor2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;

public class EditIcons extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Holds the last pixel colour other than 0 written by colorPic, as six upper-case digits.
     * colorIcons copies it into a palette key after each icon.
     */
    String hexColor;
    Bitmap tmpBmp;
    /**
     * chkBtn makes colorIcons save the palette as well. noshade makes colorPic keep each pixel's
     * brightness. chkEdit records a tap on the hex field, so OK copies the field to the picker
     * instead of the reverse.
     */
    boolean chkBtn, noshade, chkEdit;
    int my_progress;
    float my_sat;
    ImageView icon1, icon2, icon3, icon4, icon5, icon6, icon7, icon8, icon9, icon10, icon11, icon12, icon13, icon14, icon15;
    Button icon_OK_btn;
    SeekBar adjSeekSat;
    ColorPicker colorPicker;
    File jdmFile, jdmFile3;
    EditText jdm_Color1;
    /**
     * HSV of the field's colour, filled by colorIcons and read by the posted runnables when they
     * run.
     */
    float[] colorHsv = new float[3];
    SharedPreferences sharedpreferences;
    String MyPREFERENCES = "MyPrefs";
    Handler mHandler = new Handler(), mHandler2 = new Handler(), mHandlerSat = new Handler(), mHandler3 = new Handler(),
            mHandler4 = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_icon);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        jdm_Color1 = (EditText) findViewById(R.id.jdm_Color1);

        icon_OK_btn = (Button) findViewById(R.id.icon_OK_btn);
        
        icon1 = (ImageView) findViewById(R.id.icon1);

        icon2 = (ImageView) findViewById(R.id.icon2);

        icon5 = (ImageView) findViewById(R.id.icon5);

        icon6 = (ImageView) findViewById(R.id.icon6);

        icon9 = (ImageView) findViewById(R.id.icon9);

        icon10 = (ImageView) findViewById(R.id.icon10);

        icon11 = (ImageView) findViewById(R.id.icon11);

        icon12 = (ImageView) findViewById(R.id.icon12);

        icon13 = (ImageView) findViewById(R.id.icon13);

        icon14 = (ImageView) findViewById(R.id.icon14);

        icon15 = (ImageView) findViewById(R.id.icon15);

        colorPicker = (ColorPicker) findViewById(R.id.colorPicker);

        my_sat = Float.parseFloat(jSat);

        // This is the inverse of onProgressChanged, so jSat 2.5 gives 25 - 10 = 15.
        my_progress = (int) (my_sat * 10) - 10;

        adjSeekSat = (SeekBar) findViewById(R.id.adjSeekSat);

        adjSeekSat.setOnSeekBarChangeListener(this);

        instantiateUI();

        icon_OK_btn.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {

                                               InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                                               imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                                               // Only six hex digits go on, since parseColor reads
                                               // the field further down.
                                               if (!jdm_Color1.getText().toString().matches("[0-9A-Fa-f]{6}")) {
                                                   Toast.makeText(getBaseContext(), "Must be a 6 digit Hex Color Code", Toast.LENGTH_LONG).show();

                                               } else {

                                                   int color = colorPicker.getColor();
                                                   // This local hexColor shadows the field.
                                                   String hexColor = String.format("%06X", 0xFFFFFF & color);

                                                   // Without a tap on the field, the picker's colour is
                                                   // written into the field. After a tap, the typed
                                                   // colour is pushed into the picker and the flag is
                                                   // cleared.
                                                   if (!chkEdit) {
                                                       jdm_Color1.setText(hexColor);
                                                   } else {

                                                       color = Color.parseColor("#" + jdm_Color1.getText().toString());
                                                       colorPicker.setColor(color);
                                                       colorPicker.invalidate();
                                                       chkEdit = false;

                                                   }

                                                   // From here on, colorIcons also saves the palette.
                                                   // Nothing in this class resets chkBtn afterwards, so
                                                   // later releases of the saturation bar save it too.
                                                   chkBtn = true;

                                                   // Saturation returns to 2.5 before the redraw,
                                                   // matching the progress of 15 posted below and the
                                                   // jSat saved here.
                                                   my_sat = 2.5F;

                                                   my_progress = 15;

                                                   colorIcons();

                                                   Editor editor = sharedpreferences.edit();

                                                   pThemeColor = jdm_Color1.getText().toString();
                                                   editor.putString("pThemeColor", pThemeColor);

                                                   tColor1 = jdm_Color1.getText().toString();
                                                   editor.putString("tColor1", tColor1);

                                                   jSat = "2.5";
                                                   editor.putString("jSat", jSat);

                                                   editor.commit();

                                                   Runnable r = new Runnable() {

                                                       @Override
                                                       public void run() {
                                                           adjSeekSat.setProgress(my_progress);
                                                       }

                                                   };

                                                   // Posted, so the bar moves after this click handler
                                                   // returns. onProgressChanged then derives the same
                                                   // 2.5 from progress 15.
                                                   mHandler.post(r);


                                               }

                                           }


                                       }

        );

        jdm_Color1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chkEdit = true;
            }

        });

        Runnable r = new Runnable() {

            @Override
            public void run() {

                adjSeekSat.setProgress(my_progress);

            }

        };

        // If this changes the progress, onProgressChanged recomputes my_sat from it, which gives
        // the value jSat already gave.
        mHandler.post(r);

    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {

        if (seekbar.equals(adjSeekSat)) {
            // Progress 0 gives a factor of 1.0 and each step adds 0.1. The icons are not redrawn
            // here, only on release.
            my_sat = progress + 10;
            my_sat = my_sat / 10;
            my_progress = progress;
            jSat = String.valueOf(my_sat);
        }

    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Redraws with the factor from the last drag and stores it. While chkBtn is set, this also
        // rewrites the palette keys.
        colorIcons();

        Editor editor = sharedpreferences.edit();

        editor.putString("jSat", jSat);

        editor.commit();

    }


    private void instantiateUI() {

        // Starting false, so the first colorIcons call only previews and saves nothing.
        chkBtn = false;

        File cDir = getBaseContext().getCacheDir();

        jdmFile = new File(cDir.getPath() + "/JDM_Cache.txt");
        jdmFile3 = new File(cDir.getPath() + "/JDM_Cache3.txt");

        // pThemeColor must hold six hex digits, because colorIcons and the parseColor below both
        // read this field.
        jdm_Color1.setText(pThemeColor);

        colorIcons();

        int color = Color.parseColor("#" + jdm_Color1.getText().toString());
        colorPicker.setColor(color);


    }

    private void colorIcons() {

        Color.colorToHSV(Color.parseColor("#" + jdm_Color1.getText().toString()), colorHsv);

        // Cleared before posting. The phone and sms runnables run after this method returns, so
        // they see false and darken, whatever the palette code below sets in the meantime.
        noshade = false;

        final Runnable r = new Runnable() {
            @Override
            public void run() {

                tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.phone);
                icon1.setImageBitmap(colorPic(tmpBmp, colorHsv[0], colorHsv[1], colorHsv[2]));

                Runnable r2 = new Runnable() {
                    @Override
                    public void run() {

                        tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.sms);
                        icon2.setImageBitmap(colorPic(tmpBmp, colorHsv[0], colorHsv[1], colorHsv[2]));

                    }
                };

                // Posted from inside the phone runnable, so the sms icon is drawn after the phone
                // icon.
                mHandler2.post(r2);

            }

        };

        mHandler.post(r);


        tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_qs_airplane_on);
        icon5.setImageBitmap(colorPic(tmpBmp, colorHsv[0], colorHsv[1], colorHsv[2]));

        tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_qs_wifi_3);
        icon6.setImageBitmap(colorPic(tmpBmp, colorHsv[0], colorHsv[1], colorHsv[2]));

        // Each palette key gets hexColor as left by the colorPic call just before it, so each
        // stored value is a pixel of that recoloured icon.
        if (chkBtn) {

            Editor editor = sharedpreferences.edit();

            // These four icons keep their drawable's brightness and take only the theme's hue and
            // scaled saturation. The three drawn after noshade is cleared are darkened as well.
            noshade = true;

            tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.jdm_040615);
            icon9.setImageBitmap(colorPic(tmpBmp, colorHsv[0], colorHsv[1], colorHsv[2]));

            pColor2 = hexColor;
            editor.putString("pColor2", pColor2);

            tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.jdm_1b1e25);
            icon10.setImageBitmap(colorPic(tmpBmp, colorHsv[0], colorHsv[1], colorHsv[2]));

            pColor3 = hexColor;
            editor.putString("pColor3", pColor3);

            tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.jdm_3a4151);
            icon11.setImageBitmap(colorPic(tmpBmp, colorHsv[0], colorHsv[1], colorHsv[2]));

            pColor4 = hexColor;
            editor.putString("pColor4", pColor4);

            tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.jdm_2a3144);
            icon15.setImageBitmap(colorPic(tmpBmp, colorHsv[0], colorHsv[1], colorHsv[2]));

            pColor7 = hexColor;
            editor.putString("pColor7", pColor7);

            noshade = false;

            tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.jdm_aeb9d1);
            icon12.setImageBitmap(colorPic(tmpBmp, colorHsv[0], colorHsv[1], colorHsv[2]));

            pColor5 = hexColor;
            editor.putString("pColor5", pColor5);

            tColor2 = hexColor;
            editor.putString("tColor2", tColor2);

            tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.jdm_6477a1);
            icon13.setImageBitmap(colorPic(tmpBmp, colorHsv[0], colorHsv[1], colorHsv[2]));

            aColor1 = hexColor;
            editor.putString("aColor1", aColor1);

            tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.jdm_3c4762);
            icon14.setImageBitmap(colorPic(tmpBmp, colorHsv[0], colorHsv[1], colorHsv[2]));

            pColor6 = hexColor;
            editor.putString("pColor6", pColor6);

            editor.commit();

        }

    }

    public Bitmap colorPic (Bitmap bitmap, float hue, float sat, float shade) {
        //create a mutable mBitmap
        Bitmap mBitmap = bitmap.copy(bitmap.getConfig(), true);
        
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        
        float[] hsv = new float[3];
        

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = mBitmap.getPixel(x, y);
               
                Color.colorToHSV(pixel, hsv);
               
                // Hue is replaced outright. Saturation is scaled by both factors and capped at 1,
                // so a pixel at 0.4 with my_sat 2.5 and theme saturation 0.5 gives 0.5.
                hsv[0]=hue;

                hsv[1] = hsv[1] * my_sat * sat;
                
                if (hsv[1] > 1) {

                    hsv[1] = 1;

                }

               if (!noshade) {

                    // Value drops by one minus the theme's value and is floored at 0, so a theme
                    // value of 0.8 takes 0.2 off each pixel.
                    hsv[2] -= 1 - shade;

                    if (hsv[2] < 0) {

                        hsv[2] = 0;

                    }

                }

                // Each pixel keeps its own alpha, so transparent areas stay transparent.
                int newColor = Color.HSVToColor(Color.alpha(pixel), hsv);
                
                mBitmap.setPixel(x, y, newColor);
                
                // The scan goes row by row, so hexColor ends as the last scanned pixel whose
                // colour is not 0.
                if (newColor != 0) {

                    hexColor = Integer.toHexString(newColor);

                    // Removes the first two hex digits, so ff1b1e25 gives 1B1E25.
                    hexColor = hexColor.substring(2).toUpperCase();

                }

            }

        }
        
        // The input is recycled after the copy, so the caller must not draw it again. colorIcons
        // decodes a fresh bitmap for every icon.
        bitmap.recycle();

        return mBitmap;

    }

}
