/*
 * Lets the user shade two text colours and set the alpha of a black status background, previewing
 * each live and saving the result to the MyPrefs preferences. All three seek bars feed
 * onProgressChanged. The first two shade the stored tColor1 and tColor2 through Shade by progress
 * minus 127 and show the result in their hex fields. The third builds a colour that is alpha over
 * black. Typed values are saved by each field's text watcher, and onBackPressed writes the fields
 * and the alpha back to the static fields imported from MainActivity and to the preferences.
 */
package com.belrinex.jTransCm12;

import static com.belrinex.jTransCm12.MainActivity.pColor7;
import static com.belrinex.jTransCm12.MainActivity.pThemeColor;
import static com.belrinex.jTransCm12.MainActivity.sColor;
import static com.belrinex.jTransCm12.MainActivity.tColor1;
import static com.belrinex.jTransCm12.MainActivity.tColor2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class Adjust extends Activity implements SeekBar.OnSeekBarChangeListener {
    private SeekBar adjseek, adjseek2, adjseeks;
    private EditText adjtext1, adjtext2;
    private ImageView backgroundt1, backgroundt2;
    /**
     * Set when a field drops below six characters and cleared once the next valid six-digit value
     * is saved. A full replacement such as a seek-bar preview is therefore saved only while the
     * flag is still set from an earlier short entry.
     */
    private boolean textUpdate = false, textUpdate2 = false;
    private TextView adjstatus;
    SharedPreferences sharedpreferences;
    /**
     * Created on the thread that builds the activity, so posted work runs later on that thread's
     * looper.
     */
    Handler mHandler = new Handler();
    String MyPREFERENCES = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_adjust);

        adjseek = (SeekBar) findViewById(R.id.adjSeek1);
        adjseek.setOnSeekBarChangeListener(this);

        adjseek2 = (SeekBar) findViewById(R.id.adjSeek2);
        adjseek2.setOnSeekBarChangeListener(this);

        adjseeks = (SeekBar) findViewById(R.id.adjSeekS);
        adjseeks.setOnSeekBarChangeListener(this);

        adjtext1 = (EditText) findViewById(R.id.adjText1);

        adjtext2 = (EditText) findViewById(R.id.adjText2);

        adjstatus = (TextView) findViewById(R.id.adjStatS);

        backgroundt1 = (ImageView) findViewById(R.id.background1);

        backgroundt2 = (ImageView) findViewById(R.id.background2);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Progress 127 means an offset of zero. When this call changes the progress,
                // onProgressChanged writes Shade of tColor1 at offset 0, which is the same colour
                // in upper case, before the next lines set the stored text.
                adjseek.setProgress(127);

                adjtext1.setText(tColor1);

                // parseColor throws on anything that is not a colour, so tColor1 must already hold
                // hex digits here.
                adjtext1.setTextColor(Color.parseColor("#" + tColor1));

                adjtext1.setBackgroundResource(R.drawable.fontbackground);

                int c7 = Color.parseColor("#" + pColor7);
                backgroundt1.setBackgroundColor(c7);

                adjseek2.setProgress(127);

                adjtext2.setText(tColor2);

                adjtext2.setTextColor(Color.parseColor("#" + tColor2));

                adjtext2.setBackgroundResource(R.drawable.fontbackground);

                backgroundt2.setBackgroundColor(c7);

                int c = Color.parseColor("#" + sColor);
                // The bar shows only the alpha byte of sColor, since its RGB is rebuilt as 000000
                // whenever the bar moves.
                adjseeks.setProgress(Color.alpha(c));

                adjstatus.setBackgroundColor(c);

                adjstatus.setTextColor(Color.parseColor("#" + pThemeColor));
            }

        };

            // The setup is posted, so it runs after onCreate returns and after both text watchers
            // are attached. Its setText calls therefore pass through the watchers, which save
            // nothing while the flags are still false.
            mHandler.post(r);

        adjtext1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                              @Override
                                              public void onFocusChange(View view, boolean hasFocus) {
                                                  if (!hasFocus) {
                                                      // Only the length is checked here; the text watcher
                                                      // saves six characters only when they are valid hex.
                                                      if (adjtext1.length() < 6) {
                                                          Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show();
                                                      }
                                                  }
                                              }
                                          }

            );

            adjtext1.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {

                    // Any length below six arms the save. For example, deleting one digit of
                    // 1A2B3C and typing a new one saves the new value.
                    if (adjtext1.length() < 6) {
                        textUpdate = true;
                    }

                    if (adjtext1.getText().toString().matches("[0-9A-Fa-f]{6}")) {
                        if (textUpdate) {
                            Editor editor = sharedpreferences.edit();

                            tColor1 = adjtext1.getText().toString();
                            editor.putString("tColor1", tColor1);
                            editor.commit();

                            adjtext1.setTextColor(Color.parseColor("#" + tColor1));

                            textUpdate = false;
                        }

                    }

                }

                public void beforeTextChanged(CharSequence s,
                        int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s,
                        int start, int before, int count) {
                }

            });

            adjtext2.setOnFocusChangeListener(new View.OnFocusChangeListener()

            {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        if (adjtext2.length() < 6) {
                            Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

        );

        adjtext2.addTextChangedListener(new TextWatcher()

        {

            public void afterTextChanged (Editable s){

                if (adjtext2.length() < 6) {
                    textUpdate2 = true;
                }

                if (adjtext2.getText().toString().matches("[0-9A-Fa-f]{6}")) {
                    if (textUpdate2) {
                        Editor editor = sharedpreferences.edit();
                        tColor2 = adjtext2.getText().toString();
                        editor.putString("tColor2", tColor2);
                        editor.commit();

                        adjtext2.setTextColor(Color.parseColor("#" + tColor2));

                        textUpdate2 = false;
                    }

                }

            }

            public void beforeTextChanged (CharSequence s,
            int start, int count, int after){
            }

            public void onTextChanged (CharSequence s,
            int start, int before, int count){
            }

        }

        );

    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        if (seekbar.equals(adjseek)) {
            // Shading starts from the stored tColor1, not from the preview in the field, so moving
            // the bar back and forth does not compound. Progress 167, for example, gives +40 from
            // the saved colour.
            String tempHexColor = Shade("#" + tColor1, progress - 127);
            adjtext1.setText(tempHexColor);

            adjtext1.setTextColor(Color.parseColor("#" + tempHexColor));

        }

        if (seekbar.equals(adjseek2)) {
            String tempHexColor = Shade("#" + tColor2, progress - 127);
            adjtext2.setText(tempHexColor);

            adjtext2.setTextColor(Color.parseColor("#" + tempHexColor));
        }


        if (seekbar.equals(adjseeks)) {
            // %02X gives two upper-case hex digits, so progress 128 becomes 80 and the background
            // becomes #80000000, black at about half opacity.
            String Transparent = String.format("%02X", progress);
            Transparent = Transparent + "000000";
            int c = Color.parseColor("#" + Transparent);

            adjstatus.setBackgroundColor(c);

        }

    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.setSecondaryProgress(seekBar.getProgress());

    }

    @Override
    public void onBackPressed() {
        Editor editor = sharedpreferences.edit();

        // Whatever the field shows, including a shaded preview, is kept only if it is six hex
        // digits.
        if (adjtext1.getText().toString().matches("[0-9A-Fa-f]{6}")) {
            tColor1 = adjtext1.getText().toString();
            editor.putString("tColor1", tColor1);
        }

        if (adjtext2.getText().toString().matches("[0-9A-Fa-f]{6}")) {
            tColor2 = adjtext2.getText().toString();
            editor.putString("tColor2", tColor2);

        }

        // Saved as eight digits, such as 40000000 for progress 64, the form onCreate reads back
        // through Color.alpha.
        sColor = String.format("%02X", adjseeks.getProgress());
        sColor = sColor + "000000";
        editor.putString("sColor", sColor);

        editor.commit();

        finish();
    }

    /**
     * Takes the root of the weighted squared channels. The weights sum to 1, so the result stays
     * between 0 and 255: white gives 255, and pure red gives about 125.
     */
    private static int getBrightness(String hexIn) {

        int rc = Color.parseColor(hexIn);

        return (int) Math.sqrt(Color.red(rc) * Color.red(rc) * .241 +
                Color.green(rc) * Color.green(rc) * .691 +
                Color.blue(rc) * Color.blue(rc) * .068);

    }


    // Lightens or darkens a colour; overflow of one channel is spread to the other channels
    private static String Shade(String hexIn, int offset) {

        int rc = Color.parseColor(hexIn);

        int redValue = Color.red(rc);

        int greenValue = Color.green(rc);

        int blueValue = Color.blue(rc);

        String hexOut = "";

        int aRed = 0, aGreen = 0, aBlue = 0, sRed = 0, sGreen = 0, sBlue = 0;

        // A channel pushed above 255 gives half its excess to each of the other two. FF0000 at
        // +40, for example: red overflows by 40, so green and blue gain 20 each and end at 60,
        // giving FF3C3C.
        if (redValue + offset - 255 > 0) {
            aGreen = (redValue + offset - 255) / 2;
            aBlue = aGreen;
        }
        if (greenValue + offset - 255 > 0) {
            aRed = (greenValue + offset - 255) / 2;
            aBlue = aBlue + aRed;
        }
        if (blueValue + offset - 255 > 0) {
            aRed = aRed + (blueValue + offset - 255) / 2;
            aGreen = aGreen + (blueValue + offset - 255) / 2;
        }

        // Underflow is spread the same way, as negative amounts. Integer division truncates toward
        // zero, so an underflow of -41 gives -20 to each of the other channels.
        if (redValue + offset < 0) {
            sGreen = (redValue + offset) / 2;
            sBlue = sGreen;
        }
        if (greenValue + offset < 0) {
            sRed = (greenValue + offset) / 2;
            sBlue = sBlue + sRed;
        }
        if (blueValue + offset < 0) {
            sRed = sRed + (blueValue + offset) / 2;
            sGreen = sGreen + (blueValue + offset) / 2;
        }


        // Only the side matching the offset's sign is used, then each channel is clamped. 000080
        // at -40: green gets -20 from red, and blue gets -20 from red and -20 from green, ending
        // at 128-40-40=48, giving 000030.
        if (offset < 0) {
            redValue = Math.max(0, redValue + offset + sRed);
            greenValue = Math.max(0, greenValue + offset + sGreen);
            blueValue = Math.max(0, blueValue + offset + sBlue);
        } else {
            redValue = Math.min(255, redValue + offset + aRed);
            greenValue = Math.min(255, greenValue + offset + aGreen);
            blueValue = Math.min(255, blueValue + offset + aBlue);
        }


        // The output has no leading # and is six upper-case digits, because both branches keep
        // every channel within 0 to 255. Offset 0 returns the input colour unchanged.
        hexOut = hexOut + String.format("%02X", redValue);
        hexOut = hexOut + String.format("%02X", greenValue);
        hexOut = hexOut + String.format("%02X", blueValue);


        return hexOut;


    }


}
