package com.belrinex.jTransCm12;

/**
 * Robolectric keeps static fields between tests: puts MainActivity's settings back to the values
 * that the app starts with.
 */
final class AppState {

    private AppState() {
    }

    static void reset() {
        MainActivity.pThemeSd = "Original";
        MainActivity.pThemeName = "MyTheme";
        MainActivity.pThemeColor = "FD0000";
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
        MainActivity.sColor = "A8000000";
        MainActivity.pSignal = "j";
        MainActivity.pNavigation = "j";
        MainActivity.jSat = "2.5";
    }
}
