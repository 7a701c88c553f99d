/*
 * Lets the user edit seven pairs of colour values and choose a theme folder, keeping every value
 * both in MainActivity's static fields and in the private preference file "MyPrefs". onCreate
 * fills the edit boxes through set_colors, attaches focus-loss listeners that check each box with
 * isHex and save it, and builds the theme spinner from the folders under the external jAssets
 * directory. When jAssets does not exist yet, it creates jIce and a .nomedia file, then copies the
 * bundled asset tree into jIce on a worker thread through copyFileOrDir and copyFile, advancing a
 * progress dialog through a Handler. Back press saves the boxes again before closing, and picking
 * "Original" resets the seven poColor values.
 */
package com.belrinex.jTransCm12;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Advanced extends Activity {
	/**
	 * Each box holds bare hex digits with no leading "#"; the oColorNe boxes mirror
	 * MainActivity.poColorN, color1e mirrors aColor1 and the other colorNe boxes mirror pColorN.
	 */
	EditText oColor1e, color1e, color2e, oColor2e, color3e, oColor3e, color4e, oColor4e, 
	color5e, oColor5e, color6e, oColor6e, color7e, oColor7e;
	/**
	 * Lists "Original" followed by the entries found under extAssets, and its selection is stored
	 * as pThemeSd.
	 */
	Spinner themeSd;	
	/**
	 * Root of the external theme folders; copied assets always land beneath extAssets + "/jIce".
	 */
	String extAssets = "/mnt/sdcard/jTransmogrifier/jAssets";
	/**
	 * Parent of extAssets, and the folder that receives the .nomedia marker on first run.
	 */
	String extDir = "/mnt/sdcard/jTransmogrifier";
	SharedPreferences sharedpreferences;	
	/**
	 * Name of the preference file, opened in private mode; its keys match the MainActivity field
	 * names they mirror.
	 */
	String MyPREFERENCES = "MyPrefs" ;
	/**
	 * The dialog and the handler are created only in the first-run branch of onCreate, and
	 * copyFile posts to the handler, so the copy must not start before they exist.
	 */
	ProgressDialog barProgressDialog;
	Handler updateBarHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_opt);
		// The preferences must be open before any listener or onItemSelected tries to write to
		// them.
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		
        // set_colors is what assigns the EditText fields, so it must run before the listeners
        // below are attached or those calls would act on null fields.
        set_colors();	
        themeSd = (Spinner) findViewById(R.id.themeSd);
        // The listener is registered before the adapter and selection are set, so selection
        // changes made below also go through it.
        themeSd.setOnItemSelectedListener(new CustomOnItemSelectedListener());

		List<String> listSd = new ArrayList<String>();
	    File f = new File(extAssets);
		// listFiles returns null when the directory does not exist yet, and the fallback below
		// then offers "jIce", the folder the first-run branch creates.
		File[] files=f.listFiles();
		listSd.add("Original") ;
		if (files != null) {
			for(int i=0; i < files.length; i++){
				// Only the prefix is stripped, so "/mnt/sdcard/jTransmogrifier/jAssets/jIce"
				// appears as "jIce"; plain files in jAssets are listed as well, in whatever order
				// listFiles returns.
				listSd.add(files[i].toString().replace(extAssets+"/", ""));
	        }
		} else {
			listSd.add("jIce");		// add default folder
	    }
        	
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, listSd);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        themeSd.setAdapter(dataAdapter);
        // Starts the spinner on the saved theme name from MainActivity.
        themeSd.setSelection(dataAdapter.getPosition(MainActivity.pThemeSd));	// set spinner dropdown to previous saved pref
        
        // Each box saves when it loses focus: valid text goes into its MainActivity field and into
        // the preference key of the same name, commit writes it synchronously, and the text is
        // recoloured, so typing "FF0000" turns that box's text red.
        oColor1e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
           public void onFocusChange(View v, boolean hasFocus) {

           	if(!hasFocus) {
           		// Text that is not 6 (RGB) or 8 (ARGB) hex digits shows a hint and saves nothing,
           		// so parseColor below can always read the saved value.
           		if (!isHex(oColor1e)) { Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show(); } else {
           			SharedPreferences.Editor editor = sharedpreferences.edit();
           			MainActivity.poColor1 = oColor1e.getText().toString();
           			editor.putString("poColor1", MainActivity.poColor1);
           			editor.commit();
           			oColor1e.setTextColor(Color.parseColor("#"+MainActivity.poColor1));
           		}
           	}
           }
        });
        
        // This box saves under aColor1, unlike the other colorNe boxes, which use pColorN.
        color1e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

            	if(!hasFocus) {
            		if (!isHex(color1e)) { Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show(); } else {
            			SharedPreferences.Editor editor = sharedpreferences.edit();
            			MainActivity.aColor1 = color1e.getText().toString();
            			editor.putString("aColor1", MainActivity.aColor1);
            			editor.commit();
            			color1e.setTextColor(Color.parseColor("#"+MainActivity.aColor1));
            		}
            	}
            }
         });

        // The remaining boxes follow the same pattern; each writes only its own field and key, so
        // leaving one box never changes another.
        oColor2e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

            	if(!hasFocus) {
            		if (!isHex(oColor2e)) { Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show(); } else {
            			SharedPreferences.Editor editor = sharedpreferences.edit();
            			MainActivity.poColor2 = oColor2e.getText().toString();
            			editor.putString("poColor2", MainActivity.poColor2);
            			editor.commit();
            			oColor2e.setTextColor(Color.parseColor("#"+MainActivity.poColor2));
            		}
            	}
            }
         });
         
        color2e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
             public void onFocusChange(View v, boolean hasFocus) {

            	 if(!hasFocus) {
            		 if (!isHex(color2e)) { Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show(); } else {
            			 SharedPreferences.Editor editor = sharedpreferences.edit();
            			 MainActivity.pColor2 = color2e.getText().toString();
            			 editor.putString("pColor2", MainActivity.pColor2);
            			 editor.commit();
            			 color2e.setTextColor(Color.parseColor("#"+MainActivity.pColor2));
            		 }
            	 }
             }
        });
        
        oColor3e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
             public void onFocusChange(View v, boolean hasFocus) {
            	 
            	 if(!hasFocus) {
            		 if (!isHex(oColor3e)) { Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show(); } else {
            			 SharedPreferences.Editor editor = sharedpreferences.edit();
            			 MainActivity.poColor3 = oColor3e.getText().toString();
            			 editor.putString("poColor3", MainActivity.poColor3);
            			 editor.commit();
            			 oColor3e.setTextColor(Color.parseColor("#"+MainActivity.poColor3));
            		 }
            	 }
             }
        });
        
        color3e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
             public void onFocusChange(View v, boolean hasFocus) {
            	 
            	 if(!hasFocus) {
            		 if (!isHex(color3e)) { Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show(); } else {
            			 SharedPreferences.Editor editor = sharedpreferences.edit();
            			 MainActivity.pColor3 = color3e.getText().toString();
            			 editor.putString("pColor3", MainActivity.pColor3);
            			 editor.commit();
            			 color3e.setTextColor(Color.parseColor("#"+MainActivity.pColor3));
            		 }
            	 }
             }
        });

        oColor4e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
           public void onFocusChange(View v, boolean hasFocus) {

        	   if(!hasFocus) {
        		   if (!isHex(oColor4e)) { Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show(); } else {
        			   SharedPreferences.Editor editor = sharedpreferences.edit();
        			   MainActivity.poColor4 = oColor4e.getText().toString();
        			   editor.putString("poColor4", MainActivity.poColor4);
        			   editor.commit();
        			   oColor4e.setTextColor(Color.parseColor("#"+MainActivity.poColor4));
        		   }
        	   }
           }
        });
        
        color4e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
             public void onFocusChange(View v, boolean hasFocus) {

            	 if(!hasFocus) {
            		 if (!isHex(color4e)) { Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show(); } else {
            			 SharedPreferences.Editor editor = sharedpreferences.edit();
            			 MainActivity.pColor4 = color4e.getText().toString();
            			 editor.putString("pColor4", MainActivity.pColor4);
            			 editor.commit();
            			 color4e.setTextColor(Color.parseColor("#"+MainActivity.pColor4));
            		 }
            	 }
             }
        });

        oColor5e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

            	if(!hasFocus) {
            		if (!isHex(oColor5e)) { Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show(); } else {
            			SharedPreferences.Editor editor = sharedpreferences.edit();
            			MainActivity.poColor5 = oColor5e.getText().toString();
            			editor.putString("poColor5", MainActivity.poColor5);
            			editor.commit();
            			oColor5e.setTextColor(Color.parseColor("#"+MainActivity.poColor5));
            		}
            	}
            }
         });
         
        color5e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
             public void onFocusChange(View v, boolean hasFocus) {

            	 if(!hasFocus) {
            		 if (!isHex(color5e)) { Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show(); } else {
            			 SharedPreferences.Editor editor = sharedpreferences.edit();
            			 MainActivity.pColor5 = color5e.getText().toString();
            			 editor.putString("pColor5", MainActivity.pColor5);
            			 editor.commit();
            			 color5e.setTextColor(Color.parseColor("#"+MainActivity.pColor5));
            		 }
            	 }
             }
        });         

        oColor6e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
            
            	if(!hasFocus) {
            		if (!isHex(oColor6e)) { Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show(); } else {
            			SharedPreferences.Editor editor = sharedpreferences.edit();
            			MainActivity.poColor6 = oColor6e.getText().toString();
            			editor.putString("poColor6", MainActivity.poColor6);
            			editor.commit();
            			oColor6e.setTextColor(Color.parseColor("#"+MainActivity.poColor6));
            		}
            	}
            }
         });
         
        color6e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
             public void onFocusChange(View v, boolean hasFocus) {

            	 if(!hasFocus) {
            		 if (!isHex(color6e)) { Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show(); } else {
            			 SharedPreferences.Editor editor = sharedpreferences.edit();
            			 MainActivity.pColor6 = color6e.getText().toString();
            			 editor.putString("pColor6", MainActivity.pColor6);
            			 editor.commit();
            			 color6e.setTextColor(Color.parseColor("#"+MainActivity.pColor6));
            		 }
            	 }
             }
        });
        
        oColor7e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

            	if(!hasFocus) {
            		if (!isHex(oColor7e)) { Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show(); } else {
            			SharedPreferences.Editor editor = sharedpreferences.edit();
            			MainActivity.poColor7 = oColor7e.getText().toString();
            			editor.putString("poColor7", MainActivity.poColor7);
            			editor.commit();
            			oColor7e.setTextColor(Color.parseColor("#"+MainActivity.poColor7));
            		}
            	}
            }
         });
         
        color7e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
             public void onFocusChange(View v, boolean hasFocus) {

            	 if(!hasFocus) {
            		 if (!isHex(color7e)) { Toast.makeText(getBaseContext(), getString(R.string.hex_text), Toast.LENGTH_SHORT).show(); } else {
            			 SharedPreferences.Editor editor = sharedpreferences.edit();
            			 MainActivity.pColor7 = color7e.getText().toString();
            			 editor.putString("pColor7", MainActivity.pColor7);
            			 editor.commit();
            			 color7e.setTextColor(Color.parseColor("#"+MainActivity.pColor7));
            		 }
            	 }
             }
        });    
		
        File sdCard = new File(extAssets);
        // A missing jAssets folder marks the first run; mkdirs on jIce also creates
        // jTransmogrifier and jAssets.
        if (!sdCard.exists()) {
        	 File dir = new File(extAssets+"/jIce");
        	 dir.mkdirs(); 
        	 
        	 // An empty .nomedia file tells the Android media scanner to skip this folder tree.
        	 File noMedia = new File (extDir+"/.nomedia");
        	 if (!noMedia.exists()) {
				try {
					noMedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	 }
        	        	        	 
        	 // On this path the spinner list holds "Original" and the fallback "jIce", so the new
        	 // folder can be selected.
        	 themeSd.setSelection(dataAdapter.getPosition("jIce"));	// set spinner dropdown
        	 
     		// prepare for a progress bar dialog
     		updateBarHandler =new Handler();
     		// The Handler is built on the main thread, so runnables posted to it from the copy
     		// thread run there, where the dialog can be updated.
     		barProgressDialog = new ProgressDialog(this);
     		barProgressDialog.setTitle(getString(R.string.wait_text));
     		barProgressDialog.setMessage(getString(R.string.sdcard_res_text));
     		barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		barProgressDialog.setProgress(0);
    		// Each copied file adds one step, so the bar reaches full only after 3100 files.
    		barProgressDialog.setMax(3100);	// progress bar steps
    		barProgressDialog.show();

    		// copy assets folder in background
    		new Thread(new Runnable() {
    			// The copy runs off the main thread so the screen stays responsive while many
    			// files are written.
    			public void run() {
    				try {
    					// Copying starts at this asset path; the "apkbuild/jTheme_src/" prefix is
    					// dropped from destinations, so "apkbuild/jTheme_src/assets/x" becomes
    					// extAssets + "/jIce/assets/x".
    					copyFileOrDir("apkbuild/jTheme_src/assets");
    					// dismiss the dialog when done
    	                barProgressDialog.dismiss();
    				} catch (Exception e) {}
    			}
    		}).start();
         }
	}
		
	@Override
	public void onBackPressed() {
		// The save block runs only when oColor1e has exactly six characters; inside it every box
		// is checked again with isHex.
		if (oColor1e.length() == 6 & oColor1e.getText().toString() != MainActivity.poColor1 ) {
			// One editor collects every valid box, and a single commit writes them all together.
			SharedPreferences.Editor editor = sharedpreferences.edit();				
			if (isHex(oColor1e)) {
				MainActivity.poColor1 = oColor1e.getText().toString();
				editor.putString("poColor1", MainActivity.poColor1);
			}
			if (isHex(color1e)) {
				MainActivity.aColor1 = color1e.getText().toString();
				editor.putString("aColor1", MainActivity.aColor1);
			}
			
			if (isHex(oColor2e)) {
				MainActivity.poColor2 = oColor2e.getText().toString();
				editor.putString("poColor2", MainActivity.poColor2);
			}
			if (isHex(color2e)) {
				MainActivity.pColor2 = color2e.getText().toString();
				editor.putString("pColor2", MainActivity.pColor2);
			}
			if (isHex(oColor3e)) {
				MainActivity.poColor3 = oColor3e.getText().toString();
				editor.putString("poColor3", MainActivity.poColor3);
			}
			if (isHex(color3e)) {
				MainActivity.pColor3 = color3e.getText().toString();
				editor.putString("pColor3", MainActivity.pColor3);
			}
			if (isHex(oColor4e)) {
				MainActivity.poColor4 = oColor4e.getText().toString();
				editor.putString("poColor4", MainActivity.poColor4);
			}
			if (isHex(color4e)) {
				MainActivity.pColor4 = color4e.getText().toString();
				editor.putString("pColor4", MainActivity.pColor4);
			}
			if (isHex(oColor5e)) {
				MainActivity.poColor5 = oColor5e.getText().toString();
				editor.putString("poColor5", MainActivity.poColor5);
			}
			if (isHex(color5e)) {
				MainActivity.pColor5 = color5e.getText().toString();
				editor.putString("pColor5", MainActivity.pColor5);
			}
			if (isHex(oColor6e)) {
				MainActivity.poColor6 = oColor6e.getText().toString();
				editor.putString("poColor6", MainActivity.poColor6);
			}
			if (isHex(color6e)) {
				MainActivity.pColor6 = color6e.getText().toString();
				editor.putString("pColor6", MainActivity.pColor6);
			}
			if (isHex(oColor7e)) {
				MainActivity.poColor7 = oColor7e.getText().toString();
				editor.putString("poColor7", MainActivity.poColor7);
			}
			if (isHex(color7e)) {
				MainActivity.pColor7 = color7e.getText().toString();
				editor.putString("pColor7", MainActivity.pColor7);
			}
			// A field that holds no readable colour keeps its stored value, as in the focus
			// listeners.
			editor.commit();
		}
		// The activity closes whether or not anything was saved.
		finish();
	}

	// copy all files/folders from assets to the external jIce folder
	private void copyFileOrDir(String path) {
		// Walks the asset tree depth first, and every name it reaches is passed to copyFile or
		// handled here as a directory.
		AssetManager assetManager = this.getAssets();
		String assets[] = null;
		try {
			Log.i("tag", "copyFileOrDir() "+path);
		    // list gives the child names under path; an empty array means path is a file (or an
		    // empty folder), which is handed to copyFile.
		    assets = assetManager.list(path);
		    if (assets.length == 0) {
		        copyFile(path);
		    } else {
		    	// Mirrors the asset path under jIce, e.g. "apkbuild/jTheme_src/assets/fonts"
		    	// becomes extAssets + "/jIce/assets/fonts".
		    	String fullPath = (extAssets+"/jIce/"+path).replace("apkbuild/jTheme_src/", "");
		    	Log.i("tag", "path="+fullPath);
		        File dir = new File(fullPath);
		        // A destination folder is made before any child is copied, because copyFile's
		        // FileOutputStream needs the parent directory to exist; paths starting with
		        // images, sounds or webkit get no folder.
		        if (!dir.exists() && (!path.startsWith("images") 
		        		&& !path.startsWith("sounds")
		        		&& !path.startsWith("webkit"))) 
		            if (!dir.mkdirs())
		                Log.i("tag", "could not create dir "+fullPath);
		        // Children are visited only when the current path does not start with images,
		        // sounds or webkit, so such subtrees are neither created nor copied.
		        for (int i = 0; i < assets.length; ++i) {
		            String p;
		            // An empty path gives bare child names, so no child name starts with "/".
		            if (path.equals(""))
		                p = "";
		            else 
		                p = path + "/";
		            if (!path.startsWith("images") && 
		            		!path.startsWith("sounds") &&
		            		!path.startsWith("webkit"))
		            	copyFileOrDir(p + assets[i]);
		        }
		    }
		} catch (IOException ex) {
		    // A listing failure is logged and that subtree is skipped; the walk of its siblings
		    // goes on in the caller.
		    Log.e("tag", "I/O Exception", ex);
		}
	}

	/**
	 * Copies one asset to the matching place under jIce, marks it executable and advances the
	 * progress dialog by one.
	 */
	private void copyFile(String filename) {
		AssetManager assetManager = this.getAssets();
	    InputStream in = null;
	    OutputStream out = null;
	    String newFileName = null;
	    try {
	        Log.i("tag", "copyFile() "+filename);
	        in = assetManager.open(filename);
	        // Example: "apkbuild/jTheme_src/assets/a.xml" becomes extAssets + "/jIce/assets/a.xml"
	        // after the replace below.
	        newFileName = extAssets+"/jIce/" + filename;
	        newFileName = newFileName.replace("apkbuild/jTheme_src/", "");
	        out = new FileOutputStream(newFileName);
	
	        byte[] buffer = new byte[1024];
	        int read;
	        // read returns -1 at end of stream, and only the bytes actually read are written, so
	        // the last partial 1 KB chunk is not padded.
	        while ((read = in.read(buffer)) != -1) {
	            out.write(buffer, 0, read);
	        }
	        in.close();
	        out.flush();
	        out.close();
	        File f = new File(newFileName);
	    	// The one-argument setExecutable sets the owner's execute permission only.
	    	f.setExecutable(true);
	    	// update progress bar on thread
            updateBarHandler.post(new Runnable() {
            	public void run() {
            		barProgressDialog.incrementProgressBy(1);
            	}
            });
	
	    } catch (Exception e) {
	        // Any failure, including a missing destination folder, is logged with the target name,
	        // and that file adds no progress step because the post comes after the copy.
	        Log.e("tag", "Exception in copyFile() of "+newFileName);
	        Log.e("tag", "Exception in copyFile() "+e.toString());
	    } finally {
	        // The streams are closed again here so that a failure part-way through still releases
	        // them; closing an already closed stream has no effect.
	        try {
	            if (in != null)
	                in.close();
	            if (out != null)
	                out.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	}

	// parseColor reads "#" plus 6 (RGB) or 8 (ARGB) hex digits and throws on any other text.
	private static boolean isHex(EditText field) {
		// Accepts exactly 6 or 8 hex digits in either case: "ff8800" and "12345678" pass, while
		// "#FF8800", "FF88", seven digits or an empty box fail.
		return field.getText().toString().matches("[0-9A-Fa-f]{6}([0-9A-Fa-f]{2})?");
	}
	
	/**
	 * Looks up each box, fills it from MainActivity and colours its text with the value it holds,
	 * so every stored value must already be 6 or 8 hex digits or parseColor throws.
	 */
	private void set_colors() {
		color1e = (EditText) findViewById(R.id.color1e);
		color1e.setText(MainActivity.aColor1);
		color1e.setTextColor(Color.parseColor("#"+MainActivity.aColor1));
		
		oColor1e = (EditText) findViewById(R.id.oColor1e);
		oColor1e.setText(MainActivity.poColor1);
		oColor1e.setTextColor(Color.parseColor("#"+MainActivity.poColor1));
		
		 color2e = (EditText) findViewById(R.id.color2e);
		 color2e.setText(MainActivity.pColor2);
		 color2e.setTextColor(Color.parseColor("#"+MainActivity.pColor2));
		 // Pairs 2 and 3 also get a fixed ARGB background colour behind their text.
		 color2e.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
		 
		 oColor2e = (EditText) findViewById(R.id.oColor2e);
		 oColor2e.setText(MainActivity.poColor2);
		 oColor2e.setTextColor(Color.parseColor("#"+MainActivity.poColor2));
		 oColor2e.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
		 
		 color3e = (EditText) findViewById(R.id.color3e);
		 color3e.setText(MainActivity.pColor3);
		 color3e.setTextColor(Color.parseColor("#"+MainActivity.pColor3));
		 color3e.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
		 
		 oColor3e = (EditText) findViewById(R.id.oColor3e);
		 oColor3e.setText(MainActivity.poColor3);
		 oColor3e.setTextColor(Color.parseColor("#"+MainActivity.poColor3));
		 oColor3e.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
		 
		 color4e = (EditText) findViewById(R.id.color4e);
		 color4e.setText(MainActivity.pColor4);
		 color4e.setTextColor(Color.parseColor("#"+MainActivity.pColor4));
		 
		 oColor4e = (EditText) findViewById(R.id.oColor4e);
		 oColor4e.setText(MainActivity.poColor4);
		 oColor4e.setTextColor(Color.parseColor("#"+MainActivity.poColor4));
		 
		 color5e = (EditText) findViewById(R.id.color5e);
		 color5e.setText(MainActivity.pColor5);
		 color5e.setTextColor(Color.parseColor("#"+MainActivity.pColor5));
		 
		 oColor5e = (EditText) findViewById(R.id.oColor5e);
		 oColor5e.setText(MainActivity.poColor5);
		 oColor5e.setTextColor(Color.parseColor("#"+MainActivity.poColor5));
		 
		 color6e = (EditText) findViewById(R.id.color6e);
		 color6e.setText(MainActivity.pColor6);
		 color6e.setTextColor(Color.parseColor("#"+MainActivity.pColor6));
		 
		 oColor6e = (EditText) findViewById(R.id.oColor6e);
		 oColor6e.setText(MainActivity.poColor6);
		 oColor6e.setTextColor(Color.parseColor("#"+MainActivity.poColor6));
		 
		 color7e = (EditText) findViewById(R.id.color7e);
		 color7e.setText(MainActivity.pColor7);
		 color7e.setTextColor(Color.parseColor("#"+MainActivity.pColor7));
		 
		 oColor7e = (EditText) findViewById(R.id.oColor7e);
		 oColor7e.setText(MainActivity.poColor7);
		 oColor7e.setTextColor(Color.parseColor("#"+MainActivity.poColor7));
		 
		 // enable and disable editboxes
		 if (MainActivity.pThemeSd == "Original") {
			 oColor1e.setEnabled(false);
			 oColor2e.setEnabled(false);
			 oColor3e.setEnabled(false);
			 oColor4e.setEnabled(false);
			 oColor5e.setEnabled(false);
			 oColor6e.setEnabled(false);
			 oColor7e.setEnabled(false);			 
		 } else {
			oColor1e.setEnabled(true);
			oColor2e.setEnabled(true);
			oColor3e.setEnabled(true);
			oColor4e.setEnabled(true);
			oColor5e.setEnabled(true);
			oColor6e.setEnabled(true);
			oColor7e.setEnabled(true);
		 }
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The help entry in this menu is handled by onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.menu_advanced, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_adv_help) {
			// The help text is the eight advHelp string resources joined in order with no
			// separator added.
			String aboutString = getString(R.string.advHelp1_text);
			aboutString += getString(R.string.advHelp2_text);
			aboutString += getString(R.string.advHelp3_text);
			aboutString += getString(R.string.advHelp4_text);
			aboutString += getString(R.string.advHelp5_text);
			aboutString += getString(R.string.advHelp6_text);
			aboutString += getString(R.string.advHelp7_text);
			aboutString += getString(R.string.advHelp8_text);	

			AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
			aboutDialog.setTitle(getString(R.string.advHelp_text))
			    .setMessage(aboutString)
			    .setPositiveButton(getString(R.string.exit_text), null);
			AlertDialog alert = aboutDialog.create();
			alert.show();
			// The message view exists only once the dialog has been shown, so the text size is set
			// after show().
			TextView msg = (TextView) alert.findViewById(android.R.id.message);
			msg.setTextSize(14);
		}
		// Returns false for every item, the help item included.
		return false;
	}

	// called when the spinner data changes
	private class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		/**
		 * Stores the chosen theme name, resets the seven poColor values to fixed colours when
		 * "Original" is chosen, then refreshes the boxes.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			themeSd = (Spinner) findViewById(R.id.themeSd);
			// The selected item is the list entry itself, so choosing the first entry yields the
			// same "Original" string that onCreate added.
			MainActivity.pThemeSd = String.valueOf(themeSd.getSelectedItem());
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString("pThemeSd", MainActivity.pThemeSd);
			if (MainActivity.pThemeSd == "Original") {
				MainActivity.poColor1 = "6477A1";	// stock blue
			    editor.putString("poColor1", MainActivity.poColor1);
				MainActivity.poColor2 = "040615";
	       		editor.putString("poColor2", MainActivity.poColor2);
	       		MainActivity.poColor3 = "1B1E25";	// stock grey
	       		editor.putString("poColor3", MainActivity.poColor3);
	       		MainActivity.poColor4 = "3A4151";
	       		editor.putString("poColor4", MainActivity.poColor4);
	       		MainActivity.poColor5 = "AEB9D1";
	       		editor.putString("poColor5", MainActivity.poColor5);
	       		MainActivity.poColor6 = "3C4762";
	       		editor.putString("poColor6", MainActivity.poColor6);
	       		MainActivity.poColor7 = "2A3144";
	       		editor.putString("poColor7", MainActivity.poColor7);
			}
			// One commit writes the theme name together with any reset colours.
			editor.commit();
			// set_colors reloads every box from MainActivity and updates which boxes are enabled;
			// it looks up the same views, so the focus listeners stay attached.
			set_colors();	// update EditText views
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) { }
	}

}
