/*
 * Builds a recolored theme APK in three user-driven stages. colorTheme and colorThemeBar copy the
 * app's bundled asset tree, or the files of a theme folder on the SD card, into
 * apkbuild/jTheme_src under the data directory; while copying they recolor PNG images and swap
 * color values in XML files. signApkBar runs aapt on that tree and signs the result with ZipSigner
 * into the external folder, and installApk opens the signed APK with a view intent. Heavy work
 * runs on plain threads that report back through updateBarHandler and the shared
 * barProgressDialog. copyFile, colorPic and the XML helpers pass state through fields
 * (newFileName, xml_String, border), so they must run in sequence on one thread.
 */
package com.belrinex.jTransCm12;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import kellinwood.security.zipsigner.ProgressEvent;
import kellinwood.security.zipsigner.ProgressListener;
import kellinwood.security.zipsigner.ZipSigner;

public class GenTheme extends Activity {
	File myNewFolder;
	Bitmap tmpBmp;
	Bitmap tmpBmp2;
	String xml_String;
	/**
	 * Destination path of the file copyFile is handling; it is reset to null at the start of each
	 * copy, and getXMLString and saveXmlFile read and write whatever path it holds.
	 */
	String newFileName;
	/**
	 * Set per file by copyFile: -2 skips the file, -1 copies it unchanged, 0 copies and recolors
	 * every pixel, and 1 recolors while leaving a one-pixel frame. colorPic uses it as the inset
	 * of its pixel loops.
	 */
	int border;
	/**
	 * Parsed once in onCreate; colorPic multiplies each pixel's saturation by it.
	 */
	float my_sat;
	TextView saveDir;
	TextView doWhat;
	Button createBtn;
	Button installBtn;
	Button colorBtn;
	EditText themeName;
	String extDir;
	String extAssets;
	String dataDir;
	public String uri;
	/**
	 * Becomes true when copySdTheme first runs, so copyFileOrDir stops walking jTheme_src/assets
	 * and the SD theme is copied only once per run; colorThemeBar resets it.
	 */
	boolean jSw = false;
	ProgressDialog barProgressDialog;
	Handler updateBarHandler;
	String shell;
	int buildAPKResult = -1;
	/**
	 * Filled by the ZipSigner progress listener and read later by the runnable it posts to the UI
	 * thread.
	 */
	String message;
	int percentDone = 0;
	/**
	 * Count of regular files under extAssets. It sets the progress maximum, and copyFileOrDir uses
	 * it as a switch: at zero, assets under jTheme_src/assets come from the APK's own assets
	 * instead of the SD folder.
	 */
	static int fileCount = 0;
	SharedPreferences sharedpreferences;
	String MyPREFERENCES = "MyPrefs";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gen);
		sharedpreferences = getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		saveDir = (TextView) findViewById(R.id.saveDir);
		doWhat = (TextView) findViewById(R.id.doWhat);
		themeName = (EditText) findViewById(R.id.themeName);
		colorBtn = (Button) findViewById(R.id.colorBtn);
		createBtn = (Button) findViewById(R.id.createBtn);
		installBtn = (Button) findViewById(R.id.installBtn);

		// Fixed strings for directories
		extDir = "/mnt/sdcard/jTransmogrifier";
		dataDir = "/data/data/com.belrinex.jTransCm12";
		// Folder of the selected SD theme; for example, pThemeSd "Original" gives extDir +
		// "/jAssets/Original".
		extAssets = extDir + "/jAssets/" + MainActivity.pThemeSd;

		shell = "su";
		// Float.parseFloat throws NumberFormatException if jSat is not numeric; "1.2" becomes
		// 1.2f.
		my_sat = Float.parseFloat(MainActivity.jSat);
		// Textviews and Textwatchers
		instantiateUI();

		// initialize the handler
		updateBarHandler = new Handler();

		// The preview path and both buttons depend on the typed name, so every edit refreshes
		// them.
		themeName.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Update text view as you type.
				saveDir.setText(extDir
						+ "/\n" + s + "_Cm13_12Theme.apk");
				checkButtons();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	/**
	 * The watcher is attached only after this runs, so setText here does not fire it; that is why
	 * checkButtons is called directly.
	 */
	private void instantiateUI() {
		themeName.setText(MainActivity.pThemeName);
		saveDir.setText(extDir + "/\n"
				+ MainActivity.pThemeName + "_Cm13_12Theme.apk");
		checkButtons();
	}

	public void colorTheme(View view) {
		// Check that the selected SD theme directory exists
		if (!"Original".equals(MainActivity.pThemeSd)
				&& !new File(extAssets).exists()) {
			// Fall back to the original theme and its colors
			MainActivity.pThemeSd = "Original";
			Editor editor = sharedpreferences.edit();
			editor.putString("pThemeSd", MainActivity.pThemeSd);
			// The poColor values are the hex strings copyFile searches for in XML files, so they
			// must match the colors of the theme actually being copied.
			MainActivity.poColor1 = "6477A1";
			editor.putString("poColor1", MainActivity.poColor1);
			MainActivity.poColor2 = "040615";
			editor.putString("poColor2", MainActivity.poColor2);
			MainActivity.poColor3 = "1B1E25";
			editor.putString("poColor3", MainActivity.poColor3);
			MainActivity.poColor4 = "3A4151";
			editor.putString("poColor4", MainActivity.poColor4);
			MainActivity.poColor5 = "AEB9D1";
			editor.putString("poColor5", MainActivity.poColor5);
			MainActivity.poColor6 = "3C4762";
			editor.putString("poColor6", MainActivity.poColor6);
			MainActivity.poColor7 = "2A3144";
			editor.putString("poColor7", MainActivity.poColor7);
			// commit writes synchronously, so the values are stored before coloring starts.
			editor.commit();
		}
		if (!"Original".equals(MainActivity.pThemeSd)) {
			String aboutString = getString(R.string.warning1_text);
			aboutString = aboutString + MainActivity.pThemeSd
					+ getString(R.string.warning2_text);
			aboutString = aboutString + MainActivity.pThemeSd
					+ getString(R.string.warning3_text);
			AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
			aboutDialog
					.setTitle(getString(R.string.warningA_text))
					.setMessage(aboutString)
					.setPositiveButton(getString(R.string.color_text),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									colorThemeBar(view);
								}
							}).setNegativeButton("No", null);
			AlertDialog alert = aboutDialog.create();
			alert.show();
			// The message view only exists once the dialog is shown, so the text size is set after
			// show().
			TextView messageText = (TextView) alert
					.findViewById(android.R.id.message);
			messageText.setTextSize(14);
		} else {
			colorThemeBar(view);
		}
	}

	// Process the coloring of the theme
	public void colorThemeBar(View view) {
		barProgressDialog = new ProgressDialog(this);
		barProgressDialog.setCancelable(false);
		barProgressDialog.setTitle(getString(R.string.wait_text));
		barProgressDialog.setMessage(getString(R.string.coloring_text));
		barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		barProgressDialog.setProgress(0);
		// Get file count of theme
		jSw = false;
		fileCount = 0;
		getFileCount(extAssets);
		if (fileCount > 0) {
			barProgressDialog.setMax(fileCount);
		} else {
			// Fixed maximum for when the SD folder is missing or holds no files, such as for
			// Original.
			barProgressDialog.setMax(3500);
		}
		barProgressDialog.show();
		createBtn.setEnabled(true);
		doWhat.setText(getString(R.string.dowhat1_text));
		// Hides the keyboard left open from editing the theme name, so the dialog stays visible.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// Build the theme sources in the background
		new Thread(new Runnable() {
			public void run() {
				try {
					Editor editor = sharedpreferences.edit();
					// Get the Theme Name passed in
					MainActivity.pThemeName = themeName.getText().toString();
					editor.putString("pThemeName", MainActivity.pThemeName);
					editor.commit();
					// Create jTransmogrifier directory if needed
					myNewFolder = new File(extDir + "/");
					if (!myNewFolder.exists()) {
						myNewFolder.mkdir();
					}
					File noMedia = new File(myNewFolder + "/.nomedia");
					if (!noMedia.exists())
						noMedia.createNewFile();
					// Delete Source Directory if it exists already
					if (new File(dataDir + "/apkbuild/jTheme_src")
							.exists()) {
						DeleteRecursive(new File(dataDir
								+ "/apkbuild/jTheme_src"));
					}
					// Now copy the new theme out
					copyFileOrDir(""); // copy all files in assets folder in
										// my project
				} catch (Exception e) {
					postToast(e.toString());
				}
				barProgressDialog.dismiss();
			}
		}).start();
	}

	/**
	 * Walks the asset tree recursively. AssetManager.list returns an empty array for a file, so a
	 * zero-length result is treated as a leaf and passed to copyFile. The exception is under
	 * jTheme_src/assets when the SD theme has files: the first such leaf calls copySdTheme
	 * instead, and jSw then stops further bundled copies there.
	 */
	private void copyFileOrDir(String path) {
		AssetManager assetManager = this.getAssets();
		String assets[] = null;
		try {
			Log.i("tag", "copyFileOrDir() " + path);
			assets = assetManager.list(path);
			if (assets.length == 0) {
				if (fileCount == 0 || !path.contains("jTheme_src/assets")) {
					copyFile(path);
				} else if (path.contains("jTheme_src/assets")) {
					if (!jSw) {
						copySdTheme(extAssets);
					}
				}
			} else {
				String fullPath = dataDir
						+ "/" + path;
				Log.i("tag", "path=" + fullPath);
				File dir = new File(fullPath);
				// Directories are mirrored under dataDir, except for the images, sounds and webkit
				// asset folders, which are neither created nor walked.
				if (!dir.exists()
						&& !(path.startsWith("images")
								|| path.startsWith("sounds")
								|| path.startsWith("webkit")))
					if (!dir.mkdirs())
						Log.i("tag", "could not create dir " + fullPath);
				for (int i = 0; i < assets.length; ++i) {
					String p;
					// No slash is added at the root, so the entry "apkbuild" stays "apkbuild" and
					// does not become "/apkbuild".
					if (path.equals(""))
						p = "";
					else
						p = path + "/";
					// The walk stops at the excluded folders, and it stops inside
					// jTheme_src/assets once the SD theme has been copied.
					if (!(path.startsWith("images") || path.startsWith("sounds") || path
							.startsWith("webkit"))
							&& (!path.contains("jTheme_src/assets") || !jSw))
						copyFileOrDir(p + assets[i]);
				}
			}
		} catch (IOException ex) {
			Log.e("tag", "I/O Exception", ex);
		}
	}

	/**
	 * filename is either a path relative to the assets or an absolute SD path starting with /mnt.
	 * An SD path is mapped into the same tree: extAssets + "/res/x.png" becomes
	 * "apkbuild/jTheme_src/res/x.png" and is written to dataDir +
	 * "/apkbuild/jTheme_src/res/x.png".
	 */
	private void copyFile(String filename) {
		AssetManager assetManager = this.getAssets();

		InputStream in = null;
		OutputStream out = null;
		newFileName = null;
		try {
			Log.i("tag", "copyFile() " + filename);
			if (filename.startsWith("/mnt")) {
				in = new FileInputStream(filename);
				filename = filename.replace(extAssets,
						"apkbuild/jTheme_src");
			} else
				in = assetManager.open(filename);
			newFileName = dataDir
					+ "/" + filename;
			// Renames the alarm sound after the theme. With the name Blue, "alarms/Smoothin.ogg"
			// becomes "alarms/Blue.oggSmoothin.ogg", and the next line trims it to
			// "alarms/Blue.ogg", the file checkButtons looks for.
			newFileName = newFileName.replace("alarms/",
					"alarms/" + themeName.getText() + ".ogg");
			newFileName = newFileName.replace("Smoothin.ogg", "");
			// Skip over odd items here
			border=-2;
			if (newFileName.contains("signalj/")) {
				newFileName = newFileName.replace("signalj/", "");
				if ("j".equals(MainActivity.pSignal))
					border=-1;
			} else if (newFileName.contains("signalcm/")) {
				newFileName = newFileName.replace("signalcm/", "");
				if ("cm".equals(MainActivity.pSignal))
					border=-1;
			} else if (newFileName.contains("signalt/")) {
				newFileName = newFileName.replace("signalt/", "");
				if ("t".equals(MainActivity.pSignal))
					border=0;
			} else if (newFileName.contains("navigationj/")) {
				newFileName = newFileName.replace("navigationj/", "");
				if ("j".equals(MainActivity.pNavigation))
					border=0;
			} else if (newFileName.contains("navigationa/")) {
				newFileName = newFileName.replace("navigationa/", "");
				if ("a".equals(MainActivity.pNavigation))
					border=0;
			} else if (newFileName.contains("navigationb/")) {
				newFileName = newFileName.replace("navigationb/", "");
				if ("b".equals(MainActivity.pNavigation))
					border=0;
			} else {
				border=-1;
				if (newFileName.contains("same/")) {
					border=-1;
					newFileName = newFileName.replace("same/", "");
				} else if (newFileName.endsWith(".9.png")) {
					border = 1;
				} else if (newFileName.endsWith(".png")) {
					border = 0;
				}
			}
			// Copy file
			if (border > -2) {
				out = new FileOutputStream(newFileName);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				in = null;
				out.flush();
				out.close();
				out = null;
			}
			// Is this a real file, or a theme color picture ???
			if (border > -1) {
				// color the color layers in the picture
				float newHSV[] = { 0, 0, 0 };
				Color.colorToHSV(Color.parseColor("#" + MainActivity.pThemeColor),
						newHSV);
				// Do the photo here
				tmpBmp = BitmapFactory.decodeFile(newFileName);
				// Final Color Result Before Save .
				tmpBmp2 = colorPic(tmpBmp, newHSV[0], newHSV[1], newHSV[2]);
				FileOutputStream outPic = null;
				try {
					outPic = new FileOutputStream(newFileName);
					tmpBmp2.compress(Bitmap.CompressFormat.PNG, 100, outPic);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (outPic != null) {
							outPic.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Make the file executable
				File z = new File(newFileName);
				z.setExecutable(true);
			}
			// Runs after the copy, so the manifest already in the build tree is reread and
			// rewritten with the theme name in place of both built-in names.
			if (newFileName.endsWith("AndroidManifest.xml")) {
				// Put the theme name into the manifest
				getXMLString();
				xml_String = xml_String.replace("jBlueIce",
						MainActivity.pThemeName);
				xml_String = xml_String.replace("J Blue Ice",
						MainActivity.pThemeName);
				saveXmlFile();
			}
			// Change the colors in the data usage bar xml file
			if (newFileName.endsWith("data_usage_bar.xml")) {
				getXMLString();
				// String.replace is case-sensitive, so each source color is replaced in both
				// lowercase and uppercase form.
				xml_String = xml_String.replace(
						MainActivity.poColor1.toLowerCase(),
						MainActivity.pThemeColor);
				xml_String = xml_String.replace(
						MainActivity.poColor1.toUpperCase(),
						MainActivity.pThemeColor);
				saveXmlFile();
			}
			// Change the colors in the base theme
			if (newFileName.endsWith("colors.xml")
					|| (newFileName.endsWith("styles.xml") && !"Original".equals(MainActivity.pThemeSd))) {
				getXMLString();
				// Replace the original colors with the chosen ones
					xml_String = xml_String.replace(
							"jdm_text1\">#ff6477a1", "jdm_text1\">#"
									+ MainActivity.tColor1);
					xml_String = xml_String.replace(
							"jdm_text2\">#ffaeb9d1", "jdm_text2\">#"
									+ MainActivity.tColor2);
					xml_String = xml_String.replace("a8000000", MainActivity.sColor);
					xml_String = xml_String.replace(
							MainActivity.poColor1.toLowerCase(),
							MainActivity.aColor1);
					xml_String = xml_String.replace(
							MainActivity.poColor1.toUpperCase(),
							MainActivity.aColor1);
					xml_String = xml_String.replace(
							MainActivity.poColor2.toLowerCase(),
							MainActivity.pColor2);
					xml_String = xml_String.replace(
							MainActivity.poColor2.toUpperCase(),
							MainActivity.pColor2);
					xml_String = xml_String.replace(
							MainActivity.poColor3.toLowerCase(),
							MainActivity.pColor3);
					xml_String = xml_String.replace(
							MainActivity.poColor3.toUpperCase(),
							MainActivity.pColor3);
					xml_String = xml_String.replace(
							MainActivity.poColor4.toLowerCase(),
							MainActivity.pColor4);
					xml_String = xml_String.replace(
							MainActivity.poColor4.toUpperCase(),
							MainActivity.pColor4);
					xml_String = xml_String.replace(
							MainActivity.poColor5.toLowerCase(),
							MainActivity.pColor5);
					xml_String = xml_String.replace(
							MainActivity.poColor5.toUpperCase(),
							MainActivity.pColor5);
					xml_String = xml_String.replace(
							MainActivity.poColor6.toLowerCase(),
							MainActivity.pColor6);
					xml_String = xml_String.replace(
							MainActivity.poColor6.toUpperCase(),
							MainActivity.pColor6);
					xml_String = xml_String.replace(
							MainActivity.poColor7.toLowerCase(),
							MainActivity.pColor7);
					xml_String = xml_String.replace(
							MainActivity.poColor7.toUpperCase(),
							MainActivity.pColor7);
				saveXmlFile();
			}
			// Progress is posted to the UI thread and only advances for files that reached this
			// point without an exception.
			updateBarHandler.post(new Runnable() {
				public void run() {
					barProgressDialog.incrementProgressBy(1);
				}
			});
		} catch (Exception e) {
			// Errors are logged and not rethrown, so one bad file does not stop the walk over the
			// rest.
			Log.e("tag", "Exception in copyFile() of " + newFileName);
			Log.e("tag", "Exception in copyFile() " + e.toString());
		} finally {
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

	/**
	 * Returns a mutable copy in which each pixel takes the given hue and keeps its alpha.
	 * Saturation becomes s * my_sat * satDest, capped at 1, and value becomes v - (1 - lightSrc),
	 * floored at 0. For example, s=0.5 and v=0.9 with my_sat=1.2, satDest=0.8 and lightSrc=0.7
	 * give s=0.48 and v=0.6. With border 1 on a 10x10 image, only x and y 1 through 8 change. The
	 * input bitmap is recycled, so the caller cannot use it afterwards.
	 */
	public Bitmap colorPic(Bitmap bitmap, float hue, float satDest,
			float lightSrc) {
		Bitmap bmp = bitmap.copy(bitmap.getConfig(), true);
		float colors[] = { hue, my_sat, lightSrc };
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int pixelColor;
		int pixelAlpha, newColor;
		for (int y = border; y < height - border; y++) {
			for (int x = border; x < width - border; x++) {
				pixelColor = bmp.getPixel(x, y);
				pixelAlpha = Color.alpha(pixelColor);
				Color.colorToHSV(pixelColor, colors);
				colors[0] = hue;
				colors[1] = (colors[1] * my_sat) * satDest;
				if (colors[1] > 1)
					colors[1] = 1;
				colors[2] = colors[2] - (1 - lightSrc);
				if (colors[2] < 0)
					colors[2] = 0;
				newColor = Color.HSVToColor(pixelAlpha, colors);
				bmp.setPixel(x, y, newColor);
			}
		}
		bitmap.recycle();
		return bmp;
	}

	// Get the contents of the Themes xml file
	private void getXMLString() {
		// Every line is appended with "\n", so the text always ends in a newline and CRLF line
		// endings become LF. On an IOException, xml_String keeps whatever was read before the
		// error.
		File xml_File = new File(newFileName);
		StringBuilder text = new StringBuilder();
		try {
			FileReader fReader = new FileReader(xml_File);
			BufferedReader bReader = new BufferedReader(fReader);
			String strLine;
			while ((strLine = bReader.readLine()) != null) {
				text.append(strLine + "\n");
			}
			bReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		xml_String = String.valueOf(text);
	}

	// Create or replace contents of the Themes xml file name
	private void saveXmlFile() {
		// FileWriter truncates, so the file is fully replaced by xml_String.
		File xml_File = new File(newFileName);
		FileWriter wOut;
		try {
			wOut = new FileWriter(xml_File);
			wOut.write(xml_String);
			wOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Create the new APK
	public void createApk() throws IOException, InterruptedException {
		// Runs aapt on the res folder, the manifest and the assets, with the system
		// framework-res.apk as the include, writing jTheme_src.apk next to the source folder. exec
		// splits the command on spaces, so none of these paths may contain a space.
		uri = dataDir + "/apkbuild/jTheme_src";
		String p1 = "-S " + uri + "/res ";
		String p2 = "-M " + uri + "/AndroidManifest.xml ";
		String p3 = "-A " + uri + "/assets ";
		String p4 = "-F " + uri + ".apk ";
		Process p_create = Runtime.getRuntime().exec(
				"aapt package -v -f -m " + p1 + p2 + p3
						+ "-I /system/framework/framework-res.apk " + p4);
		BufferedReader br_create = new BufferedReader(new InputStreamReader(
				p_create.getInputStream()));
		int read_create;
		char[] buffer_create = new char[4096];
		StringBuffer output_create = new StringBuffer();
		// Standard output is read to the end before waitFor, so aapt cannot block on a full output
		// pipe.
		while ((read_create = br_create.read(buffer_create)) > 0) {
			output_create.append(buffer_create, 0, read_create);
		}
		br_create.close();
		p_create.waitFor();
		buildAPKResult = 1;
		// Signing follows directly on the same worker thread, and it takes jTheme_src.apk as its
		// input.
		signApk();
	}

	/**
	 * Enables install before the build runs, then shows a 0–100 dialog that starts at 33 while
	 * createApk and signApk run on a new thread.
	 */
	public void signApkBar(View view) {
		installBtn.setEnabled(true);
		doWhat.setText(getString(R.string.dowhat2_text));
		// Start signing the new apk
		barProgressDialog = new ProgressDialog(this);
		barProgressDialog.setCancelable(false);
		barProgressDialog.setTitle(getString(R.string.wait_text));
		barProgressDialog.setMessage(getString(R.string.creating_text));
		barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		barProgressDialog.setProgress(33);
		barProgressDialog.setMax(100);
		barProgressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					createApk();
				} catch (Exception e) {
					postToast(e.toString());
				}
				barProgressDialog.dismiss();
			}
		}).start();
	}

	// Shows a message from a worker thread, which has no Looper for a toast, on the UI thread.
	private void postToast(final String text) {
		updateBarHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(GenTheme.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Signs the aapt output in ZipSigner's "testkey" mode and writes it to
	 * extDir/<name>_Cm13_12Theme.apk, the same path that checkButtons and installApk use.
	 */
	public void signApk() {
		try {
			ZipSigner zipSigner = new ZipSigner();
			zipSigner.setKeymode("testkey");
			zipSigner.addProgressListener(new ProgressListener() {
				// Each progress event stores its text and percent in fields and posts an update of
				// the shared dialog to the UI thread.
				public void onProgress(ProgressEvent event) {
					message = event.getMessage();
					percentDone = event.getPercentDone();
					updateBarHandler.post(new Runnable() {
						public void run() {
							barProgressDialog.setMessage(message);
							barProgressDialog.setProgress(percentDone);
						}
					});

				}
			});
			zipSigner.signZip(dataDir
					+ "/apkbuild/jTheme_src.apk", extDir + "/"
					+ themeName.getText()
					+ "_Cm13_12Theme.apk");
		} catch (final Throwable x) {
			// signApk runs on the worker thread of signApkBar, so the dialog is built on the UI
			// thread.
			updateBarHandler.post(new Runnable() {
				public void run() {
					String aboutString = x.toString();
					AlertDialog.Builder aboutDialog = new AlertDialog.Builder(GenTheme.this);
					aboutDialog.setTitle("Signing Message").setMessage(aboutString)
							.setPositiveButton("Ok", null);
					AlertDialog alert = aboutDialog.create();
					alert.show();
					TextView messageText = (TextView) alert
							.findViewById(android.R.id.message);
					messageText.setTextSize(14);
				}
			});
		}
	}

	/**
	 * Asks for confirmation, then starts a view intent with the package-archive MIME type for the
	 * signed APK, and closes this activity.
	 */
	public void installApk(View view) {
		String aboutString = getString(R.string.installW_text);
		AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
		aboutDialog
				.setTitle(getString(R.string.install_text))
				.setMessage(aboutString)
				.setPositiveButton(getString(R.string.install_text),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								Uri apkuri = Uri.fromFile(new File(
										extDir
												+ "/"
												+ themeName.getText()
												+ "_Cm13_12Theme.apk"));
								intent.setDataAndType(apkuri,
										"application/vnd.android.package-archive");
								startActivity(intent);
								finish();
							}
						}).setNegativeButton("No", null);
		AlertDialog alert = aboutDialog.create();
		alert.show();
		TextView messageText = (TextView) alert
				.findViewById(android.R.id.message);
		messageText.setTextSize(14);
	}

	/**
	 * The state of both buttons comes only from files on disk. Create is enabled once the renamed
	 * alarm exists, which shows that coloring ran for this name. Install is enabled once the
	 * signed APK with this name exists.
	 */
	public void checkButtons() {
		// Is there an alarm ???
		if (new File(dataDir + "/apkbuild/jTheme_src/assets/alarms/"
				+ themeName.getText() + ".ogg").exists()) {
			createBtn.setEnabled(true);
			doWhat.setText(getString(R.string.dowhat3_text));
		} else {
			doWhat.setText(getString(R.string.dowhat4_text));
			createBtn.setEnabled(false);
		}
		if (new File(extDir + "/"
				+ themeName.getText() + "_Cm13_12Theme.apk")
				.exists()) {
			installBtn.setEnabled(true);
		} else {
			installBtn.setEnabled(false);
		}
	}

	/**
	 * Adds the regular files under fPath to fileCount, recursively. A directory is counted and
	 * then uncounted, so only files add to the total. A missing path makes listFiles return null,
	 * and the count is left unchanged.
	 */
	private void getFileCount(String fPath) {
		File f = new File(fPath);
		File[] files = f.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			fileCount++;
			if (file.isDirectory()) {
				fileCount--;
				getFileCount(file.getAbsolutePath());
			}
		}
	}

	// Copy Files from SD to internal
	private void copySdTheme(String fPath) {
		jSw = true;
		File f = new File(fPath);
		File[] files = f.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Copy own file
			if (!file.isDirectory()) {
				copyFile(file.getAbsolutePath());
			}
			// Get the dir path of to be copied files
			if (file.isDirectory()) {
				String savePath = file.getAbsolutePath();
				savePath = savePath.replace(extAssets,
						"apkbuild/jTheme_src");
				File dir = new File(dataDir + "/"
						+ savePath);
				dir.mkdirs();
				copySdTheme(file.getAbsolutePath());
			}
		}
	}

	// Erase Folder Recursively
	void DeleteRecursive(File myDirectory) {
		// Children are deleted first because File.delete does not remove a directory that still
		// has contents.
		if (myDirectory.isDirectory()) {
			for (File child : myDirectory.listFiles())
				DeleteRecursive(child);
		}
		myDirectory.delete();
	}
}
